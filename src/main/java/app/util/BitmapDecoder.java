/*
 * Decodes image files at roughly screen size by reading the bounds first, then picking a
 * power-of-two sample size. decodeCenterCrop builds on that decode: it scales the result to cover
 * a 3:4 box sized from one screen dimension, then trims the surplus evenly from both sides. A file
 * that cannot be decoded yields a blank bitmap of the box size.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapDecoder {

	/** 按屏幕大小采样解码 */
	public static Bitmap decodeScreenSized(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);

		// Landscape images are matched against swapped screen sides, so long side is compared with
		// long side.
		boolean isLandscape = options.outWidth >= options.outHeight;
		int width;
		int height;

		if (isLandscape) {
			width = context.getResources().getDisplayMetrics().heightPixels;
			height = context.getResources().getDisplayMetrics().widthPixels;
		} else {
			width = context.getResources().getDisplayMetrics().widthPixels;
			height = context.getResources().getDisplayMetrics().heightPixels;
		}
		options.inSampleSize = calculateSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		// Returns null when the file cannot be decoded; decodeCenterCrop checks for that.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap;
	}
	
	/** 计算压缩比  */
	public static int calculateSampleSize(BitmapFactory.Options options, int width, int height) {
		int originalHeight = options.outHeight;
		int originalWidth = options.outWidth;
		int sampleSize = 1;
		if (originalHeight > height || originalWidth > width) {
			int halfHeight = originalHeight / 2;
			int halfWidth = originalWidth / 2;
			// Halves keep doubling while both exceed the target. Example: a 4000x3000 image on a
			// 1080x1920 screen is landscape, so width 1920 and height 1080. Halves are 1500 and
			// 2000; at size 1 both exceed, so size becomes 2. Then 750 is not above 1080, so the
			// result is 2 and the decode is 2000x1500.
			while ((halfHeight / sampleSize > height) && (halfWidth / sampleSize > width)) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}
	
	/** 到屏幕大小，并居中裁减到3：4，默认相对屏幕宽度裁减，否则相对屏幕高度裁减 */
	public static Bitmap decodeCenterCrop(Context context, String path, boolean isRelativeWidth) {
		// 先得到裁减大小
		int cornerWidth;
		int cornerHeight;
		// When relative to width, the box height equals the screen width and the box width is
		// three quarters of it; for example a 1080 px screen gives 810x1080.
		if (isRelativeWidth) {
			cornerHeight = context.getResources().getDisplayMetrics().widthPixels;
			cornerWidth = (int) (cornerHeight * 0.75f);
		} else {
			cornerWidth = context.getResources().getDisplayMetrics().heightPixels;
			cornerHeight = (int) (cornerWidth * 0.75f);
		}
		// 得到按屏幕大小解码的Bitmap
		Bitmap resizedBitmap = BitmapDecoder.decodeScreenSized(context, path);
		if (resizedBitmap == null) {
			// An undecodable file still yields a box-sized, fully transparent bitmap, never null.
			return Bitmap.createBitmap(cornerWidth, cornerHeight, Bitmap.Config.ARGB_8888);
		}
		int resizedWidth = resizedBitmap.getWidth();
		int resizedHeight = resizedBitmap.getHeight();

		// dx dy平移
		float dx = (cornerWidth - resizedWidth) / 2;
		float dy = (cornerHeight - resizedHeight) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(dx, dy);

		// 缩放
		if (resizedWidth >= cornerWidth && resizedHeight >= cornerHeight) {
			float scaleX = cornerWidth * 1.0f / resizedWidth;
			float scaleY = cornerHeight * 1.0f / resizedHeight;
			float max = Math.max(scaleX, scaleY);
			matrix.postScale(max, max, cornerWidth / 2, cornerHeight / 2);
		} else if (resizedWidth > cornerWidth && resizedHeight < cornerHeight) {
			float max = cornerHeight * 1.0f / resizedHeight;
			matrix.postScale(max, max, cornerWidth / 2, cornerHeight / 2);
		} else if (resizedWidth < cornerWidth && resizedHeight > cornerHeight) {
			float max = cornerWidth * 1.0f / resizedWidth;
			matrix.postScale(max, max, cornerWidth / 2, cornerHeight / 2);
		} else {
			float scaleX = cornerWidth * 1.0f / resizedWidth;
			float scaleY = cornerHeight * 1.0f / resizedHeight;
			float max = Math.max(scaleX, scaleY);
			matrix.postScale(max, max, cornerWidth / 2, cornerHeight / 2);
		}

		Bitmap transBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedWidth, resizedHeight, matrix, false);
		int transWidth = transBitmap.getWidth();
		int transHeight = transBitmap.getHeight();

		int offsetX = 0;
		int offsetY = 0;

		// 截掉
		if (transWidth > cornerWidth) {
			offsetX = (transWidth - cornerWidth) / 2;
		} else if (transHeight > cornerHeight) {
			offsetY = (transHeight - cornerHeight) / 2;
		}
		transBitmap = Bitmap.createBitmap(transBitmap, offsetX, offsetY, transWidth - offsetX * 2, transHeight - offsetY * 2);
		return transBitmap;
	}
}
