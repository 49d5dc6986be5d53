/*
 * RxJava observer for the response to a follow request. onNext logs the user out on a set of
 * failure IDs, shows the error text for most failures, and on success optionally sends two chat
 * messages to the followed account. It then flags success and notifies the listener. onError
 * counts failures and reports each count to the listener until that count reaches baseUrls.size()
 * + 1, when it shows a network error toast instead. success and retryCount are public so that
 * outside code can read them.
 */
package com.evriza.mcall2.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.chat.MessageSender;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.HXUserInfo;

/**
 * @function :数据加载的订阅者
 */

public class ResultSubscriber implements Observer<ApiResponse> {

    /**
     * Set true whenever onNext runs, whether the returned status passed or failed.
     */
    public boolean success;
    /**
     * Counts onError calls; nothing in this class resets it.
     */
    public int retryCount;
    private SuccessListener listener;
    HXUserInfo userInfo;
    int type;
    String account;

    /**
     * @param account  要关注人的考米号
     * @param userInfo 当前登录考米号用户信息
     * @param type     0、不发送消息 1、发送消息
     */
    public ResultSubscriber(String account, HXUserInfo userInfo, int type) {
        this.userInfo = userInfo;
        this.type = type;
        this.account = account;
        Logger.d("当前考米号 --- " + account);
    }

    @Override
    public void onSubscribe(Disposable d) {
        Logger.d("onSubscribe");
    }

    @Override
    public void onNext(ApiResponse value) {

        if (!value.isReturnStatus()) {
            // These six IDs log the user out. -10442 is also exempt from the error message below.
            if (value.getMessageID() == -10087 || value.getMessageID() == -10010 || value.getMessageID() == -10442
                    || value.getMessageID() == -10013 || value.getMessageID() == -10005 || value.getMessageID() == -10441) {
                ToastUtils.showToast(value.getMessageCN());
                MCallHelper.logout(false);
                onComplete();
            }
        }

        // A failed status shows the error text. The two follow messages go out only when type is 1
        // and the status passed.
        if (!value.isReturnStatus() && value.getMessageID() != -10442) {
            AppUtils.showErrorMsg(value.getMessageCN(), MCallApplication.getInstance().getContext().getString(R.string.network_error_msg));
        } else if (value.isReturnStatus()) {
            if (type == 1) {
                // Both messages go to the chat ID derived from account: first "关注消息", then the
                // greeting text.
                MessageSender.getInstance().sendTxtMessage(MCallHelper.getUserHXChatId(account), EMMessage.ChatType.Chat, "关注消息", 400, 4, userInfo, null, null);
                Logger.d("当前考米号 --- " + account);
                Logger.d("当前考米号 --- " + MCallHelper.getUserHXChatId(account));
                MessageSender.getInstance().sendTxtMessage(MCallHelper.getUserHXChatId(account), EMMessage.ChatType.Chat, "吸引我关注你的，是我那颗渴望被你关注的心", 400, 1, userInfo, null, null);
            }
            ToastUtils.showToast(value.getMessageCN());
        }
        success = true;
        if (listener != null) {
            listener.onSuccess(retryCount, success);
        }
    }

    @Override
    public void onError(Throwable e) {
        retryCount += 1;
        // With two base URLs, errors one and two call the listener with counts 1 and 2; error
        // three shows the toast and skips the listener. A fourth error would call it again, with
        // count 4.
        if (retryCount == ApiConfig.baseUrls.size() + 1) {
            ToastUtils.showToast(R.string.network_error_msg);
        } else {
            if (listener != null) {
                // Reached from the error path, so isSuccess is false here unless onNext ran
                // earlier.
                listener.onSuccess(retryCount, success);
            }
        }
    }

    @Override
    public void onComplete() {
        Logger.d("onComplete");
    }


    public interface SuccessListener {
        void onSuccess(int retryCount, boolean isSuccess);
    }

    /**
     * Optional; both callers skip notification while it is null.
     */
    public void setListener(SuccessListener listener) {
        this.listener = listener;
    }
}
