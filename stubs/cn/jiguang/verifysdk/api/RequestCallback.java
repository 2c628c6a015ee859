// Stand-in for the JVerification one-tap login service, not the JVerification SDK.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T msg);
}
