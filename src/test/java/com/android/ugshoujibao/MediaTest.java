/*
 * Drives the audio player screen and the full-screen video activity under Robolectric against a
 * local news server. setUp gives every served media file a 3000 ms length in ShadowMediaPlayer so
 * the shadow player can prepare it and later complete it. Each test opens an article and fires the
 * page bridge's audio-ended or fullscreen call. It then builds the next screen from the intent the
 * article started and steps the main looper to move playback forward. Private player fields are
 * read by reflection so the tests can check the shadow player's state and data source.
 */
package com.android.ugshoujibao;

import static com.android.ugshoujibao.AppTestSupport.server;
import static com.android.ugshoujibao.AppTestSupport.waitFor;
import static com.android.ugshoujibao.ArticleTest.bridge;
import static com.android.ugshoujibao.ArticleTest.open;
import static com.android.ugshoujibao.ArticleTest.page;
import static com.android.ugshoujibao.ArticleTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.ugshoujibao.customsoundplayer.NewsSoundPlayer;
import com.android.ugshoujibao.customvideoplayer.CustomVideoPlayerActivity;
import com.android.ugshoujibao.db.UserCollection;
import com.android.ugshoujibao.db.UserCollection_MetaData;

import newsserver.NewsServer;

/* J15 the audio player, J16 video in full screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * Replaced by server() before every test; its counters map, keyed like "audio:1006", records
	 * how often each file was served.
	 */
	private NewsServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
		// The video test expects the page to be marked WIFI, so the connection is switched on
		// before any article opens.
		wifi(true);
		// the device's player is told how long each file of the news server plays
		for (String file : new String[] { "1002.mp3", "1006.mp3", "1011.mp3", "1003_hd.mp4", "1007_hd.mp4" })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NewsServer.BASE + "/media/" + file), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/* the file the player plays, or null */
	private static String playing(PlayerScreen screen) throws Exception {
		// The screen's NewsSoundPlayer is read from the private _player field by reflection.
		java.lang.reflect.Field f = PlayerScreen.class.getDeclaredField("_player");
		f.setAccessible(true);
		NewsSoundPlayer player = (NewsSoundPlayer) f.get(screen);
		// Null before the screen has built its player lets waitFor callers keep polling instead of
		// failing.
		if (player == null || player.getPlayer() == null)
			return null;
		MediaPlayer mp = player.getPlayer();
		// A file counts as playing only when the shadow state is STARTED; a paused player is
		// PAUSED and falls through to null, which is how the pause check below tells pause from
		// play.
		for (String id : new String[] { "1002", "1006", "1011" })
			if (shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED
					&& shadowOf(mp).getDataSource().equals(DataSource.toDataSource(NewsServer.BASE + "/media/" + id + ".mp3")))
				return id;
		return null;
	}

	@Test
	public void playerContinuesWithTheNextAudioAndPlaysATappedRow() throws Exception {
		NewsScreen article = open("simplenews", 1002);
		// The bridge reports that the article's audio ended, which makes the article start the
		// player screen; that started intent is taken to build PlayerScreen.
		bridge(article).call_java_func_audio_ended();
		Intent next = shadowOf(article).getNextStartedActivity();
		ActivityController<PlayerScreen> screen = Robolectric.buildActivity(PlayerScreen.class, next).setup();
		PlayerScreen player = screen.get();
		// the article's own audio is row 0; the player goes on with the row after it, and counts it
		waitFor(() -> "1006".equals(playing(player)) && Integer.valueOf(1).equals(server.counters.get("audio:1006")));

		// the first press pauses, the second resumes
		player.findViewById(R.id.imageButton_playscreen_soundplay).performClick();
		// After the first tap the state is no longer STARTED, so playing() gives null.
		assertEquals(null, playing(player));
		player.findViewById(R.id.imageButton_playscreen_soundplay).performClick();
		assertEquals("1006", playing(player));

		// collect takes the row playing
		player.findViewById(R.id.imageButton_playscreen_collection).performClick();
		// List 1 held nothing before, so its first row must be the one just collected.
		UserCollection_MetaData saved = new UserCollection(player).getAllMainList(1).get(0);
		assertEquals(1006, saved.getNewsId());

		// at its end the next row plays
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		// 3100 ms of looper time is past the 3000 ms length registered in setUp, so the completion
		// callback fires and the list moves on.
		waitFor(() -> "1011".equals(playing(player)));

		// a row whose file can't be loaded ends as a played one: the next row plays, and rows can
		// be tapped again
		ShadowMediaPlayer.addException(DataSource.toDataSource(NewsServer.BASE + "/media/1006.mp3"), new IOException("gone"));
		// From here 1006.mp3 throws IOException when loaded, so a row pointing at it must hand
		// over to another row rather than stop.
		ListView list = (ListView) player.findViewById(R.id.listView_playerscreen_playlist);
		list.performItemClick(list.getChildAt(2), 2, list.getAdapter().getItemId(2));
		waitFor(() -> "1011".equals(playing(player)));
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		waitFor(() -> "1002".equals(playing(player)));

		// closed, the screen no longer listens to calls
		screen.destroy();
		// LISTEN_NONE after destroy shows the screen took its PhoneStateListener off the telephony
		// service.
		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	/**
	 * The bridge is asked for full screen at position 1, and the started intent must carry ctime
	 * 1000, so 1 becomes 1000 ms. The fake SurfaceView never fires its callbacks itself, so the
	 * registered callbacks are called by hand with a 320x220 surface. Without this the activity
	 * would never get a surface to play on.
	 */
	private static CustomVideoPlayerActivity fullScreen(NewsScreen article, String url) {
		bridge(article).call_java_func_fullscreen(url, 1);
		Intent intent = shadowOf(article).getNextStartedActivity();
		assertEquals(1000L, intent.getLongExtra("ctime", 0));
		CustomVideoPlayerActivity video = Robolectric.buildActivity(CustomVideoPlayerActivity.class, intent).setup().get();
		// the window's surface comes up
		SurfaceView surface = (SurfaceView) video.findViewById(R.id.sv_customvideoplayer_screen);
		SurfaceHolder holder = surface.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 320, 220);
		}
		return video;
	}

	@Test
	public void videoPlaysInFullScreenAndHandsItsPositionBackToThePage() throws Exception {
		NewsScreen article = open("videonews", 1003);
		String url = NewsServer.BASE + "/media/1003_hd.mp4";
		// The page must announce HD quality, the WIFI connection and the exact file URL that
		// fullScreen then hands over.
		assertTrue(page(article).contains("data-videoquality=\"HD\" data-connectiontype=\"WIFI\" data-url=\"" + url + "\""));
		CustomVideoPlayerActivity video = fullScreen(article, url);
		// The counter reaches 1 once the video player has fetched the file from the server.
		waitFor(() -> Integer.valueOf(1).equals(server.counters.get("video:1003")));
		// Half a second of playback gives a position to hand back when the screen closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		video.findViewById(R.id.imgbtn_customvideoplayer_quit).performClick();
		assertTrue(video.isFinishing());
		Intent result = shadowOf(video).getResultIntent();
		assertEquals("playing", result.getStringExtra("status"));
		// receiveResult needs the request intent. When no for-result start was recorded, a fresh
		// intent aimed at the video activity is used instead.
		shadowOf(article).receiveResult(shadowOf(article).peekNextStartedActivityForResult() == null
				? new Intent(article, CustomVideoPlayerActivity.class) : shadowOf(article).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, result);
		WebView web = (WebView) article.findViewById(R.id.webView_newsscreen_show);
		// The position comes back in milliseconds and the page is sought in whole seconds, so 1500
		// ms becomes fn_android_call_videoseek(1).
		assertEquals("javascript:fn_android_call_videoseek(" + result.getIntExtra("currentposition", 0) / 1000 + ");",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void videoWaitsForItsPlayerComesBackAfterTheBackgroundAndLeavesVolumeKeys() throws Exception {
		CustomVideoPlayerActivity video = fullScreen(open("videonews", 1003), NewsServer.BASE + "/media/1003_hd.mp4");
		java.lang.reflect.Field f = CustomVideoPlayerActivity.class.getDeclaredField("_mediaplayer");
		f.setAccessible(true);
		MediaPlayer mp = (MediaPlayer) f.get(video);
		// EMULATE makes calls made in the wrong state behave as on a device instead of being
		// silently ignored. A play tap issued before preparing finishes would therefore not
		// quietly pass.
		shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// a tap on play while the player prepares waits for it
		video.findViewById(R.id.imgbtn_customvideoplayer_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());

		SurfaceView surface = (SurfaceView) video.findViewById(R.id.sv_customvideoplayer_screen);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			// Destroying and recreating the surface is what leaving for the background and coming
			// back looks like; the player must still be STARTED afterwards.
			callback.surfaceDestroyed(surface.getHolder());
			callback.surfaceCreated(surface.getHolder());
			callback.surfaceChanged(surface.getHolder(), 0, 320, 220);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());

		// False means the activity does not consume volume keys, so the system still changes the
		// volume.
		assertFalse(video.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void aVideoThatFailsIsResetAndStaysOpen() throws Exception {
		String url = NewsServer.BASE + "/media/1007_hd.mp4";
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
		// The error fires 200 ms into playback; idling 1000 ms below runs well past it.
		info.scheduleErrorAtOffset(200, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
		CustomVideoPlayerActivity video = fullScreen(open("videonews", 1007), url);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// After the error the activity has reset its player but must not have finished.
		assertFalse(video.isFinishing());
	}
}
