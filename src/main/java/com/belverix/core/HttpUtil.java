/*
 * Sends blocking HTTP GET or POST requests through HttpURLConnection and returns the response body
 * as text. By default the URL's host is first resolved by an HTTP DNS endpoint, ALI_HTTP_DNS_URL
 * plus the host name, and the answer is cached per host. The request then goes through an HTTP
 * proxy at that IP on port 80, so the URL keeps its host name; with no IP the system resolver is
 * used. parseParam URL-encodes parameters, which go into the query string or the POST body, and
 * most failures come back as an empty string.
 */
package com.belverix.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtil {
    /*
     * 阿里 httpdns 解析公网域名的地址; the system property belverix.httpdns.url points it elsewhere
     */
    public static final String ALI_HTTP_DNS_URL = System.getProperty("belverix.httpdns.url",
            "http://203.107.1.33/YOUR_ACCOUNT_ID/d?host=");

    /**
     * Maps a host name to its resolved IP and is never cleared. A concurrent map lets several
     * threads share it; an empty value records that the DNS service answered with no addresses, so
     * that host is not asked again.
     */
    private static final Map<String, String> IP_CACHE = new ConcurrentHashMap<String, String>();

    /**
     * Both short overloads turn on HTTP DNS resolution (ipFirst true).
     */
    public static String sendRequest(String url, String method) {
        return sendRequest(url, method, true, null);
    }

    public static String sendRequest(String url, String method, Map<String, String> data) {
        return sendRequest(url, method, true, data);
    }

    /**
     * 发送一个 http 请求，传递的 url 必须为以 http:// 开头的地址 method 支持 GET 和 POST
     * 方法
     * <p>
     * ipFirst
     * 为true:使用阿里httpdns获取域名对应的IP（解析不到ip时以系统的原始方式解析ip）
     * 否则以系统默认的方式去解析ip
     */
    public static String sendRequest(String url, String method, boolean ipFirst, Map<String, String> data) {
        try {
            String ip = "";
            if (ipFirst)
                ip = getDomainIP(url);
            // Any method other than POST carries data as a query string; POST sends it as the
            // request body further down.
            if (!"POST".equalsIgnoreCase(method) && null != data) {
                url = buildURL(url, data);
            }
            HttpURLConnection conn;
            URL u = new URL(url);
            // An empty or null IP means resolution was skipped or failed, so the connection uses
            // normal system DNS.
            if (null != ip && !"".equalsIgnoreCase(ip))
                conn = (HttpURLConnection) u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, 80)));
            else
                conn = (HttpURLConnection) u.openConnection();
            conn.setRequestProperty("ContentType", "text/html;charset=UTF-8");
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            // Connect and read timeouts are each 1000 ms, so a slow server or DNS endpoint fails
            // quickly and the request returns "".
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);
            if ("POST".equalsIgnoreCase(method) && data != null) {
                String urldata = parseParam(data);
                conn.setDoOutput(true);
                conn.getOutputStream().write(urldata.getBytes());
                conn.getOutputStream().flush();
                conn.getOutputStream().close();
            }
            return parseEcho(conn);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 调用阿里http dns获取当前域名对应的ip地址 注意此方法需要放到子线程调用，目前没有使用异步的方式
     *
     * @param url 需要解析的url
     * @return 解析出来的ip地址
     */
    private static String getDomainIP(String url) {
        String domain = url.split("/")[2];
        if (IP_CACHE.containsKey(domain)) {
            // 从缓存中获取
            return IP_CACHE.get(domain);
        }
        String dnsurl = ALI_HTTP_DNS_URL + domain;
        // ipFirst is false here so the DNS query resolves normally and does not call back into
        // getDomainIP.
        String result = sendRequest(dnsurl, "GET", false, null);
        String ip = "";
        if (result != null && !"".equals(result)) {
            try {
                JSONObject json = new JSONObject(result);
                // A reply without an "ips" array throws JSONException, so nothing is cached and ""
                // is returned; an empty array caches "".
                JSONArray ar = json.getJSONArray("ips");
                if (ar.length() > 0) {
                    ip = ar.get(0).toString();
                }
                // 缓存一下ip信息
                IP_CACHE.put(domain, ip);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ip;
    }

    // 解析响应内容
    private static String parseEcho(HttpURLConnection conn) throws IOException {
        try {
            // Only HTTP 200 yields a body; any other status returns null, which sendRequest passes
            // on unchanged. Each line gets "\n" appended, including the last, and the connection
            // is disconnected in the finally block either way.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream input = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append("\n");
                }
                reader.close();
                return builder.toString();
            }
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }

    // 把请求参数拼接到url上
    public static String buildURL(String url, Map<String, String> param) throws UnsupportedEncodingException {
        if (param != null && !param.isEmpty()) {
            String strParam = parseParam(param);
            if (strParam != null && !"".equals(strParam)) {
                url += (url.contains("?") ? "&" : "?") + strParam;
            }
        }
        return url;
    }

    // 拼装请求参数
    private static String parseParam(Map<String, String> param) throws UnsupportedEncodingException {
        // Encodes each pair as UTF-8 form data in the map's iteration order and drops the trailing
        // "&": {a="1 2", b="c"} gives "a=1+2&b=c", and an empty map gives "".
        try {
            StringBuffer strBuf = new StringBuffer();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                strBuf.append(URLEncoder.encode(key, "utf-8"));
                strBuf.append("=");
                strBuf.append(URLEncoder.encode(value, "utf-8"));
                strBuf.append("&");
            }
            if (param.size() > 0)
                strBuf.deleteCharAt(strBuf.length() - 1);
            return strBuf.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Sends a POST with null data, so no body is written, and prints the response.
     */
    public static void main(String[] args) {
        String quickNotice = "http://notice.example/getGameNotice.action?gameId=gmmx&channelId=and_test3_demo&yxSource=test3&buildNo=745";
        String news = HttpUtil.sendRequest(quickNotice, "POST", null);
        System.out.println(news);
    }
}
