/*
 * Reports player errors. It logs the codes and hides the controller. Then it offers the error to
 * the client listener, and if that listener does not claim it, shows a modal OK dialog while the
 * view is attached to a window.
 */
package com.branelor.modules.pdfeditorreader;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.util.Log;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoViewFD videoView;
	VideoErrorListener(VideoViewFD videoView) {
		this.videoView = videoView;
	}

	@Override
	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		Log.d("VideoView", "Error: " + framework_err + "," + impl_err);

		if (videoView.mediaController != null) {
			videoView.mediaController.hide();
		}

		if (videoView.onErrorListener != null) {
			if (videoView.onErrorListener.onError(videoView.mediaPlayer, framework_err, impl_err)) {
				return true;
			}
		}
		// A null window token means the view is detached, and a dialog built on its context could
		// not be shown.
		if (videoView.getWindowToken() != null) {
			videoView.context.getResources();

		    new AlertDialog.Builder(videoView.context)
		        .setTitle("Error")
		        .setMessage("There is an unknown error")
		        .setPositiveButton("Ok",
		                new ErrorDialogClickListener(this))
		        .setCancelable(false)
		        .show();
		}
		// Returning true tells MediaPlayer the error is handled, so it does not call its
		// OnCompletionListener itself.
		return true;
	}
}
