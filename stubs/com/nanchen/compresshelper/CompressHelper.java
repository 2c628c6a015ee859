// Stand-in for CompressHelper (com.nanchen.compresshelper.CompressHelper), not the library: compressToBitmap decodes an
// image file with a power-of-two sample size and scales it to fit within 720 x 960 (a phone-size preview).
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class CompressHelper {

    private static final int MAX_WIDTH = 720;
    private static final int MAX_HEIGHT = 960;

    private static volatile CompressHelper INSTANCE;

    private final Context context;

    private CompressHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CompressHelper getDefault(Context context) {
        if (INSTANCE == null) {
            synchronized (CompressHelper.class) {
                if (INSTANCE == null) INSTANCE = new CompressHelper(context);
            }
        }
        return INSTANCE;
    }

    /** The image in file, no larger than 720 x 960 (aspect kept); null if the file is not a readable image. */
    public Bitmap compressToBitmap(File file) {
        if (file == null || !file.isFile()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_WIDTH && options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (decoded == null) return null;
        float scale = Math.min(1f, Math.min(MAX_WIDTH / (float) decoded.getWidth(), MAX_HEIGHT / (float) decoded.getHeight()));
        if (scale >= 1f) return decoded;
        Bitmap scaled = Bitmap.createScaledBitmap(decoded,
                Math.max(1, Math.round(decoded.getWidth() * scale)), Math.max(1, Math.round(decoded.getHeight() * scale)), true);
        if (scaled != decoded) decoded.recycle();
        return scaled;
    }
}
