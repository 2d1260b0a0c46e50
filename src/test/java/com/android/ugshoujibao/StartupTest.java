/*
 * Checks the app's first minutes: the splash reaching the home list, the language choice and the
 * remembered Chinese download page, and a cached welcome ad with its countdown. It also covers the
 * exit dialog that finishes the app and sends the cache-clearing broadcast, and the one-time help
 * overlay. Each test starts from a fresh server, and most reach the main screen through startApp.
 */
package com.android.ugshoujibao;

import static com.android.ugshoujibao.AppTestSupport.inDialog;
import static com.android.ugshoujibao.AppTestSupport.nextScreen;
import static com.android.ugshoujibao.AppTestSupport.server;
import static com.android.ugshoujibao.AppTestSupport.startApp;
import static com.android.ugshoujibao.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ugshoujibao.next.LocalDataStore;
import com.android.ugshoujibao.test.TestScreen;

import newsserver.NewsServer;

/* J1 splash, J2 language choice, J3 welcome ad, J33 exit, J35 help overlay, and TestScreen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private NewsServer server;

	@Before
	public void resetServer() throws Exception {
		server = server();
	}

	@Test
	public void splashLeadsToTheHomeListFromTheServer() throws Exception {
		MainScreen main = startApp();
		ListView list = (ListView) main.findViewById(R.id.listView_mainscreen_list);
		// header, search row, banner, the first page of 4 items, footer
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearlayout_mainscreen_statusbar).getVisibility());
	}

	@Test
	public void chineseHandsOffToItsDownloadPageAndIsKept() throws Exception {
		WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
		// Choosing Chinese hides the language frame, opens a view intent for its download page and
		// finishes the screen.
		welcome.findViewById(R.id.btn_lang_chinese).performClick();
		assertEquals(View.GONE, welcome.findViewById(R.id.LinearLayout_welcomescreen_langframe).getVisibility());
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, next[0].getAction());
		assertTrue(welcome.isFinishing());
		// The choice is stored as "ch", which disables the Chinese button on the next launch.
		assertEquals("ch", LocalDataStore.getInstance(welcome).getLanguage());

		WelcomeScreen again = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
		assertFalse(again.findViewById(R.id.btn_lang_chinese).isEnabled());
		again.findViewById(R.id.btn_lang_uyghur).performClick();
		assertEquals(MainScreen.class.getName(), nextScreen(MainScreen.class).getClass().getName());
	}

	@Test
	public void unexpiredAdIsShownOnTheNextLaunchAndCanBeSkipped() throws Exception {
		// The ad expires 86400000 ms, one day, from now, and counts down from 5 seconds.
		JSONObject ad = new JSONObject().put("title", "ad").put("duration", 5)
				.put("pictureurl", NewsServer.BASE + "/img/ad.png").put("etime", System.currentTimeMillis() + 86400000L);
		server.data.getJSONObject("appConfig").put("hasAds", true).put("ads", new JSONArray().put(ad));
		MainScreen main = startApp();
		// The ad is shown on the next launch only after its picture is in the image loader's disk
		// cache.
		waitFor(() -> com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()
				.get(NewsServer.BASE + "/img/ad.png") != null);

		WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
		TextView skip = (TextView) welcome.findViewById(R.id.btn_skippage);
		assertEquals(View.VISIBLE, skip.getVisibility());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.linearLayout_XhsFlag).getVisibility());
		assertEquals("\u5E7F\u544A", ((TextView) welcome.findViewById(R.id.txtv_chinaflag)).getText().toString());
		assertEquals("\uFE8B\uFE8E\uFE97\uFEFC\uFEB5 5", skip.getText().toString());
		// After one tick the skip text shows 4 seconds left.
		waitFor(() -> skip.getText().toString().contains("(4)"));
		skip.performClick();
		assertEquals(MainScreen.class, nextScreen(MainScreen.class).getClass());
	}

	@Test
	public void backAsksAndYesClosesEveryScreen() throws Exception {
		MainScreen main = startApp();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		inDialog(R.id.button_AlertDialog_Yes).performClick();
		assertTrue(main.isFinishing());
		// The last broadcast sent must be the cache-clearing action that CommonService listens
		// for.
		assertEquals("com.android.ugshoujibao.service.ACTION.CLEARCACHE",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
	}

	@Test
	public void helpOverlayIsShownOnceAndTapCloses() throws Exception {
		// The help overlay opens on the first start, and a tap on its image closes it.
		startApp();
		HelperScreen help = nextScreen(HelperScreen.class);
		help.findViewById(R.id.imageView_helperscreen_image).performClick();
		assertTrue(help.isFinishing());

		Robolectric.buildActivity(MainScreen.class).setup();
		// A second main screen starts nothing, so the overlay is shown only once.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void testScreenButtonShowsItsText() {
		Activity screen = Robolectric.buildActivity(TestScreen.class).setup().get();
		// Tapping the button puts "Hello" into textView1.
		screen.findViewById(R.id.button_searchscreen_return).performClick();
		assertEquals("Hello", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
	}
}
