// Stand-in for the MSA device-id SDK (not served; the real one loads native code at start-up): its start-up
// entry. The stand-in has no native library to load, so there is nothing to do.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
