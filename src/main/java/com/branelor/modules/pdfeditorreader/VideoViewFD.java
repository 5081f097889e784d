package com.branelor.modules.pdfeditorreader;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * A video view, as Android's VideoView, that plays a file given by its FileDescriptor once its surface
 * exists, keeping the video's aspect, with a media controller that a touch shows or hides.
 */
public class VideoViewFD extends SurfaceView implements MediaController.MediaPlayerControl {
	Context context;
	int surfaceWidth;
	int surfaceHeight;
	int videoWidth;
	int videoHeight;
	boolean isPrepared;
	int seekWhenPrepared;
	boolean startWhenPrepared;
	MediaPlayer mediaPlayer = null;
	MediaController mediaController;
	SurfaceHolder surfaceHolder = null;
	int currentBufferPercentage;
	MediaPlayer.OnCompletionListener onCompletionListener;
	MediaPlayer.OnPreparedListener onPreparedListener;
	MediaPlayer.OnErrorListener onErrorListener;

	private FileDescriptor videoFD;

	public VideoViewFD(Context context) {
		super(context);
		this.context = context;
		getHolder().addCallback(new SurfaceStateCallback(this));
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fits the video's aspect inside the space given: a 1920x1080 video offered 1000x1000
		// measures 1000x562. While the video size is still zero, the view takes the default size.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * A new file drops any start or seek asked for before it. If the surface is not there yet,
	 * openVideo waits for it.
	 */
	public void setVideoFD(FileDescriptor fd) {
		videoFD = fd;
		startWhenPrepared = false;
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	void openVideo() {
		if (videoFD == null || surfaceHolder == null) {
			// not ready yet: the surface callback opens it again
			return;
		}
		// Only one player at a time: the previous one is released before the new file is opened.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
			mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
			mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
			mediaPlayer.setOnBufferingUpdateListener(new VideoBufferingListener(this));
			// Until the player is prepared, start and seekTo only set startWhenPrepared and
			// seekWhenPrepared.
			isPrepared = false;
			currentBufferPercentage = 0;
			mediaPlayer.setDataSource(videoFD);
			// This needs the surface holder, which is why openVideo returns until it exists.
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Returns at once, and preparing goes on in the background.
			mediaPlayer.prepareAsync();
			attachMediaController();
		} catch (IOException e) {
			Log.w("VideoView", "Unable to open the video", e);
			// A file that cannot be opened is reported through the same error listener as a
			// playback error.
			new VideoErrorListener(this).onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void setMediaController(MediaController controller) {
		if (mediaController != null) {
			mediaController.hide();
		}
		mediaController = controller;
		attachMediaController();
	}

	private void attachMediaController() {
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this);
			View anchor = getParent() instanceof View ? (View) getParent() : this;
			mediaController.setAnchorView(anchor);
			// The controls stay disabled until the video is prepared.
			mediaController.setEnabled(isPrepared);
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isPrepared && mediaPlayer != null && mediaController != null) {
			if (mediaController.isShowing()) {
				mediaController.hide();
			} else {
				mediaController.show();
			}
		}
		// The event is not consumed. Returning false on the down event sends the rest of the
		// gesture elsewhere, so each touch toggles only once.
		return false;
	}

	@Override
	public void start() {
		if (mediaPlayer != null && isPrepared) {
			mediaPlayer.start();
			startWhenPrepared = false;
		} else {
			startWhenPrepared = true;
		}
	}

	@Override
	public void pause() {
		if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		// This also cancels a start asked for before preparing ended.
		startWhenPrepared = false;
	}

	@Override
	public int getDuration() {
		return mediaPlayer != null && isPrepared ? mediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer != null && isPrepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int msec) {
		if (mediaPlayer != null && isPrepared) {
			mediaPlayer.seekTo(msec);
		} else {
			seekWhenPrepared = msec;
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null && isPrepared && mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return mediaPlayer != null ? currentBufferPercentage : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}
}
