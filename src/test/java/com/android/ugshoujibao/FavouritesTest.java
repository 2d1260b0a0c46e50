/*
 * Fills the favourites database with every story from the server's data, then exercises the
 * favourites screen. The checks cover its paging by four, rows drawn through recycled views,
 * opening a story, and the long-press dialog that deletes one or all. row() binds, measures, lays
 * out and draws a single adapter row, so custom views that lay out their text while drawing have
 * text to read.
 */
package com.android.ugshoujibao;

import static com.android.ugshoujibao.AppTestSupport.drawnText;
import static com.android.ugshoujibao.AppTestSupport.inDialog;
import static com.android.ugshoujibao.AppTestSupport.nextScreen;
import static com.android.ugshoujibao.AppTestSupport.server;
import static com.android.ugshoujibao.AppTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ugshoujibao.db.PushNews;
import com.android.ugshoujibao.db.UserCollection;
import com.android.ugshoujibao.db.UserCollection_MetaData;
import com.android.ugshoujibao.next.GalleryScreen;

/* J20 favourites: newest first, a next-page row, open, delete and delete all. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	@Before
	public void resetServer() throws Exception {
		// Resets the server and the app's shared state, so the favourites start empty apart from
		// what the test adds.
		server();
	}

	private static CollectionScreen openFavourites(MainScreen main) throws Exception {
		main.findViewById(R.id.imageButton_Sys_Collection).performClick();
		return nextScreen(CollectionScreen.class);
	}

	/**
	 * Binds the row with an optional recycled view, then measures it 480 px wide with free height
	 * and draws it. The bitmap is at least 1 px tall because a zero height would make createBitmap
	 * fail.
	 */
	private static View row(ListAdapter adapter, int position, View recycled, ViewGroup list) {
		View row = adapter.getView(position, recycled, list);
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 480, row.getMeasuredHeight());
		row.draw(new Canvas(Bitmap.createBitmap(480, Math.max(1, row.getMeasuredHeight()), Bitmap.Config.ARGB_8888)));
		return row;
	}

	@Test
	public void favouritesListNewestFirstPageByPageAndOpenDeleteDeleteAll() throws Exception {
		MainScreen main = startApp();
		// Calls server() again, which resets the data once more, to get the item list to insert.
		JSONArray items = AppTestSupport.server().data.getJSONArray("items");
		// the database file is shared: another table's helper may create it first
		new PushNews(main).getListCount();
		UserCollection db = new UserCollection(main);
		// Inserts every server item with its id, type, icon, title, time, model and whether it has
		// audio.
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			UserCollection_MetaData data = new UserCollection_MetaData();
			data.setNewsid(item.getInt("id"));
			data.setTypeid(item.getInt("typeid"));
			data.setItemicon(item.getString("item_icon"));
			data.setTitle(item.getString("title"));
			data.setTime(item.getString("time"));
			data.setHavesound(item.has("audio"));
			data.setModel(item.getString("model"));
			db.AddMainList(data);
		}
		CollectionScreen favourites = openFavourites(main);
		ListView list = (ListView) favourites.findViewById(R.id.listView_collectionscreen_list);
		ListAdapter adapter = list.getAdapter();
		// two pages of four, newest first, then the next-page row
		assertEquals(9, adapter.getCount());
		// The newest is listed first, 1011, and the next-page row is last with id -2.
		assertEquals(1011L, adapter.getItemId(0));
		assertEquals(-2L, adapter.getItemId(8));

		// a recycled row shows its own title, and a story row reusing the next-page row shows its type flag
		View first = row(adapter, 0, null, list);
		// Binding position 1 into the view of position 0 must show position 1's title, the tenth
		// item's (1010).
		View second = row(adapter, 1, first, list);
		assertEquals(items.getJSONObject(9).getString("title"), drawnText((TextView) second.findViewById(R.id.textView_item_text)));
		// Position 2 (1009) is bound into the view built for the next-page row and must still show
		// its sound flag.
		View story = row(adapter, 2, row(adapter, 8, null, list), list);
		assertEquals(View.VISIBLE, story.findViewById(R.id.imageView_item_soundflag).getVisibility());

		// Clicking the next-page row loads the remaining stories, 11 in all, and the next-page row
		// goes away.
		list.performItemClick(null, 8, -2L);
		assertEquals(11, list.getAdapter().getCount());
		// Position 3 is 1008, a picture story, so it opens in the gallery screen.
		list.performItemClick(null, 3, list.getAdapter().getItemId(3));
		Intent open = shadowOf(favourites).getNextStartedActivity();
		assertEquals(GalleryScreen.class.getName(), open.getComponent().getClassName());
		assertEquals(1008L, open.getLongExtra("ID", 0));

		// long press: delete this one, then delete all
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 1011L);
		((ListView) inDialog(R.id.lstv_radiodialog_listview)).performItemClick(null, 1, 1);
		inDialog(R.id.btn_radiodialog_yes).performClick();
		assertEquals(1010L, list.getAdapter().getItemId(0));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 1010L);
		((ListView) inDialog(R.id.lstv_radiodialog_listview)).performItemClick(null, 2, 2);
		inDialog(R.id.btn_radiodialog_yes).performClick();
		assertEquals(0, list.getAdapter().getCount());
	}
}
