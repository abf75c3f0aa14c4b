/*
 * Stand-in (stubs/) for the channel SDK (sign-in, billing, user centre), not rebuilt: accounts are
 * made up here, billing always answers unpaid, its ids come from the manifest meta-data, and every
 * other call is kept as the last call.
 */
package com.channel.sdk;

import android.app.Activity;
import android.content.Context;

import com.belverix.core.ChannelManager;
import com.belverix.core.IBaseSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each login counts up and sends, through ChannelManager.CallUnity, statusCode "0" with user id
 * 200000 plus the count (the second login gives 200002), while pay always sends statusCode "1".
 * lastCall is static, so the latest kept call of any instance overwrites it, and a null argument
 * appears as "null".
 */
public class ChannelSdk implements IBaseSDK {
	private int accountNumber;
	private static String lastCall;

	/** The last call that was only kept: its name, then its data. */
	public static String getLastCall() {
		return lastCall;
	}

	private void keep(String name, Object data) {
		lastCall = name + " " + data;
	}

	@Override
	public void initSdk(Activity mainActivity, Context context) {
		ChannelManager.RecordInitSucc();
		ChannelManager.dispatchInitSuccessEventToLua();
	}

	@Override
	public void login(JSONObject data) {
		accountNumber++;
		Map<String, String> account = new HashMap<String, String>();
		account.put("statusCode", "0");
		account.put("userId", String.valueOf(200000 + accountNumber));
		account.put("token", UUID.randomUUID().toString());
		ChannelManager.CallUnity("login", account);
	}

	@Override
	public void logout(JSONObject data) {
		ChannelManager.dispatchLogoutEventToLua();
	}

	@Override
	public void pay(JSONObject data) {
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("statusCode", "1");
		answer.put("message", "unpaid");
		ChannelManager.CallUnity("pay", answer);
	}

	@Override
	public String getGid() {
		return ChannelManager.getMetaData("channel_gid");
	}

	@Override
	public String getPid() {
		return ChannelManager.getMetaData("channel_pid");
	}

	@Override
	public String getSdkFlag() {
		return ChannelManager.getMetaData("sdk_flag");
	}

	@Override
	public String getRowSdkFlag() {
		return ChannelManager.getMetaData("row_sdk_flag");
	}

	@Override
	public void destory() {
		keep("destory", null);
	}

	@Override
	public void getAgeLimitPicUrl(JSONObject data) {
		keep("getAgeLimitPicUrl", data);
	}

	@Override
	public void setupSdk(JSONObject data) {
		keep("setupSdk", data);
	}

	@Override
	public void share(JSONObject data) {
		keep("share", data);
	}

	@Override
	public void levelup(JSONObject data) {
		keep("levelup", data);
	}

	@Override
	public void onGameStart(JSONObject data) {
		keep("onGameStart", data);
	}

	@Override
	public void onGameExit(JSONObject data) {
		keep("onGameExit", data);
	}

	@Override
	public void showUserCenter(JSONObject data) {
		keep("showUserCenter", data);
	}

	@Override
	public void reportChannelInfo(JSONObject data) {
		keep("reportChannelInfo", data);
	}

	@Override
	public void showAgelimit(JSONObject data) {
		keep("showAgelimit", data);
	}

	@Override
	public void showUAgreement(JSONObject data) {
		keep("showUAgreement", data);
	}

	@Override
	public void handlerMessage(String message) {
		keep("handlerMessage", message);
	}

	@Override
	public void InitOtherSdk() {
		keep("InitOtherSdk", null);
	}

	@Override
	public void enterUnityPlayer() {
		keep("enterUnityPlayer", null);
	}

	@Override
	public void openWebView(JSONObject data) {
		keep("openWebView", data);
	}

	@Override
	public void captureSuc(JSONObject data) {
		keep("captureSuc", data);
	}
}
