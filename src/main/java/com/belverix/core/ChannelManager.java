/*
 * Routes calls between the Unity game layer and one registered channel SDK, all through static
 * state. init stores the activity and the Unity bridge, registerChannelSdk stores the IBaseSDK,
 * and the two dispatchers pick a handler by action name. Most operations forward to the SDK and do
 * nothing while none is registered, and the getters fall back to built-in defaults. Results reach
 * Unity either through the bridge's callUnity with a map of strings, or, on the XiaoY path,
 * through UnitySendMessage to a target named by an earlier init message. It also reports player
 * data to TyrantdbGameTracker, keeps a per-install UUID in shared preferences and reads manifest
 * metadata.
 */
package com.belverix.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 渠道管理
 */
public class ChannelManager {
	/**
	 * The UUID from getUDID is stored under this key in the private preferences file named by
	 * PREFS_FILE, so it survives restarts.
	 */
	private static final String PREFS_DEVICE_ID = "device_id";
	private static final String PREFS_FILE = "device_id.xml";
	/**
	 * Set by init, where context is the same object as activity; methods that use these fields
	 * need init to have run first.
	 */
	private static Activity activity;
	private static AndroidBridge bridge;
	private static Context context;
	/**
	 * The single registered channel SDK; a later registerChannelSdk call replaces it, and while it
	 * is null the forwarding methods do nothing.
	 */
	private static IBaseSDK sdk;

	/**
	 * Set only by RecordInitSucc and never reset here; once true, initSdk answers Unity at once
	 * instead of calling the SDK again.
	 */
	private static boolean initSucc = false;
	/**
	 * Stored by SetComprehensive and returned as a decimal string for the comprehensive action; 0
	 * until set.
	 */
	private static int comprehensiveH = 0;
	public static void init(Activity activity, AndroidBridge bridge) {
		ChannelManager.activity = activity;
		ChannelManager.context = activity;
		ChannelManager.bridge = bridge;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void showTip(String tips) {
		Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 注册渠道
	 *
	 * @param sdk
	 */
	public static void registerChannelSdk(IBaseSDK sdk) {
		Log.i("ChannelManager", "registerChannelSdk");
		ChannelManager.sdk = sdk;
	}

	/**
	 * Only the SDK is torn down; initSucc, the cached UUID and the stored activity stay as they
	 * are.
	 */
	public static void destory() {
		if (sdk != null) {
			sdk.destory();
		}
	}
	/**
	 * Each of these getters returns the SDK's value once one is registered, and the built-in
	 * default before that.
	 */
	public static String getSdkFlag() {
		String sdkFlag = "sdk_andriod_test";
		if (sdk != null) {
			sdkFlag = sdk.getSdkFlag();
		}
		return sdkFlag;
	}
	public static String getRowSdkFlag() {
		String sdkFlag = "and_test_37wan";
		if (sdk != null) {
			sdkFlag = sdk.getRowSdkFlag();
		}
		return sdkFlag;
	}
	public static String getPid() {
		String pid = "1";
		if (sdk != null) {
			pid = sdk.getPid();
		}
		return pid;
	}
	public static String getGid() {
		String gid = "1007876";
		if (sdk != null) {
			gid = sdk.getGid();
		}
		return gid;
	}
	public static void setupSdk(JSONObject param) {
		Log.i("ChannelManager", "setupSdk");
		if (sdk != null) {
			sdk.setupSdk(param);
		}
	}
	/**
	 * The param argument is not used; the SDK is initialized with the activity and context stored
	 * by init.
	 */
	public static void initSdk(JSONObject param) {
		Log.i("ChannelManager", "initSdk&&" + initSucc);
		//已经初始化过了，直接回调Unity
		if(initSucc) {
           // This is the same reply dispatchInitSuccessEventToLua sends, so Unity gets one init
           // answer whether the SDK finishes now or finished earlier.
           Map<String, String> map = new HashMap<String, String>();
           map.put("statusCode", "0");
           CallUnity("init", map);
		}
		else {
			//调用sdk初始化方法
			if (sdk != null) {
				// initSucc stays false until RecordInitSucc is called, so each initSdk call before
				// that reaches sdk.initSdk again.
				sdk.initSdk(activity, context);
			}
		}
	}
	public static void enterUnityPlayer() {
		if (sdk != null) {
			sdk.enterUnityPlayer();
		}
	}
	/**
	 * 记录已初始化成功
	 */
	public static void RecordInitSucc() {
		Log.i("ChannelManager", "RecordInitSucc111" + initSucc);
		initSucc = true;
		Log.i("ChannelManager", "RecordInitSucc222" + initSucc);
	}
	/**
	 * 登录
	 *
	 * @param param
	 */
	public static void login(JSONObject param) {
		Log.i("ChannelManager", "login");
		if (sdk != null) {
			sdk.login(param);
		}
	}

	/**
	 * 登出
	 *
	 * @param param
	 */
	public static void logout(JSONObject param) {
		if (sdk != null) {
			sdk.logout(param);
		}
	}

	/**
	 * 支付：充值
	 *
	 * @param param
	 */
	public static void pay(JSONObject param) {
		if (sdk != null) {
			sdk.pay(param);
		}
	}

	/**
	 * 显示用户中心
	 *
	 * @param param
	 */
	public static void showUserCenter(JSONObject param) {
		if (sdk != null) {
			sdk.showUserCenter(param);
		}
	}

	/**
	 * 角色升级
	 * 
	 * @param param
	 */
	public static void levelup(final JSONObject param) {
		if (sdk != null) {
			// The SDK call is queued on the UI thread and runs after this method has returned.
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					sdk.levelup(param);
				}
			});
		}
	}

	/**
	 * 统计功能初始化
	 * 
	 * @param param
	 */
	public static void reportChannelInfo(JSONObject param) {
		Log.i("ChannelManager:", "reportChannelInfo " + (sdk != null));
		if (sdk != null) {
			try {
				// getString throws JSONException when "yx" is absent, which skips the tracker
				// init. Example: yx "abc" with SDK flag "f" gives the label "abc(f)", and an empty
				// yx leaves "f".
				String yx = param.getString("yx");
				String sdkFlag = sdk.getSdkFlag();
				if (!yx.isEmpty()) sdkFlag = String.format("%s(%s)",yx,sdkFlag);
				Log.i("reportChannelInfo:",sdkFlag);
				Log.i("TAPDB","init");
				TyrantdbGameTracker.init(getActivity(),"YOUR_TAPDB_APP_ID",sdkFlag,"",false);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * 统计SDK必要方法
	 * 
	 * @param data
	 */
	public static void onGameStart(final JSONObject data) {
		Log.i("ChannelManager", "onGameStart");
		if(sdk != null){

			// All eight keys are read inside the UI-thread task; if any is missing or can't be
			// converted, the exception skips both the tracker updates and sdk.onGameStart.
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					try {
						String userId = data.getString("userId");
						String playerName = data.getString("playerName");
						int playerLv = data.getInt("playerLv");
						String vipLv = data.getString("vipLv");
						int diam = data.getInt("diam");
						String serverId = data.getString("serverId");
						String serverName = data.getString("serverName");
						String playerId = data.getString("playerId");
						Log.i("TAPDB","数据上报");
						// The player is registered with fixed type and sex values, and the level
						// and server are then set on the same tracker.
						TyrantdbGameTracker.setUser(userId, TyrantdbGameTracker.TGTUserType.TGTTypeAnonymous, TyrantdbGameTracker.TGTUserSex.TGTSexUnknown, 0, playerName);
						TyrantdbGameTracker.setLevel(playerLv);
						TyrantdbGameTracker.setServer(serverId);
						// The SDK receives the original JSON object, not the values read above.
						sdk.onGameStart(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 退出游戏
	 * @param data
     */
	public static void onGameExit(String data) {
		Log.i("ChannelManager", "onGameExit");
		if (sdk != null) {
			try {
				JSONTokener jsonParser = new JSONTokener(data);
				// nextValue returns whatever value the text starts with, so an array or a plain
				// string fails the cast. That exception, like a parse error, is only logged, and
				// sdk.onGameExit is not called.
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue(); //将字符串转做json对象
				sdk.onGameExit(jsonObject);
			}
			catch (Exception e) {

				Log.e("ChannelManager", e.toString());
			}
		}
	}

	/**
	 * 通知Unity层 初始化成功
	 */
	public static void dispatchInitSuccessEventToLua() {
		Map<String, String> param = new HashMap<String, String>();
		// Same statusCode "0" reply under the name init that initSdk sends once initSucc is set.
		param.put("statusCode", "0");
		CallUnity("init", param);
	}

	/**
	 * 通知Unity层 登出
	 */
	public static void dispatchLogoutEventToLua() {
		Map<String, String> param = new HashMap<String, String>();
		// The logout notice carries statusCode "6" under the function name logout.
		param.put("statusCode", "6");
		CallUnity("logout", param);
	}
	/**
	 * Cached device id, filled lazily by getUDID under its double-checked lock.
	 */
	private static String uuid;
	/**
	 * 接收location
	 */
	public static void requestLocation(String param) {
		// The param argument is unused. The lookup runs on the UI thread, and if no enabled
		// provider has a last-known fix, Unity gets no reply at all.
		activity.runOnUiThread(new Runnable(){
			public void run()
			{
				LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
				try {
					for (String provider : lm.getProviders(true)) {
						Location location = lm.getLastKnownLocation(provider);
						if (location != null) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("latitude", String.valueOf(location.getLatitude()));
							map.put("longitude", String.valueOf(location.getLongitude()));
							CallUnity("requestLocation", map);
							// Returning here stops at the first provider with a fix, so Unity
							// receives at most one requestLocation call per request.
							return;
						}
					}
				} catch (SecurityException e) {
					// Without the location permission no location is known, and nothing is sent.
					Log.w("ChannelManager", e);
				}
			}
		});
		
	}
	//拷贝内容到剪切板JsonObject获取string类型
	public static void CopyTextToClipboard(JSONObject param){
		try {
			// The text comes from the "param" key; if that key is missing, the exception is
			// printed and the clipboard is left unchanged.
			String text = param.getString("param");
			Log.i("CopyTextToClipboard", text+"&"+param);
			ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			//将文本内容放到系统剪贴板里。
			ClipData clip = ClipData.newPlainText("playerId", text);
			// The clip label is always playerId, whatever text is copied.
			cm.setPrimaryClip(clip);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Does nothing until init has supplied a bridge, so messages sent before that are dropped.
	 */
	public static void CallUnity(String functionName, Map<String, String> param) {
		if (bridge != null) {
			bridge.callUnity(functionName, param);
		}
	}
	/**
	 *  按消息名分发调用
	 * @param action
     * @param data
     */
	public static void DispathMessage(String action, JSONObject data) {
		Log.i("callNative", action);
		// The first matching branch wins. Any action not listed here is passed as-is to
		// sdk.handlerMessage, once a channel SDK is registered.
		if (isEqual("setupSdk", action)) {
			setupSdk(data);
		}
		else if(isEqual("initSdk", action)){
			initSdk(data);
		}
		else if (isEqual("enterUnityPlayer", action)){
			enterUnityPlayer();
		}
		else if(isEqual("onGameStart",action)){
			onGameStart(data);
		}
		else if(isEqual("login",action)){
			login(data);
		}
		else if(isEqual("logout",action)){
			logout(data);
		}
		else if(isEqual("pay",action)){
			pay(data);
		}
		else if(isEqual("showUserCenter",action)){
			showUserCenter(data);
		}
		else if(isEqual("clickQQ",action)){
			Log.i("callNative", "回调qq");
			if (sdk != null) sdk.handlerMessage(action);//回调qq
		}
		else if(isEqual("clickWX",action)){
			Log.i("callNative", "回调微信");
			if (sdk != null) sdk.handlerMessage(action);//回调微信
		}
		else if(isEqual("levelup", action)){
			// Unlike levelup(), this branch calls the SDK directly on the calling thread.
			if (sdk != null) sdk.levelup(data);
		}
		else if(isEqual("reportChannelInfo", action)){
			reportChannelInfo(data);
		}
		else if (isEqual("CopyTextToClipboard",action)) {
			CopyTextToClipboard(data);
		}else if (isEqual("captureSuc",action)) {
			captureSuc(data);
		}else if (isEqual("showUAgreement",action)) {
			showUAgreement(data);
		}else if (isEqual("ageLimit",action)){
			showAgelimit(data);
		}else if(isEqual("getAgeLimitPicUrl", action)){
			getAgeLimitPicUrl(data);
		}else if (isEqual("openDeeplinkUrl",action)) {
			openDeeplinkUrl(data);
		}else if (isEqual("openWebview",action)) {
			if (sdk != null) sdk.openWebView(data);
		}
		else{
			if (sdk != null) sdk.handlerMessage(action);//调用sdk接收消息的方法
		}
	}
    public static void openDeeplinkUrl(JSONObject data) {
		try {
			// A missing "url" key, or a URL that no app handles, is swallowed, and nothing is opened.
			String url = data.getString("url");
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// FLAG_ACTIVITY_NEW_TASK lets the viewer start in a task of its own.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
		} catch (JSONException | ActivityNotFoundException e) {
		}
	}
	/**
	 * Catches any RuntimeException, which includes ActivityNotFoundException, so a URL that no app
	 * handles is ignored here as well.
	 */
	public static void openDeeplinkUrl(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
		} catch (RuntimeException e) {
		}
	}
	private static void openMarketDetailView(){
		
		try {
			// 未安装google play商店的也可以正常使用，原因是用try catch包起来之后即使出错也不会影响程序的正常运行
			String packageName = getActivity().getPackageName();
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
    private static void getAgeLimitPicUrl(JSONObject data) {
		if (sdk != null) sdk.getAgeLimitPicUrl(data);
	}
	private static void showAgelimit(JSONObject data) {
		if (sdk != null) sdk.showAgelimit(data);
	}
	private static void showUAgreement(JSONObject data) {
		if (sdk != null) sdk.showUAgreement(data);
	}
	private static void captureSuc(JSONObject data) {
		if (sdk != null) sdk.captureSuc(data);
	}
	/**
	 * 调用返回不为空
	 * @param action
     * @param data
     * @return
     */
	public static String DispathMessagWithReturn(String action, JSONObject data) {
		// An action not listed here leaves the empty string; unlike DispathMessage, nothing is
		// forwarded to the SDK.
		String content = "";
		if (isEqual("getSdkFlag", action)) {
			content = getSdkFlag();
		}
		else if (isEqual("getUUID", action)) {
			content = getUDID();
		}
		else if (isEqual("getMemberInfo", action)) {
			content = getMemberInfo();
		}
		else if (isEqual("CheckShareFun", action)) {
			// CheckShareFun always answers "1" and CheckCommentFun the empty string, without
			// asking the SDK.
			content = "1";
		}
		else if (isEqual("CheckCommentFun", action)) {
			content = "";
		}
		else if (isEqual("comprehensive",action)){
			content = GetComprehensive();
		}else if(isEqual("getRowSdkFlag", action)){
			content = getRowSdkFlag();
		}
		else if(isEqual("getPid", action)){
			content = getPid();
		}
		else if(isEqual("getGid", action)){
			content = getGid();
		}else if(isEqual("isLebianSmallPackage", action)){
			// Both casts require the activity given to init to be a BaseActivity; otherwise a
			// ClassCastException reaches the caller.
			content = ((BaseActivity)activity).isLebianSmallPackage();
		}
		else if(isEqual("isLebianTwLoadFinished", action)){
			content = ((BaseActivity)activity).isLebianTwloadFinished();
		}
		// The action is logged only after its branch has run, so a call that throws is not logged.
		Log.i("callNativeWithReturn", action);
		return content;
	}
	private static String GetComprehensive() {
		return ""+comprehensiveH;
	}
	//是否是相同的消息
	private static boolean isEqual(String action1, String action2) {
		// Matching ignores case, so "INITSDK" selects the initSdk branch. action1 is always a
		// literal here, so a null action gives false rather than an exception.
		return action1.equalsIgnoreCase(action2);
	}

	public static String getUDID() {
		// The check outside the lock skips locking once uuid is set, and the second check inside
		// it stops two threads from both creating an id.
		if(uuid == null)
		{
			synchronized (ChannelManager.class) {
				if (uuid == null) {
					SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					String id = prefs.getString(PREFS_DEVICE_ID, null);
					// On the first run on this install a random UUID is generated and saved with
					// commit, which writes synchronously, so later calls and restarts reuse it.
					if (id == null) {
						id = UUID.randomUUID().toString();
						prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
					}
					uuid = id;
				}
			}
		}
		return uuid;
	}
	
	/**
	 * 获取内存占用
	 * @return
	 */
	public static String getMemberInfo() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// 1048576 is 1024 × 1024, so bytes become whole megabytes rounded down; 3,221,225,472
		// bytes available gives 3072.
		long availableMegs = mi.availMem / 1048576L;
		long totalMegs = mi.totalMem / 1048576L;
		// The result reads like "mem: 3072M / 7680M".
		return "mem: "+availableMegs + "M / "+totalMegs+"M";
	}
	
	/**
	 * 获取Manifest配置参数
	 * @param key
	 * @return
	 */
	public static String getMetaData(String key)  {
		String pkgName = getActivity().getPackageName();
		String value = "";
		PackageManager pm = getActivity().getPackageManager();
        try {
			// A key missing from the metadata gives null from getString, while a
			// NameNotFoundException leaves the empty string set above.
			value = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	public static Boolean getMetaDataBoolean(String key)  {
		String pkgName = getActivity().getPackageName();
		Boolean value = false;
		PackageManager pm = getActivity().getPackageManager();
        try {
			// getBoolean returns false for a missing key, so an absent key and a false value read
			// the same.
			value = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData.getBoolean(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
	//下面为XiaoY
	private static String gameObjectName,functionName;
	public static void InitOtherSdk(){
		Log.i("ChannelManager", "InitOtherSdk");
		if (sdk != null) sdk.InitOtherSdk();
	}
	/**
	 * xiaoy sdk调用Unity方法
	 * @param args
	 */
	public static void CallUnityXiaoY(String args) {
		Log.d("ChannelManager", "xiaoy message :" + args);
		// A message that arrives before an init message has named the target, or one with null
		// args, is only logged and dropped.
		if((gameObjectName == null) || (functionName == null)){
			Log.w("ChannelManager", "xiaoy gameObjectName == nil or functionName == nil");
			return  ;
		}
		if(args == null){
			Log.w("ChannelManager", "xiaoy args == nil");
			return ;
		}
		UnityPlayer.UnitySendMessage(gameObjectName, functionName, args);
	}
	/**
	 * init stores the Unity target names, sceneChange forwards the "message" string to the SDK,
	 * and any other action is only logged. A parse failure or missing key is logged together with
	 * the input, and the return value is always null.
	 */
	public static String XiaoYDLLMessage(String jsonStr) {
		try {
			JSONObject data = new JSONObject(jsonStr);
			String action = data.getString("action");
			//初始化：初始化SDK
			if ("init".equalsIgnoreCase(action)) {
				gameObjectName = data.getString("gameObjectName");
				functionName = data.getString("functionName");
			}
			//提交统计游戏数据
			else if("sceneChange".equalsIgnoreCase(action)){
				if(sdk != null) sdk.handlerMessage(data.getString("message"));
			}
			Log.d("ChannelManager", String.format("xiaoy初始化 data :%s", jsonStr));
		}catch(JSONException e){
			Log.w("Unity", String.format("xiaoy初始化 json解析失败, jsonStr:%s, error:%s", jsonStr,
					e.getMessage()));
		}
		return null;
	}
	
	/**
	 * Only stores the value, which is read back as a string through the comprehensive action of
	 * DispathMessagWithReturn.
	 */
	public static void SetComprehensive(int comprehensive) {
		Log.d("[android]","set full bar " + comprehensive);
		comprehensiveH = comprehensive;
	}
}
