package com.branelor.modules.pdfeditorreader;

import android.media.MediaPlayer;
import android.util.Log;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoViewFD videoView;
	VideoPreparedListener(VideoViewFD videoView) {
		this.videoView = videoView;
	}

	public void onPrepared(MediaPlayer mp) {
		// Set first so surfaceChanged may start playback from now on.
		videoView.isPrepared = true;

		if (videoView.onPreparedListener != null) {
			videoView.onPreparedListener.onPrepared(videoView.mediaPlayer);
		}
		if (videoView.mediaController != null) {
			videoView.mediaController.setEnabled(true);
		}
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();

		// A zero dimension skips surface sizing; the player seeks or starts straight away.
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
			if (videoView.surfaceWidth == videoView.videoWidth && videoView.surfaceHeight == videoView.videoHeight) {
				// We didn't actually change the size (it was already at the size
				// we need), so we won't get a "surface changed" callback, so
				// start the video here instead of in the callback.
				if (videoView.seekWhenPrepared != 0) {
					videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
				}
				if (videoView.startWhenPrepared) {
					videoView.mediaPlayer.start();
					if (videoView.mediaController != null) {
						videoView.mediaController.show();
					}
				} else if (!videoView.isPlaying() && (videoView.seekWhenPrepared != 0 || videoView.getCurrentPosition() > 0)) {
					if (videoView.mediaController != null) {
						videoView.mediaController.show(0);  // show the media controller
					}
				}
			}
		} else {
			Log.d("VideoView", "Couldn't get video size after prepare(): " + videoView.videoWidth + "/" + videoView.videoHeight);
			if (videoView.seekWhenPrepared != 0) {
				videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
			}
			if (videoView.startWhenPrepared) {
				videoView.mediaPlayer.start();
			}
		}
	}
}
