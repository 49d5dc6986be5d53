/*
 * One shared instance holds the views and the selected id, while MusicPlayer2 does the playback.
 * currentId decides which row is selected. Comparing voicePath with the player's data source
 * decides whether a click toggles the present clip or starts a new one. Status changes come back
 * through onPlayerStatus, which redraws whichever icon and wave view are bound at that moment.
 */
package com.evriza.mcall2.player;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.evriza.mcall2.media.MusicPlayer2;

/**
 * Plays the voice clip of one list item at a time through {@link MusicPlayer2} and keeps that
 * item's play icon (and optional wave view) in step. {@link #init} selects the item; a click
 * ({@link #onClick}) starts, pauses or resumes it. Rows rebind their views with
 * {@link #checkCurrentHolder} when recycled.
 */
public class MusicPlayer implements View.OnClickListener {
    private static MusicPlayer instance;
    private Context context;
    /**
     * Empty means no item is selected; init also maps a null id to empty.
     */
    private String currentId = "";
    private String voicePath = "";
    /**
     * The icon of the row bound to the selected item, or null after checkCurrentHolder detaches
     * it. showState draws on this field.
     */
    private View icon;
    private View waveView;
    /**
     * Zero means the icon keeps its present image, because setIcon skips setImageResource for 0.
     */
    private int playRes;
    private int pauseRes;
    private PlayStatusCallback callback;

    public interface PlayStatusCallback {
        void onPlay();

        void onPause();

        void onCompletion();
    }

    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public void init(String id, Context context, String url, View icon) {
        init(id, context, url, icon, 0, 0, null);
    }

    /**
     * Selects the item {@code id} with its clip {@code url}. Selecting another item stops the clip
     * of the previous one and resets its views.
     */
    public void init(String id, Context context, String url, View icon, int playRes, int pauseRes, View waveView) {
        this.context = context;
        String newId = id == null ? "" : id;
        // The same id again only refreshes the path and views, so rebinding the row of the playing
        // item does not stop its clip.
        if (!newId.equals(currentId)) {
            MusicPlayer2 player = MusicPlayer2.getInstance();
            if (player.getPlayerState() == MusicPlayer2.STATE_PLAYING || player.getPlayerState() == MusicPlayer2.STATE_PAUSED) {
                player.stopPlay();
            }
            // Runs before the fields are replaced, so it resets the previous item's icon and wave
            // view, not the new ones.
            showState(false);
            currentId = newId;
        }
        voicePath = url == null ? "" : url;
        this.icon = icon;
        this.playRes = playRes;
        this.pauseRes = pauseRes;
        this.waveView = waveView;
    }

    /** Rebinds a recycled row: it shows "playing" only when it holds the current item. */
    public void checkCurrentHolder(String id, View icon, int playRes, int pauseRes, View waveView) {
        if (id != null && id.equals(currentId)) {
            this.icon = icon;
            this.playRes = playRes;
            this.pauseRes = pauseRes;
            this.waveView = waveView;
            showState(isPlayingCurrent());
        } else {
            // A recycled view that still served the selected item is detached. Later status
            // updates then do not draw on a row that now shows another item.
            if (icon != null && icon == this.icon) {
                this.icon = null;
                this.waveView = null;
            }
            // An unselected row always shows its play image with a stopped animation.
            setIcon(icon, playRes, false);
            if (waveView != null) waveView.setVisibility(View.GONE);
        }
    }

    /** Starts, pauses or resumes the selected clip. */
    @Override
    public void onClick(View v) {
        if (voicePath.isEmpty()) return;
        MusicPlayer2 player = MusicPlayer2.getInstance();
        // Set again on every click, so the clip's status changes arrive at onPlayerStatus.
        player.setOnMediaPlayerListener(this::onPlayerStatus);
        // Only a matching data source allows pause or resume. Any other state of that source falls
        // through to a fresh start, as does a different source.
        if (voicePath.equals(player.getDataSource())) {
            if (player.getPlayerState() == MusicPlayer2.STATE_PLAYING) {
                player.pausePlay();
                return;
            }
            if (player.getPlayerState() == MusicPlayer2.STATE_PAUSED) {
                player.resumePlay();
                return;
            }
        }
        player.starPlay(context, voicePath);
    }

    public String getVoicePath() {
        return voicePath;
    }

    public PlayStatusCallback getOnPlayStatusCallBack() {
        return callback;
    }

    public void setOnPlayStatusCallBack(PlayStatusCallback callback) {
        this.callback = callback;
    }

    private boolean isPlayingCurrent() {
        MusicPlayer2 player = MusicPlayer2.getInstance();
        // Paused counts as not playing, so a rebound row shows its play image.
        return player.getPlayerState() == MusicPlayer2.STATE_PLAYING && voicePath.equals(player.getDataSource());
    }

    private void onPlayerStatus(int status) {
        switch (status) {
            case MusicPlayer2.STATE_PLAYING:
                showState(true);
                if (callback != null) callback.onPlay();
                break;
            case MusicPlayer2.STATE_PAUSED:
                showState(false);
                if (callback != null) callback.onPause();
                break;
            // Preparing leaves the views as they are until a later status arrives.
            case MusicPlayer2.STATE_PREPARING:
                break;
            // Any other status resets the views and reports completion to the callback.
            default:
                showState(false);
                if (callback != null) callback.onCompletion();
                break;
        }
    }

    private void showState(boolean playing) {
        // While playing, the icon shows pauseRes; otherwise it shows playRes.
        setIcon(icon, playing ? pauseRes : playRes, playing);
        if (waveView != null) waveView.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    private static void setIcon(View view, int res, boolean playing) {
        // Views that are not an ImageView, including null, are ignored.
        if (!(view instanceof ImageView)) return;
        ImageView image = (ImageView) view;
        if (res != 0) image.setImageResource(res);
        Drawable d = image.getDrawable();
        // An animated drawable, whether newly set or already present, runs only while playing.
        if (d instanceof AnimationDrawable) {
            if (playing) ((AnimationDrawable) d).start();
            else ((AnimationDrawable) d).stop();
        }
    }
}
