/*
 * Sends requests to the server at HttpConstants.SERIVCE_IP and reports connectivity. getRequest
 * builds a GET URL from an endpoint plus URL-encoded query parameters, adds the app token whenever
 * a map is given, and returns the body as one string or null. postRequest instead posts form
 * fields assembled by getThisParams, with the endpoint carried in the INTF_CODE field. Neither
 * request method throws; null is their only failure signal, which ApiAsyncTask turns into a failed
 * Result. isOpenNetwork is a static pre-check, while NetWork() needs an instance built with a
 * Context and also shows a toast.
 */
package com.zg163.xqtg.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.Network;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpService {

    /**
     * 超时时间
     */
    private static int TIMEOUT = 3000;
    /**
     * 联网请求相关操作
     */
    private Context context;
    /**
     * 是否需要显示请求数据时的loading图标，默认显示
     */
    private boolean IS_SHOW_LOADING = true;

    public MyHttpService(Context cont) {
        context = cont;
    }

    /**
     * Lets a caller set the loading flag to false; the one-argument constructor leaves it true.
     */
    public MyHttpService(Context cont, boolean is_show) {
        context = cont;
        IS_SHOW_LOADING = is_show;
    }

    /**
     * 判断当前是否有网络连接
     *
     * @return
     */
    public static boolean isOpenNetwork(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network at all; otherwise it returns the active
        // network's own availability flag.
        return connManager.getActiveNetworkInfo() != null ? connManager
                .getActiveNetworkInfo().isAvailable() : false;

    }

    /**
     * post请求
     *
     * @param sercode
     * @param param
     * @return
     */
    public static String postRequest(String sercode, Map<String, String> param) {
        // Stays null for a non-200 status, for any exception, or when getThisParams returned null.
        String result = null;
        List<BasicNameValuePair> params = getThisParams(sercode, param);
        if (params != null) {
            try {
                HttpClient client = CustomerHttpClient.getHttpClient();
                // Every POST goes to the base address itself; the endpoint path is not appended
                // but travels in the INTF_CODE field.
                HttpPost httpPost = new HttpPost(HttpConstants.SERIVCE_IP);
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = client.execute(httpPost);
                int statueCode = response.getStatusLine().getStatusCode();
                Log.d("HTTP请求状态码statueCode=", statueCode + "");
                if (statueCode == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 组装参数
     *
     * @param sercode 接口名
     * @param map     参数集合
     * @return
     */
    public static List<BasicNameValuePair> getThisParams(String sercode,
                                                         Map<String, String> map) {
        // For sercode "/User/logout" and map {"id":"5"} the fields are SERVICE_PARAM={"id":"5"},
        // USER_INFO={}, INTF_CODE=/User/logout and CLIENT_INFO={"VERSION":"1.3"}.
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        JSONObject SERVICE_PARAM = new JSONObject();
        JSONObject CLIENT_INFO = new JSONObject();
        try {
            // With a null map no SERVICE_PARAM field is sent; the other three fields are always
            // added.
            if (map != null) {
                Iterator<String> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    SERVICE_PARAM
                            .put(key, map.get(key));
                }
                nvps.add(new BasicNameValuePair("SERVICE_PARAM", SERVICE_PARAM
                        .toString()));
            }
            CLIENT_INFO.put("VERSION", HttpConstants.VERSION);
            // USER_INFO is always a new empty JSON object, so it is sent as {}.
            JSONObject USER_INFO = new JSONObject();
            if (USER_INFO != null) {
                nvps.add(new BasicNameValuePair("USER_INFO", USER_INFO
                        .toString()));
            }
            nvps.add(new BasicNameValuePair("INTF_CODE", sercode));
            nvps
                    .add(new BasicNameValuePair("CLIENT_INFO", CLIENT_INFO
                            .toString()));
        } catch (JSONException e) {
            // A JSON failure discards every field; postRequest then sees null and sends nothing.
            nvps = null;
        }
        return nvps;
    }

    public static String getRequest(String urlString, Map<String, String> map) {

        try {
            StringBuilder urlStringBuilder = new StringBuilder();
            // A string containing "http" anywhere is taken as a full URL; otherwise it is appended
            // to SERIVCE_IP, so "/User/logout" becomes SERIVCE_IP + "/User/logout".
            if(urlString.contains("http")){
                urlStringBuilder.append(urlString);
            } else {
                urlStringBuilder.append(HttpConstants.SERIVCE_IP).append(urlString);
            }
            if (map != null) {
                // Writes the token into the caller's own map, so the map must be mutable and keeps
                // the token afterwards. With a null map no query string and no token are sent.
                map.put("token", XiQintgApplication.token);
                urlStringBuilder.append("?");
                Iterator<Map.Entry<String, String>> iterator = map
                        .entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> param = iterator.next();
                    LogUtil.e("", "param key is -----------" + param.getKey());
                    LogUtil.e("", "param value is -----------"
                            + ("token".equals(param.getKey()) ? "***" : param.getValue()));
                    // Keys and values are UTF-8 form-encoded, so {"kw":"a b"} gives kw=a+b. Pair
                    // order follows the map's iteration order, and '&' goes only between pairs. A
                    // null value makes encode throw, which ends in the catch and a null return.
                    urlStringBuilder.append(URLEncoder.encode(param.getKey(),
                            "UTF-8"));
                    urlStringBuilder.append('=');
                    urlStringBuilder.append(URLEncoder.encode(param.getValue(),
                            "UTF-8"));
                    if (iterator.hasNext())
                        urlStringBuilder.append('&');
                }
            }

            HttpClient client = CustomerHttpClient.getHttpClient();
            // 日志中隐去token
            LogUtil.e("", "url------" + urlStringBuilder.toString().replaceAll("token=[^&]*", "token=***"));
            HttpGet httpGet = new HttpGet(urlStringBuilder.toString());
            HttpResponse response = client.execute(httpGet);
            // Only a 200 response is read; any other status falls through to return null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                StringBuilder builder = new StringBuilder();
                BufferedReader buffer = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                // readLine drops line breaks, so a multi-line body comes back joined into one
                // line. The reader uses the platform default charset.
                String line = buffer.readLine();
                while (line != null) {
                    builder.append(line);
                    line = buffer.readLine();
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds an HTTP/1.1 client with UTF-8 content charset and a thread-safe connection manager
     * that registers only the plain http scheme on port 80. If any step throws, a
     * DefaultHttpClient with default settings is returned instead.
     */
    private static HttpClient getNewHttpClient() {
        DefaultHttpClient httpClient = null;
        try {
            KeyStore.getInstance(KeyStore.getDefaultType()).load(null, null);
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            httpClient = new DefaultHttpClient(ccm, params);

        } catch (Exception e) {
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }

    /**
     * Compared against Network.getNetWorkType(): 0 means no connection and 2 a mobile connection.
     * Any other value counts as connected and shows no toast.
     */
    private static final int NO_TYPE = 0;
    private static final int TYPE_MOBILE = 2;

    /**
     * 判断当前的网络
     *
     * @return 是否有网
     */
    public Boolean NetWork() {
        // Re-initialises the shared Network instance with this object's context before every
        // check.
        Network netWork = Network.getInstance();
        netWork.init(context);
        Boolean IsNetWork;
        switch (netWork.getNetWorkType()) {
            case NO_TYPE:
                IsNetWork = false;
                Toast.makeText(context, "没有网络连接.",
                        Toast.LENGTH_SHORT).show();
                break;
            case TYPE_MOBILE:
                IsNetWork = true;
                Toast.makeText(context, "当前为移动网络，请注意流量控制！",
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                IsNetWork = true;
                break;

        }
        return IsNetWork;
    }
}
