package com.branelor.modules.pdfeditorreader;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.branelor.App;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a video file (argument VIDEO_FILE_PATH) with a media controller: full page, or in a dialog of
 * pwidth x pheight pixels when isDialog is set. It closes when the video ends.
 */
public class VideoFragment extends DialogFragment implements MediaPlayer.OnCompletionListener {
	private static final String TAG = "VideoFragment";

	private VideoViewFD videoView;
	private FileInputStream stream;
	private boolean isDialog = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// False when the argument is missing: full page.
		isDialog = args.getBoolean("isDialog");

		FrameLayout frame = new FrameLayout(getActivity());
		frame.setBackgroundColor(Color.BLACK);
		videoView = new VideoViewFD(getActivity());
		// pwidth and pheight are pixels, read only in dialog mode; a missing one gives 0.
		int width = isDialog ? args.getInt("pwidth") : ViewGroup.LayoutParams.MATCH_PARENT;
		int height = isDialog ? args.getInt("pheight") : ViewGroup.LayoutParams.MATCH_PARENT;
		frame.addView(videoView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));

		videoView.setMediaController(new MediaController(getActivity()));
		videoView.setOnCompletionListener(this);
		String path = args.getString("VIDEO_FILE_PATH");
		try {
			stream = new FileInputStream(path);
			// Played from the file's descriptor, so the stream is kept open until onPause.
			videoView.setVideoFD(stream.getFD());
		} catch (IOException e) {
			Log.e(TAG, "Cannot open " + path, e);
		}
		// Called even when the file could not be opened.
		videoView.start();
		return frame;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (isDialog) {
			// A dialog is dismissed; a full page is closed through the back stack.
			getDialog().dismiss();
		} else {
			App.closeFragment(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback stops before the stream it reads is closed.
		videoView.stopPlayback();
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Cannot close the video file", e);
		}
	}
}
