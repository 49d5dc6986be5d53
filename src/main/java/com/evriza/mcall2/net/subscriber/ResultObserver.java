/*
 * RxJava observer for ApiResponse calls that may be retried across the hosts in
 * ApiConfig.baseUrls. Each onError bumps errorCount and hands it to the listener, except the error
 * numbered baseUrls.size() + 1, which shows a network-error toast instead. onNext ends the session
 * for a set of error codes. Otherwise it shows the server message when allowed, marks responded
 * and notifies the listener.
 */
package com.evriza.mcall2.net.subscriber;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;
import com.orhanobut.logger.Logger;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.ToastUtils;

public class ResultObserver implements Observer<ApiResponse> {
    /**
     * Stays false until an onNext outside the session-ending codes arrives; the listener receives
     * it alongside errorCount.
     */
    public boolean responded;
    public int errorCount;
    private boolean showErrorToast = true;

    public ResultObserver() {

    }

    public ResultObserver(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onComplete() {
        Logger.d("onComplete");
    }

    @Override
    public void onError(Throwable e) {
        errorCount++;
        // With two base URLs, errors 1 and 2 reach the listener, and error 3 shows the toast and
        // returns without notifying it.
        if (errorCount == ApiConfig.baseUrls.size() + 1) {
            ToastUtils.showToast(R.string.network_error_msg);
            return;
        }

        if (listener != null) {
            listener.onSuccess(errorCount, responded);
        }
    }

    /** onError runs once for each host tried; this is true on the last one's, when no retry follows. */
    protected boolean isLastError() {
        return errorCount > ApiConfig.baseUrls.size();
    }

    @Override
    public void onNext(ApiResponse apiResultBean) {
        // these error codes end the session: show the server message and log out
        if (!apiResultBean.isReturnStatus() && (apiResultBean.getMessageID() == -10087 ||
                apiResultBean.getMessageID() == -10010 ||
                apiResultBean.getMessageID() == -10442 ||
                apiResultBean.getMessageID() == -10013 ||
                apiResultBean.getMessageID() == -10441
        )) {
            ToastUtils.showToast(apiResultBean.getMessageCN());
            if (apiResultBean.getMessageID() == -10442) {
                EventBus.getDefault().post(new MessageEvent("hx_logout"));
            } else {
                MCallHelper.logout(false);
            }
            // onComplete here only logs; responded stays false and the listener is not called on
            // this path.
            onComplete();
            return;
        }

        if (!apiResultBean.isReturnStatus() && showErrorToast && apiResultBean.getMessageID() != -10442) {
            AppUtils.showErrorMsg(apiResultBean.getMessageCN(), MCallApplication.getInstance().getContext().getString(R.string.network_error_msg));
        }
        // Set whenever this point is reached, including for responses whose status is false.
        responded = true;
        if (listener != null) {
            listener.onSuccess(errorCount, responded);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        Logger.d("onSubscribe");
    }

    /**
     * Optional: both notify points check for null, so without a listener only the toasts and the
     * logout steps happen.
     */
    private OnResultListener listener;

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    public interface OnResultListener {
        void onSuccess(int error_count, boolean responded);
    }
}
