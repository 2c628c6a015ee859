// Stand-in for GPUImage's OpenGL renderer (a Robolectric shadow of GPUImage, in force for every run
// through src/test/resources/robolectric.properties), not the GPUImage library.
package gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GPU renderer under the JVM (no OpenGL here): GPUImage's lookup filter applied pixel by
 * pixel to a copy of the image, its lookup table (8x8 tiles of blue levels) scaled to the table's size.
 */
@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class ShadowGPUImage {
    private Bitmap image;
    private GPUImageFilter filter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter f) {
        filter = f;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        Bitmap lut = ((GPUImageTwoInputFilter) filter).getBitmap();
        int w = image.getWidth(), h = image.getHeight(), lw = lut.getWidth(), lh = lut.getHeight();
        int[] px = new int[w * h], table = new int[lw * lh];
        image.getPixels(px, 0, w, 0, 0, w, h);
        lut.getPixels(table, 0, lw, 0, 0, lw, lh);
        for (int i = 0; i < px.length; i++) {
            int b = Color.blue(px[i]) * 63 / 255, x = (b % 8) * 64 + Color.red(px[i]) * 63 / 255, y = (b / 8) * 64 + Color.green(px[i]) * 63 / 255;
            px[i] = table[Math.min(lh - 1, y * lh / 512) * lw + Math.min(lw - 1, x * lw / 512)] | 0xff000000;
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
