/*
 * Shares a bitmap plus thumbnail to social apps through the UMeng share SDK. Each method first
 * asks UMShareAPI whether the target app is installed, shows a short toast and returns if it is
 * not, and otherwise builds a UMImage whose thumb is a second UMImage. The context is cast to
 * Activity in every method, so passing a non-Activity context throws ClassCastException.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.garrino.makers.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtil {

    public static void shareToSina(Context context,Bitmap bitmap,Bitmap bitmapThumb,UMShareListener umShareListener){
        UMShareAPI umShareAPI= UMShareAPI.get(context);
        if(!umShareAPI.isInstall((Activity) context, SHARE_MEDIA.SINA)){
            ToastUtils.show(context,"您未安装微博",Toast.LENGTH_SHORT);
            return;
        }
        UMImage image=new UMImage(context,bitmap);
        image.setThumb(new UMImage(context,bitmapThumb));
    }

    public static void shareToWeixin(Context context, Bitmap bitmap, Bitmap bitmapThumb, UMShareListener umShareListener) {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        if (!umShareAPI.isInstall((Activity) context, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.show(context, "您未安装微信", Toast.LENGTH_SHORT);
            return;
        }
        UMImage image = new UMImage(context, bitmap);
        image.setThumb(new UMImage(context, bitmapThumb));

        // Sends the share_text string and the image together, and reports the outcome through the
        // caller's listener.
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withText(context.getString(R.string.share_text)).withMedia(image).setCallback(umShareListener).share();
    }

    public static void shareToWeixinCircle(Context context, Bitmap bitmap, Bitmap bitmapThumb, UMShareListener umShareListener) {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        // Moments posts go through the WeChat app, so this checks the WEIXIN install even though
        // it shares to WEIXIN_CIRCLE.
        if (!umShareAPI.isInstall((Activity) context, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.show(context, "您未安装微信", Toast.LENGTH_SHORT);
            return;
        }
        UMImage image = new UMImage(context, bitmap);
        image.setThumb(new UMImage(context, bitmapThumb));
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(context.getString(R.string.share_text)).withMedia(image).setCallback(umShareListener).share();
    }
}
