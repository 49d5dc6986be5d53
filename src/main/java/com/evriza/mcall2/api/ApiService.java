/*
 * Declares the HTTP endpoints as a Retrofit interface and provides a factory that builds its
 * implementation. GET methods send their map as query parameters, POST methods send a prepared
 * body, and each returns an RxJava 2 Observable whose JSON Gson turns into objects. Every
 * createService call builds a new OkHttpClient and Retrofit instance, with a 10-second read
 * timeout and a 15-second connect timeout, against the base URL from ApiConfig.
 */
package com.evriza.mcall2.api;

import com.evriza.mcall2.entity.CallingBgInfo;
import com.evriza.mcall2.entity.PhoneArea;
import com.evriza.mcall2.entity.PushTime;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 通过retrofit进行网络请求
 */
public interface ApiService {

    @GET("api/AreaCodeList/GetAreaCodeList")
    Observable<ApiResponse<PhoneArea>> getAreaCodeList(@QueryMap Map<String,String> maps);

    @GET("api/System/GetSystemConfig")
    Observable<ApiResponse<PushTime>> getPushGiftTimeData(@QueryMap Map<String,String> maps);

    @GET("api/Dict/CallGuideWindow")
    Observable<ApiResponse> ifNeedPush(@QueryMap Map<String,String> maps);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);


    @POST("WebForm/SNS/NetCall/SendBackground.aspx")
    Observable<ApiResponse>  netCallSendBg(@Body RequestBody requestBody);

    @POST("WebForm/SNS/NetCall/Load_Backgroup.aspx")
    Observable<ApiResponse<List<CallingBgInfo>>> netWorkCallingBgList(@Body RequestBody mapBody);

    class ServiceFactory {
        public static ApiService createService() {
            OkHttpClient.Builder builder  = new OkHttpClient()
                    .newBuilder();
                builder.readTimeout(10, TimeUnit.SECONDS);
                builder.connectTimeout(15, TimeUnit.SECONDS);

            OkHttpClient okHttpClient =  builder.build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(com.evriza.mcall2.net.api.ApiConfig.apiUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            return retrofit.create(ApiService.class);
        }
    }


}
