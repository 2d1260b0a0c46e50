/*
 * Feeds push messages to the app's intent service and checks the notification it posts, the screen
 * its tap opens and the toast shown. It also checks that CustomNotifyUtils lays out each message's
 * lines afresh. The share test opens the share dialog, sends by SMS and lets a WeChat share fail.
 * It then confirms the app key fetched during sharing is saved locally and picked up by analytics
 * on the next start.
 */
package com.android.ugshoujibao;

import static com.android.ugshoujibao.AppTestSupport.inDialog;
import static com.android.ugshoujibao.AppTestSupport.server;
import static com.android.ugshoujibao.AppTestSupport.waitFor;
import static com.android.ugshoujibao.ArticleTest.open;
import static com.android.ugshoujibao.ArticleTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.android.ugshoujibao.global.UMShareKeyValue;
import com.android.ugshoujibao.notification.CustomNotifyUtils;
import com.android.ugshoujibao.next.GalleryScreen;
import com.android.ugshoujibao.service.UBaseIntentService;
import com.umeng.analytics.AnalyticsConfig;

import newsserver.NewsServer;

/* J31 push notifications, J21 share. */
@RunWith(RobolectricTestRunner.class)
public class PushShareTest {
	private NewsServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
	}

	/* what the push stand-in hands to the app's intent service */
	private static void push(String model, int id) throws Exception {
		// The message is JSON holding lang, id, model and a URL-encoded title. It travels as a
		// string inside body.text, itself inside the "body" extra.
		String text = new JSONObject().put("lang", "ug_1_0").put("id", id).put("model", model)
				.put("title", URLEncoder.encode("\uFE8B\uFBD8\uFEF3\uFED0\uFBD8\uFEAD\uFB7C\uFEEA", "UTF-8")).toString();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UBaseIntentService.class)
				.putExtra("body", new JSONObject().put("body", new JSONObject().put("text", text)).toString());
		// handleIntent runs the service's work on the test thread, so the notification exists as
		// soon as push returns.
		Robolectric.buildIntentService(UBaseIntentService.class, intent).create().handleIntent();
	}

	private static Intent lastNotificationTarget() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification latest = null;
		// Using >= means that among notifications posted with the same time, the last one listed
		// wins.
		for (Notification n : shadowOf(manager).getAllNotifications())
			if (latest == null || n.when >= latest.when)
				latest = n;
		// The intent saved in the notification's PendingIntent is the screen a tap would open.
		return shadowOf(latest.contentIntent).getSavedIntent();
	}

	@Test
	public void pushPostsANotificationThatOpensTheStory() throws Exception {
		push("simplenews", 1001);
		Intent story = lastNotificationTarget();
		assertEquals(NewsScreen.class.getName(), story.getComponent().getClassName());
		assertEquals(1001, story.getIntExtra("ID", 0));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pushservice_customtoast_text), toast());

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing the first notification leaves only the gallery one for lastNotificationTarget
		// to find.
		manager.cancelAll();
		push("PictureNews", 1004);
		assertEquals(GalleryScreen.class.getName(), lastNotificationTarget().getComponent().getClassName());
	}

	@Test
	public void notificationTextIsLaidOutAfreshForEachMessage() throws Exception {
		CustomNotifyUtils notify = new CustomNotifyUtils(RuntimeEnvironment.getApplication());
		// longer than a line, with no Uyghur letter to break at
		String latin = "abcdefghij".repeat(100);
		notify.CustomNotify(latin, CustomNotifyUtils.MESSAGE_TYPE.MSG);
		List<String> lines = AppTestSupport.lines(notify);
		assertEquals(2, lines.size());
		// The text is cut to two lines; the first is not empty and the two joined form a prefix of
		// the input.
		assertTrue(lines.get(0).length() > 0 && latin.startsWith(lines.get(0) + lines.get(1)));
		notify.CustomNotify("abc", CustomNotifyUtils.MESSAGE_TYPE.MSG);
		// A short second message yields just its own line, so nothing from the earlier layout
		// remains.
		assertEquals(List.of("abc"), AppTestSupport.lines(notify));
	}

	@Test
	public void shareFetchesTheKeysOnceAndHandsTheStoryToTheChosenTarget() throws Exception {
		NewsScreen article = open("simplenews", 1001);
		article.findViewById(R.id.imgbtn_news_share).performClick();
		waitFor(() -> inDialog(R.id.lstv_radiodialog_listview) != null);
		// Opening the dialog has fetched the key and saved it; the value is read back from local
		// storage.
		assertEquals("local-appkey", UMShareKeyValue.Read_UMENGAPPKEY_FromLocal(article));
		ListView targets = (ListView) inDialog(R.id.lstv_radiodialog_listview);
		assertEquals(11, targets.getAdapter().getCount());

		// Row 0 is SMS: the body ends with the story's content link, with id and model filled in.
		targets.performItemClick(null, 0, 0);
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").endsWith("/XhsWap//content.jsp?id=1001&model=simplenews"));
		assertEquals(article.getResources().getStringArray(R.array.share_news_note_array)[0], toast());

		// no app takes the WeChat share here: the share fails
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		article.findViewById(R.id.imgbtn_news_share).performClick();
		((ListView) inDialog(R.id.lstv_radiodialog_listview)).performItemClick(null, 1, 1);
		assertEquals(article.getResources().getStringArray(R.array.share_news_note_array)[1], toast());

		// the saved key reaches the analytics on the next start
		Robolectric.buildActivity(WelcomeScreen.class).setup();
		assertEquals("local-appkey", AnalyticsConfig.appkey);
	}
}
