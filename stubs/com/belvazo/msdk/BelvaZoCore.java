/*
 * Stand-in (stubs/) for the sign-in and billing SDK behind the demo screen, not rebuilt: accounts
 * are made up here, billing always answers unpaid, and calls are kept so that they can be seen.
 */
package com.belvazo.msdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public class BelvaZoCore {
	private static final BelvaZoCore INSTANCE = new BelvaZoCore();

	private SQAppConfig config;
	private int accountNumber;
	private SQResultListener switchAccountListener;
	private SQResultListener backToGameLoginListener;
	private Map<String, String> roleInfo;
	private String[] statisticsInfo;
	private String lastEvent;

	public static BelvaZoCore getInstance() {
		return INSTANCE;
	}

	/** An empty key fails; otherwise the config is read from the app's manifest meta-data. */
	public void init(Context context, String appKey, SQResultListener listener) {
		if (appKey == null || appKey.isEmpty()) {
			listener.onFailture(1, "init failed: empty app key");
			return;
		}
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			config = new SQAppConfig(meta.getString("gameid"), meta.getString("partner"), meta.getString("refer"));
		} catch (PackageManager.NameNotFoundException e) {
			listener.onFailture(2, "init failed: " + e.getMessage());
			return;
		}
		listener.onSuccess(new Bundle());
	}

	public SQAppConfig getAppConfig() {
		return config;
	}

	/** Signs in the current account, or a first one. */
	public void login(Context context, SQResultListener listener) {
		answerAccount(Math.max(accountNumber, 1), listener);
	}

	/** Signs in a new account. */
	public void changeAccount(Context context, SQResultListener listener) {
		answerAccount(accountNumber + 1, listener);
	}

	private void answerAccount(int number, SQResultListener listener) {
		if (config == null) {
			listener.onFailture(3, "not initialised");
			return;
		}
		accountNumber = number;
		Bundle account = new Bundle();
		account.putString("token", UUID.randomUUID().toString());
		account.putString("userid", String.valueOf(100000 + number));
		account.putString("username", "player" + number);
		account.putString("gid", config.getGameid());
		account.putString("pid", config.getPartner());
		listener.onSuccess(account);
	}

	/** The billing stand-in: no payment is ever made, so every order answers unpaid. */
	public void pay(Context context, String orderId, String productName, String currency, String serverId,
			String serverName, String extension, String roleId, String roleName, int roleLevel, float money,
			int ratio, SQResultListener listener) {
		listener.onFailture(4, "order " + orderId + " (" + productName + ", " + money + ") unpaid");
	}

	public void submitRoleInfo(Map<String, String> roleInfo) {
		this.roleInfo = roleInfo;
	}

	public Map<String, String> getRoleInfo() {
		return roleInfo;
	}

	public void submitStatisticsInfo(String type, String data) {
		statisticsInfo = new String[] { type, data };
	}

	public String[] getStatisticsInfo() {
		return statisticsInfo;
	}

	/** Asks the player; confirm answers onSuccess, cancel answers onFailture. */
	public void logout(Context context, final SQResultListener listener) {
		new AlertDialog.Builder(context).setMessage("Log out?")
				.setPositiveButton("Log out", (dialog, which) -> listener.onSuccess(new Bundle()))
				.setNegativeButton("Cancel", (dialog, which) -> listener.onFailture(5, "logout cancelled"))
				.show();
	}

	public void setSwitchAccountListener(SQResultListener listener) {
		switchAccountListener = listener;
	}

	public void setBackToGameLoginListener(SQResultListener listener) {
		backToGameLoginListener = listener;
	}

	/** The player presses "switch account" in the floating window. */
	public void floatWindowSwitchAccount() {
		answerAccount(accountNumber + 1, switchAccountListener);
	}

	/** The player presses "back to the game's login" in the floating window. */
	public void floatWindowBackToGameLogin() {
		backToGameLoginListener.onSuccess(new Bundle());
	}

	public String getLastEvent() {
		return lastEvent;
	}

	public void onResume() {
		lastEvent = "onResume";
	}

	public void onPause() {
		lastEvent = "onPause";
	}

	public void onStop() {
		lastEvent = "onStop";
	}

	public void onDestroy() {
		lastEvent = "onDestroy";
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		lastEvent = "onActivityResult " + requestCode + " " + resultCode;
	}

	public void onNewIntent(Intent intent) {
		lastEvent = "onNewIntent " + intent.getAction();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		lastEvent = "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions);
	}
}
