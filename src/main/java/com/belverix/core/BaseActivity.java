/*
 * Builds one AndroidBridge in onCreate and hands it to both ChannelManager and a connectivity
 * receiver, so every Unity message goes to the same game object. onDestroy undoes the receiver
 * registration and tears ChannelManager down. The two Lebian methods return the small-package
 * flags as text.
 */
package com.belverix.core;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.channel.sdk.ChannelSdk;
import com.smallpackage.SmallPackageService;

/**
 * The game's activity: wires the Unity bridge, ChannelManager, DeviceUtils, the channel SDK and
 * the network receiver.
 */
public class BaseActivity extends Activity {
	/** The Unity game object that receives every callUnity message. */
	public static final String UNITY_GAME_OBJECT = "AndroidSDKListener";

	private NetWorkStateReceiver netWorkStateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidBridge bridge = new AndroidBridge(UNITY_GAME_OBJECT);
		ChannelManager.init(this, bridge);
		DeviceUtils.init(this);
		ChannelManager.registerChannelSdk(new ChannelSdk());
		netWorkStateReceiver = new NetWorkStateReceiver(bridge);
		registerReceiver(netWorkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		// Must pair with the registerReceiver in onCreate; Android reports a leaked receiver if an
		// activity is destroyed while still registered.
		unregisterReceiver(netWorkStateReceiver);
		ChannelManager.destory();
		super.onDestroy();
	}

	public String isLebianSmallPackage() {
		// String.valueOf yields "true" or "false", the only two answers these methods give.
		return String.valueOf(SmallPackageService.isSmallPackage());
	}

	public String isLebianTwloadFinished() {
		return String.valueOf(SmallPackageService.isSecondLoadFinished());
	}
}
