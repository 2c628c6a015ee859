package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import g.e.a.r.o.a0.e_2;
import g.e.a.r.q.c.g_2;

import java.security.MessageDigest;

public class GpuFilterTransformation extends g_2 {
    public Context context;
    public int filterIndex = 0;

    /**
     * filterIndex is passed unchanged to BlurHelper for every bitmap this transformation handles.
     */
    public GpuFilterTransformation(Context context, int filterIndex) {
        this.context = context;
        this.filterIndex = filterIndex;
    }

    @Override
    public Bitmap a(e_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output size is forwarded as given.
        return BlurHelper.getInstance().blur(context, toTransform, filterIndex, outWidth, outHeight);
    }

    @Override
    public void a(MessageDigest messageDigest) {

    }
}
