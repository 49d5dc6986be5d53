/*
 * Builds and sends the app's form and multipart API calls, and turns each JSON answer into an
 * ApiResponse. The endpoint methods funnel into post, upload or order. Each of these merges the
 * caller's params with the session token through getRequestParams, wraps the request in a Request
 * that can be aimed at any host, and passes it to send. send subscribes the observer against the
 * main host first. It also installs a listener that re-runs the same Request against the next
 * entry of ApiConfig.baseUrls each time the observer reports an unanswered failure. execute reads
 * the body and runs parse off the main thread, and parse uses BEANS to pick the class that Data is
 * decoded into, by server method name; attentionOperate skips send and tries the main host once.
 */
package com.evriza.mcall2.net.api;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.AuthenticateStateBean;
import com.evriza.mcall2.entity.bean.*;
import com.evriza.mcall2.entity.bean.Base.EndCallBean;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The main API client. Every call posts the caller's params, the base params of the legacy
 * {@link com.evriza.mcall2.api.ApiClient}, the session token and the sign to {@link ApiConfig#apiUrl}
 * (uploads as multipart), and hands the observer the answer on the main thread. A failed request
 * is sent again to the next host of {@link ApiConfig#baseUrls}, driven by the observer's error count.
 */
public class ApiClient {

    /** The bean that Data is read into, by server method. Other methods keep Data as its JSON tree. */
    private static final Map<String, Class<?>> BEANS = new HashMap<>();

    static {
        // Keys are matched exactly against the METHOD value sent with the request, so a spelling
        // or case difference leaves Data as raw JSON. Several server methods share a bean; for
        // example GetData and GetUserCallList both decode into IndexBean.
        BEANS.put("UserLoginByUserName", LoginBean.class);
        BEANS.put("GetBindingState", AccountStatus.class);
        BEANS.put("GetMyUserInfo", UserData.class);
        BEANS.put("GetUserInfo", HXUserBean.class);
        BEANS.put("LoadUserInfo", MUserBean.class);
        BEANS.put("GetLevelList", UserLevelList.class);
        BEANS.put("GetBannerInfo", NewBanner.class);
        BEANS.put("CheckAppVersion", UpdateApk.class);
        BEANS.put("GetData", IndexBean.class);
        BEANS.put("GetUserCallList", IndexBean.class);
        BEANS.put("GetRecommendTopicList", TopicShowBean.class);
        BEANS.put("GetTopicList", TopicShowBean.class);
        BEANS.put("GetLiveColumn", LiveColumnList.class);
        BEANS.put("GetLiveIndex", LiveItemBean.class);
        BEANS.put("LiveApplyValidate", AuthenticateStateBean.class);
        // UserLiveBegin and GetLiveDetail both decode into LiveDetailBean, so code handling either
        // answer sees the same type.
        BEANS.put("UserLiveBegin", LiveDetailBean.class);
        BEANS.put("GetLiveUserInfo", LiveUserBean.class);
        BEANS.put("GetLiveEncrypPrice", LiveRoomLockBean.class);
        BEANS.put("LiveSetting", LiveSettingBean.class);
        BEANS.put("GetLiveRank", LiveGiftRankBean.class);
        BEANS.put("GetGiftList", LiveRoomGift.class);
        BEANS.put("SendGift", SendGiftBean.class);
        BEANS.put("SendLuckGift", LuckyGiftBean.class);
        BEANS.put("SendAtmGift", LiveAtmGiftBean.class);
        BEANS.put("GetMyAtmGiftInfo", LiveGiftBackBean.class);
        BEANS.put("GetBoxStatus", BoxStatusBean.class);
        BEANS.put("GetLuckyTreasureInfo", LuckyTreasureBean.class);
        BEANS.put("ShowCallStatus", CallStatusBean.class);
        BEANS.put("BeginCall", CallBean.class);
        BEANS.put("RefreshCallOrder", EndCallBean.class);
        BEANS.put("GetMultiCallFeeAmount", MulCallFeeaBean.class);
        BEANS.put("BeginMulCall", MulCallDetailBean.class);
        BEANS.put("GetMulOrderCallStatus", DetailMultiCallBean.class);
        BEANS.put("AnswerSetPage", CallTimePage.class);
        BEANS.put("GetFeeAmountEveryMinute", AngleDiscount.class);
        BEANS.put("GetUserFreeTicketList", TicketBean.class);
        BEANS.put("GetAwakenList", MagicCallBean.class);
        BEANS.put("GetSendMsgRequire", ImLimitBean.class);
        BEANS.put("SendMsg", SingleMsgBean.class);
        BEANS.put("GetNewUnReadMsgList", SystemRedDot.class);
        BEANS.put("GetSystemMsgList", MessageDetailBean.class);
        BEANS.put("GetDynamicList", DynamicListBean.class);
        BEANS.put("GetDynamicListByTopic", DynamicListBean.class);
        BEANS.put("GetDynamicDetail", DynamicDetail.class);
        BEANS.put("GetDynamicComment", DynamicCommentBean.class);
        BEANS.put("GetPraiseList", PraiseListBean.class);
        BEANS.put("GetDynamicPraiseToMeList", PraiseMeBean.class);
        BEANS.put("GetRewardData", OfferListBean.class);
        BEANS.put("GetRewardVoiceDetail", RewardVoiceDetail.class);
        BEANS.put("GetRewardVoiceComment", RewardCommentList.class);
        BEANS.put("GetRewardToMeList", RewardMessageBean.class);
        BEANS.put("GetRechargeMoney", PayBalanceBean.class);
        BEANS.put("GetVIPMoney", VipPayBean.class);
        BEANS.put("GetUserAccontInfo", MyAccount.class);
        BEANS.put("GetScoreDetail", MyIntegralBean.class);
        BEANS.put("GetUserSpecialtyList", SetSpecialBean.class);
        BEANS.put("LevelManage", AngleManageBean.class);
        BEANS.put("GetUserAttention", MyAttentionBean.class);
        BEANS.put("GetUserFans", MyFansBean.class);
        BEANS.put("GetComplainReason", ReportBean.class);
        BEANS.put("GetUserSignInfo", SignInBean.class);
        BEANS.put("GetInviteRewardInfo", InvitationBean.class);
        BEANS.put("GetUserInviteInfo", InvitationRecordBean.class);
        BEANS.put("GetUserRank", RankBean.class);
        BEANS.put("GetGuardRankList", GuardRankBean.class);
        BEANS.put("GetShareInfo", DymanicSharebean.class);
        BEANS.put("GetLiveDetail", LiveDetailBean.class);
        BEANS.put("GetRewardSignList", RewardSignBean.class);
        BEANS.put("GetRewardVoiceSignList", RewardVoiceSignBean.class);
        BEANS.put("GetLiveInCome", LiveInComeBean.class);
        BEANS.put("GetLiveOnlineList", LiveOnlineListBean.class);
        BEANS.put("GetInviteRankList", InvitationListBean.class);
        BEANS.put("GetFreeCallInfo", FreeTimeBean.class);
        BEANS.put("GetMoneyDetail", MoneyDetail.class);
        // GetInviteBillList reuses MoneyDetail, the bean of GetMoneyDetail.
        BEANS.put("GetInviteBillList", MoneyDetail.class);
        BEANS.put("GetBlackList", BlackListBean.class);
        BEANS.put("GetVolunteerInfo", ApplyVolunteer.class);
        // The map is filled once in this static block and afterwards only read by parse, so the
        // I/O threads that run parse need no locking around it.
        BEANS.put("GetMyTask", MyTaskBean.class);
    }

    /**
     * volatile so that the double-checked locking in getInstance cannot hand out a reference to a
     * client whose constructor has not finished.
     */
    private static volatile ApiClient instance;

    private final Service service;
    /**
     * One Gson serves every response; Gson instances can be shared across threads, and parse runs
     * on I/O threads.
     */
    private final Gson gson = new Gson();

    interface Service {
        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

        @POST
        Observable<ResponseBody> upload(@Url String url, @Body RequestBody body);
    }

    /** One request, sent to the host given. */
    private interface Request {
        /**
         * Implementations capture fields or a body that were built before the first attempt, so
         * calling to again with another host resends the same content instead of rebuilding the
         * params.
         */
        Observable<ResponseBody> to(String host);
    }

    /**
     * Private; getInstance creates the only instance.
     */
    private ApiClient() {
        // 15 seconds to connect and 20 seconds between reads; a timeout reaches the observer as an
        // error like any other failed request.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        // Retrofit requires a base URL, but every Service call passes its full target through
        // @Url, so this value is only the default.
        service = new Retrofit.Builder()
                .baseUrl(ApiConfig.apiUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    public static ApiClient getInstance() {
        // The first check avoids taking the lock once the client exists; the second, inside the
        // lock, stops two threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /** The caller's params (may be null) with the session token, the base params and the sign. */
    public Map<String, String> getRequestParams(Map<String, ?> params) {
        // A new map, so the caller's map is never changed. Values are turned into text with
        // String.valueOf and nulls become empty strings; for example {page: 2, key: null} becomes
        // {page: "2", key: ""}.
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        // Put after the caller's entries, so a token key the caller supplied is replaced by the
        // session token; with no token, an empty string is sent.
        String token = User.getInstance().getUserToken();
        map.put(RequestKeys.TOKEN, token == null ? "" : token);
        // The legacy client adds its base params. From here on, the map it returns is the one
        // used, and the token is already in it when that call runs.
        map = com.evriza.mcall2.api.ApiClient.getInstance().getRequestParams(map);
        // Retrofit's @FieldMap rejects null values, so any null left by the legacy step is
        // replaced by an empty string before the map is returned.
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getValue() == null) e.setValue("");
        }
        return map;
    }

    private void post(Map<String, String> params, ResultObserver observer) {
        // The fields are built once, outside the lambda, so every host attempt reuses them. params
        // must not be null here because the method name is read from it on the next line.
        Map<String, String> fields = getRequestParams(params);
        // The bean key comes from the caller's own params, not from the merged map. No extra HTTP
        // headers are sent for plain posts.
        send(params.get(RequestKeys.METHOD), host -> service.post(host, Collections.<String, String>emptyMap(), fields), observer);
    }

    private void upload(Map<String, String> params, Map<String, String> files, ResultObserver observer) {
        // The text params are merged first, then the legacy client combines them with the files
        // map into one body, and every attempt reuses that body.
        RequestBody body = com.evriza.mcall2.api.ApiClient.getInstance().getUploadFileParams(files, getRequestParams(params));
        send(params.get(RequestKeys.METHOD), host -> service.upload(host, body), observer);
    }

    /** The header map (the method name) goes out as HTTP headers and as params. */
    private void order(Map<String, String> headers, Map<String, ?> params, ResultObserver observer) {
        // Copies params so the caller's map is untouched. Headers are added last, so a key present
        // in both keeps the header's value. params must not be null.
        Map<String, Object> all = new HashMap<>(params);
        all.putAll(headers);
        Map<String, String> fields = getRequestParams(all);
        // Headers go out both as HTTP headers and, merged above, as form fields. The bean is
        // chosen from the METHOD entry of headers, so order callers must put the method name
        // there.
        send(headers.get(RequestKeys.METHOD), host -> service.post(host, headers, fields), observer);
    }

    /** Sends to ApiConfig.apiUrl; each failure the observer counts sends again to the next base URL. */
    private void send(String method, Request request, ResultObserver observer) {
        // Set before the first attempt, so that attempt's failure can already trigger a fallback.
        // The observer supplies errorCount and whether the server answered.
        observer.setListener((errorCount, responded) -> {
            // responded stops a retry of a call the server already answered. With two base URLs,
            // the first counted failure goes to baseUrls[0] and the second to baseUrls[1]; a third
            // starts no request, so at most 1 + baseUrls.size() requests go out.
            if (!responded && errorCount >= 1 && errorCount <= ApiConfig.baseUrls.size()) {
                execute(method, request, ApiConfig.baseUrls.get(errorCount - 1), observer);
            }
        });
        // The first attempt always goes to the main host. The base URLs are reached only through
        // the listener.
        execute(method, request, ApiConfig.apiUrl, observer);
    }

    private void execute(String method, Request request, String host, Observer<ApiResponse> observer) {
        // subscribeOn puts the HTTP call, body.string() and parse on an I/O thread; only the
        // result or error is delivered on the main thread. A body that parse cannot read ends the
        // stream with an error, just like a network failure, so it too can lead to a fallback
        // attempt.
        request.to(host)
                .map(body -> parse(method, body.string()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** Data becomes the method's bean on success; otherwise it stays the JSON tree. */
    private ApiResponse parse(String method, String json) {
        // Throws when the body is not valid JSON or its top level is not an object; the exception
        // becomes the stream's error.
        JsonObject envelope = new JsonParser().parse(json).getAsJsonObject();
        // A missing or null ReturnStatus counts as failure.
        boolean status = has(envelope, "ReturnStatus") && envelope.get("ReturnStatus").getAsBoolean();
        JsonElement data = has(envelope, "Data") ? envelope.get("Data") : null;
        Class<?> bean = BEANS.get(method);
        // Example: {"ReturnStatus":true,"Data":{...}} for GetMyUserInfo yields a UserData. The
        // same body with ReturnStatus false, or for a method not in BEANS, keeps Data as the
        // JsonElement, and a missing or null Data gives null. A missing MessageID becomes 0 and a
        // missing MessageCN an empty string.
        return new ApiResponse(status,
                has(envelope, "MessageID") ? envelope.get("MessageID").getAsInt() : 0,
                has(envelope, "MessageCN") ? envelope.get("MessageCN").getAsString() : "",
                data == null ? null : status && bean != null ? gson.fromJson(data, bean) : data);
    }

    private static boolean has(JsonObject object, String name) {
        // A JSON null counts as absent, so parse never calls a getAs method on a JsonNull.
        return object.has(name) && !object.get(name).isJsonNull();
    }

    /**
     * The two order calls are the only ones that also send HTTP headers; both take the order path
     * and differ only in name.
     */
    public void createPayOrder(Map<String, String> headers, Map<String, ?> params, ResultObserver observer) { order(headers, params, observer); }
    public void createVipOrder(Map<String, String> headers, Map<String, ?> params, ResultObserver observer) { order(headers, params, observer); }

    /**
     * The upload endpoints all take the same multipart path. The server method is whatever METHOD
     * value the caller puts in params, not the Java method name.
     */
    public void commentDynamic(Map<String, String> params, Map<String, String> files, ResultObserver observer) { upload(params, files, observer); }
    public void commentRewardVoice(Map<String, String> params, Map<String, String> files, ResultObserver observer) { upload(params, files, observer); }
    public void publishDynamic(Map<String, String> params, Map<String, String> files, ResultObserver observer) { upload(params, files, observer); }
    public void signRewardVoice(Map<String, String> params, Map<String, String> files, ResultObserver observer) { upload(params, files, observer); }
    public void registBaseInfo(Map<String, String> params, Map<String, String> files, ResultObserver observer) { upload(params, files, observer); }
    public void report(Map<String, String> params, Map<String, String> files, ResultObserver observer) { upload(params, files, observer); }
    public void upLoadFile(Map<String, String> params, Map<String, String> files, ResultObserver observer) { upload(params, files, observer); }
    public void upLoadLiveCoverImage(Map<String, String> params, Map<String, String> files, ResultObserver observer) { upload(params, files, observer); }
    public void upLoadLiveHead(Map<String, String> params, Map<String, String> files, ResultObserver observer) { upload(params, files, observer); }
    public void uploadApplyAngelInfo(Map<String, String> params, Map<String, String> files, ResultObserver observer) { upload(params, files, observer); }

    /** Follow or unfollow (a toggle); the follow helpers hand a network.ResultSubscriber, sent to the main host only. */
    public void attentionOperate(Map<String, String> params, Observer<ApiResponse> observer) {
        // Fields are built the same way as in post, and params must not be null because the method
        // name is read from it.
        Map<String, String> fields = getRequestParams(params);
        // No listener is set and the host is fixed, so a failure reaches the observer with no
        // attempt on the base URLs. The observer may be any Observer, not only a ResultObserver.
        execute(params.get(RequestKeys.METHOD), host -> service.post(host, Collections.<String, String>emptyMap(), fields), ApiConfig.apiUrl, observer);
    }

    /**
     * All of these are identical form posts. The server method and the bean for Data come only
     * from the METHOD value in params; for example, beginCall decodes into CallBean only when
     * params carry BeginCall.
     */
    public void aboutMeLike(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void acceptConnect(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void addFeedBack(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void answerSetPage(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void applyCancelAccount(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void applyConnect(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void applyVolunteer(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void assignReward(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void assignRewardVoice(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void beginCall(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void beginMulCall(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void bindBankCard(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void bindPhone(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void blackListOperate(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void buyLiveEncrypt(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void cancelApplyConnect(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void checkMulCallOrder(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void checlLiveIsClose(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void delCallRecord(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void delDynamic(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void delDynamicComment(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void delRewardVoiceComment(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void downUserConnect(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void dynamicPraiseOperate(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void evaluateCall(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getAttentionList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getAwakenList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getBannerInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getBindAccountStatus(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getBlackList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getBoxStatus(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getCallOrderDetail(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getComplainReason(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getDynamicByTopicList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getDynamicCommentList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getDynamicDetail(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getDynamicList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getEvaluateTagList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getExpertArticleList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getFeeAmountEveryMinute(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getFreeCallInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getGiftList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getGuardRankList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getH5Rule(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getHorseList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getHxUserInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getImMsgLimit(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getIndexData(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getInvitationData(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getInvitationRecordData(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getInviteRankList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getLevelList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getLiveColumn(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getLiveDetail(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getLiveInCome(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getLiveList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getLiveOnlineList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getLiveRank(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getLiveRecordList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getLiveRoomPay(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getLiveSetting(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getLiveUserInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getLuckyTreasureInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getMoneyDetail(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getMultiCallFeeAmount(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getMyAtmGiftInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    /**
     * With METHOD GetMyUserInfo and a true ReturnStatus, Data arrives as UserData; on a false
     * status the observer gets the raw JSON tree instead, so handlers must check the status before
     * casting Data.
     */
    public void getMyUserInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getNetCallInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getNewUnReadMsgList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getOpenBoxActInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getPayInfoList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getPraiseList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getRecommendRewardInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getRecommendTopicList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getRewardDetail(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getRewardList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getRewardSignList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getRewardToMeList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getRewardVoiceCommentList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getRewardVoiceDetail(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getRewardVoiceList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getRewardVoiceSignList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getScoreDetail(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getSendScoreRule(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getShareInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getSystemMessage(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getTaskCenter(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getMyTask(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getTaskReward(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getTopicList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getUserAccontInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getUserCallList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getUserCenterInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getUserChatTime(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getUserFansList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getUserFreeTicketList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getUserRank(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getUserReceiveGift(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getUserSpecialtyList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getVipPayList(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void getVolunteerInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void horseOperate(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void isPhone(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void joinTreasure(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void levelManage(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void liveApplyValidate(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void liveEncryptOperation(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void LiveForbidUser(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    /**
     * The session token is still added here; when none is stored yet, getRequestParams sends an
     * empty string under the token key.
     */
    public void login(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void microOperation(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void openActive(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void openBox(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void praiseOperate(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void refreshCallStatus(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void refreshTreasureMoney(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void resetPassword(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void searchByTxt(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void sendAtmGift(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void sendAwaken(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void sendLiveGift(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void sendLuckyGift(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void sendMessage2Server(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void sendPhoneCheckMessage(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void sendScore(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    /**
     * Uses the same fallback hosts as the other posts, so one failing call can send up to 1 +
     * baseUrls.size() requests.
     */
    public void setAppLog(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void setFeeAmountEveryMinute(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void setHideBrowseType(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void setHideCallType(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void setLiveBoard(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void setLiveTheme(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void setLiveTrailer(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void setUserCallType(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void setUserChatTime(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void setUserInfo(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void setUserIsDisturb(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void showCallStatus(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void signReward(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void startLive(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void updateApp(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void updatePassword(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void updateShareNum(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void uploadPageViews(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void userLeaveLiveRoom(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void userLiveClose(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void userLogout(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void userRegisterBegin(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void userSignIn(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    public void voiceCommentPraiseOperate(Map<String, String> params, ResultObserver observer) { post(params, observer); }
    /**
     * The fields built in post are shared by every attempt, so a request that reaches a fallback
     * host carries the same params as the first one.
     */
    public void withDrawCash(Map<String, String> params, ResultObserver observer) { post(params, observer); }
}
