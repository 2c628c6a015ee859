/*
 * Adapts a filter choice into a Glide BitmapTransformation. When Glide calls transform with the
 * decoded bitmap and target size, the work goes to the shared BlurHelper instance with the stored
 * filterIndex and context. The supplied BitmapPool is not used.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GpuFilterTransformation extends BitmapTransformation {
    public Context context;
    /**
     * Passed unchanged to BlurHelper.blur and can be reassigned after construction because the
     * field is public.
     */
    public int filterIndex = 0;

    public GpuFilterTransformation(Context context, int filterIndex) {
        this.context = context;
        this.filterIndex = filterIndex;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return BlurHelper.getInstance().blur(context, toTransform, filterIndex, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
