/*
 * Singleton holding the item that the music float shows. Setting a new item also refreshes the
 * float text at once, and that refresh does nothing when no music window exists.
 */
package com.evriza.mcall2.floatWindow.manager;

import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.floatWindow.FloatService;

/** The voice item shown by the floating music player, and whether it was opened from the player page. */
public class FloatPlayerManager {
    private static FloatPlayerManager instance;
    private PlayerItemContentEvent musicPInfo;
    /**
     * Stored and returned as given; nothing in this class acts on it.
     */
    private boolean fromPlayerPage;

    public static synchronized FloatPlayerManager getInstance() {
        if (instance == null) {
            instance = new FloatPlayerManager();
        }
        return instance;
    }

    public PlayerItemContentEvent getMusicPInfo() {
        return musicPInfo;
    }

    /**
     * Passing null leaves the float showing only the note sign.
     */
    public void setMusicPInfo(PlayerItemContentEvent musicPInfo) {
        this.musicPInfo = musicPInfo;
        FloatService.updateMusicView();
    }

    public boolean isFromPlayerPage() {
        return fromPlayerPage;
    }

    public void setFromPlayerPage(boolean fromPlayerPage) {
        this.fromPlayerPage = fromPlayerPage;
    }
}
