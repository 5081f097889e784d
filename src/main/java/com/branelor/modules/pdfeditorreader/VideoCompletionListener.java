/*
 * Hides the media controller, if any, when playback ends, then passes the view's player to the
 * client completion listener, if any.
 */
package com.branelor.modules.pdfeditorreader;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoViewFD videoView;
	VideoCompletionListener(VideoViewFD videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (videoView.mediaController != null) {
			videoView.mediaController.hide();
		}

		if (videoView.onCompletionListener != null) {
			videoView.onCompletionListener.onCompletion(videoView.mediaPlayer);
		}
	}
}
