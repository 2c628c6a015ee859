/*
 * Runs one background HTTP request and hands its result back through a Handler. run() can redirect
 * the URL's host from a system property, logs the full request, calls the subclass's
 * performRequest, and then calls RequestExecutor.cancel so that an equal request can be queued
 * again. Subclasses fill response and resultCode and call deliverResult. That posts the buffer to
 * the Handler, which passes it on to the HttpCallback.
 */
package app.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import app.constant.UrlEncoder;
import com.blankj.utilcode.util.LogUtils;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.List;

public abstract class BaseHttpTask implements Runnable {
    public static final String logTag = BaseHttpTask.class.getSimpleName();

    public String url; // 请求地址

    public int callbackId;  // HttpCallback.onCallBackFromThread callbackId 参数

    public boolean hasExtra; // HttpCallback.onCallBackFromThread hasExtra 参数

    public HttpCallback callback; // 回调

    public int connectTimeout = 10 * 1000; // 连接超时

    public int readTimeout = 10 * 1000; // 读取超时

    public HttpURLConnection connection = null;

    public List<RequestParameter> spareParams = null; // 多余的请求参数

    public List<RequestParameter> params = null; // 请求参数

    public int resultCode = 1; // 请求结果状态

    public BufferedReader reader = null; // 读取数据

    public PrintWriter writer; // 写数据

    public StringBuffer response = new StringBuffer(); // 服务器返回数据

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String string = msg.obj.toString();
            // No callback is made when callback is null or callbackId is 0; hasExtra selects the
            // four-argument overload.
            if (callback != null && callbackId != 0) {
                if (hasExtra) {
                    callback.onCallBackFromThread(callbackId, resultCode, string, hasExtra);
                } else {
                    callback.onCallBackFromThread(callbackId, resultCode, string);
                }
            }
        }

    };

    /**
     * 构建查询字符串
     *
     * <p>例: param1=value1&param2=value2</p>
     */
    public String buildQuery() {
        StringBuilder query = new StringBuilder();

        // query
        if (params != null && params.size() > 0) {
            // Each name and value is URL-encoded and pairs are joined with '&'; null or empty
            // params give "", e.g. [(a,1),(b,2)] gives "a=1&b=2".
            for (RequestParameter parameter : params) {
                if (query.length() > 0) {
                    query.append('&');
                }

                query.append(UrlEncoder.encode(parameter.getName()));
                query.append("=");
                query.append(UrlEncoder.encode(parameter.getValue()));
            }
        }
        return query.toString();
    }

    /**
     * 调用UI线程中的回调方法,并返回请求结果
     */
    public void deliverResult() {
        Message msg = new Message();
        msg.obj = response;
        msg.getData().putSerializable("callback", callback);
        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        // The one setting that points the code's server address at another server (a stand-in).
        String server = System.getProperty("makers.server");
        // The pattern replaces only the scheme and host (with any port) before the first slash, so
        // path and query are kept.
        if (server != null) url = url.replaceFirst("^https?://[^/]+", server);
        LogUtils.e(new Object[]{"request url = " + url + "?" + buildQuery()});
        performRequest();
        RequestExecutor.getInstance().cancel(this);
    }

    /**
     * 实现Http请求
     */
    public abstract void performRequest();
}
