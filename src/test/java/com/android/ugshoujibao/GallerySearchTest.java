/*
 * Covers the picture gallery, the image viewer and search, each opened either through intents or
 * from the home screen. gallery() opens a picture story by id and waits for its pager. caption()
 * reads the HTML caption shown under the current picture, and results() lists the ids in the
 * search list. Saving a picture writes to mocked external storage and is checked by the file count
 * and by the media scan broadcast.
 */
package com.android.ugshoujibao;

import static com.android.ugshoujibao.AppTestSupport.inDialog;
import static com.android.ugshoujibao.AppTestSupport.nextScreen;
import static com.android.ugshoujibao.AppTestSupport.server;
import static com.android.ugshoujibao.AppTestSupport.startApp;
import static com.android.ugshoujibao.AppTestSupport.waitFor;
import static com.android.ugshoujibao.ArticleTest.bridge;
import static com.android.ugshoujibao.ArticleTest.open;
import static com.android.ugshoujibao.ArticleTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.android.ugshoujibao.customwidget.AutoListView;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.next.GalleryScreen;
import com.android.ugshoujibao.next.SearchScreen;
import com.android.ugshoujibao.next.SearchScreenListAdapter;

import newsserver.NewsServer;

/* J17 picture gallery, J18 image viewer and saving a picture, J13 search. */
@RunWith(RobolectricTestRunner.class)
public class GallerySearchTest {
	private NewsServer server;

	@Before
	public void resetServer() throws Exception {
		server = server();
	}

	/**
	 * Has no end condition: an id that is missing runs past the array, and getJSONObject then
	 * throws JSONException.
	 */
	private JSONObject item(int id) throws Exception {
		JSONArray items = server.data.getJSONArray("items");
		for (int i = 0; ; i++)
			if (items.getJSONObject(i).getInt("id") == id)
				return items.getJSONObject(i);
	}

	/**
	 * Builds the gallery for a picturenews id and waits until its pager has an adapter, which
	 * happens once the story's reply is handled.
	 */
	private static GalleryScreen gallery(long id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryScreen.class)
				.putExtra("MODEL", "picturenews").putExtra("ID", id);
		GalleryScreen screen = Robolectric.buildActivity(GalleryScreen.class, intent).setup().get();
		waitFor(() -> ((ViewPager) screen.findViewById(R.id.galleryscreen_viewPager)).getAdapter() != null);
		return screen;
	}

	/**
	 * null while the caption web view is hidden; otherwise the caption HTML last loaded.
	 */
	private static String caption(GalleryScreen screen) {
		WebView web = (WebView) screen.findViewById(R.id.galleryscreen_webview);
		return web.getVisibility() != View.VISIBLE ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void galleryPagesThroughThePicturesWithCaptionsCollectsAndShares() throws Exception {
		GalleryScreen screen = gallery(1004);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.galleryscreen_viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		TextView counter = (TextView) screen.findViewById(R.id.galleryscreen_title);
		// The counter text shows the total of 3 and ends with the current page number, 1.
		assertTrue(counter.getText().toString().matches(".*3.*1"));
		assertTrue(caption(screen).contains("<div class=\"content\">\u062A\u06D5\u06AD\u0631\u0649\u062A\u0627\u063A</div>"));
		pager.setCurrentItem(1);
		// The second picture has no caption, so the caption view is hidden.
		assertEquals(null, caption(screen));
		pager.setCurrentItem(2);
		assertTrue(counter.getText().toString().matches(".*3.*3"));
		assertTrue(caption(screen).contains("\u0642\u0627\u0631"));

		String[] info = screen.getResources().getStringArray(R.array.newsscreen_collection_info);
		screen.findViewById(R.id.imageButton_galleryscreen_collection).performClick();
		assertEquals(info[2], toast());
		screen.findViewById(R.id.imageButton_galleryscreen_collection).performClick();
		assertEquals(info[0], toast());

		screen.findViewById(R.id.imageButton_galleryscreen_share).performClick();
		// Share opens the choice dialog with a list.
		waitFor(() -> inDialog(R.id.lstv_radiodialog_listview) != null);

		screen.findViewById(R.id.imageButton_galleryscreen_return).performClick();
		assertTrue(screen.isFinishing());

		// a story without pictures opens with no page
		item(1008).put("imgurls", new JSONArray()).put("contents", new JSONArray());
		assertEquals(0, ((ViewPager) gallery(1008).findViewById(R.id.galleryscreen_viewPager)).getAdapter().getCount());
	}

	@Test
	public void pictureOpensTheViewerWhichSavesItAndCloses() throws Exception {
		// Saving needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GalleryScreen screen = gallery(1008);
		String url = NewsServer.BASE + "/img/1008a.png";
		((ViewPager) screen.findViewById(R.id.galleryscreen_viewPager)).findViewWithTag(url).performClick();
		LookImageScreen viewer = nextScreen(LookImageScreen.class);
		ImageView image = (ImageView) viewer.findViewById(R.id.imgv_lookimagescreen_picture);
		// The viewer loads the image over the network, so the test waits until a drawable is set.
		waitFor(() -> image.getDrawable() != null);

		SlidingDrawer drawer = (SlidingDrawer) viewer.findViewById(R.id.sd_lookimagescreen_sliding);
		drawer.open();
		ListView menu = (ListView) viewer.findViewById(R.id.lstv_lookimagescreen_menu);
		// many pictures saved before: none is overwritten
		File saved = new File(Environment.getExternalStorageDirectory(), GlobalVariable.APP_SDCARD_ROOT_PICTURESAVE);
		saved.mkdirs();
		for (int i = 1; i <= 1001; i++)
			new File(saved, "rasim_" + i + ".png").createNewFile();
		menu.performItemClick(null, 0, 0);
		// Menu item 0 saves the picture. Entry 1 of the save-result texts is the toast expected
		// when the save succeeds.
		waitFor(() -> toast().equals(viewer.getResources().getStringArray(R.array.saveimageinfo_list)[1]));
		assertEquals(1002, saved.list().length);
		Intent scan = null;
		// Keeps the last media-scan broadcast. Its URI points to the file just written, which must
		// not be empty.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()))
				scan = sent;
		assertTrue(new File(scan.getData().getPath()).length() > 0);
		// After menu item 1 and a tap on the picture, the viewer is finishing.
		menu.performItemClick(null, 1, 1);
		image.performClick();
		assertTrue(viewer.isFinishing());

		NewsScreen article = open("simplenews", 1001);
		// From an article, the page's gallery call starts the viewer with the URL passed as
		// LOOKIMAGEPATH.
		bridge(article).call_java_func_gallery(url);
		assertEquals(url, shadowOf(article).getNextStartedActivity().getStringExtra("LOOKIMAGEPATH"));
	}

	private static List<Long> results(ListView list) {
		List<Long> ids = new ArrayList<Long>();
		// Before the first reply the list has no adapter, so the result is an empty list.
		if (list.getAdapter() == null)
			return ids;
		// The list wraps the search adapter in a header adapter, so the ids are read from the
		// wrapped one.
		SearchScreenListAdapter rows = (SearchScreenListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			ids.add(rows.getItemId(i));
		return ids;
	}

	@Test
	public void searchRowFindsTitlesPageByPageAndOpensAResult() throws Exception {
		MainScreen main = startApp();
		// a result without its model is listed all the same
		item(1006).remove("model");
		ListView home = (ListView) main.findViewById(R.id.listView_mainscreen_list);
		// Home position 1 is the row that opens search.
		home.performItemClick(null, 1, home.getAdapter().getItemId(1));
		SearchScreen search = nextScreen(SearchScreen.class);
		AutoListView list = (AutoListView) search.findViewById(R.id.listView_searchscreen_list);
		EditText box = (EditText) search.findViewById(R.id.editText_searchscreen_search);

		box.setText("\u062E\u06D5\u06CB\u06D5\u0631");
		search.findViewById(R.id.imageView_searchscreen_search).performClick();
		// The first page holds four matches, 1006 included even though its model was removed.
		waitFor(() -> results(list).equals(Arrays.asList(1002L, 1003L, 1004L, 1006L)));
		// onLoad asks for the next page, which appends three more ids and marks the list as fully
		// loaded.
		list.onLoad();
		waitFor(() -> results(list).equals(Arrays.asList(1002L, 1003L, 1004L, 1006L, 1007L, 1008L, 1011L)));
		assertTrue(list.getIsLoadFull());

		// pulled down, the search starts again from page 1
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 600, 0));
		waitFor(() -> results(list).size() == 4);

		// Position 3 counts the list header, so it is the third result, 1004, a picture story.
		list.performItemClick(null, 3, list.getAdapter().getItemId(3));
		Intent story = shadowOf(search).getNextStartedActivity();
		assertEquals(GalleryScreen.class.getName(), story.getComponent().getClassName());
		assertEquals(1004L, story.getLongExtra("ID", 0));

		box.setText("\u0632\u0632\u0632");
		// Pressing Enter in the box also starts a search. No match is announced by a toast.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
		// nothing found: the end of the list still shown asks for no further page
		list.onLoad();
	}
}
