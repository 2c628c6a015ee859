/*
 * Static helpers that build Dialogs from a layout resource. Most of them follow one sequence:
 * inflate the layout with no parent, create a title-less Dialog, set the view as window content,
 * pass the view to an optional callback so the caller can bind it, show the dialog, then size the
 * window. The variants differ in how the dialog can be dismissed, in how much the screen behind is
 * dimmed, and in placement (centered at 80% width, bottom sheet, or near the top).
 * createLoadingDialog builds the dialog but leaves showing it to the caller.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrino.makers.R;

/**
 * @ClassName: DialogUtils
 * @PackageName: app.ui
 * @Description: 功能描述：弹窗工具
 */
public class DialogUtils {
    /**
     * Receives the inflated root view so the caller can find children and attach listeners; most
     * helpers call it before show, showTopDialog calls it after.
     */
    public interface ViewCallback {
        void onInflated(View view);
    }

    /**
     * Outside-touch dismissal is chosen by the caller, while back-key dismissal keeps the Dialog
     * default.
     */
    public static Dialog showDialog(Activity activity, int layoutid, boolean canceledOnTouchOutside, ViewCallback callback) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // With a null parent, the root element's layout_* attributes have nothing to apply to, so
        // window sizing below sets the width.
        View view = inflater.inflate(layoutid, null);

        Dialog dialog = new Dialog(activity);
        // The no-title feature must be requested before any content is set, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setContentView(view);

        if(callback != null) callback.onInflated(view);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // An exception from show is printed and swallowed, so the caller still gets the dialog and
        // the sizing below still runs.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A color of 0 is fully transparent, so only the layout's own background is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));

        Display d = activity.getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams p = window.getAttributes();
        // The width is 80% of the display width, truncated; for example, 1080 px gives 864.
        p.width = (int) (d.getWidth() * 0.8);
        window.setAttributes((WindowManager.LayoutParams) p);
        return dialog;
    }

    /**
     * Dismissed by an outside touch or the back key, with no dimming behind.
     */
    public static Dialog showTransparentDialog(Activity activity, int layoutid, ViewCallback callback) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(layoutid, null);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();

        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(view);

        if(callback != null) callback.onInflated(view);
        //去灰色半透明蒙层
        window.setDimAmount(0);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setCancelable(true);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Display d = activity.getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 0.8);
        window.setAttributes((WindowManager.LayoutParams) p);
        return dialog;
    }

    /**
     * Outside touches never dismiss this one; setCancelable is not called, so the back key keeps
     * the Dialog default.
     */
    public static Dialog showNonCancelableDialog(Activity activity, int layoutid, ViewCallback callback) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(layoutid, null);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setContentView(view);

        if(callback != null) callback.onInflated(view);
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        window.setBackgroundDrawable(new ColorDrawable(0));

        Display d = activity.getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 0.8);
        window.setAttributes((WindowManager.LayoutParams) p);
        return dialog;
    }

    /**
     * Outside touches never dismiss; cancelable decides whether the back key does.
     */
    public static Dialog showCancelableDialog(Activity activity, boolean cancelable, int layoutid, ViewCallback callback) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(layoutid, null);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setContentView(view);

        if(callback != null) callback.onInflated(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        window.setBackgroundDrawable(new ColorDrawable(0));

        Display d = activity.getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 0.8);
        window.setAttributes((WindowManager.LayoutParams) p);
        return dialog;
    }


    /**
     * Builds a full-width sheet pinned to the bottom edge, with full height or content height
     * depending on isFullScreen; no title feature is requested and no percentage width is applied.
     */
    public static Dialog showFullOrWrapDialog(Activity activity, int layoutid,boolean isFullScreen, ViewCallback callback) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(layoutid, null);

        Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        // The same view is also set on the window below; both calls install the same content.
        dialog.setContentView(view);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams p = window.getAttributes();

        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialogStyle); //添加动画
        p.width = WindowManager.LayoutParams.MATCH_PARENT;

        if (isFullScreen){
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(p);

        if(callback != null) callback.onInflated(view);

        // Shows only if the activity is not finishing and the dialog is not already showing, so
        // the returned dialog may be unshown; the callback has already run by then.
        if(!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }

        return dialog;
    }

    //从屏幕上方显示
    public static Dialog showTopDialog(Activity activity, int layoutid,ViewCallback callback) {
        // Builds a full-width, content-height dialog placed near the top with a full dim behind;
        // the callback only runs after show.
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(layoutid, null);

        Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams p = window.getAttributes();

        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialogStyle2); //添加动画
        p.width = WindowManager.LayoutParams.MATCH_PARENT;

        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //背景昏暗度  0-1,0为透明,1为全暗
        p.dimAmount =1;
        // With TOP gravity, y moves the window 500 px down from the top edge.
        p.y=500;
        window.setGravity(Gravity.TOP);

        window.setAttributes(p);

        if(!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }

        // Gravity, background and animation are applied again after show, repeating the settings
        // made before it.
        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialogStyle2); //添加动画

        if (callback != null) {
            callback.onInflated(view);
        }

        return dialog;
    }


        /**
         * Uses the default waiting layout and shows no message.
         */
        public static Dialog createDefaultLoadingDialog(Activity activity){
        return createLoadingDialog(activity,0,(String)null);
    }
    /**
     * msgview_id 0 selects the built-in waiting layout, and any other value is inflated instead. A
     * non-empty msg goes into tv_loading_msg, which the chosen layout must contain. The dialog is
     * not shown here, and its width is 90% of the display, so 1080 px gives 972.
     */
    public static Dialog createLoadingDialog(Activity activity,int msgview_id,String msg) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View mview = null;
        if (msgview_id == 0)
            mview = inflater.inflate(R.layout.dialog_waitting, null);
        else
            mview = inflater.inflate(msgview_id, null);

        if (!TextUtils.isEmpty(msg)) {
            TextView tv_loading_msg = (TextView) mview.findViewById(R.id.tv_loading_msg);
            tv_loading_msg.setText("" + msg);
        }

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));

        Display d = activity.getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 0.9);
        window.setAttributes((WindowManager.LayoutParams) p);

        window.setContentView(mview);

        return dialog;
    }


}
