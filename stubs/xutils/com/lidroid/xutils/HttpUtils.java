// Stand-in for xUtils 2's HttpUtils (HTTP part only): real requests over HttpURLConnection on a worker thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpUtils {

    // xUtils keeps GET replies this long in its cache; this stand-in caches nothing
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    /**
     * Returns nothing, whereas xUtils returns an HttpHandler that can cancel the request; the stub
     * also never calls onLoading, which xUtils calls with upload and download progress.
     */
    @SuppressWarnings("unchecked")
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        new Thread(() -> {
            try {
                HttpURLConnection c = params.open(method.name(), url);
                if (c.getResponseCode() >= 300) throw new HttpException(c.getResponseMessage(), null);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = c.getInputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                in.close();
                ResponseInfo<T> info = new ResponseInfo<>((T) out.toString("UTF-8"));
                main.post(() -> callBack.onSuccess(info));
            } catch (Exception e) {
                HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString(), e);
                main.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        }).start();
    }
}
