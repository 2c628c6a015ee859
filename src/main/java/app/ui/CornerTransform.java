/*
 * Glide transformation that rounds a bitmap's corners, optionally center-cropping it to the target
 * size first. The constructor turns a dp radius into pixels once, and transform scales that radius
 * to the bitmap. equals, hashCode and updateDiskCacheKey all depend on the pixel radius and the
 * crop flag, so Glide's caches keep differently configured results apart.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换。radius 单位为 dp，按视图大小计算；centerCrop 为 true 时先按视图大小居中裁剪再切圆角
 * （封面图用，裁剪后四个圆角都在可见范围内）。
 */
public class CornerTransform extends BitmapTransformation {
    public static final String ID = "app.ui.CornerTransform";
    public static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public float radius;
    public boolean centerCrop;

    public CornerTransform(Context context, int radius) {
        this(context, radius, false);
    }

    public CornerTransform(Context context, int radius, boolean centerCrop) {
        // Example: 8 dp on a density-3 screen gives 24 px.
        this.radius = context.getResources().getDisplayMetrics().density * radius;
        this.centerCrop = centerCrop;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = centerCrop ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
        // Without the crop the bitmap keeps its own size, so the radius is scaled from the view's
        // width to the bitmap's.
        float scale = centerCrop ? 1f : (float) source.getWidth() / outWidth;
        // Example: a 1080-wide bitmap in a 360 px view gives scale 3, so a 24 px radius becomes 72
        // px; a radius that rounds to 0 is raised to 1.
        return TransformationUtils.roundedCorners(pool, source, Math.max(1, Math.round(radius * scale)));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerTransform)) {
            return false;
        }
        CornerTransform other = (CornerTransform) o;
        return radius == other.radius && centerCrop == other.centerCrop;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(radius) * 2 + (centerCrop ? 1 : 0);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // 5 bytes: the 4-byte float radius followed by one flag byte.
        messageDigest.update(ByteBuffer.allocate(5).putFloat(radius).put((byte) (centerCrop ? 1 : 0)).array());
    }
}
