// Stand-in for the WeChat open SDK (the served versions lack isWXAppSupportAPI): base of a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;
}
