/*
 * Gives a lazily created shared instance whose blur method shrinks a bitmap to the requested size,
 * then runs RenderScript's intrinsic Gaussian blur on it. A new RenderScript context and
 * allocations are created per call and destroyed before the blurred bitmap returns.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurHelper {

    public static BlurHelper instance;

    /**
     * Double-checked locking creates the instance only on first use.
     */
    public static BlurHelper getInstance() {
        if (instance == null) {
            synchronized (BlurHelper.class) {
                if (instance == null) {
                    instance = new BlurHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 生成模糊图片
     * @param bitmap 原图
     * @param radius 模糊半径（0-25）
     * @param scaledWidth 宽度
     * @param scaledHeight 高度
     * @return Bitmap 模糊图片
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blur(Context context, Bitmap bitmap, float radius, int scaledWidth, int scaledHeight) {

        // 将缩小后的图片做为预渲染的图片
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        // 创建一张渲染后的输出图片
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // 构建一个RenderScript
        RenderScript rs = RenderScript.create(context);
        // 创建高斯模糊对象
        ScriptIntrinsicBlur gaussianBlue = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // 创建Allocations来给RenderScript传入数据
        // 创建allocation类型来传递数据
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        // The output allocation wraps a copy of the scaled input, so the result has the scaled
        // dimensions, not the original's.
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // ScriptIntrinsicBlur accepts radii above 0 up to 25 and throws otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            // 模糊半径范围为0到25
            gaussianBlue.setRadius(radius);
        }
        // 传入输入数据
        gaussianBlue.setInput(tmpIn);
        // 把输入的数据进行计算，并存放到输出中去
        gaussianBlue.forEach(tmpOut);
        // forEach writes into the allocation; copying back moves the pixels into the returned
        // bitmap.
        tmpOut.copyTo(outputBitmap);
        // Native resources are released on every call; the context is recreated the next time.
        tmpIn.destroy();
        tmpOut.destroy();
        gaussianBlue.destroy();
        rs.destroy();
        // 返回模糊处理后的图片
        return outputBitmap;

    }

}
