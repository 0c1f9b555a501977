/*
 * Plays one video full screen, reading its settings from the public static fields when the screen
 * is created, so a caller must set them before starting it. For non-live video a progress bar
 * follows playback through a handler message; onPrepared starts it, it repeats every 500 ms, and
 * onDestroy removes it. Dragging the bar seeks. A click on the back or skip button closes the
 * screen, and so do the end of the video and any playback error, which first shows a toast.
 */
package com.prisavex.xbbtv;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * The player screen: AppActivity sets the static fields, then starts it.
 */
public class VideoViewPlayingActivity extends Activity implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		SeekBar.OnSeekBarChangeListener {

	public static String videoName = "";
	public static String videoUrl = "";
	public static boolean isGuide = false;
	public static boolean living = false;
	public static boolean seriesValid = false;
	/**
	 * Start position in milliseconds, passed to seekTo before playback starts.
	 */
	public static int videoInitSeekProgress = 0;

	private static final int UPDATE_PROGRESS = 1;

	private VideoView mVideoView;
	private SeekBar mProgress;
	private boolean mLiving;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_PROGRESS) {
				// Progress and maximum share one unit, milliseconds, because onPrepared sets the
				// maximum to the duration.
				mProgress.setProgress(mVideoView.getCurrentPosition());
				sendEmptyMessageDelayed(UPDATE_PROGRESS, 500);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// only playVideoLiving sets living: it holds for the video that it starts
		mLiving = living;
		// Cleared at once so that the next screen opened without playVideoLiving does not inherit
		// the live flag.
		living = false;
		setContentView(R.layout.activity_video);

		((TextView) findViewById(R.id.video_name)).setText(videoName);
		findViewById(R.id.back).setOnClickListener(this);
		View skip = findViewById(R.id.btnSkip);
		skip.setVisibility(isGuide ? View.VISIBLE : View.GONE);
		skip.setOnClickListener(this);
		mProgress = (SeekBar) findViewById(R.id.media_progress);
		mProgress.setVisibility(mLiving ? View.GONE : View.VISIBLE);
		mProgress.setOnSeekBarChangeListener(this);

		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setVideoPath(videoUrl);
		mVideoView.seekTo(videoInitSeekProgress);
		mVideoView.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending update so the handler stops rescheduling itself once the screen is
		// gone.
		mHandler.removeMessages(UPDATE_PROGRESS);
		mVideoView.stopPlayback();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mProgress.setMax(mVideoView.getDuration());
		if (!mLiving)
			mHandler.sendEmptyMessage(UPDATE_PROGRESS);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "视频无法播放", Toast.LENGTH_SHORT).show();
		finish();
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener.
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek; the handler's own setProgress calls arrive with fromUser false and
		// are ignored.
		if (fromUser)
			mVideoView.seekTo(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
