/*
 * Starts BaseActivity under Robolectric, then sends ChannelManager the string commands Unity would
 * send. It checks the answers recorded by UnityPlayer, ChannelSdk and TyrantdbGameTracker, as well
 * as the clipboard, started intents, toasts and shared preferences. The recorded message list only
 * grows across calls, so tests compare sizes taken before a call or read only the last entry.
 */
package com.belverix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.channel.sdk.ChannelSdk;
import com.smallpackage.SmallPackageService;
import com.unity3d.player.UnityPlayer;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The game activity started as Android starts it, then driven as Unity drives ChannelManager. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	private ActivityController<BaseActivity> controller;
	private BaseActivity activity;

	@Before
	public void start() {
		// setup() runs onCreate, which binds ChannelManager to this activity and registers the
		// connectivity receiver; every test relies on that.
		controller = Robolectric.buildActivity(BaseActivity.class).setup();
		activity = controller.get();
	}

	/** The last message Unity got: {game object, method, message}. */
	private static String[] lastUnityMessage() {
		// Each entry is {game object, method, message}; get(size - 1) throws if nothing was sent
		// yet.
		List<String[]> messages = UnityPlayer.getMessages();
		return messages.get(messages.size() - 1);
	}

	private static JSONObject json(String text) throws Exception {
		return new JSONObject(text);
	}

	@Test
	public void connectivityChangeReachesUnity() {
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is delivered on the main looper, so the looper must be idled before the
		// list is read. "{}" is what AndroidBridge sends for a null or empty map.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String[] message = lastUnityMessage();
		assertEquals(BaseActivity.UNITY_GAME_OBJECT, message[0]);
		assertEquals("networkChanged", message[1]);
		assertEquals("{}", message[2]);
	}

	@Test
	public void initSdkAnswersInitEachTime() throws Exception {
		// Two rounds show that initSdk is answered every time, with exactly one message and
		// statusCode "0", not only on the first call.
		for (int i = 0; i < 2; i++) {
			int before = UnityPlayer.getMessages().size();
			ChannelManager.DispathMessage("initSdk", new JSONObject());
			assertEquals(before + 1, UnityPlayer.getMessages().size());
			assertEquals("init", lastUnityMessage()[1]);
			assertEquals("0", json(lastUnityMessage()[2]).getString("statusCode"));
		}
	}

	@Test
	public void loginLogoutAndPayAnswerUnity() throws Exception {
		ChannelManager.DispathMessage("login", new JSONObject());
		assertEquals("login", lastUnityMessage()[1]);
		assertTrue(json(lastUnityMessage()[2]).has("userId"));
		// The action is given in upper case yet is still answered as logout, with statusCode "6".
		ChannelManager.DispathMessage("LOGOUT", new JSONObject());
		assertEquals("logout", lastUnityMessage()[1]);
		assertEquals("6", json(lastUnityMessage()[2]).getString("statusCode"));
		ChannelManager.DispathMessage("pay", json("{\"amount\":6}"));
		assertEquals("pay", lastUnityMessage()[1]);
		assertEquals("unpaid", json(lastUnityMessage()[2]).getString("message"));
	}

	@Test
	public void gameStartReportsToTrackerAndStopsOnMissingKey() throws Exception {
		// playerLv and diam are numbers while the other fields are strings; the tracker is
		// expected to keep playerLv as the int 31.
		JSONObject data = json("{\"userId\":\"u9\",\"playerName\":\"hero\",\"playerLv\":31,\"vipLv\":\"2\","
				+ "\"diam\":5,\"serverId\":\"s12\",\"serverName\":\"East\",\"playerId\":\"p9\"}");
		ChannelManager.DispathMessage("onGameStart", data);
		assertEquals("u9", TyrantdbGameTracker.getUserId());
		assertEquals(31, TyrantdbGameTracker.getLevel());
		assertEquals("s12", TyrantdbGameTracker.getServer());
		assertTrue(ChannelSdk.getLastCall().startsWith("onGameStart "));
		data.put("userId", "u10");
		data.remove("serverName");
		// With serverName removed, the call is expected to stop before the tracker is updated, so
		// the userId stays u9 rather than u10.
		ChannelManager.DispathMessage("onGameStart", data);
		assertEquals("u9", TyrantdbGameTracker.getUserId());
	}

	@Test
	public void channelReportWrapsTheFlagInYx() throws Exception {
		// A non-empty yx is wrapped as yx(flag), here "abc(sdk_android_demo)"; an empty yx gives
		// the flag alone.
		ChannelManager.DispathMessage("reportChannelInfo", json("{\"yx\":\"abc\"}"));
		assertEquals("abc(sdk_android_demo)", TyrantdbGameTracker.getChannel());
		ChannelManager.DispathMessage("reportChannelInfo", json("{\"yx\":\"\"}"));
		assertEquals("sdk_android_demo", TyrantdbGameTracker.getChannel());
		// Resets the channel so the next check can show that a message without yx leaves the
		// channel untouched.
		TyrantdbGameTracker.init(activity, "id", "unchanged", "", false);
		ChannelManager.DispathMessage("reportChannelInfo", new JSONObject());
		assertEquals("unchanged", TyrantdbGameTracker.getChannel());
	}

	@Test
	public void clipboardDeepLinkAndOtherActions() throws Exception {
		ChannelManager.DispathMessage("CopyTextToClipboard", json("{\"param\":\"P-77\"}"));
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard's first item holds the param text.
		assertEquals("P-77", cm.getPrimaryClip().getItemAt(0).getText().toString());
		ChannelManager.DispathMessage("openDeeplinkUrl", json("{\"url\":\"game://room/5\"}"));
		// The deep link is expected as the data URI of a started intent, whether it is sent as a
		// message or by the direct call.
		assertEquals("game://room/5", shadowOf(activity).getNextStartedActivity().getDataString());
		ChannelManager.openDeeplinkUrl("game://room/6");
		assertEquals("game://room/6", shadowOf(activity).getNextStartedActivity().getDataString());
		ChannelManager.DispathMessage("shareToFriends", new JSONObject());
		// An action with no handler of its own is passed to ChannelSdk.handlerMessage along with
		// the action name.
		assertEquals("handlerMessage shareToFriends", ChannelSdk.getLastCall());
	}

	@Test
	public void deepLinkThatNoAppHandlesIsDropped() throws Exception {
		// With activity checking on, Robolectric resolves intents against the manifest, and this
		// scheme has no target; the test expects no started activity and no exception.
		shadowOf(activity.getApplication()).checkActivities(true);
		ChannelManager.DispathMessage("openDeeplinkUrl", json("{\"url\":\"nohandler://room/5\"}"));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void actionsBeforeAChannelSdkIsRegistered() throws Exception {
		// With no channel SDK registered, neither these actions nor InitOtherSdk may throw; the
		// test asserts nothing beyond that.
		ChannelManager.registerChannelSdk(null);
		for (String action : new String[] { "clickQQ", "clickWX", "levelup", "openWebview", "ageLimit",
				"shareToFriends" }) {
			ChannelManager.DispathMessage(action, new JSONObject());
		}
		ChannelManager.InitOtherSdk();
	}

	@Test
	public void returningCalls() {
		// Unknown names give an empty string, not null.
		assertEquals("sdk_android_demo", ChannelManager.DispathMessagWithReturn("getSdkFlag", null));
		assertEquals("and_demo_channel", ChannelManager.DispathMessagWithReturn("getRowSdkFlag", null));
		assertEquals("7", ChannelManager.DispathMessagWithReturn("getPid", null));
		assertEquals("1008001", ChannelManager.DispathMessagWithReturn("getGid", null));
		assertEquals("1", ChannelManager.DispathMessagWithReturn("CheckShareFun", null));
		assertEquals("", ChannelManager.DispathMessagWithReturn("unknown", null));
		String uuid = ChannelManager.DispathMessagWithReturn("getUUID", null);
		// getUUID answers a 36-character UUID text. It is the same on every call and is kept in
		// device_id.xml under device_id.
		assertTrue(uuid, uuid.matches("[0-9a-f-]{36}"));
		assertEquals(uuid, ChannelManager.DispathMessagWithReturn("getUUID", null));
		assertEquals(uuid, activity.getSharedPreferences("device_id.xml", 0).getString("device_id", null));
		// Memory is answered as two megabyte counts in the form "mem: <n>M / <n>M".
		assertTrue(ChannelManager.DispathMessagWithReturn("getMemberInfo", null).matches("mem: \\d+M / \\d+M"));
		// SetComprehensive stores a value that comprehensive then answers as text.
		ChannelManager.SetComprehensive(75);
		assertEquals("75", ChannelManager.DispathMessagWithReturn("comprehensive", null));
		assertEquals("false", ChannelManager.DispathMessagWithReturn("isLebianSmallPackage", null));
		// SmallPackageService answers are set through a static call; the last line resets them so
		// later tests see false, false.
		SmallPackageService.setAnswers(false, true);
		assertEquals("true", ChannelManager.DispathMessagWithReturn("isLebianTwLoadFinished", null));
		SmallPackageService.setAnswers(false, false);
	}

	@Test
	public void gameExitTakesOnlyAnObject() throws Exception {
		ChannelManager.onGameExit("{\"reason\":\"quit\"}");
		// An object string reaches ChannelSdk.onGameExit as a parsed JSONObject. The array on the
		// next line is ignored, so the last call stays the same.
		assertEquals("onGameExit " + json("{\"reason\":\"quit\"}"), ChannelSdk.getLastCall());
		ChannelManager.onGameExit(new JSONArray().put(1).toString());
		assertEquals("onGameExit " + json("{\"reason\":\"quit\"}"), ChannelSdk.getLastCall());
	}

	@Test
	public void xiaoYReachesUnityOnlyAfterInit() {
		int before = UnityPlayer.getMessages().size();
		// Until the init action names a target, CallUnityXiaoY sends nothing.
		ChannelManager.CallUnityXiaoY("early");
		assertEquals(before, UnityPlayer.getMessages().size());
		// The init action sets the game object and function that later CallUnityXiaoY messages go
		// to.
		ChannelManager.XiaoYDLLMessage("{\"action\":\"init\",\"gameObjectName\":\"XiaoY\",\"functionName\":\"OnMsg\"}");
		ChannelManager.CallUnityXiaoY("hello");
		assertEquals("XiaoY,OnMsg,hello", String.join(",", lastUnityMessage()));
		// A sceneChange action forwards its message text to ChannelSdk.handlerMessage.
		ChannelManager.XiaoYDLLMessage("{\"action\":\"sceneChange\",\"message\":\"battle\"}");
		assertEquals("handlerMessage battle", ChannelSdk.getLastCall());
	}

	@Test
	public void metaDataAsTextAndBoolean() {
		assertEquals("and_demo_channel", ChannelManager.getMetaData("row_sdk_flag"));
		assertTrue(ChannelManager.getMetaDataBoolean("debug_mode"));
		// A meta-data key that is missing reads as false.
		assertFalse(ChannelManager.getMetaDataBoolean("absent_key"));
	}

	@Test
	public void requestLocationSendsTheLastKnownLocation() throws Exception {
		int before = UnityPlayer.getMessages().size();
		// With no last known location, requestLocation sends nothing.
		ChannelManager.requestLocation("");
		assertEquals(before, UnityPlayer.getMessages().size());
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.25);
		location.setLongitude(121.5);
		// Once a GPS fix exists, its coordinates arrive as string fields of a requestLocation
		// message.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		ChannelManager.requestLocation("");
		assertEquals("requestLocation", lastUnityMessage()[1]);
		assertEquals("31.25", json(lastUnityMessage()[2]).getString("latitude"));
		assertEquals("121.5", json(lastUnityMessage()[2]).getString("longitude"));
	}

	@Test
	public void tipAndDestroy() {
		ChannelManager.showTip("saved");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		controller.destroy();
		// Destroying the activity reaches ChannelSdk.destory, recorded here with a null argument.
		assertEquals("destory null", ChannelSdk.getLastCall());
	}
}
