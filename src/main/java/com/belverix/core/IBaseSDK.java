/*
 * Contract for an SDK adapter that a game calls into: setup and teardown (initSdk, setupSdk,
 * destory), login and logout, payment, sharing, level and game start/exit events, and various
 * screens and web views. Most actions take their arguments as a JSONObject and return nothing; the
 * getters return identifier strings, and handlerMessage takes a raw string message.
 */
package com.belverix.core;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface IBaseSDK {


    public abstract void destory();

    public abstract void getAgeLimitPicUrl(JSONObject data);

    public abstract void login(JSONObject data);

    public abstract void setupSdk(JSONObject data);

    public abstract void logout(JSONObject data);

    public abstract void pay(JSONObject data);

    public abstract void share(JSONObject data);

    public abstract void levelup(JSONObject data);

    public abstract void onGameStart(JSONObject data);

    public abstract void onGameExit(JSONObject data);

    public abstract void showUserCenter(JSONObject data);

    public abstract void reportChannelInfo(JSONObject data);

    public abstract void showAgelimit(JSONObject data);

    public abstract void showUAgreement(JSONObject data);

    public abstract void handlerMessage(String message);

    public abstract void InitOtherSdk();

    public abstract void enterUnityPlayer();

    public abstract void openWebView(JSONObject data);

    public abstract void captureSuc(JSONObject data);

    public abstract String getGid();

    public abstract String getPid();

    public abstract String getSdkFlag();

    public abstract String getRowSdkFlag();

    public abstract void initSdk(Activity mainActivity, Context context);
}
