/*
 * Stores the player's latest buffering percentage on the video view for later progress queries.
 */
package com.branelor.modules.pdfeditorreader;

import android.media.MediaPlayer;

class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final VideoViewFD videoView;
	VideoBufferingListener(VideoViewFD videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		videoView.currentBufferPercentage = percent;
	}
}
