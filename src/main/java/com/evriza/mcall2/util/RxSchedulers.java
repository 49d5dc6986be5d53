package com.evriza.mcall2.util;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Common scheduler pairs for Observable.compose().
 */
public class RxSchedulers {

    /** Work on the io scheduler, results on the main thread. */
    public static <T> ObservableTransformer<T, T> io4main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
