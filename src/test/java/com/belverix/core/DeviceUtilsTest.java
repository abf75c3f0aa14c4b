/*
 * Calls the static DeviceUtils methods after BaseActivity has initialised them. Device state is
 * set through Robolectric shadows: the telephony id, permissions, the active network, Wi-Fi info
 * and the vibrator. It also checks that the app's FileProvider serves files from the files
 * directory.
 */
package com.belverix.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Map;

/** DeviceUtils as Unity calls it once the game activity has started. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
	private BaseActivity activity;
	private Application app;

	@Before
	public void start() {
		// Building BaseActivity runs DeviceUtils.init with it, which every call below depends on.
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		app = RuntimeEnvironment.getApplication();
	}

	private void network(int type, int subType) {
		// Marks a network of the given type and subtype as connected and active.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
				NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void deviceIdNeedsPhoneStateAndIsKeptOnlyWithStorage() {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		// Without READ_PHONE_STATE the id is empty, not null.
		assertEquals("", DeviceUtils.getDeviceId());
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("860001", DeviceUtils.getDeviceId());
		// Without WRITE_EXTERNAL_STORAGE the id is answered but not stored.
		assertNull(UserDefaultUtil.getString(DeviceUtils.DEVICE_ID_KEY, null, activity));
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertEquals("860001", DeviceUtils.getDeviceId());
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860002");
		// Once stored, the kept id wins: the telephony value changed to 860002, yet 860001 comes
		// back.
		assertEquals("860001", DeviceUtils.getDeviceId());
	}

	@Test
	public void customUuidAndAstIdAreStable() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Two calls in a row must agree; with storage granted, these values are expected to be
		// kept rather than regenerated.
		assertEquals(DeviceUtils.getCustomUUID(), DeviceUtils.getCustomUUID());
		assertEquals(DeviceUtils.getAstId(), DeviceUtils.getAstId());
	}

	@Test
	public void networkStateNameAndAddress() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// No active network gives NETWORK_NONE and an empty IP address.
		assertEquals(DeviceUtils.NETWORK_NONE, DeviceUtils.getNetWorkState());
		assertEquals("", DeviceUtils.getIPAddress(activity));
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(DeviceUtils.NETWORK_MOBILE, DeviceUtils.getNetWorkState());
		// A mobile network with the LTE subtype is named "4G LTE".
		assertEquals("4G LTE", DeviceUtils.getNetworkName());
		network(ConnectivityManager.TYPE_WIFI, 0);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("Home-Net");
		shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] { (byte) 192, (byte) 168, 1, 5 }));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals(DeviceUtils.NETWORK_WIFI, DeviceUtils.getNetWorkState());
		// On Wi-Fi the name is the SSID, expected lower-cased and wrapped in double quotes:
		// Home-Net becomes "home-net".
		assertEquals("\"home-net\"", DeviceUtils.getNetworkName());
		assertEquals("192.168.1.5", DeviceUtils.getIPAddress(activity));
	}

	@Test
	public void deviceInfoAndRamSize() throws Exception {
		Map<String, String> info = DeviceUtils.getDeviceInfo();
		assertEquals("Belverix Demo", info.get("appName"));
		assertEquals("1.0", info.get("appVersion"));
		assertEquals("1", info.get("appBuildVersion"));
		assertEquals("35", info.get("appSDKLevel"));
		try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
			// Reads the host's first /proc/meminfo line, MemTotal in kB, and expects whole GiB
			// rounded up: 8000000 kB gives (8000000 + 1048575) / 1048576 = 8, so "8G". The test
			// needs a host that has /proc/meminfo.
			long kb = Long.parseLong(meminfo.readLine().split("\\s+")[1]);
			assertEquals((kb + 1048575) / 1048576 + "G", info.get("maxRamSize"));
		}
	}

	@Test
	public void vibrationBySecondsAndPattern() {
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
		DeviceUtils.vibrate(-3);
		// A negative number of seconds starts no vibration, so the shadow still reports 0 ms.
		assertEquals(0, vibrator.getMilliseconds());
		DeviceUtils.vibrate(2);
		// Seconds become milliseconds: 2 gives 2000.
		assertEquals(2000, vibrator.getMilliseconds());
		DeviceUtils.vibrate(new int[] { 0, 1, 2 }, true);
		// Pattern entries are seconds too, each multiplied by 1000; a repeat of true is expected
		// as repeat index 1.
		assertArrayEquals(new long[] { 0, 1000, 2000 }, vibrator.getPattern());
		assertEquals(1, vibrator.getRepeat());
	}

	@Test
	public void fileProviderServesAppFiles() throws Exception {
		File file = new File(activity.getFilesDir(), "save.txt");
		try (FileWriter out = new FileWriter(file)) {
			out.write("level 7");
		}
		// The authority and the "files" path name must match the provider declared for the app;
		// the content is then read back through the resolver.
		Uri uri = FileProvider.getUriForFile(activity, "com.sq.data.fileprovider", file);
		assertEquals("content://com.sq.data.fileprovider/files/save.txt", uri.toString());
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(activity.getContentResolver().openInputStream(uri)))) {
			assertEquals("level 7", in.readLine());
		}
	}
}
