/*
 * Robolectric tests of WarF's non-billing calls as the game layer sees them: the start-up view,
 * the comic video activity, the device ID and the channel. Each test starts WarF with SIM operator
 * 46000 through GameTestBase and checks the callbacks the game received, which gameReceived reads
 * from the "cocos2dlua" log.
 */
package cn.brironor.telbevia.WarF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.operator.sms.SmsBillingSDK;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import cn.telbevia.game.HappyFruit.R;

public class AppTest extends GameTestBase {
	@Test
	public void startShowsTheGameView() {
		WarF warF = startWarF("46000");
		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
		ViewGroup content = warF.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
	}

	@Test
	public void playVideoPlaysTheComicAndSkipTellsTheGame() {
		startWarF("46000").playVideo();
		// playVideo starts VideoActivity instead of playing in place. The captured intent is
		// replayed into a real activity so its views can be inspected.
		Intent intent = nextStartedActivity();
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

		ShadowVideoView videoView = shadowOf((VideoView) video.findViewById(R.id.VideoView01));
		assertEquals("android.resource://cn.telbevia.game.HappyFruit/" + R.raw.comic, videoView.getVideoURIString());
		assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());

		// 返回键被吞掉
		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(video.isFinishing());

		// Skip reports the comic as finished with argument 1, then enables skipping, in that
		// order, and finishes the activity.
		video.findViewById(R.id.skip).performClick();
		assertEquals(Arrays.asList("onComicPlayFinished(1)", "setEnableSkipComic(true)"), gameReceived());
		assertTrue(video.isFinishing());
	}

	@Test
	public void comicMutedWhenMusicOffAndCompletionTellsTheGame() {
		startWarF("46000").playVideo();
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, nextStartedActivity()).setup().get();
		ShadowVideoView videoView = shadowOf((VideoView) video.findViewById(R.id.VideoView01));

		// Music is switched off before onPrepared is invoked by hand with a fresh player. A left
		// volume of 0 then shows the prepared player was muted.
		SmsBillingSDK.setMusicEnabledForTest(false);
		MediaPlayer player = new MediaPlayer();
		videoView.getOnPreparedListener().onPrepared(player);
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

		// A natural end of playback gives the same two callbacks as Skip and also finishes the
		// activity.
		videoView.getOnCompletionListener().onCompletion(player);
		assertEquals(Arrays.asList("onComicPlayFinished(1)", "setEnableSkipComic(true)"), gameReceived());
		assertTrue(video.isFinishing());
	}

	@Test
	public void checkAndroidDeviceIDSendsTheDeviceID() {
		WarF warF = startWarF("46000");
		// The device ID is set after start-up, so checkAndroidDeviceID must read it when called
		// and pass it through unchanged.
		shadowOf((TelephonyManager) warF.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860123456789012");
		warF.checkAndroidDeviceID();
		assertEquals(Arrays.asList("onDeviceIDGot(860123456789012)"), gameReceived());
	}

	@Test
	public void getMDGChannelSendsTheChannelFile() {
		// The channel value 1007 is expected to reach the game unchanged inside onMDGChannel.
		startWarF("46000").getMDGChannel();
		assertEquals(Arrays.asList("onMDGChannel(1007)"), gameReceived());
	}
}
