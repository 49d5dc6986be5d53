package com.evriza.mcall2.pay;

import android.app.Activity;

import com.evriza.mcall2.entity.bean.PayBalanceBean;
import com.evriza.mcall2.entity.bean.PayTypeBean;

/** One payment channel. PayManager calls initSDK with the paying activity, then pay. */
public abstract class BasePayHelper {

    /** Creates the order for the chosen item and starts the channel's payment. */
    public abstract void pay(Activity activity, PayTypeBean payType, PayBalanceBean.OnlyOneDataBean balance);

    public abstract void initSDK(Object obj);

    public abstract void exitSDK(Object obj);

    public abstract void onActivityCreate();

    public abstract void onActivityPause();

    public abstract void onActivityResume();

    public abstract void onActivityStop();

    public abstract void onActivityDestroy();

    public abstract void operate(int action, Object obj);

    public abstract void onCreateOrder(Object obj);
}
