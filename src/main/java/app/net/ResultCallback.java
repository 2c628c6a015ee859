package app.net;

import c.b.h0;

import g.c.a.b.g1;
import g.c.a.b.i0;

import s.r_2;

/**
 * onFinish runs exactly once per call, after onSuccess, showServerError or handleError.
 */
public abstract class ResultCallback<T> implements s.d_2<T> {

    public void handleError(Throwable t) {
        t.printStackTrace();
    }

    public abstract void onFinish();

    public abstract void onSuccess(r_2<T> response);

    @Override
    public void a(@h0 s.b<T> call, @h0 r_2<T> response) {
        i0.c(new Object[]{response.b() + ""});
        if (response.e()) {
            //这里是对请求成功的处理方法回调
            onSuccess(response);
        } else {
            //这里则是对请求失败的处理回调
            showServerError(response.b());
        }
        //这个方法是对请求结束的回调，是为了方便关闭弹框之类的
        onFinish();
    }

    //服务端报错提示
    public void showServerError(int code) {
        // The code is appended with no separator, so 404 gives 无法连接服务器404.
        g1.b("无法连接服务器" + code);
    }

    @Override
    public void a(@h0 s.b<T> call, @h0 Throwable t) {
        t.printStackTrace();
        handleError(t);
        //这个方法是对请求结束的回调，是为了方便关闭弹框之类的
        onFinish();
    }
}
