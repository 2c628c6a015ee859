// Stand-in for the JVerification one-tap login service, not the JVerification SDK.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int code, String message);
}
