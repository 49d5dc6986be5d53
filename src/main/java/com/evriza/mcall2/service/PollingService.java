package com.evriza.mcall2.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;

import java.util.HashMap;
import java.util.Map;

public class PollingService extends Service {
	private Handler handler = new Handler();
	private long startTime;
	private volatile boolean destroyed;

	private Runnable pollRunnable = () -> pollOnline();

	private void pollOnline() {
		refreshOnline();
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		startTime = System.currentTimeMillis() / 1000;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
		destroyed = true;
		// This removes a poll that is still pending, so no new request starts from the handler
		// once the service is gone.
		handler.removeCallbacks(pollRunnable);
	}

	@Override
	public void onStart(Intent intent, int startid) {
		// The first poll runs one second after the start. Each later poll is scheduled from the
		// response in refreshOnline().
		handler.postDelayed(pollRunnable, 1000);
	}

	/**
	 * 刷新在线状态
	 */
	public void refreshOnline() {

		Map<String, String> params = new HashMap<>();
		params.put(RequestKeys.REQ_K ,"SetAppLog");
		params.put("InLiveRoom" ,MCallHelper.isUserInLiveRoom()?"1":"0");
		ApiClient.getInstance().setAppLog(params, new ResultObserver(){
			@Override
			public void onNext(ApiResponse response) {
				super.onNext(response);
				com.orhanobut.logger.Logger.d("刷新在线状态 ---- " +response);
				if (!destroyed && !User.getInstance().isSignOut()) {
					// A new poll is scheduled only from a successful response while the user is
					// still signed in and the service is not destroyed. So a failed request or a sign-out ends the polling chain.
					// The next poll runs 60 seconds later.
					handler.postDelayed(pollRunnable, 60 * 1000L);
				}
			}
		});
	}

}
