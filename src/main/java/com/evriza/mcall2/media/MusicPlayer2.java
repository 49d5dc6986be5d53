package com.evriza.mcall2.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileDescriptor;

/**
 * The app's single audio player (voice clips, ring and call tones) around one
 * {@link MediaPlayer}. A new clip replaces the one playing. Every state change is reported to
 * the listener.
 */
public class MusicPlayer2 {
    public static final int STATE_IDLE = 10;
    public static final int STATE_COMPLETED = 11;
    public static final int STATE_PREPARING = 12;
    public static final int STATE_PLAYING = 13;
    public static final int STATE_PAUSED = 14;
    public static final int STATE_ERROR = 15;

    private static MusicPlayer2 instance;
    private MediaPlayer mediaPlayer;
    private int playerState = STATE_IDLE;
    private boolean looping;
    private String dataSource = "";
    private OnMediaPlayerListener listener;

    public interface OnMediaPlayerListener {
        /** One of the STATE_* values. */
        void onPlayerStatus(int status);
    }

    public static synchronized MusicPlayer2 getInstance() {
        if (instance == null) {
            instance = new MusicPlayer2();
        }
        return instance;
    }

    public void setOnMediaPlayerListener(OnMediaPlayerListener listener) {
        this.listener = listener;
    }

    /** Plays a URL or file path. */
    public void starPlay(Context context, String path) {
        MediaPlayer player = newPlayer();
        dataSource = path == null ? "" : path;
        try {
            player.setDataSource(dataSource);
            prepare(player);
        } catch (Exception e) {
            fail();
        }
    }

    /** Plays a slice of a file, e.g. an asset opened with AssetManager.openFd. */
    public void starPlay(Context context, FileDescriptor fd, long offset, long length) {
        MediaPlayer player = newPlayer();
        dataSource = "";
        try {
            player.setDataSource(fd, offset, length);
            prepare(player);
        } catch (Exception e) {
            fail();
        }
    }

    /** Pauses while playing; otherwise does nothing. */
    public void pausePlay() {
        if (mediaPlayer != null && playerState == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    /** Continues a paused clip. */
    public void resumePlay() {
        if (mediaPlayer != null && playerState == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    public void stopPlay() {
        release();
        setState(STATE_IDLE);
    }

    /** Applies to the clip set up last; each new clip starts without looping. */
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public int getPlayerState() {
        return playerState;
    }

    /** The path or URL playing (empty for file slices). */
    public String getDataSource() {
        return dataSource;
    }

    /** Stops and drops the listener, e.g. when the app closes. */
    public void close() {
        listener = null;
        looping = false;
        release();
        playerState = STATE_IDLE;
    }

    private MediaPlayer newPlayer() {
        release();
        looping = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return mediaPlayer;
    }

    private void prepare(MediaPlayer player) {
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) return;
            mp.setLooping(looping);
            mp.start();
            setState(STATE_PLAYING);
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer && !mp.isLooping()) setState(STATE_COMPLETED);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) fail();
            return true;
        });
        setState(STATE_PREPARING);
        player.prepareAsync();
    }

    private void fail() {
        release();
        setState(STATE_ERROR);
    }

    private void release() {
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            mediaPlayer = null;
            try {
                old.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            old.release();
        }
    }

    private void setState(int state) {
        playerState = state;
        if (listener != null) {
            listener.onPlayerStatus(state);
        }
    }
}
