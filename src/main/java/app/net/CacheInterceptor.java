package app.net;

import c.b.h0;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.IOException;

import n.c0;
import n.e0;
import n.w;

/**
 * One instance serves every call, so the request field only holds the most recent request.
 */
public class CacheInterceptor implements w {
    public c0 request;

    //有网时缓存有效时间为0
    public static final long MAX_AGE_SECONDS = 0L;
    //无网的时候的再缓存时间设置，设置有效时间为7天
    public static final long MAX_STALE_SECONDS = 60 * 60 * 24 * 7L;

    @h0
    @Override
    public e0 intercept(@h0 w.a chain) throws IOException {
        this.request = chain.S();
        this.request = this.request.l().a();
        if (NetworkUtils.l()) { //判断当前网络是否可用
            //有网络情况下清除头部信息的pragma
            this.request = this.request.l()
                    .a("Pragma")
                    .a("Cache-Control")
                    .b("Cache-Control", "public,max-age=" + MAX_AGE_SECONDS) //设置max-age，默认不进行缓存设置
                    .a();
            return chain.a(request)
                    .Q()
                    .b("Pragma") //清除响应头部的pragma信息
                    .b("Cache-Control")
                    .b("Cache-Control", "public,max-age=" + MAX_AGE_SECONDS)
                    .a();
        } else {
            // only-if-cached asks for a stored response only; with max-stale, a copy up to seven
            // days stale is accepted.
            this.request = this.request.l()
                    .a("Pragma")
                    .a("Cache-Control")
                    .b("Cache-Control", "public,only-if-cached,max-stale=" + MAX_STALE_SECONDS) //设置有效时间为7天
                    .a();
            return chain.a(request)
                    .Q()
                    .b("Pragma") //清除服务器返回的响应头部pragma
                    .b("Cache-Control")
                    .b("Cache-Control", "public,only-if-cached,max-stale=" + MAX_STALE_SECONDS)
                    .a();
        }
    }

    public c0 getRequest() {
        return request;
    }

    public void setRequest(c0 request) {
        this.request = request;
    }
}
