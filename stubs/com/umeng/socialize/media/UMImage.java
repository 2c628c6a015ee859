// Stand-in for the Umeng share service (its image content), not the Umeng SDK.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public final Bitmap bitmap;
    public final int resId;
    public final String url;
    private UMImage thumb;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resId = 0;
        this.url = null;
    }

    public UMImage(Context context, int resId) {
        this.bitmap = null;
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.resId = 0;
        this.url = url;
    }

    /**
     * Stored only; this stub never loads, compresses or sends the image or its thumb.
     */
    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
