/*
 * Covers the home screen: its cached and fresh lists, pull-to-refresh, paging at the end of the
 * list, the media tabs, the channel menus, the right sliding menu and the rotating banner. Each
 * test starts from a server reset and reads list ids through ids(), which skips the search row and
 * the banner row. touch() sends single motion events to build gestures, and Robolectric's looper
 * clock drives the banner timer and the network replies.
 */
package com.android.ugshoujibao;

import static com.android.ugshoujibao.AppTestSupport.server;
import static com.android.ugshoujibao.AppTestSupport.startApp;
import static com.android.ugshoujibao.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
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

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.android.ugshoujibao.customwidget.AutoListView;
import com.android.ugshoujibao.customwidget.CustomSingleLineTextView;
import com.android.ugshoujibao.dao.GetNewsListDAO;
import com.android.ugshoujibao.next.CustomListViewAdapter;
import com.android.ugshoujibao.next.CustomNavigateBarItem;
import com.android.ugshoujibao.next.GalleryScreen;
import com.android.ugshoujibao.next.LocalDataStore;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import newsserver.NewsServer;

/* J4 to J10: the home list, its refresh and paging, the media tabs, the channel menus and the banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
	private NewsServer server;

	@Before
	public void resetServer() throws Exception {
		server = server();
	}

	/* the ids of the news rows (not the search row or the banner) */
	private static List<Long> ids(ListView list) {
		List<Long> ids = new ArrayList<Long>();
		CustomListViewAdapter rows = (CustomListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (!"search".equals(rows.getModel(i)) && !(rows.getItem(i) instanceof CustomNavigateBarItem))
				ids.add(rows.getItemId(i));
		return ids;
	}

	private static AutoListView list(MainScreen main) {
		return (AutoListView) main.findViewById(R.id.listView_mainscreen_list);
	}

	/**
	 * Removes every item with this id from the server's live data, so later replies leave it out.
	 */
	private static void removeItem(NewsServer server, int id) throws Exception {
		org.json.JSONArray items = server.data.getJSONArray("items");
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).getInt("id") == id)
				items.remove(i);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void homeListShowsTheCachedCopyFirstAndTheFreshOneAfter() throws Exception {
		// The first run stores the home page in the local cache.
		startApp();
		// A non-numeric pageSize makes the server's reply unusable. The new screen therefore shows
		// only the cached copy, 1001 to 1004.
		server.data.put("pageSize", "broken");
		MainScreen offline = Robolectric.buildActivity(MainScreen.class).setup().get();
		waitFor(() -> list(offline).getAdapter() != null);
		assertEquals(Arrays.asList(1001L, 1002L, 1003L, 1004L), ids(list(offline)));

		// Restores the data and then drops 1002. A fresh screen first shows the cache, then
		// replaces it once the reply arrives, with 1003 second.
		server();
		removeItem(server, 1002);
		MainScreen online = Robolectric.buildActivity(MainScreen.class).setup().get();
		waitFor(() -> list(online).getAdapter() != null && ids(list(online)).get(1) == 1003L);
	}

	@Test
	public void pullingDownReloadsTheList() throws Exception {
		MainScreen main = startApp();
		// Keeps the banner of the list before the reload, to check later that its timer stops.
		ViewPager oldBanner = (ViewPager) main.findViewById(R.id.viewPager);
		removeItem(server, 1002);
		AutoListView list = list(main);
		// A down, two moves down and an up on the list form the pull that reloads the list.
		touch(list, MotionEvent.ACTION_DOWN, 100, 20);
		touch(list, MotionEvent.ACTION_MOVE, 100, 200);
		touch(list, MotionEvent.ACTION_MOVE, 100, 600);
		touch(list, MotionEvent.ACTION_UP, 100, 600);
		waitFor(() -> ids(list).get(1) == 1003L);
		// the banner of the list replaced no longer turns
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals(0, oldBanner.getCurrentItem());
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
	}

	@Test
	public void theHomePageIsCachedWhenAColumnIsAskedForBeforeItLoads() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Handler handler = new Handler(Looper.getMainLooper());
		// Type 0 is the home list and type 12 a column. Both run synchronously on the test thread,
		// home first.
		GetNewsListDAO home = new GetNewsListDAO(context, handler, 0, 0);
		GetNewsListDAO column = new GetNewsListDAO(context, handler, 12, 0);
		home.run();
		column.run();
		// The cached home page must still be the type 0 page, not the column reply that came after
		// it.
		assertEquals(0, new JSONObject(LocalDataStore.getInstance(context).getHomePageData()).getInt("typeid"));
	}

	@Test
	public void aPictureRowBindsEveryImageEvenAfterOneWithoutItsLink() throws Exception {
		// The first image entry has no pic link. Binding must go on past it so that all three
		// image views get a drawable.
		JSONArray imgs = new JSONArray().put(new JSONObject())
				.put(new JSONObject().put("pic", NewsServer.BASE + "/img/1004a.png"))
				.put(new JSONObject().put("pic", NewsServer.BASE + "/img/1004b.png"));
		JSONObject page = new JSONObject().put("typeid", 0)
				.put("pageInfo", new JSONObject().put("PageSize", 10).put("CurrentPage", 1).put("PageCount", 1).put("HasNext", false))
				.put("content", new JSONArray().put(new JSONObject().put("id", 1004).put("model", "picturenews").put("title", "t").put("imgs", imgs)));
		// With one story in the content, that story's row is adapter position 1.
		View row = new CustomListViewAdapter(RuntimeEnvironment.getApplication(), page.toString()).getView(1, null, null);
		for (int id : new int[] { R.id.imgv_picturenews_model_item_icon_1, R.id.imgv_picturenews_model_item_icon_2, R.id.imgv_picturenews_model_item_icon_3 })
			assertNotNull(((ImageView) row.findViewById(id)).getDrawable());
	}

	@Test
	public void reachingTheEndAppendsTheNextPagesWhileThereAreMore() throws Exception {
		MainScreen main = startApp();
		AutoListView list = list(main);
		// Each pass selects the last position, lets the layout settle and reports the scroll as
		// idle, which asks for the next page. Pages 2 and 3 follow.
		for (int pages = 2; pages <= 3; pages++) {
			int before = ids(list).size();
			list.setSelection(list.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> ids(list).size() > before);
		}
		// Three pages give 11 news rows, after which the list reports it is fully loaded.
		assertEquals(11, ids(list).size());
		CustomListViewAdapter rows = (CustomListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Every single-picture ad row must use the custom single-line text view for its title.
		for (int i = 0; i < rows.getCount(); i++)
			if ("siglepicturead".equals(rows.getModel(i)))
				assertTrue(rows.getView(i, null, list).findViewById(R.id.txtv_siglepicture_ad_model_item_title) instanceof CustomSingleLineTextView);
		assertTrue(list.getIsLoadFull());
	}

	@Test
	public void mediaTabsFilterTheList() throws Exception {
		MainScreen main = startApp();
		AutoListView list = list(main);
		// Each media tab reloads the list with only its stories. The home tab brings back the
		// first page.
		main.findViewById(R.id.LinearLayout_Video).performClick();
		waitFor(() -> ids(list).equals(Arrays.asList(1003L, 1007L)));
		main.findViewById(R.id.LinearLayout_Audio).performClick();
		waitFor(() -> ids(list).equals(Arrays.asList(1002L, 1006L, 1011L)));
		main.findViewById(R.id.LinearLayout_Picture).performClick();
		waitFor(() -> ids(list).equals(Arrays.asList(1004L, 1008L)));
		main.findViewById(R.id.LinearLayout_Home).performClick();
		waitFor(() -> ids(list).equals(Arrays.asList(1001L, 1002L, 1003L, 1004L)));
	}

	@Test
	public void channelMenuOpensAChannelAndASubColumnList() throws Exception {
		MainScreen main = startApp();
		ListView menu = (ListView) main.findViewById(R.id.listView_popupmenu_listview);
		waitFor(() -> menu.getAdapter() != null);
		// The menu button flips the client area to the channel menu, child 1, which lists two
		// channels.
		main.findViewById(R.id.LinearLayout_Menu).performClick();
		assertEquals(1, ((ViewFlipper) main.findViewById(R.id.viewFlipper_client_area)).getDisplayedChild());
		assertEquals(2, menu.getAdapter().getCount());
		menu.performItemClick(null, 0, menu.getAdapter().getItemId(0));
		// the way back, then the channel's two sub-columns
		assertEquals(Arrays.asList(-1L, 11L, 12L), Arrays.asList(menu.getAdapter().getItemId(0), menu.getAdapter().getItemId(1), menu.getAdapter().getItemId(2)));
		// Choosing sub-column 12 flips back to the list, child 0.
		menu.performItemClick(null, 2, 12L);
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.viewFlipper_client_area);
		assertEquals(0, flipper.getDisplayedChild());
		// the list is loaded when the flip back has run to its end (drawn here as its frames would)
		Animation flip = flipper.getInAnimation();
		flip.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		flip.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 5000, new Transformation());
		waitFor(() -> ids(list(main)).equals(Arrays.asList(1004L, 1005L, 1009L)));
	}

	@Test
	public void aChannelWithoutSubColumnsLeavesTheNextOnesSubColumns() throws Exception {
		// With the first channel's sub-columns removed, the second channel still lists only its
		// own sub-column 21.
		server.data.getJSONArray("channels").getJSONObject(0).remove("subClass");
		MainScreen main = startApp();
		ListView menu = (ListView) main.findViewById(R.id.listView_popupmenu_listview);
		waitFor(() -> menu.getAdapter() != null);
		menu.performItemClick(null, 1, menu.getAdapter().getItemId(1));
		assertEquals(Arrays.asList(-1L, 21L), Arrays.asList(menu.getAdapter().getItemId(0), menu.getAdapter().getItemId(1)));
	}

	@Test
	public void rightMenuSlidesInOnASwipeAndOpensAColumnOrTheSubscription() throws Exception {
		MainScreen main = startApp();
		ListView menu = (ListView) main.findViewById(R.id.listView_right_menu_listview);
		waitFor(() -> menu.getAdapter() != null);
		SlidingMenu sliding = findSlidingMenu(main);
		int w = sliding.getWidth();
		// A drag from 5 px inside the right edge towards the left opens the secondary (right)
		// menu.
		touch(sliding, MotionEvent.ACTION_DOWN, w - 5, 300);
		touch(sliding, MotionEvent.ACTION_MOVE, w - 100, 300);
		touch(sliding, MotionEvent.ACTION_UP, w - 200, 300);
		waitFor(() -> sliding.isSecondaryMenuShowing());

		// Position 1 with id -1 is the subscription entry, which starts the register screen.
		// Intents started earlier are drained until that one is found.
		menu.performItemClick(null, 1, -1L);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (next != null && !next.getComponent().getClassName().endsWith("RegisterScreen"))
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RegisterScreen.class.getName(), next.getComponent().getClassName());

		// Position 4, column 12, closes the menu and loads that column's list.
		menu.performItemClick(null, 4, 12L);
		waitFor(() -> !sliding.isSecondaryMenuShowing() && ids(list(main)).equals(Arrays.asList(1004L, 1005L, 1009L)));
	}

	private static SlidingMenu findSlidingMenu(MainScreen main) {
		View v = main.findViewById(R.id.viewFlipper_client_area);
		// Walks up the parents from the client area to the SlidingMenu that holds it.
		while (!(v instanceof SlidingMenu))
			v = (View) v.getParent();
		return (SlidingMenu) v;
	}

	@Test
	public void bannerAdvancesAndOpensTheStoryShown() throws Exception {
		MainScreen main = startApp();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(0, pager.getCurrentItem());
		// After 5100 ms the banner timer has turned the pager to its second page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals(1, pager.getCurrentItem());
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);

		AutoListView list = list(main);
		// Position 2 of the list is story 1004, a picture story, so it opens in the gallery
		// screen.
		list.performItemClick(null, 2, list.getAdapter().getItemId(2));
		Intent story = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GalleryScreen.class.getName(), story.getComponent().getClassName());
		assertEquals(1004L, story.getLongExtra("ID", 0));
	}
}
