/*
 * Starts WeChat payments for two kinds of purchase: VIP orders and balance top-ups. The caller
 * runs initSDK first, which sets the registered flag, and then pay, which stores the activity, pay
 * type and balance data in fields. pay sends a create-order request, and the server's reply
 * carries an XML payload. parseXml turns that XML into a map, which fills a PayReq that
 * WxPayLauncher starts. The launcher's callback goes to onResult, which hides the loading dialog,
 * reports the outcome to analytics and, for a successful VIP payment, posts EventBus events.
 */
package com.evriza.mcall2.pay;

import android.app.Activity;
import android.util.Log;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.constant.AppConstants;
import com.evriza.mcall2.entity.bean.PayBalanceBean;
import com.evriza.mcall2.entity.bean.PayTypeBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.VipPayEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.pay.BasePayHelper;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.NetworkUtils;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.wx.wxpaylib.WxPayLauncher;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.json.JSONObject;
import org.xml.sax.InputSource;

public class WxPayHelper extends BasePayHelper{
    private Activity activity;
    private PayTypeBean payTypeBean;
    private PayBalanceBean.OnlyOneDataBean balanceData;
    private String remark="";
    private String tradeNo="";
    private IWXAPI wxApi;
    /**
     * Becomes true only after initSDK finds that registration succeeded, the WeChat app is
     * installed and its API is supported. pay does nothing but show a toast while this is false.
     */
    private boolean registered=false;
    private String logTag="WxPayHelper";
    @Override
    public void pay(final Activity activity, PayTypeBean payTypeBean, PayBalanceBean.OnlyOneDataBean onlyOneDataBean) {
        // The fields must be set before the order methods run, because those methods and their
        // async callbacks read activity, payTypeBean and balanceData rather than parameters.
        if(registered){
            this.activity=activity;
            this.payTypeBean=payTypeBean;
            this.balanceData=onlyOneDataBean;
            // Any pay-for type other than 1002 or 1001 sends no request.
            switch (payTypeBean.getPayForType()){
                case 1002:
                    createVipOrder();
                    break;
                case 1001:
                    createPayOrder2();
                    break;
            }

        }else{
            ToastUtils.showToast("未安装微信");
        }
        com.orhanobut.logger.Logger.d("进来了 ----- pay");
        // Runs on every path, including the not-registered toast, so the dialog is hidden even
        // when no order is created. After a request it is hidden again in onResult.
        LoadingDialogUtils.hideLoadingDialog(activity);
    }

    @Override
    public void initSDK(Object obj) {
        activity= (Activity) obj;
        Log.i("WxPayHelper","initSDK...");
        // initSDK also overwrites the activity field, which onResult may later use if pay was
        // never called.
        wxApi = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER");
        registered = wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        // Any false check leaves registered false.
        registered=registered&&wxApi.isWXAppInstalled()&&wxApi.isWXAppSupportAPI();
        Log.i(logTag,"initSDK...."+registered);
    }

    @Override
    public void exitSDK(Object obj) {

    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void operate(int wxSignType, Object obj) {

    }

    @Override
    public void onCreateOrder(Object obj) {

    }

    // Maps each direct child of the root element to its trimmed text.
    private Map<String,String> parseXml(String strXml)
    {
        Map<String,String> iParams=new HashMap<>();

        try
        {
            InputSource myxmlInputSource = new InputSource(new StringReader(strXml));
            SAXBuilder sb = new SAXBuilder();
            // External entities resolve to empty input.
            sb.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document doc = sb.build(myxmlInputSource);
            Element root = doc.getRootElement();

            // Only direct children of the root are read. getTextTrim takes only each child's own
            // text, trimmed, so nested elements add nothing. A repeated tag name keeps the last
            // value. For example, <xml><appid>a</appid><sign> s </sign></xml> gives {appid=a,
            // sign=s}.
            List<Element> iterator=root.getChildren();
            for(int i=0;i<iterator.size();i++)
            {
                Element itNext=iterator.get(i);
                iParams.put(itNext.getName(), itNext.getTextTrim());
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any parse exception yields null instead of a partial map, and both order callbacks
            // check for that.
            return null;
        }
        return iParams;
    }

    /**
     * Builds the JSON text by hand, wrapping the root's children in an object keyed by the root
     * name, with every value written as a string. For example, <xml><a>1</a><b>2</b></xml> becomes
     * {"xml":{"a":"1","b":"2"}}.
     */
    public   String xml2Json(String xml)
    {
        try
        {
            InputSource myxmlInputSource = new InputSource(new StringReader(xml));
            SAXBuilder sb = new SAXBuilder();
            // External entities resolve to empty input.
            sb.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document doc = sb.build(myxmlInputSource);
            Element root = doc.getRootElement();
            StringBuilder json = new StringBuilder();
            List<Element> iterator=root.getChildren();
            String roodName=root.getName();
            json.append("{").append("\"").append(roodName).append("\"").append(":").append("{");
            for(int i=0;i<iterator.size();i++)
            {
                Element itNext=iterator.get(i);
                // Both closing braces are added together with the last child's pair, and every
                // earlier pair ends with a comma.
                if(i==iterator.size()-1){
                    json.append("\"").append(itNext.getName()).append("\"")
                            .append(":").append("\"").append(itNext.getTextTrim()).append("\"")
                            .append("}")
                            .append("}");
                }else{
                    json.append("\"").append(itNext.getName()).append("\"")
                            .append(":").append("\"").append(itNext.getTextTrim()).append("\"")
                            .append(",");
                }

            }
            return json.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Top-up order. It needs payTypeBean and balanceData to be set by pay beforehand, or the field
     * reads throw.
     */
    private void createPayOrder2() {
        Map<String, Object> params = new HashMap<>();

        Map<String,String> headers = new HashMap<>();
        headers.put(RequestKeys.METHOD, "CreatePayOrder");

        params.put("ChannelID", AppConstants.CHANNEL_ID);
        params.put("UseType", "1");
        params.put("ValueID", payTypeBean.payId);
        // The numeric amounts are sent as strings, built by concatenation.
        params.put("PayMoney",""+balanceData.getCashPayValue());
        params.put("GetMoney",""+balanceData.getCashValue());
        params.put("PayType", payTypeBean.payType);

        params.put("OrderRemark", "安卓客户端声币充值");
        params.put("body", "考米充值");
        params.put("PackName", MCallApplication.getInstance().getPackageName());
        params.put("detail", "考米账户充值"+ balanceData.getCashPayValue() +"声币");
        params.put("IP", NetworkUtils.getInstance().getIPAddress(MCallApplication.getInstance().getContext()));
        params.put("Version", AppUtils.getAppVersion(MCallApplication.getInstance().getContext()));

        // The current user is both the recipient and the payer.
        params.put("ToMeterNo", User.getInstance().getMeterNo());
        params.put("FromMeterNo", User.getInstance().getMeterNo());
        ApiClient.getInstance().createPayOrder(headers,params, new ResultObserver() {

            private void handleResult(int result, String resultInfo, String orderNo){
                WxPayHelper.this.onResult(result, resultInfo, orderNo);
                Log.i(logTag, "code ="+result+"，"+" des ="+resultInfo);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("微信支付下单 --- " + response.toString());
                // Only a response with a success return status goes on to start WeChat. Otherwise
                // this override does nothing after super.onNext.
                if(response.isReturnStatus()){

                    final PayReq req=new PayReq();
                    try{
                        Gson gson=new Gson();
                        // The response is serialized with Gson and reparsed with org.json so that
                        // the "Data" object can be read by key. If "Data" is absent, json becomes
                        // null, and the next call throws a NullPointerException that the catch
                        // below handles.
                        String jsonData=gson.toJson(response);
                        JSONObject json=new JSONObject(jsonData);
                        json= json.optJSONObject("Data");
                        String xml=json.optString("postXml");
                        json.optString("msg");
                        Map<String,String> result= parseXml(xml);
                        com.orhanobut.logger.Logger.d("微信支付下单 --- " + result);
                        // When parsing fails, no payment starts and onResult is never called.
                        if(result==null){
                            return;
                        }
                        // The map keys are the XML tag names as they appear. A missing tag leaves
                        // the matching PayReq field null.
                        req.appId=result.get("appid");
                        req.partnerId=result.get("partnerid");
                        req.prepayId=result.get("prepayid");
                        req.nonceStr=result.get("noncestr");
                        req.timeStamp=result.get("timestamp");
                        req.packageValue=result.get("package");
                        req.sign=result.get("sign");
                        // The launcher's callback goes through this observer's handleResult, and
                        // so reaches onResult and then the log line.
                        WxPayLauncher.startPay(activity,req,(result1, resultInfo, orderNo)->{
                            this.handleResult(result1,resultInfo,orderNo);
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * Picks a branch from the stored pay-for type and the result code. A null payTypeBean, or a
     * pair not listed, only logs and hides the dialog. Only 1002 with result 100 posts events, and
     * every other listed pair only sends an analytics event.
     */
    public void onResult(int result, String resultInfo, String orderNo) {
        Log.v("Test", "状态码：" + result);
        Log.v("Test", "数据说明：" + resultInfo);
        Log.v("Test", "订单号：" + orderNo);

        // Uses the activity field, so it acts on whichever activity pay or initSDK stored last.
        LoadingDialogUtils.hideLoadingDialog(activity);

        if (payTypeBean !=null&& payTypeBean.getPayForType()==1002&&
                result==100){//会员支付成功
            MCallHelper.mobclickAgent(activity,"vip_pay","会员充值成功");
            // Two events are posted in this order: a VipPayEvent with true, then a MessageEvent
            // under the key "is_finish_vip".
            EventBus.getDefault().post(new VipPayEvent(true,"description"));
            EventBus.getDefault().post(new MessageEvent("is_finish_vip",true));
        }else if (payTypeBean !=null&& payTypeBean.getPayForType()==1002&&
                result==101){//会员支付失败
            MCallHelper.mobclickAgent(activity,"vip_pay","会员充值失败");

        }else if (payTypeBean !=null&& payTypeBean.getPayForType()==1002&&
                result==109){//会员支付取消
            MCallHelper.mobclickAgent(activity,"vip_pay","会员充值取消");
        }else if (payTypeBean !=null&& payTypeBean.getPayForType()==1001&&
                result==100){//声币支付成功
            MCallHelper.mobclickAgent(activity,"meibi_pay","声币充值成功");
        }else if (payTypeBean !=null&& payTypeBean.getPayForType()==1001&&
                result==101){//声币支付失败
            MCallHelper.mobclickAgent(activity,"meibi_pay","声币充值失败");

        }else if (payTypeBean !=null&& payTypeBean.getPayForType()==1001&&
                result==109){//声币充值取消
            MCallHelper.mobclickAgent(activity,"meibi_pay","声币充值取消");
        }

    }

    /**
     * VIP order. It follows the same request and callback path as createPayOrder2, but uses the
     * CreateVIPOrder method header and sends VIP fields, including a month count from balanceData.
     */
    public void createVipOrder() {
        Map<String, Object> params = new HashMap<>();

        Map<String,String> headers = new HashMap<>();
        headers.put(RequestKeys.METHOD, "CreateVIPOrder");

        params.put("ChannelID", AppConstants.CHANNEL_ID);
        params.put("UseType", "1");
        // The pay id is sent as AutoID here, where the top-up order uses ValueID.
        params.put("AutoID", payTypeBean.payId);
        params.put("CashPayValue",""+balanceData.getCashPayValue());
        params.put("PayType", payTypeBean.payType);

        params.put("ProductType", "6");
        // The month count is sent as a string and is also written into the detail text below.
        params.put("VipMonth", ""+balanceData.getVipMonth());

        params.put("OrderRemark", "安卓客户端VIP充值");
        params.put("body", "考米VIP充值");
        params.put("PackName", MCallApplication.getInstance().getPackageName());
        params.put("detail", "考米充值"+balanceData.getVipMonth()+"个月VIP");
        params.put("IP", NetworkUtils.getInstance().getIPAddress(MCallApplication.getInstance().getContext()));
        params.put("Version", AppUtils.getAppVersion(MCallApplication.getInstance().getContext()));

        params.put("ToMeterNo", User.getInstance().getMeterNo());
        params.put("FromMeterNo", User.getInstance().getMeterNo());
        ApiClient.getInstance().createVipOrder(headers,params,
                new ResultObserver() {

                    private void handleResult(int result, String resultInfo, String orderNo){
                        WxPayHelper.this.onResult(result, resultInfo, orderNo);
                        Log.i(logTag, "code ="+result+"，"+" des ="+resultInfo);
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        super.onNext(response);
                        com.orhanobut.logger.Logger.d("支付宝支付下单 --- " + response.toString());
                        // Reply handling is the same as in the top-up callback: Data.postXml is
                        // parsed into PayReq fields and the payment starts, and a failed parse
                        // stops silently.
                        if(response.isReturnStatus()){
                            final PayReq req=new PayReq();
                            try{
                                Gson gson=new Gson();
                                String jsonData=gson.toJson(response);
                                JSONObject json=new JSONObject(jsonData);
                                json= json.optJSONObject("Data");
                                String xml=json.optString("postXml");
                                json.optString("msg");
                                Map<String,String> result= parseXml(xml);
                                com.orhanobut.logger.Logger.d("微信支付下单 --- " + result);
                                if(result==null){
                                    return;
                                }
                                req.appId=result.get("appid");
                                req.partnerId=result.get("partnerid");
                                req.prepayId=result.get("prepayid");
                                req.nonceStr=result.get("noncestr");
                                req.timeStamp=result.get("timestamp");
                                req.packageValue=result.get("package");
                                req.sign=result.get("sign");
                                // A successful launch reports back through handleResult to
                                // onResult, where the 1002 branches apply.
                                WxPayLauncher.startPay(activity,req,(result1, resultInfo, orderNo)->{
                                    this.handleResult(result1,resultInfo,orderNo);
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }
}
