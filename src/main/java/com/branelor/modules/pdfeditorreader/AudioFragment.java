package com.branelor.modules.pdfeditorreader;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branelor.R;

import java.io.IOException;
import java.util.Timer;

/**
 * Plays a sound file (argument AUDIO_FILE_PATH) in a dialog: play/pause, 2 s back and forward, a seek
 * bar in seconds, the time played and the length.
 */
public class AudioFragment extends DialogFragment implements MediaPlayer.OnPreparedListener {
    private static final String TAG = "AudioFragment";

    SeekBar seekBar;
    TextView currentTimeText;
    TextView durationText;
    ImageButton playPauseButton;
    ImageButton rewindButton;
    ImageButton forwardButton;

    private MediaPlayer mediaPlayer = null;
    private Timer timer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pdfeditorreader_audio, container, false);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        currentTimeText = (TextView) view.findViewById(R.id.currentTimeText);
        durationText = (TextView) view.findViewById(R.id.durationText);
        playPauseButton = (ImageButton) view.findViewById(R.id.playPauseButton);
        rewindButton = (ImageButton) view.findViewById(R.id.rewindButton);
        forwardButton = (ImageButton) view.findViewById(R.id.forwardButton);

        String path = getArguments().getString("AUDIO_FILE_PATH");
        // A new player is created with each view.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        try {
            mediaPlayer.setDataSource(path);
            // onPrepared follows later. When setDataSource fails, the player is never prepared and
            // no timer starts.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "Cannot play " + path, e);
        }
        return view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The controls are set up on the UI thread.
        getActivity().runOnUiThread(new PlayerSetupRunnable(this));
        timer = new Timer();
        // Ticks every 1000 ms from now on, on the timer's own thread.
        timer.scheduleAtFixedRate(new ProgressTimerTask(this), 0, 1000);
    }

    int getCurrentPosition() {
        // Milliseconds.
        return mediaPlayer.getCurrentPosition();
    }

    int getDuration() {
        return mediaPlayer.getDuration();
    }

    void seekTo(int seconds) {
        // The seek bar counts seconds and the player milliseconds: 5 becomes 5000.
        mediaPlayer.seekTo(seconds * 1000);
    }

    boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    void play() {
        mediaPlayer.start();
        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    void pause() {
        mediaPlayer.pause();
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
    }

    // called on the timer's thread
    void updateProgress() {
        // Posted, so the views change only on the UI thread.
        seekBar.post(new ProgressUpdater(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            // Cancelled before the release, so the timer stops asking the player for its position.
            timer.cancel();
            timer = null;
        }
        // Released on every pause; only a new view creates a new player.
        mediaPlayer.release();
    }
}
