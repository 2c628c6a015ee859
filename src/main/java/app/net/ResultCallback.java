/*
 * Adapts Retrofit's callback so that subclasses only implement onSuccess and onFinish. Responses
 * with 2xx codes go to onSuccess, other status codes produce a toast showing the code, and
 * transport failures go to handleError. onFinish runs last on every path, so it suits cleanup such
 * as closing a dialog.
 */
package app.net;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;

import retrofit2.Response;

public abstract class ResultCallback<T> implements retrofit2.Callback<T> {

    public void handleError(Throwable t) {
        t.printStackTrace();
    }

    public abstract void onFinish();

    public abstract void onSuccess(Response<T> response);

    @Override
    public void onResponse(@NonNull retrofit2.Call<T> call, @NonNull Response<T> response) {
        LogUtils.e(new Object[]{response.code() + ""});
        // isSuccessful covers codes 200 to 299. A 404, for example, shows the toast text followed
        // by 404 and never reaches onSuccess.
        if (response.isSuccessful()) {
            //这里是对请求成功的处理方法回调
            onSuccess(response);
        } else {
            //这里则是对请求失败的处理回调
            showServerError(response.code());
        }
        //这个方法是对请求结束的回调，是为了方便关闭弹框之类的
        onFinish();
    }

    //服务端报错提示
    public void showServerError(int code) {
        ToastUtils.showShort("无法连接服务器" + code);
    }

    @Override
    public void onFailure(@NonNull retrofit2.Call<T> call, @NonNull Throwable t) {
        t.printStackTrace();
        handleError(t);
        //这个方法是对请求结束的回调，是为了方便关闭弹框之类的
        onFinish();
    }
}
