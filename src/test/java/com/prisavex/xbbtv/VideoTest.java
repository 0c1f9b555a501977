/*
 * Robolectric tests that AppActivity's play calls open VideoViewPlayingActivity with the right
 * settings. openedPlayer takes the started Intent, checks its target and builds the player from
 * it. The player reads public static fields rather than the Intent, so the fields set by the play
 * call carry over.
 */
package com.prisavex.xbbtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private AppActivity app;

	@Before
	public void start() {
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private VideoViewPlayingActivity openedPlayer() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoViewPlayingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(VideoViewPlayingActivity.class, intent).setup().get();
	}

	@Test
	public void guideVideoPlaysFromItsPositionAndClosesAtTheEnd() {
		// Guide set to true shows the skip button, and 1500 ms becomes the start position that the
		// view reports.
		AppActivity.playVideoProgress("Lesson 1", "http://localhost/lesson1.mp4", true, 1500);
		VideoViewPlayingActivity player = openedPlayer();

		VideoView view = player.findViewById(R.id.video_view);
		ShadowVideoView video = shadowOf(view);
		assertEquals("http://localhost/lesson1.mp4", video.getVideoPath());
		assertEquals(1500, view.getCurrentPosition());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals("Lesson 1", ((TextView) player.findViewById(R.id.video_name)).getText().toString());
		assertEquals(View.VISIBLE, player.findViewById(R.id.btnSkip).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.media_progress).getVisibility());

		// Calling the completion listener directly simulates the end of playback, which closes the
		// player.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void liveStreamHidesProgressAndSkipAndClosesOnAnError() {
		// Live video hides the progress bar, guide false hides the skip button, and seriesValid is
		// checked as false after the call.
		AppActivity.playVideoLiving("Live", "/sdcard/live.m3u8", false, 0, true);
		VideoViewPlayingActivity player = openedPlayer();

		assertEquals(View.GONE, player.findViewById(R.id.btnSkip).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.media_progress).getVisibility());
		assertFalse(VideoViewPlayingActivity.seriesValid);

		// A playback error shows the toast and closes the player.
		shadowOf((VideoView) player.findViewById(R.id.video_view)).getOnErrorListener().onError(null, 1, 0);
		assertTrue(ShadowToast.showedToast("视频无法播放"));
		assertTrue(player.isFinishing());
	}

	@Test
	public void playVideo1LaysTheTestLayoutOverTheGame() {
		ViewGroup content = app.findViewById(android.R.id.content);
		// playVideo1 adds a second view to the content, beside the game's frame.
		AppActivity.playVideo1("Lesson 1", "http://localhost/lesson1.mp4", false);
		assertEquals(2, content.getChildCount());
	}
}
