package app.net;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

public class CacheInterceptor implements Interceptor {
    /**
     * Overwritten on every intercept call and exposed through getRequest and setRequest; intercept
     * itself never reads it back.
     */
    public Request request;

    //有网时缓存有效时间为0
    public static final long MAX_AGE_SECONDS = 0L;
    //无网的时候的再缓存时间设置，设置有效时间为7天
    public static final long MAX_STALE_SECONDS = 60 * 60 * 24 * 7L;

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        request = request.newBuilder().build();
        // Connectivity is checked on each call, so the same request can take either branch
        // depending on when it runs.
        if (NetworkUtils.isConnected()) { //判断当前网络是否可用
            //有网络情况下清除头部信息的pragma
            request = request.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public,max-age=" + MAX_AGE_SECONDS) //设置max-age，默认不进行缓存设置
                    .build();
            this.request = request;
            // With max-age=0 on the response, any copy stored from it is stale at once and is not
            // reused as fresh.
            return chain.proceed(request)
                    .newBuilder()
                    .removeHeader("Pragma") //清除响应头部的pragma信息
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public,max-age=" + MAX_AGE_SECONDS)
                    .build();
        } else {
            // only-if-cached forbids the network. In OkHttp, when no usable cached response
            // exists, the call gets a 504 response, which ResultCallback reports as a server error
            // with code 504.
            request = request.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public,only-if-cached,max-stale=" + MAX_STALE_SECONDS) //设置有效时间为7天
                    .build();
            this.request = request;
            return chain.proceed(request)
                    .newBuilder()
                    .removeHeader("Pragma") //清除服务器返回的响应头部pragma
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public,only-if-cached,max-stale=" + MAX_STALE_SECONDS)
                    .build();
        }
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
