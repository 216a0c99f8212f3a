/*
 * Sends requests to the seat server and hands the reply text back through a GetData callback. Most
 * methods build an xUtils HttpUtils request to SeatConstant.BASEURL plus a relative path, put the
 * key and value pairs into the query string, and send it asynchronously. The callback then gets
 * the raw response body on success or null on failure, so every caller must handle null. getData
 * sends the token stored under "token" in the "userInfo" preferences file as the Authorization
 * header, except on the paths isNeedCheckToken exempts, and getDataByGetRequest sends it whenever
 * one is stored. getServiceTIme is synchronous: it blocks the calling thread, takes a full URL and
 * returns the body itself.
 */
package com.jaltelio.seat.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.widget.SeatConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MyHttpUtils {
    /**
     * Sends a POST whose parameters all travel in the query string, not the body. value must have
     * at least as many entries as key, or the loop throws ArrayIndexOutOfBoundsException. A null
     * key sends no parameters. context shows the progress dialog and the failure toast, so it must
     * be able to host a dialog, such as an Activity.
     */
    public static void getData(final Context context, String[] key, String[] value, String url, final GetData getResult) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        if (key != null) {
            for (int i = 0; i < key.length; i++) {
                params.addQueryStringParameter(key[i], value[i]);
            }
        }

        // An empty string means no token has been saved yet, for example before the first login,
        // and then no header is added.
        final String token = SharedPreferencesUtil.getDataString(context, "userInfo", "token", "");
        if (!StringUtils.isEmpty(token) && isNeedCheckToken(url)) {
            params.addHeader("Authorization", token);
            Log.i("ly", "add header token");
        }

        // Sets the cache expiry of this call's HttpUtils instance to 10000 ms.
        http.configCurrentHttpCacheExpiry(10000);
        http.send(HttpRequest.HttpMethod.POST, SeatConstant.BASEURL + url, params,
                new RequestCallBack<String>() {

                    // Created in onStart and dismissed in onSuccess or onFailure, so each request
                    // shows its own dialog for its whole duration.
                    private ProgressDialog _mDialog;

                    @Override
                    public void onStart() {
                        // 开始
                        _mDialog = new ProgressDialog(context);
                        _mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        _mDialog.setMessage("正在加载中，请稍候...");
                        _mDialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // 处理中
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 请求成功！我们需要在这里处理拿到的数据
                        _mDialog.dismiss();
                        String strJson = responseInfo.result;
                        ToolUtil.log("请求成功" + strJson);
                        // The body is passed on as raw text, with no check of its content.
                        getResult.onGetData(strJson);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // 请求失败！
                        ToolUtil.log("请求失败" + msg);
                        _mDialog.dismiss();
                        ToolUtil.show(context, "网络异常");
                        // null is the only failure signal the caller gets; error and msg are not
                        // passed on.
                        getResult.onGetData(null);
                    }

                });

    }

    /**
     * Compares exact strings, so only "userInfo/login?", trailing question mark included, and
     * "school/selectSchool" skip the header. A path written as "userInfo/login" would still get
     * it. Only getData calls this.
     */
    private static boolean isNeedCheckToken(String url) {
        boolean value = true;
        if ("userInfo/login?".equals(url) || "school/selectSchool".equals(url)) {
            value = false;
        }
        return value;
    }

    /**
     * Same flow as getData but sent as GET, and the Authorization header is added whenever a token
     * is stored, with no path exemption.
     */
    public static void getDataByGetRequest(final Context context, String[] key, String[] value, String url, final GetData getResult) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        if (key != null) {
            for (int i = 0; i < key.length; i++) {
                params.addQueryStringParameter(key[i], value[i]);
            }
        }
        String token = SharedPreferencesUtil.getDataString(context, "userInfo", "token", "");
        if (!StringUtils.isEmpty(token)) {
            params.addHeader("Authorization", token);
            Log.i("ly", "add header token");
        }

        http.configCurrentHttpCacheExpiry(10000);
        http.send(HttpRequest.HttpMethod.GET, SeatConstant.BASEURL + url, params,
                new RequestCallBack<String>() {

                    private ProgressDialog _mDialog;

                    @Override
                    public void onStart() {
                        // 开始
                        _mDialog = new ProgressDialog(context);
                        _mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        _mDialog.setMessage("正在加载中，请稍候...");
                        _mDialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // 处理中
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 请求成功！我们需要在这里处理拿到的数据
                        _mDialog.dismiss();
                        String strJson = responseInfo.result;
                        ToolUtil.log("请求成功" + strJson);
                        getResult.onGetData(strJson);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // 请求失败！
                        ToolUtil.log("请求失败" + msg);
                        _mDialog.dismiss();
                        ToolUtil.show(context, "网络异常");
                        getResult.onGetData(null);
                    }

                });

    }

    /**
     * Sends a POST with no progress dialog, no toast and no Authorization header, so it needs no
     * Context. TimeUtil.getServiceNowTime uses it to fetch the server clock.
     */
    public static void getData2(String[] key, String[] value, String url, final GetData getResult) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        if (key != null) {
            for (int i = 0; i < key.length; i++) {
                params.addQueryStringParameter(key[i], value[i]);
            }
        }


        http.configCurrentHttpCacheExpiry(10000);
        http.send(HttpRequest.HttpMethod.POST, SeatConstant.BASEURL + url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // 处理中
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 请求成功！我们需要在这里处理拿到的数据
                        String strJson = responseInfo.result;
                        ToolUtil.log("请求成功" + strJson);
                        getResult.onGetData(strJson);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // 请求失败！
                        ToolUtil.log("请求失败" + msg);
                        getResult.onGetData(null);
                    }

                });

    }

    /**
     * url is used as given, without the SeatConstant.BASEURL prefix. client.execute blocks until
     * the server answers, so this cannot run on Android's main thread, where network calls throw
     * NetworkOnMainThreadException. Any status other than 200 returns null, and I/O failures reach
     * the caller as exceptions.
     */
    public static String getServiceTIme(String url, String[] key, String[] value) throws Exception {

        HttpClient client = new DefaultHttpClient();
        Log.i("MainActivity", "进入httpUtil");
        HttpPost request = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (key != null) {
            for (int i = 0; i < key.length; i++) {
                params.add(new BasicNameValuePair(key[i], value[i]));
            }
        }

        // Unlike the xUtils methods, the pairs go in a form-encoded UTF-8 body, so key "a" with
        // value "b c" is sent as a=b+c.
        request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        String result = null;
        Log.i("MainActivity", "得到response前");
        HttpResponse response = client.execute(request);
        if (response.getStatusLine().getStatusCode() == 200) {

            HttpEntity entity = response.getEntity();
            Log.i("MainActivity", "获得数据,返回前");
            result = EntityUtils.toString(entity);
            Log.i("MainActivity", "请求获得json数据,返回前" + result);

        }
        // Releases the connections of this per-call client once the exchange has completed.
        client.getConnectionManager().shutdown();
        return result;
    }

    /**
     * Uploads file as a multipart part named "file" with content type application/octet-stream,
     * while the key and value pairs still go in the query string. key must not be null here,
     * because the loop reads key.length without a check. No Authorization header is sent.
     */
    public static void getDataRegist(final Context context, String[] key, String[] value, String url, File file, final GetData getResult) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        for (int i = 0; i < key.length; i++) {
            params.addQueryStringParameter(key[i], value[i]);
        }
        params.addBodyParameter("file", file, file.getName(), "application/octet-stream");
        http.configCurrentHttpCacheExpiry(10000);
        http.send(HttpRequest.HttpMethod.POST, SeatConstant.BASEURL + url, params, new RequestCallBack<String>() {

            private ProgressDialog _mDialog;

            @Override
            public void onStart() {
                // 开始
                _mDialog = new ProgressDialog(context);
                _mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                _mDialog.setMessage("正在加载中，请稍候...");
                _mDialog.show();
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // 处理中
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 请求成功！我们需要在这里处理拿到的数据
                _mDialog.dismiss();
                String strJson = responseInfo.result;
                ToolUtil.log("请求成功" + strJson);
                getResult.onGetData(strJson);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // 请求失败！
                ToolUtil.log("请求失败" + msg);
                _mDialog.dismiss();
                // Shows the library's failure message to the user instead of the fixed
                // network-error text used by the other methods.
                ToolUtil.show(context, msg);
                getResult.onGetData(null);
            }

        });
    }
}
