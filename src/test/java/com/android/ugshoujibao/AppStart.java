/*
 * Starts the news server and the app, goes past the splash to the home screen, and prints the
 * screen's class, its row count and the texts of each visible row.
 */
package com.android.ugshoujibao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.ListView;

/*
 * The start: the news server and the app as a device runs it (the Application of the manifest, the
 * launcher screen, past the splash into the home screen), printing what the home screen shows.
 * Not run by "mvn test"; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		MainScreen main = AppTestSupport.startApp();
		ListView list = (ListView) main.findViewById(R.id.listView_mainscreen_list);
		// The printed count is the adapter's count less two positions, which the count does not
		// treat as rows.
		System.out.println("== " + main.getClass().getSimpleName() + ", " + (list.getAdapter().getCount() - 2) + " rows");
		// Child i shows adapter position firstVisible + i, so starting at 1 - firstVisible always
		// begins at adapter position 1. With firstVisible 0 that is child 1; with firstVisible 1
		// it is child 0.
		for (int i = 1 - list.getFirstVisiblePosition(); i < list.getChildCount(); i++)
			for (String text : AppTestSupport.texts(list.getChildAt(i)))
				System.out.println("  " + text);
	}
}
