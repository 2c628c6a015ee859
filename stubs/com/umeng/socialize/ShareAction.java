// Stand-in for the Umeng share service, not the Umeng SDK.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

/** share() reports onStart then onResult (a completed share) on the main looper. */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        this.media = min;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Nothing reaches the platform: the request is only logged, and onError or onCancel never
     * come, unlike in the SDK.
     */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        Log.i("UMShareStandIn", "share to " + target + " text=" + text + " media=" + media);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                listener.onResult(target);
            }
        });
    }
}
