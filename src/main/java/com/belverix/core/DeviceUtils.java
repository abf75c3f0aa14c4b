/*
 * Static helpers that read device identifiers, network state, hardware and app details from
 * Android system services, and drive the vibrator. init(Activity) must run first: it fills the
 * static activity, telephony and package-manager fields that almost every method reads.
 * Identifiers are kept through UserDefaultUtil under the *_KEY names, so later calls return the
 * stored value instead of deriving a new one. Network methods read the active NetworkInfo and
 * branch on wifi or mobile. Diagnostics are logged under the tag "unity".
 */
package com.belverix.core;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class DeviceUtils {
    public static final int REQUEST_READ_PHONE_STATE = 1;
    /**
     * Return codes of getNetWorkState; NETWORK_NONE also covers a connected network that is
     * neither wifi nor mobile.
     */
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_NONE = -1;
    /**
     * Storage keys passed to UserDefaultUtil for the three cached identifiers.
     */
    public static final String DEVICE_ID_KEY = "user.device.uuid";
    public static final String DEVICE_CUSTOM_ID_KEY = "user.device.custom.uuid";
    public static final String AST_ID_KEY = "user.device.astid";

    /**
     * Shared state set only by init and read by the static methods; it keeps the activity
     * referenced for as long as the class is loaded.
     */
    private static Activity mainActivity;
    private static TelephonyManager telephonyManager;
    private static PackageManager packageManager;

    private DeviceUtils() {
    }

    /**
     * Must be called before any method that reads mainActivity, telephonyManager or
     * packageManager; calling it again replaces all three.
     */
    public final static void init(Activity activity) {
        mainActivity = activity;
        telephonyManager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        packageManager = mainActivity.getPackageManager();
    }

    /**
     * Returns the stored id if there is one, otherwise the telephony device id when
     * READ_PHONE_STATE is granted, otherwise "". The id is saved only when WRITE_EXTERNAL_STORAGE
     * is also granted, so without it the lookup repeats on every call. If an exception is thrown,
     * the value held at that point is returned, which can be null.
     */
    public static final String getDeviceId() {
        String device_id = UserDefaultUtil.getString(DEVICE_ID_KEY, null, mainActivity);
        if (null == device_id) {
            try {
                // The null check covers init not obtaining the telephony service; without the
                // permission the id stays null and becomes "" below.
                if (telephonyManager != null && ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    device_id = telephonyManager.getDeviceId();
                }
                // A blank id is normalised to "" and never stored, so the next call tries the
                // telephony lookup again.
                if (device_id == null || device_id.trim().equalsIgnoreCase("")) {
                    device_id = "";
                } else {
                    if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        UserDefaultUtil.setString(DEVICE_ID_KEY, device_id, mainActivity);
                    }
                }
                Log.i("unity", "device_id:" + device_id);
            } catch (Exception e) {
                Log.w("unity", e);
            }
        } else {
            Log.i("unity", "store device_id:" + device_id);
        }
        return device_id;
    }

    /**
     * Reuses a stored non-blank value, otherwise makes a random UUID. It writes the value back on
     * every call when WRITE_EXTERNAL_STORAGE is granted; without that permission nothing is saved
     * and each call returns a new UUID.
     */
    public static final String getCustomUUID() {
        String customUUID = UserDefaultUtil.getString(DEVICE_CUSTOM_ID_KEY, null, mainActivity);
        if (customUUID == null || customUUID.trim().equalsIgnoreCase("")) {
            customUUID = UUID.randomUUID().toString();
        }
        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            UserDefaultUtil.setString(DEVICE_CUSTOM_ID_KEY, customUUID, mainActivity);
        }
        Log.i("unity", "customUUID:" + customUUID);
        return customUUID;
    }

    /**
     * Unlike the other two ids, this one is saved with no permission check, so it stays stable
     * after the first call. Only null triggers generation, so a stored blank string is returned as
     * it is.
     */
    public static final String getAstId() {
        String ast_id = UserDefaultUtil.getString(AST_ID_KEY, null, mainActivity);
        if (null == ast_id) {
            ast_id = UUID.randomUUID().toString();
            Log.i("unity", "ast_id:" + ast_id);
            UserDefaultUtil.setString(AST_ID_KEY, ast_id, mainActivity);
        } else {
            Log.i("unity", "store ast_id:" + ast_id);
        }
        return ast_id;
    }

    /**
     * Lowercases the SSID exactly as WifiInfo reports it, so any quotes it adds are kept; returns
     * "" when init has not run.
     */
    public static final String getDeviceSSID() {
        if (mainActivity != null) {
            WifiManager wifiManager = (WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConnectionInfo().getSSID().toLowerCase();
        } else {
            return "";
        }
    }

    /**
     * 获得网络名称：wifi时返回SSID，移动网络时返回网络类型名称
     */
    public static final String getNetworkName() {
        // 获得手机网络类型
        Context context = mainActivity.getApplicationContext();
        // A null network or a type other than wifi or mobile falls through to the label for an
        // unknown type.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null) {
                    int type = netInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        return getDeviceSSID();
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        return getNetworkTypeName(netInfo.getSubtype());
                    }
                }
            }
        }
        // NETWORK_TYPE_UNKNOWN has no case in getNetworkTypeName, so this returns its default
        // label.
        return getNetworkTypeName(TelephonyManager.NETWORK_TYPE_UNKNOWN);
    }

    public final static int getNetWorkState() {

        //	NONE:-1;MOBILE:0;WIFI:1
        Context context = mainActivity.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // A disconnected active network counts as no network, the same as having none.
        if ((activeNetInfo == null) || (!activeNetInfo.isConnected())) {
            return NETWORK_NONE;
        }
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        return NETWORK_NONE;
    }

    /**
     * Collects manufacturer, brand, model, OS release, GLES version, RAM, screen size and app
     * label/version/build into a string map. A missing package is swallowed, leaving pi null for
     * the app fields.
     */
    public final static Map<String, String> getDeviceInfo() {
        Map<String, String> deviceInfo = new HashMap<String, String>();
        PackageInfo pi = null;
        try {
            pi = packageManager.getPackageInfo(mainActivity.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        deviceInfo.put("phoneName", Build.MANUFACTURER);
        deviceInfo.put("deviceName", Build.BRAND);
        deviceInfo.put("phoneModel", Build.MODEL);
        deviceInfo.put("phoneVersion", Build.VERSION.RELEASE);
        ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo deviceConfig = am.getDeviceConfigurationInfo();
        deviceInfo.put("opengles", deviceConfig.getGlEsVersion());
        deviceInfo.put("maxRamSize", getMaxRamSize(mainActivity));
        DisplayMetrics dm = new DisplayMetrics();
        // On API 17 and above getRealMetrics gives the full physical display size; older devices
        // report the app's display area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mainActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        // Stored as "width,height" in pixels, for example "1080,2340".
        deviceInfo.put("screenResolution", dm.widthPixels + "," + dm.heightPixels);
        deviceInfo.put("appName", packageManager.getApplicationLabel(pi.applicationInfo).toString());
        deviceInfo.put("appVersion", pi.versionName);
        deviceInfo.put("appBuildVersion", String.valueOf(pi.versionCode));
        deviceInfo.put("appSDKLevel", String.valueOf(Build.VERSION.SDK_INT));
        return deviceInfo;
    }

    /**
     * 震动一段时间
     *
     * @param seconds 震动的秒数
     */
    public static void vibrate(int seconds) {
        // Negative durations are clamped to 0; seconds become milliseconds, so 3 gives a 3000 ms
        // vibration.
        if (seconds < 0) {
            seconds = 0;
        }
        Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(seconds * 1000);
    }

    /**
     * 按模式震动，模式中的时长以秒为单位
     */
    public static void vibrate(int[] pattern, boolean repeat) {
        // Each entry is scaled from seconds to milliseconds, e.g. {0, 1, 2} becomes {0, 1000,
        // 2000}. With repeat, index 1 is passed as the repeat start, so the pattern loops from its
        // second entry and skips the leading delay; -1 plays it once.
        long[] patternLong = new long[pattern.length];
        for (int i = 0; i < pattern.length; i++) {
            patternLong[i] = pattern[i] * 1000;
        }
        Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(patternLong, repeat ? 1 : -1);
    }

    /**
     * 获取设备的总内存大小
     *
     * @param context 应用上下文对象context
     * @return 总内存大小（向上取整的G数）
     */
    public static String getMaxRamSize(Context context) {
        // Reads total memory from /proc/meminfo and rounds it up to whole gigabytes; any read or
        // parse failure leaves str null and gives "0G".
        String str = null;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // 获取meminfo第一行，系统总内存大小
            str = bufferedReader.readLine().split("\\s+")[1];
            bufferedReader.close();
        } catch (Exception e) {
            Log.e("unity", "get ram size error", e);
        }

        // 将获取的内存大小(kB)规格化为G
        int num = 0;
        if (str != null) {
            // kB divided by 1024*1024 gives GB, rounded up: 3881000 kB is about 3.70, which gives
            // 4 and "4G".
            num = (int) Math.ceil(Float.valueOf(str) / (1024 * 1024));
        }
        StringBuilder sb = new StringBuilder();
        sb.append(num);
        sb.append('G');
        return sb.toString();
    }

    /**
     * On mobile data it returns the first non-loopback IPv4 address found across all interfaces,
     * in enumeration order. On wifi it converts WifiInfo's int address. A disconnected network,
     * another network type or no match gives "".
     */
    public static String getIPAddress(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface networkInterface = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddress.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                return intIP2StringIP(ipAddress);
            }
        }
        return "";
    }

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * 获取网络类型名称
     */
    public static String getNetworkTypeName(int networkType) {
        // Maps TelephonyManager subtype constants to display labels; several subtypes share a
        // label, such as "3G" for UMTS, HSPA, HSPAP and the EVDO types, and any unlisted value
        // gets the default label.
        String strNetworkType = "";
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                strNetworkType = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                strNetworkType = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                strNetworkType = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                strNetworkType = "3.5G HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                strNetworkType = "3.5G HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                strNetworkType = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                strNetworkType = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                strNetworkType = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                strNetworkType = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                strNetworkType = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                strNetworkType = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                strNetworkType = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                strNetworkType = "4G LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                strNetworkType = "3G HRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                strNetworkType = "3G";
                break;
            default:
                strNetworkType = "unkonw";
                break;
        }
        return strNetworkType;
    }
}
