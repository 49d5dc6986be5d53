// Stand-in for the Hyphenate IM SDK: callback that carries a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
