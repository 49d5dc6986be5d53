/*
 * Sets up the whole process at startup. Before onCreate it installs multidex and JLibrary;
 * onCreate then stores static handles (instance, main Handler, main thread id), restores a saved
 * login from shared preferences into User and the push, live-room and chat SDKs, and starts
 * services. DataLoadHandler runs on the main thread: it starts LoadDataService 500 ms after
 * launch, and it clears the text that showToast uses to drop repeated messages. Activity lifecycle
 * callbacks keep a weak reference to the resumed activity and post a numbered lifecycle event to
 * EventBus at each stage.
 */
package com.evriza.mcall2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.apk.channel.reader.ChannelReader;
import com.bun.miitmdid.core.JLibrary;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.mcall2.entity.AnalysisBean;
import com.evriza.mcall2.entity.PushCallBean;
import com.evriza.mcall2.entity.PushGiftBean;
import com.evriza.mcall2.entity.bean.LoginBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.CurrentActivityLifeCycle;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.PermissionUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.location.LocationService;
import com.evriza.mcall2.chat.ChatMessageManager;
import com.evriza.mcall2.constant.AppConstants;
import com.evriza.mcall2.manager.AppManager;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mcall2.service.LoadDataService;
import com.evriza.mcall2.service.McallGrayService;
import com.evriza.mh.R;
import com.elbbbird.android.socialsdk.SocialSDK;
import com.orhanobut.logger.Logger;
import com.socks.library.KLog;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.HXUserUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MCallApplication extends MultiDexApplication {

	/**
	 * Assigned in onCreate, so getInstance returns null before that, and also in the LeakCanary
	 * analyzer process, where onCreate returns early.
	 */
	private static MCallApplication instance;

	/**
	 * The same object as this, assigned in onCreate, and read through getContext by the
	 * login-restore code and by showToast.
	 */
	private Context context;
	/**
	 * Created in onCreate and used by showToast, so showToast cannot run before onCreate has
	 * completed.
	 */
	public DataLoadHandler handler;

	private List<PushCallBean> pushFreeGiftList, pushChargeGiftList, pushChargeFemaleList;

	/**
	 * Message code that makes DataLoadHandler start LoadDataService.
	 */
	private final int loadDataWhat = 1003;

	/**
	 * Filled in onCreate from Process.myTid while running on the main thread, so other code can
	 * compare it with the id of the current thread.
	 */
	protected static int mainThreadId;
	/**
	 * Built in onCreate without a Looper argument, so it is bound to the main thread and posts
	 * work back to it.
	 */
	protected static Handler mainHandler;

	public LocationService helper;

	/**
	 * Replaced on every onActivityResumed; get() returns null once the activity has been
	 * collected.
	 */
	public WeakReference<Activity> currentActivity;

	public long lastActivityTime = 0;

	private String lastLiveId = "default_last_liveid";
	private String lastLiveHXId = "default_last_hxliveid";

	private boolean touristModeOpened = false;
	/**
	 * In onCreate this is replaced by the list decoded from the stored analyis_key string, and the
	 * same items are appended to StatisticsUtils.analysisList.
	 */
	public List<AnalysisBean> analysisBeans =new ArrayList<>();
	public Map<String,List>listMap =new HashMap<>();


	public boolean isTouristModeOpened() {
		return touristModeOpened;
	}

	public void setTouristModeOpened(boolean touristModeOpened) {
		this.touristModeOpened = touristModeOpened;
	}

	public String getLastLiveHXId() {
		return lastLiveHXId;
	}

	public String getLastLiveId() {
		return lastLiveId;
	}

	public void setLastLiveId(String lastLiveId) {
		this.lastLiveId = lastLiveId;
	}

	public void setLastLiveHXId(String lastLiveHXId) {
		this.lastLiveHXId = lastLiveHXId;
	}

	/**
	 * Message code that clears lastToastText, so the same text can be shown again.
	 */
	private final int hideToastWhat = 1005;

	public static Handler getHandler() {
		return mainHandler;
	}

	public static synchronized MCallApplication getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public static int getMainThreadId() {
		return mainThreadId;
	}

	/**
	 * The real INotificationManager, fetched on the first showToastCompat call; once it is
	 * non-null the proxy is already installed and is not built again.
	 */
	private static Object toastService;

	/**
	 * Uses reflection to replace Toast's static sService with a dynamic proxy of
	 * android.app.INotificationManager. The proxy forwards every call to the real service, but
	 * first sets the first argument of enqueueToast and enqueueToastEx to "android". Any
	 * reflective failure is caught and printed, and because toast.show() comes after the swap, the
	 * toast is then not shown.
	 */
	private static void showToastCompat(Toast toast) {
		try {
			Method method = Toast.class.getDeclaredMethod("getService");
			method.setAccessible(true);
			if (toastService == null) { //第一次才初始化
				toastService = method.invoke(null);//获取INotificationManager对象
				Class<?> iNotificationManagerClz = Class.forName("android.app.INotificationManager");
				Object proxy = Proxy.newProxyInstance(toast.getClass().getClassLoader(), new Class<?>[]{iNotificationManagerClz}, new InvocationHandler() {
					@Override
					public Object invoke(Object o, Method method, Object[] objects) throws IllegalAccessException, InvocationTargetException {
						// 将入队 Toast 的包名替换为 "android"
						if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName())) {
							objects[0] = "android";
						}
						// The call is invoked on toastService, not on the proxy o, so forwarding
						// never re-enters this handler.
						return method.invoke(toastService, objects);
					}
				});
				Field sService = Toast.class.getDeclaredField("sService");
				sService.setAccessible(true);
				sService.set(null, proxy);//将原始的INotificationManager对象替换掉
			}
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs before onCreate, so classes in secondary dex files can be loaded by the time onCreate
	 * refers to them; JLibrary also gets the base context at this early point.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
		JLibrary.InitEntry(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// LeakCanary's analyzer process also creates this Application; returning here skips all
		// setup in that process, so the statics and the handler stay null there.
		if (LeakCanary.isInAnalyzerProcess(this)) {
			return;
		}
		// Must be set before any showToast call, because initToast builds the Toast and the
		// inflater from appContext.
		appContext = this;
		refWatcher = LeakCanary.install(this);// 用于内存泄漏分析

		KLog.init(false, "MCALL");

		// share sdk log config
		SocialSDK.setDebugMode(false);
		instance = this;
		context = this;
		mainHandler = new Handler();
		mainThreadId = android.os.Process.myTid();// 保存主线程id

		// Runs after context is assigned, because restoreLoginState reads preferences through it.
		restoreLoginState();
		registerActivityCallbacks();
		ChatMessageManager.getInstance().init(context);
		initZego();//初始化Zego

		if (handler == null) {
			handler = new DataLoadHandler();
		}
		Intent intent = new Intent(getApplicationContext(), McallGrayService.class);
		context.startService(intent);
		AppManager.initManager(this);
		// The first load request is delayed 500 ms, so LoadDataService starts after onCreate has
		// returned.
		handler.sendEmptyMessageDelayed(loadDataWhat, 500);
		// Runs before UMConfigure.init, so a channel read from the package replaces
		// AppConstants.channel before it is passed to Umeng.
		initChannel();

		UMConfigure.init(context, "YOUR_UMENG_APP_KEY", AppConstants.channel, UMConfigure.DEVICE_TYPE_PHONE,"");

		// Both stored phone-number entries are overwritten with empty strings on every launch.
		SpUtils.putString(context, "phonenumber", "");//清空电话暂存
		SpUtils.putString(context, "phonenumberReturn", "");//清空电话暂存

		String analyis_key=SpUtils.getString(this,"analyis_key");
		if (!TextUtils.isEmpty(analyis_key)){
			analysisBeans= StatisticsUtils.getList(analyis_key);
			StatisticsUtils.analysisList.addAll(analysisBeans);
		}

	}

	// 定义数据预加载Handler
	@SuppressLint("HandlerLeak")
	public class DataLoadHandler extends Handler {
		/**
		 * Runs on the main thread, because the handler is created there in onCreate.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// loadDataWhat and hideToastWhat are handled here. Removing pending copies means several
			// queued load requests start the service only once.
			switch (msg.what) {
				case loadDataWhat:
					Intent intent = new Intent(context, LoadDataService.class);
					startService(intent);
					handler.removeMessages(loadDataWhat);
					break;
				// Posted by showToast 2900 ms after a new message; clearing lastToastText lets
				// that same text show again.
				case hideToastWhat:
					lastToastText = "";
					break;
			}
		}
	};

	// 用于ZEGO设置初始化
	private void initZego() {
		// Gives the Zego SDK this Application as its context and returns null for the native
		// library path and the log path.
		ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContext() {
			@Override
			public String getSoFullPath() {
				return null;
			}
			@Override
			public String getLogPath() {
				return null;
			}
			@Override
			public Application getAppContext() {
				return MCallApplication.this;
			}
		});
	}

	// 恢复登陆状态
	private void restoreLoginState() {
		String token = SpUtils.getString(context, "token");
		String userInfo = SpUtils.getString(context, "user_info");
		String userId = SpUtils.getString(context, "user_id");

		// Login is restored only when both token and user_info are non-empty; an empty user_id is
		// still passed to setUserId.
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userInfo)) {
			User.getInstance().setUserToken(token);
			User.getInstance().setUserId(userId);
			// user_info holds LoginBean JSON; malformed JSON makes Gson throw here, and nothing in
			// this method catches it.
			LoginBean loginBean = new Gson().fromJson(userInfo, LoginBean.class);
			User.getInstance().updateUser(loginBean);
			User.getInstance().setFirstLogin(loginBean.getIsFirstLogin());

			ZegoLiveRoom.setUser(User.getInstance().getStringUserId(), User.getInstance().getNickName());
			// 用于小米推送
			MiPushClient.setUserAccount(getInstance()
					.getContext(), User.getInstance().getStringUserId(), User.getInstance().getMeterNo());

			// The topic joins role, sex and live type with underscores, e.g. role 2, sex 1, live
			// type 0 gives "2_1_0".
			String pushTopic = (User.getInstance().getRoleID() + "_" + User.getInstance().getSex())
					+ "_" + User.getInstance().getLiveType();
			Logger.d("pushTopic = " + pushTopic);
			// subscribe public topic
			MiPushClient.subscribe(getInstance().getContext(), pushTopic, User.getInstance().getMeterNo());

			// The entry is keyed by the HX chat account, not the app user id.
			final EaseUser mySelf = new EaseUser(User.getInstance().getHxAccount());// 设置当前用户头像
			mySelf.setAvatar(User.getInstance().getHeadImg());
			mySelf.setNickname(User.getInstance().getNickName());
			HXUserUtils.addUser(mySelf);//储存自己到EASE联系人中
		}
		// Runs whether or not a login was restored; host_list is a JSON string array, and each
		// element is appended to ApiConfig.baseUrls, e.g. two stored hosts add two entries after
		// any already present.
		String hostList = SpUtils.getString(context, "host_list");
		if(!TextUtils.isEmpty(hostList)){
			Type type=new TypeToken<List<String>>(){}.getType();
			List<String> list =new Gson().fromJson(hostList,type);
			Logger.d("longin ---4 "+list);
			ApiConfig.baseUrls.addAll(list);
		}
	}

	public List<PushCallBean> getPushChargeGiftList() {
		return pushChargeGiftList;
	}

	public void setPushFreeGiftList(List<PushCallBean> pushFreeGiftList) {
		this.pushFreeGiftList = pushFreeGiftList;
	}

	public void setPushChargeGiftList(List<PushCallBean> pushChargeGiftList) {
		this.pushChargeGiftList = pushChargeGiftList;
	}

	public List<PushCallBean> getPushChargeFemaleList() {
		return pushChargeFemaleList;
	}

	public void setPushChargeFemaleList(List<PushCallBean> pushChargeFemaleList) {
		this.pushChargeFemaleList = pushChargeFemaleList;
	}

	private List<PushGiftBean> pushGiftBeanList;

	public List<PushGiftBean> getPushGiftBeanList() {
		return pushGiftBeanList;
	}

	public void setPushGiftBeanList(List<PushGiftBean> pushGiftBeanList) {
		this.pushGiftBeanList = pushGiftBeanList;
	}

	/**
	 * Casts the application context, so any Context from this app works; returns null in the
	 * analyzer process, where onCreate returned before the install.
	 */
	public static RefWatcher getRefWatcher(Context context) {
		MCallApplication app = (MCallApplication) context.getApplicationContext();
		return app.refWatcher;
	}

	private RefWatcher refWatcher;

	private void registerActivityCallbacks() {

		// Events are posted with codes in lifecycle order: created 1001, started 1002, resumed
		// 1003, paused 1004, stopped 1005, destroyed 1006; saving instance state posts nothing.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity activity) {
				Logger.d("onActivityStopped");
				EventBus.getDefault().post(new CurrentActivityLifeCycle(1005));
			}

			@Override
			public void onActivityStarted(Activity activity) {
				Logger.d("onActivityStarted");
				EventBus.getDefault().post(new CurrentActivityLifeCycle(1002));
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				Logger.d("onActivitySaveInstanceState");
			}

			@Override
			public void onActivityResumed(Activity activity) {
				Logger.d("onActivityResumed");
				// Only resume updates currentActivity; pausing or destroying does not clear it, so
				// it can still point at an activity that is no longer in front.
				currentActivity = new WeakReference<>(activity);
				EventBus.getDefault().post(new CurrentActivityLifeCycle(1003));
			}

			@Override
			public void onActivityPaused(Activity activity) {
				Logger.d("onActivityPaused");
				EventBus.getDefault().post(new CurrentActivityLifeCycle(1004));
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				Logger.d("onActivityDestroyed");
				EventBus.getDefault().post(new CurrentActivityLifeCycle(1006));
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				Logger.d("onActivityCreated");
				EventBus.getDefault().post(new CurrentActivityLifeCycle(1001));
			}
		});

	}

	// 字体缩放不为默认值时恢复默认配置
	@Override
	public Resources getResources() {
		// Every resource lookup passes through here; when fontScale is not 1, the shared Resources
		// are updated with a default Configuration, e.g. a system scale of 1.3 is applied as 1.0.
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		if (config.fontScale != 1) {
			config = new Configuration();
			// setToDefaults resets every field of the new Configuration, not only fontScale,
			// before it is applied.
			config.setToDefaults();
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the default configuration through getResources before super passes the change
		// on.
		if (newConfig.fontScale != 1) {
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}

	private void initChannel() {
		// A null channel leaves AppConstants.channel at its existing value.
		if (ChannelReader.getChannel(context) != null) {
			AppConstants.channel = ChannelReader.getChannel(context);
		}
	}

	private TextView toastTextView;
	private String lastToastText = "";
	private Toast toast = null;
	private Context appContext;

	/**
	 * Builds the single custom toast from my_toast_view and keeps toastTextView, so later calls
	 * only change its text.
	 */
	private void initToast(String message,int duration) {
		toast = new Toast(appContext);
		LayoutInflater inflate = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.my_toast_view, null);
		toastTextView = v.findViewById(R.id.txt_message);
		toastTextView.setText(message);
		toast.setView(v);
		toast.setDuration(duration);
	}

	/**
	 * Stays true until a toast has actually been shown while the app was in the foreground.
	 */
	private boolean firstToast = true;
	public void showToast(int resId) {
		String message = getContext().getResources().getString(resId);
		// A message equal to lastToastText is dropped until hideToastWhat clears it 2900 ms later,
		// e.g. the same resId sent twice within one second shows once.
		if (!message.equals(lastToastText) || firstToast) {
			lastToastText = message;
			// Each new message posts its own clear message, and none of these are removed, so an
			// earlier pending one can clear a later text sooner than 2900 ms.
			handler.sendEmptyMessageDelayed(hideToastWhat, 2900);
			if (toast == null) {
				initToast(message,3000);
			} else {
				toastTextView.setText(message);
			}
			// In the background, the text and lastToastText are still updated, but nothing is
			// shown and firstToast stays true.
			if (AppUtils.isAppOnForeground(appContext)) {
				if (PermissionUtils.isNotificationEnabled(appContext)) {
					toast.show();
				} else {
					// When notifications are disabled for the app, the toast goes through the
					// proxied service instead of the plain show().
					showToastCompat(toast);
				}
				firstToast = false;
			}
		}
	}
	/**
	 * Reports the stored analyis_key payload through analysisPV; the stored key is not cleared
	 * here.
	 */
	private void reportStoredAnalysis() {
		String analyis_key=SpUtils.getString(this,"analyis_key");
		if (!TextUtils.isEmpty(analyis_key)){
			StatisticsUtils.analysisPV(analyis_key);
		}

	}
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Called when all of the app's UI moves to the background, which is the point where stored
		// statistics are sent.
		if (level==TRIM_MEMORY_UI_HIDDEN){
			//上报暂存的统计数据
			reportStoredAnalysis();
		}
		if (level == TRIM_MEMORY_MODERATE) {//60
			Logger.d("内存不足时会触发 ----- ");
			// The process ends itself, so any state held only in memory is lost and the next
			// launch runs onCreate again.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
