/*
 * Helpers for the Robolectric tests, which drive the app the way a device would. server() resets
 * the app's global state and the news server's data before each test. waitFor pumps the main
 * looper while network replies arrive on other threads; nextScreen and startApp build on it to
 * follow the app from screen to screen. drawnText, lines, texts and inDialog read back what the
 * views, custom views and dialogs show, using reflection for custom views that draw their text
 * themselves.
 */
package com.android.ugshoujibao;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.android.ugshoujibao.global.EFontSize;
import com.android.ugshoujibao.global.ELookMode;
import com.android.ugshoujibao.global.GlobalVariable;

import newsserver.NewsServer;

/* Runs the app as a device would, against the news server of stubs/. */
public class AppTestSupport {
	/**
	 * JSON text of the server's data as it was first seen, taken once per JVM and reused to
	 * restore the data on every later call.
	 */
	private static String pristine;

	/* a fresh start: no screen left from an earlier test, and the news server with its data as its file has it */
	public static NewsServer server() throws Exception {
		// Clears the screens the application object keeps, and puts the shared globals back to
		// their defaults so no earlier test's settings carry over.
		MyApplication.getInstance().ClearList();
		GlobalVariable.GUMShareKeyValue = null;
		GlobalVariable.FSize = EFontSize.MIDDLE;
		GlobalVariable.LMode = ELookMode.PICTURE;
		NewsServer server = NewsServer.start();
		// Only the first call takes the snapshot, so later edits made by tests are never captured
		// as the pristine state.
		if (pristine == null)
			pristine = server.data.toString();
		JSONObject data = new JSONObject(pristine);
		// Each key in the snapshot overwrites the live value. Keys a test added that the snapshot
		// lacks are left in place.
		for (java.util.Iterator<String> keys = data.keys(); keys.hasNext();) {
			String key = keys.next();
			server.data.put(key, data.get(key));
		}
		// Clears the per-resource counters (for example "audio:1002") and the subscriptions, so
		// assertions on them start from empty.
		server.counters.clear();
		server.subscribed.clear();
		return server;
	}

	/* lets the main looper run until the condition holds (network replies come from other threads) */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up with an AssertionError after 15 seconds of wall-clock time instead of hanging
		// the run.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			// idleFor advances the main looper's clock and runs tasks that are due, such as posted
			// replies and timers. The sleep gives the background threads real time to deliver
			// those replies.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// Once the condition holds, one last idle runs whatever the met condition has just queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/* the next screen the app started, created and shown */
	public static <T extends Activity> T nextScreen(Class<T> type) throws Exception {
		final Intent[] next = new Intent[1];
		// A one-element array lets the lambda hand the intent it polled back out. Each poll
		// consumes one started intent from the application's queue.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// setup() takes the new activity through create, start, resume and visible, as a device
		// would show it.
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/* from the launcher, past the splash, into the home screen with its list loaded */
	public static MainScreen startApp() throws Exception {
		// Only starts the server. Unlike server(), it does not reset the data, so edits a test
		// made beforehand stay in effect.
		NewsServer.start();
		Robolectric.buildActivity(WelcomeScreen.class).setup();
		MainScreen main = nextScreen(MainScreen.class);
		// The home list gets its adapter only when the first list reply has been handled, so this
		// is the point at which the list counts as loaded.
		waitFor(() -> ((android.widget.ListView) main.findViewById(R.id.listView_mainscreen_list)).getAdapter() != null);
		return main;
	}

	/* a text view's text; the custom views draw theirs themselves (_text, or the lines laid out from it) */
	public static String drawnText(TextView view) {
		try {
			// Only the custom views have a _text field. For any other view, NoSuchFieldException
			// lands in the outer catch and the ordinary getText is used.
			java.lang.reflect.Field f = view.getClass().getDeclaredField("_text");
			f.setAccessible(true);
			String text = (String) f.get(view);
			try {
				// Each line is prepended, so the laid-out lines end up in reverse before _text.
				// Lines [a, b] with _text t give "b" + "a" + t. A view with no _lines field keeps
				// _text alone.
				for (String line : lines(view))
					text = line + text;
			} catch (NoSuchFieldException e) {
			}
			return text.trim();
		} catch (ReflectiveOperationException e) {
			return view.getText().toString();
		}
	}

	/* the lines a custom view or the notification drawer laid its text out in */
	public static List<String> lines(Object owner) throws ReflectiveOperationException {
		// The owner must have a _lines field holding a List whose elements each have a String
		// field named text. Otherwise a reflective exception goes to the caller.
		java.lang.reflect.Field l = owner.getClass().getDeclaredField("_lines");
		l.setAccessible(true);
		List<String> out = new ArrayList<String>();
		for (Object line : (List<?>) l.get(owner)) {
			java.lang.reflect.Field t = line.getClass().getDeclaredField("text");
			t.setAccessible(true);
			out.add((String) t.get(line));
		}
		return out;
	}

	/* the view with this id in the newest dialog showing that has it, or null */
	public static View inDialog(int id) {
		List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		// Walks from the most recently shown dialog back to the oldest, so the newest match wins.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			// Dialogs already dismissed stay in Robolectric's shown list, so they are skipped.
			View view = dialogs.get(i).isShowing() ? dialogs.get(i).getWindow().getDecorView().findViewById(id) : null;
			if (view != null)
				return view;
		}
		return null;
	}

	/* the texts the visible views of a screen show */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A view that is not VISIBLE contributes nothing, and neither does anything beneath it.
		if (view.getVisibility() != View.VISIBLE)
			return out;
		// Depth-first and in order: a view's own text comes before its children's texts.
		String text = view instanceof TextView ? drawnText((TextView) view) : "";
		if (text.length() > 0)
			out.add(text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}
}
