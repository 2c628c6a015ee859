/*
 * Bitmap helpers for an image gallery: saving as JPEG and asking the media scanner to index the
 * file, plus sampled decoding, rotation, drawing views into bitmaps, watermark overlay, and
 * listing device images newest first. Save helpers signal success only by whether the file exists
 * afterwards. Callers check that to choose the toast or the scan broadcast.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.garrino.makers.model.CameraInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BitmapUtil {

    public final static String TAG = "BitmapUtil";
    /**
     * Replaces any existing file with a quality-100 JPEG.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.exists()){
            file.delete();
        }
        FileOutputStream fos = null;
        // It stays false on FileNotFoundException too, so any failed or partial write is deleted
        // in the finally block.
        boolean saved = false;
        try {
            fos = new FileOutputStream(file);
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    saved = false;
                    e.printStackTrace();
                }
            }
            if (!saved) {
                file.delete();
            }
        }
    }

    /**
     * 相册文件刷新
     */
    public static void scanMediaFile(Context context, String path){
        File file = new File(path);
        if(file.exists()){
            // Broadcasts a scan request so the gallery indexes the file; missing paths are
            // ignored.
            Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file));
            context.sendBroadcast(intent);
        }
    }

    /**
     * 保存相册，刷新相册
     */
    public static void saveBitmapAndScan(Context context, Bitmap bitmap, String path){
        // A save failure deletes the file, so the existence check below also skips the scan.
        saveBitmap(bitmap, path);

        File file = new File(path);
        if(file.exists()){
            Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file));
            context.sendBroadcast(intent);
        }
    }



    /**
     * 判断图片类型是不是正方形
     */
    public static boolean isSquareImage(String path){
       if (StringUtil.isEmpty(path)){
           return false;
       }

       // Decodes the full image just to read its size. A missing or undecodable file returns
       // false.
       Bitmap bitmap = BitmapFactory.decodeFile(path);
       if (bitmap == null){
           return false;
       }
       int bw = bitmap.getWidth();
       int bh = bitmap.getHeight();
       Logger2.logDebug(TAG,"width = "+bw);
       Logger2.logDebug(TAG,"height = "+bh);

       boolean isSquare = false;
       if (bh == bw){
           isSquare = true;
       }
       return isSquare;
    }


   public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(alpha);
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    public static Bitmap decodeSampled(Context context,String filename) {
        if (StringUtil.isEmpty(filename)){
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        // RGB_565 uses two bytes per pixel instead of four and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = calculateInSampleSize(options, ScreenUtils.getScreenWidth(context) , ScreenUtils.getScreenHeight(context));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
        return bitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Takes the smaller rounded ratio. Example: 4000x3000 against 1080x1920 gives
            // round(1.56)=2 and round(3.70)=4, so 2.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * 保存到相册
     */
    public static void saveToAlbum(Context context, Bitmap bitmap){
        Logger2.logDebug(TAG,"bitmap = "+bitmap);
        if(bitmap == null){
            return;
        }
        String path = FileUtil.getPhotoPath();
        saveBitmap(bitmap, path);
        File file = new File(path);
        // A file that exists after saveBitmap is the only success signal.
        if(file.exists()){
            ToastUtils.showToast(context, "已保存到本地相册",Toast.LENGTH_SHORT);
            Intent scanIntent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file));
            context.sendBroadcast(scanIntent);
        }else {
            ToastUtils.showToast(context, "保存失败，请重试",Toast.LENGTH_SHORT);
        }
    }

    /**
     * 将View绘制成Bitmap
     */
    public static Bitmap captureView(View view){
        // The bitmap matches the view's current size; a view not yet laid out has zero size, which
        // createBitmap rejects.
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bm;
    }

    /**
     * 按目标宽度比例将View绘制成缩略图
     */
    public static Bitmap captureThumbnail(View view,int dstWidth){
        // Size follows a fixed 182/750 share of the target width with a 182:48 aspect. Example:
        // dstWidth 1080 gives 262x69.
        int width = dstWidth*182/750;
        int height = width*48/182;
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // The view draws at its own size; anything beyond the thumbnail's bounds is clipped.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bm;
    }

    /**
     * 将水印图绘制到原图的指定位置
     * @param x bitmap x轴绘制点
     * @param y bitmap y轴绘制点
     */
    public static Bitmap overlayBitmap(Bitmap src, Bitmap watermark, int x, int y) {
        if(src == null){
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // Output keeps the source size, so watermark parts past the edges are clipped.
        Bitmap newb = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(newb);
        //首先绘制图片
        canvas.drawBitmap(src, 0, 0, null);
        //然后绘制水印
        canvas.drawBitmap(watermark, x, y, null);
        canvas.save();
        canvas.restore();
        return newb;
    }

    /** 按时间排序 */
    public static List<CameraInfo> getSortedImages() {
        List<CameraInfo> imageFolder = CameraMediaUtil.getImages();

        // 显示的时候按时间从现在到小排序
        Collections.sort(imageFolder, new Comparator<CameraInfo>() {

            @Override
            public int compare(CameraInfo lhs, CameraInfo rhs) {
                Date lDate = new Date(lhs.date_time);
                Date rDate = new Date(rhs.date_time);

                // Returns 1 when lhs is older, so newer items sort first; equal times keep their
                // relative order.
                return lDate.before(rDate) ? 1 : (lDate.equals(rDate) ? 0 : -1);

            }
        });

        return imageFolder;
    }
}
