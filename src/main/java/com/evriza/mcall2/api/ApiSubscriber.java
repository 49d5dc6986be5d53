/*
 * Default observer for API responses that only logs lifecycle events, except that a response with
 * errorcode 1 or success 3 shows its event text as a toast.
 */
package com.evriza.mcall2.api;

import com.evriza.mcall2.util.ToastUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ApiSubscriber implements Observer<ApiResponse> {

    @Override
    public void onSubscribe(Disposable d) {
        Logger.d( "onSubscribe");
    }

    @Override
    public void onNext(ApiResponse value) {

        if(value!=null)
        {
            if(value.getErrorcode()==1||value.getSuccess()==3)
            {
                ToastUtils.showToast(value.getEvent());
                // Calls its own onComplete, which here only logs; the stream is not ended by this
                // call.
                onComplete();
            }
        }

    }

    @Override
    public void onError(Throwable e) {
        Logger.d( "onError ="+e.getMessage());
    }

    @Override
    public void onComplete() {
        Logger.d( "onComplete");
    }
}
