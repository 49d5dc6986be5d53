package com.evriza.mcall2.live;

/**
 * Whether the signed-in author uses a virtual (test) account; only such an author gets the
 * ear-talk button in the live room. Nothing the app receives marks an account as virtual, so this
 * stays false.
 */
public class VirtualAccountManager {
    private static VirtualAccountManager instance;
    private boolean virtual;

    public static synchronized VirtualAccountManager getInstance() {
        if (instance == null) {
            instance = new VirtualAccountManager();
        }
        return instance;
    }

    public boolean isVirtual() {
        return virtual;
    }
}
