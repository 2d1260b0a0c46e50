/*
 * Walks the settings screen: its eight rows and their flag texts, and the font size and look mode
 * choices with their effects elsewhere. It also covers clearing the cache from its row and from
 * the service on exit, the SMS recommendation and the version update download. Helpers reach
 * settings through the main screen, lay out the list to read a row's drawn text, and answer the
 * radio dialog. Most tests read state the app keeps in GlobalVariable, SharedPreferences or files
 * under external storage.
 */
package com.android.ugshoujibao;

import static com.android.ugshoujibao.AppTestSupport.drawnText;
import static com.android.ugshoujibao.AppTestSupport.inDialog;
import static com.android.ugshoujibao.AppTestSupport.nextScreen;
import static com.android.ugshoujibao.AppTestSupport.server;
import static com.android.ugshoujibao.AppTestSupport.startApp;
import static com.android.ugshoujibao.AppTestSupport.waitFor;
import static com.android.ugshoujibao.ArticleTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ugshoujibao.customwidget.CustomMultiLineTextView;
import com.android.ugshoujibao.global.EFontSize;
import com.android.ugshoujibao.global.ELookMode;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.service.CommonService;

import newsserver.NewsServer;

/* J23 settings, J24 font size, J25 look mode, J26 clear cache, J22 recommend by SMS, J27 update, J28 about us. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private NewsServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
		// The cache lives on external storage, so it is marked mounted before any test runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Settings are reached the way a user does, through the main screen's imageButton_Sys.
	 */
	private static SettingScreen settings() throws Exception {
		MainScreen main = startApp();
		main.findViewById(R.id.imageButton_Sys).performClick();
		return nextScreen(SettingScreen.class);
	}

	private static View row(SettingScreen screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listView_settingscreen);
		// populateItems lays out the children so getChildAt works. Subtracting the first visible
		// position turns an adapter position into a child index; with nothing scrolled, position 3
		// is child 3.
		shadowOf(list).populateItems();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String flag(SettingScreen screen, int position) {
		return drawnText((TextView) row(screen, position).findViewById(R.id.csltv_settingscreen_flag));
	}

	/**
	 * The dialog needs both steps: the row click selects the option, and only the yes button
	 * applies it.
	 */
	private static void choose(int option) {
		((ListView) inDialog(R.id.lstv_radiodialog_listview)).performItemClick(null, option, option);
		inDialog(R.id.btn_radiodialog_yes).performClick();
	}

	@Test
	public void settingsListsItsEightRowsWithTheirValues() throws Exception {
		SettingScreen screen = settings();
		ListView list = (ListView) screen.findViewById(R.id.listView_settingscreen);
		assertEquals(8, list.getAdapter().getCount());
		String[] rows = screen.getResources().getStringArray(R.array.SettingStringItemArray);
		for (int i = 0; i < 8; i++)
			assertEquals(rows[i], drawnText((TextView) row(screen, i).findViewById(R.id.csltv_settingscreen_text)));
		// On a fresh install the font size row shows entry 2 of the size list.
		assertEquals(screen.getResources().getStringArray(R.array.settingscreen_fontsize_list)[2], flag(screen, 1));
		// Row 3 shows "0" on a fresh install.
		assertEquals("0", flag(screen, 3));
		// channel and version, written for right-to-left drawing
		assertTrue(flag(screen, 6).contains("0.1"));
	}

	@Test
	public void fontSizeIsChosenKeptAndSizesTheAboutText() throws Exception {
		SettingScreen screen = settings();
		ListView list = (ListView) screen.findViewById(R.id.listView_settingscreen);
		// Row 1 opens the font size dialog, and option 3 is BIGGEST.
		list.performItemClick(null, 1, 1);
		choose(3);
		assertEquals(EFontSize.BIGGEST, GlobalVariable.FSize);
		assertEquals(screen.getResources().getStringArray(R.array.settingscreen_fontsize_list)[3], flag(screen, 1));
		waitFor(() -> toast().equals(screen.getResources().getStringArray(R.array.settingscreen_fontsize_info_list)[1]));

		// Setting the global back to SMALL and re-running init proves BIGGEST was written to
		// preferences, not just held in memory.
		GlobalVariable.FSize = EFontSize.SMALL;
		com.android.ugshoujibao.db.SharedPreferencesUtils.init(screen);
		assertEquals(EFontSize.BIGGEST, GlobalVariable.FSize);
		AboutUsScreen about = Robolectric.buildActivity(AboutUsScreen.class).setup().get();
		// The about text must use the biggest news text size, within 0.1 pixel.
		assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.newsscreen_newstext_fontsize_biggest),
				((CustomMultiLineTextView) about.findViewById(R.id.cmltv_aboutusscreen_info)).getTextSize(), 0.1);
	}

	@Test
	public void textOnlyModeHidesTheFavouritesIcons() throws Exception {
		SettingScreen screen = settings();
		ListView list = (ListView) screen.findViewById(R.id.listView_settingscreen);
		// Row 2 opens the look mode dialog, and option 1 is WORD.
		list.performItemClick(null, 2, 2);
		choose(1);
		assertEquals(ELookMode.WORD, GlobalVariable.LMode);
		assertEquals(screen.getResources().getStringArray(R.array.settingscreen_lookmode_list)[1], flag(screen, 2));

		com.android.ugshoujibao.db.UserCollection_MetaData data = new com.android.ugshoujibao.db.UserCollection_MetaData();
		data.setNewsid(1001);
		data.setTitle("t");
		data.setTime("-");
		data.setItemicon("-");
		data.setModel("simplenews");
		// One saved favourite gives the collection list a row 0 whose icon can be checked.
		new com.android.ugshoujibao.db.UserCollection(screen).AddMainList(data);
		list.performItemClick(null, 3, 3);
		CollectionScreen favourites = nextScreen(CollectionScreen.class);
		ListView rows = (ListView) favourites.findViewById(R.id.listView_collectionscreen_list);
		shadowOf(rows).populateItems();
		// In WORD mode the row's icon is GONE, not just hidden.
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.imageView_item_icon).getVisibility());
	}

	@Test
	public void clearCacheFromItsRowAndOnExitWhenLarge() throws Exception {
		File cache = new File(Environment.getExternalStorageDirectory(), GlobalVariable.APP_SDCARD_ROOT);
		cache.mkdirs();
		File picture = new File(cache, "picture.cache");
		picture.createNewFile();
		SettingScreen screen = settings();
		((ListView) screen.findViewById(R.id.listView_settingscreen)).performItemClick(null, 5, 5);
		assertFalse(picture.exists());
		waitFor(() -> toast().equals(screen.getResources().getStringArray(R.array.settingscreen_clearcache_info_list)[1]));

		// on exit the service clears a cache of 20 MB or more
		cache.mkdirs();
		RandomAccessFile big = new RandomAccessFile(picture, "rw");
		big.setLength(21L * 1024 * 1024);
		big.close();
		// Creating the service registers its receiver before the broadcast is sent.
		Robolectric.buildService(CommonService.class).create();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.ugshoujibao.service.ACTION.CLEARCACHE"));
		// Idling the main looper delivers the broadcast, and the service clears the cache.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(picture.exists());
	}

	@Test
	public void recommendByTextMessageSendsTheAppLinkOfTheChannel() throws Exception {
		SettingScreen screen = settings();
		((ListView) screen.findViewById(R.id.listView_settingscreen)).performItemClick(null, 4, 4);
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(NewsServer.BASE + "/apk/ugshoujibao_os.apk", sms.getStringExtra("sms_body"));
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// Raising config entry 0 to 2 makes the server offer an update at the next start.
		JSONArray config = server.data.getJSONObject("appConfig").getJSONArray("config");
		config.getJSONObject(0).put("value", 2);
		MainScreen main = startApp();
		waitFor(() -> inDialog(R.id.button_AlertDialog_Yes) != null);
		inDialog(R.id.button_AlertDialog_Yes).performClick();
		waitFor(() -> main.isFinishing());
		Intent install = shadowOf(main).getNextStartedActivity();
		// Other started intents are skipped until the one that views the downloaded file.
		while (install != null && !Intent.ACTION_VIEW.equals(install.getAction()))
			install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file handed to the installer has the same length as the one the server serves, so
		// the download is complete.
		assertEquals(new File("stubs/newsserver/files/apk/ugshoujibao_os.apk").length(), apk.length());

		// a forced update downloads when the user says no
		apk.delete();
		// Entry 1 set to 1 makes the update forced, so answering No still downloads and closes the
		// app.
		config.getJSONObject(1).put("value", 1);
		MainScreen forced = startApp();
		waitFor(() -> inDialog(R.id.button_AlertDialog_No) != null);
		inDialog(R.id.button_AlertDialog_No).performClick();
		waitFor(() -> forced.isFinishing() && apk.exists());

		// asked for in the settings, the package may arrive after they are closed
		apk.delete();
		ActivityController<SettingScreen> settings = Robolectric.buildActivity(SettingScreen.class).setup();
		((ListView) settings.get().findViewById(R.id.listView_settingscreen)).performItemClick(null, 6, 6);
		inDialog(R.id.button_AlertDialog_Yes).performClick();
		// The settings screen is destroyed while the download runs, and the file must still arrive
		// in full.
		settings.destroy();
		long size = new File("stubs/newsserver/files/apk/ugshoujibao_os.apk").length();
		waitFor(() -> apk.length() == size);
		// The pause and idle let the download's posts to the main thread run after the screen is
		// gone. Anything they throw would fail the test here.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aboutUsShowsWhatTheServerSends() throws Exception {
		JSONObject about = server.data.getJSONObject("about");
		// With no BCODE fields in the reply, the code image and its title must stay GONE.
		about.remove("BCODE");
		about.remove("BCODETITLE");
		AboutUsScreen screen = Robolectric.buildActivity(AboutUsScreen.class).setup().get();
		// The picture loads asynchronously, so the test waits until it is drawn before checking
		// the rest.
		waitFor(() -> ((android.widget.ImageView) screen.findViewById(R.id.imgv_aboutusscreen_picture)).getDrawable() != null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imgv_aboutusscreen_appicon).getVisibility());
		assertEquals(about.getString("TITLE"), drawnText((TextView) screen.findViewById(R.id.csltv_aboutusscreen_apptitle)));
		assertEquals(about.getString("WEBADDR"), ((TextView) screen.findViewById(R.id.txtv_aboutusscreen_webaddress)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.imgv_aboutusscreen_bcode).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.csltv_aboutusscreen_bcodetitle).getVisibility());
	}
}
