// Stand-in for the Hyphenate IM SDK (served only with native libraries and its maker's cloud): result callback.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
