/*
 * Covers the article screen, driven through its intent extras and through the Java object the page
 * script calls. open() builds the screen and waits until page() sees its HTML. bridge() hands over
 * the JavaScript interface so the tests can act as the page's script. wifi() sets the connection
 * type that picks the audio format, and toast() reads the custom toast's text. Each test starts
 * from a server reset in @Before.
 */
package com.android.ugshoujibao;

import static com.android.ugshoujibao.AppTestSupport.nextScreen;
import static com.android.ugshoujibao.AppTestSupport.server;
import static com.android.ugshoujibao.AppTestSupport.startApp;
import static com.android.ugshoujibao.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ugshoujibao.db.UserCollection;
import com.android.ugshoujibao.next.GalleryScreen;
import com.android.ugshoujibao.next.SearchScreen;

import newsserver.NewsServer;

/* J11 article, J12 related news and keywords, J14 audio in the article, J19 collect, J34 back. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	/**
	 * Refreshed before each test by server(). Tests edit its data to shape the replies.
	 */
	private NewsServer server;

	@Before
	public void resetServer() throws Exception {
		server = server();
	}

	/**
	 * Opens the article named by the MODEL and ID extras directly, without a screen before it, and
	 * waits for the page HTML.
	 */
	static NewsScreen open(String model, long id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsScreen.class)
				.putExtra("MODEL", model).putExtra("ID", id);
		NewsScreen screen = Robolectric.buildActivity(NewsScreen.class, intent).setup().get();
		waitFor(() -> page(screen) != null);
		return screen;
	}

	/**
	 * null until the screen has passed HTML to loadDataWithBaseURL; after that, the most recent
	 * HTML passed.
	 */
	static String page(NewsScreen screen) {
		WebView web = (WebView) screen.findViewById(R.id.webView_newsscreen_show);
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * The object registered under "Java_Control". Calling its methods stands in for the page's
	 * script calling into Java.
	 */
	static NewsScreen.WebAppControlInterface bridge(NewsScreen screen) {
		WebView web = (WebView) screen.findViewById(R.id.webView_newsscreen_show);
		return (NewsScreen.WebAppControlInterface) shadowOf(web).getJavascriptInterface("Java_Control");
	}

	/**
	 * Reports a connected active network: of wifi type when on is true, of mobile type when it is
	 * false.
	 */
	static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Returns an empty string when no toast has been shown. Otherwise reads the text from the
	 * custom toast layout's text view.
	 */
	static String toast() {
		if (ShadowToast.getLatestToast() == null)
			return "";
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtv_custom_toast_text)).getText().toString();
	}

	@Test
	public void listRowOpensTheArticlePageAndReturnGoesBack() throws Exception {
		MainScreen main = startApp();
		ListView list = (ListView) main.findViewById(R.id.listView_mainscreen_list);
		// Position 3 of the home list opens the first item of the server's data in the article
		// screen.
		list.performItemClick(null, 3, list.getAdapter().getItemId(3));
		NewsScreen article = nextScreen(NewsScreen.class);
		waitFor(() -> page(article) != null);
		String html = page(article);
		assertTrue(html.contains("class=\"news_title\""));
		assertTrue(html.contains(server.data.getJSONArray("items").getJSONObject(0).getString("body")));
		// The page links the stylesheet from the app's assets.
		assertTrue(html.contains("file:///android_asset/www/css/news.css"));
		article.findViewById(R.id.imageButton_news_return).performClick();
		assertTrue(article.isFinishing());
	}

	@Test
	public void articleHtmlIsInsertedLiterallyAndItsPlainFieldsAsText() throws Exception {
		// The body carries $ and backslash characters and the other fields carry HTML characters.
		// The body must come through unchanged, while each plain field must appear escaped as
		// element text.
		server.data.getJSONArray("items").getJSONObject(0).put("body", "<p>$1 \\ 5$</p>")
				.put("title", "A<b>").put("source", "R&D").put("editorial", "\"Ali\"").put("summary", "1 < 2");
		String page = page(open("simplenews", 1001));
		assertTrue(page.contains("<p>$1 \\ 5$</p>"));
		for (String text : new String[] { "A&lt;b&gt;", "R&amp;D", "&quot;Ali&quot;", "1 &lt; 2" })
			assertTrue(text, page.contains(">" + text + "<"));
	}

	@Test
	public void articleOpenedAloneGoesBackThroughTheSplash() throws Exception {
		NewsScreen article = open("simplenews", 1001);
		article.findViewById(R.id.imageButton_news_return).performClick();
		// With no screen beneath it, return goes back through the splash screen instead of just
		// closing.
		assertEquals(WelcomeScreen.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void relatedNewsReloadsOrOpensTheGalleryAndKeywordsSearch() throws Exception {
		NewsScreen article = open("simplenews", 1001);
		// The page lists related story 1002 as a link to the script function for related news.
		assertTrue(page(article).contains("fn_news_group(1002"));
		// A simplenews id reloads this same screen with that story, here the sixth item's body.
		bridge(article).call_java_func_newsgroup(1006, "simplenews");
		waitFor(() -> page(article).contains(server.data.getJSONArray("items").getJSONObject(5).getString("body")));

		// A picturenews id starts the gallery screen, passing the id as ID.
		bridge(article).call_java_func_newsgroup(1004, "picturenews");
		Intent gallery = shadowOf(article).getNextStartedActivity();
		assertEquals(GalleryScreen.class.getName(), gallery.getComponent().getClassName());
		assertEquals(1004L, gallery.getLongExtra("ID", 0));
		// The collected record keeps the model of the story shown at that moment, simplenews.
		article.findViewById(R.id.imageButton_news_collection).performClick();
		assertEquals("simplenews", new UserCollection(article).getAllMainList(1).get(0).getModel());

		// A keyword click starts the search screen with the keyword passed as KEYWORD.
		bridge(article).call_java_func_keywordClick("\u0645\u06D5\u0643\u062A\u06D5\u067E");
		Intent search = shadowOf(article).getNextStartedActivity();
		assertEquals(SearchScreen.class.getName(), search.getComponent().getClassName());
		assertEquals("\u0645\u06D5\u0643\u062A\u06D5\u067E", search.getStringExtra("KEYWORD"));
	}

	@Test
	public void audioPlaysMp3OnWifiAacOtherwiseAndIsCounted() throws Exception {
		wifi(true);
		NewsScreen article = open("simplenews", 1002);
		// On wifi the page offers the MP3 file and marks the connection as WIFI.
		assertTrue(page(article).contains("data-audiotype=\"MP3\" data-connectiontype=\"WIFI\" data-url=\"" + NewsServer.BASE + "/media/1002.mp3\""));
		bridge(article).call_java_func_audio_startplay();
		// Starting playback fetches the media once, which the server counts under "audio:1002".
		waitFor(() -> Integer.valueOf(1).equals(server.counters.get("audio:1002")));

		AudioManager audio = (AudioManager) article.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// The first toggle mutes to 0. The second restores the stream's maximum volume, not the 7
		// set before.
		bridge(article).call_java_func_VolumeMuted();
		assertEquals(0, bridge(article).call_java_func_getSystemVolume());
		bridge(article).call_java_func_VolumeMuted();
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bridge(article).call_java_func_getSystemVolume());

		wifi(false);
		// On mobile data a freshly opened page offers AAC instead and marks the connection GPRS.
		assertTrue(page(open("simplenews", 1002)).contains("data-audiotype=\"AAC\" data-connectiontype=\"GPRS\" data-url=\"" + NewsServer.BASE + "/media/1002.aac\""));
	}

	@Test
	public void collectAddsTheStoryOnce() throws Exception {
		NewsScreen article = open("simplenews", 1001);
		String[] info = article.getResources().getStringArray(R.array.newsscreen_collection_info);
		article.findViewById(R.id.imageButton_news_collection).performClick();
		// The first press adds the story and shows info[2]. A second press finds it already
		// collected and shows info[0].
		assertEquals(info[2], toast());
		article.findViewById(R.id.imageButton_news_collection).performClick();
		assertEquals(info[0], toast());
	}
}
