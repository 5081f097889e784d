/*
 * Ties the video view's player to its drawing surface. Surface creation records the holder and
 * opens the video. A size change starts playback only once the player is prepared and the surface
 * matches the video size. Destruction releases the player and clears the view's reference to it.
 */
package com.branelor.modules.pdfeditorreader;

import android.view.SurfaceHolder;

class SurfaceStateCallback implements SurfaceHolder.Callback {
	final VideoViewFD videoView;
	SurfaceStateCallback(VideoViewFD videoView) {
		this.videoView = videoView;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		videoView.surfaceWidth = w;
		videoView.surfaceHeight = h;
		boolean isValidState = videoView.isPrepared;
		boolean hasValidSize = (videoView.videoWidth == w && videoView.videoHeight == h);
		// Both checks are needed: a prepared player on a wrongly sized surface, or a matching
		// surface before prepare, does not start.
		if (isValidState && hasValidSize) {
			if (videoView.seekWhenPrepared != 0) {
				videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
			}
			videoView.mediaPlayer.start();
			if (videoView.mediaController != null) {
				videoView.mediaController.show();
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The holder is stored before openVideo so that call can reach the new surface.
		videoView.surfaceHolder = holder;
		videoView.openVideo();
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		// after we return from this we can't use the surface any more
		videoView.surfaceHolder = null;
		if (videoView.mediaController != null) {
			videoView.mediaController.hide();
		}

		if (videoView.mediaPlayer != null) {
			videoView.mediaPlayer.reset();
			videoView.mediaPlayer.release();
			// Cleared after release, so later code must null-check the player before using it.
			videoView.mediaPlayer = null;
		}
	}
}
