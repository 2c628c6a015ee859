// Stand-in for the JVerification one-tap login service, not the JVerification SDK.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    /** code 6000 = success; content is then the login token. */
    void onResult(int code, String content, String operator);
}
