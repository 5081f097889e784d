/*
 * Handles the OK button of the playback error dialog by passing the player to the video view's
 * completion listener, so an error ends as a completion would.
 */
package com.branelor.modules.pdfeditorreader;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
	final VideoErrorListener errorListener;
	ErrorDialogClickListener(VideoErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		VideoViewFD videoView = this.errorListener.videoView;
		if (videoView.onCompletionListener != null) {
			videoView.onCompletionListener.onCompletion(videoView.mediaPlayer);
		}
	}
}
