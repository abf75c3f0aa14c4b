/*
 * Forwards every broadcast it receives to its AndroidBridge as the "networkChanged" call with a
 * null argument, after logging the API level.
 */
package com.belverix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class NetWorkStateReceiver extends BroadcastReceiver {
	private AndroidBridge bridge;

	public NetWorkStateReceiver(AndroidBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Unity", "网络状态发生变化");
		Log.i("Unity", "API Level" + Build.VERSION.SDK_INT);
		bridge.callUnity("networkChanged", null);
	}
}
