/*
 * Builds and shows four dialogs on one Activity: a Fever gift prompt, a poster share sheet for an
 * MCModel, a personal share card with a QR code, and a push notice. Each show method first stores
 * the caller's callback in a field, then has DialogUtils inflate a layout and wires the inflated
 * views inside the ViewCallback. Share buttons render the card view to a Bitmap with
 * BitmapUtil.captureView and hand it to UMeng or ShareUtil together with umShareListener, which
 * reports back through whichever ShareCallback was stored last. Click handlers dismiss through the
 * dialog fields, so they act on the dialog most recently assigned to that field.
 */
package app.share.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrino.makers.R;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.model.ScanBean;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.activity.McRepeatActivity;
import com.garrino.makers.ui.activity.SharePosterActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.ui.CornerTransform;
import app.ui.DialogUtils;
import app.util.AppPrefs;
import app.util.BitmapUtil;
import app.util.GpuFilterTransformation;
import app.util.ShareUtil;
import app.util.SharedPrefsHelper;
import app.util.UserInfoStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 分享对话框的统一管理类
 */
public class ShareDialogManager {

    /**
     * Set once by the constructor and used for resources, Glide requests, toasts, activity
     * launches and as the share host.
     */
    public Activity activity;
    /**
     * Each dialog field holds the latest dialog from its show method; the click lambdas read the
     * field when tapped rather than capturing the dialog.
     */
    public Dialog shareDialog;
    public Dialog feverDialog;
    public Dialog myShareDialog;
    public Dialog pushDialog;

    /**
     * Shared by showShareDialog, showMyShareDialog and umShareListener; each of those show calls
     * replaces it, so a share result that arrives after a later call reaches the newer callback.
     */
    public ShareCallback shareCallback;
    public FeverCallback feverCallback;
    public PushCallback pushCallback;

    /**
     * 发送推送消息的回调接口
     */
    public interface PushCallback {
        void onPush(String sceneId);
    }

    /**
     * 分享结果的回调接口
     */
    public interface ShareCallback {
        void onSuccess();

        void cancel();
    }

    /**
     * Fever 弹窗的回调接口
     */
    public interface FeverCallback {
        void onShare();

        void onConfirm();
    }

    /**
     * onResult and onCancel toast and forward to shareCallback if set; onError only toasts, so the
     * callback hears nothing on failure, and onStart does nothing.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
            if (shareCallback != null) {
                shareCallback.onSuccess();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(activity, "取消分享", Toast.LENGTH_LONG).show();
            if (shareCallback != null) {
                shareCallback.cancel();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };

    public ShareDialogManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示 Fever 提示弹窗
     */
    public void showFeverDialog(FeverCallback callback) {
        // Stored in a field so the listeners inside the dialog read the callback current at click
        // time.
        this.feverCallback = callback;
        feverDialog = DialogUtils.showNonCancelableDialog(activity, R.layout.dialogfever, new DialogUtils.ViewCallback() {
            @Override
            public void onInflated(View view) {
                TextView feverNum = (TextView) view.findViewById(R.id.fever_usable_num);
                TextView content = (TextView) view.findViewById(R.id.tv_dialog_content);
                TextView toConfirm = (TextView) view.findViewById(R.id.to_confirm);
                TextView tvToShare = (TextView) view.findViewById(R.id.to_share);

                // The remaining Fever count comes from app prefs; zero switches the dialog into
                // its used-up state.
                int fever = AppPrefs.getAppInt(activity, "fever");
                feverNum.setText(String.format(Locale.CHINA, "%d", fever));

                // With fever 0 the confirm button is grayed and disabled and the share button is
                // highlighted; with fever 3 the count shows "3", confirm is enabled and
                // highlighted, and share is muted.
                if (fever == 0) {
                    content.setText("今天的Fever已经全部送完啦！");
                    toConfirm.setBackground(activity.getResources().getDrawable(R.drawable.bg_shape_gray));
                    tvToShare.setBackground(activity.getResources().getDrawable(R.drawable.bg_shape_update));
                    toConfirm.setTextColor(activity.getResources().getColor(R.color.color_999999));
                    tvToShare.setTextColor(activity.getResources().getColor(R.color.white));
                    toConfirm.setClickable(false);
                    toConfirm.setEnabled(false);
                } else {
                    content.setText("立即赠送");
                    toConfirm.setTextColor(activity.getResources().getColor(R.color.white));
                    tvToShare.setTextColor(activity.getResources().getColor(R.color.color_666666));
                    tvToShare.setBackground(activity.getResources().getDrawable(R.drawable.black_80_white_round_bg));
                    toConfirm.setBackground(activity.getResources().getDrawable(R.drawable.bg_shape_update));
                    toConfirm.setClickable(true);
                    toConfirm.setEnabled(true);
                }

                // Attached even when fever is 0: setOnClickListener makes the view clickable
                // again, so the earlier setEnabled(false) is what keeps taps from reaching this
                // listener.
                toConfirm.setOnClickListener(v -> {
                    if (feverCallback != null) {
                        feverCallback.onConfirm();
                    }
                    feverDialog.dismiss();
                });

                // Notifies onShare, opens SharePosterActivity, then dismisses.
                view.findViewById(R.id.to_share).setOnClickListener(v -> {
                    if (feverCallback != null) {
                        feverCallback.onShare();
                    }
                    SharePosterActivity.goDetail(activity);
                    feverDialog.dismiss();
                });

                // The cancel control also reports onShare, but only dismisses, without opening the
                // poster screen.
                view.findViewById(R.id.to_cancel).setOnClickListener(v -> {
                    if (feverCallback != null) {
                        feverCallback.onShare();
                    }
                    feverDialog.dismiss();
                });
            }
        });
    }

    /**
     * 显示分享对话框
     */
    @SuppressLint("StaticFieldLeak")
    public void showShareDialog(String imageUrl, MCModel mCModel, ShareCallback callback) {
        this.shareCallback = callback;

        shareDialog = DialogUtils.showFullOrWrapDialog(activity, R.layout.dialog_share, true, new DialogUtils.ViewCallback() {
            @Override
            public void onInflated(View view) {
                // 找到分享 View
                RelativeLayout mc_share = (RelativeLayout) view.findViewById(R.id.rl_share_view);
                ImageView mc_background = (ImageView) view.findViewById(R.id.mc_cover_bg);
                ImageView mc_cover = (ImageView) view.findViewById(R.id.mc_cover);
                TextView user_name = (TextView) view.findViewById(R.id.user_name);
                TextView mc_content = (TextView) view.findViewById(R.id.mc_content);
                ImageView mc_qr_code = (ImageView) view.findViewById(R.id.mc_qr_code);

                // 二维码
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                // The QR payload joins the image URL and the model id with "§"; for example
                // "cover.jpg" and id 42 give "cover.jpg§42", encoded into a 400 by 400 bitmap with
                // the launcher icon inset.
                String value = imageUrl + "§" + mCModel.id;
                Bitmap bitmap = com.uuzuche.lib_zxing.activity.CodeUtils.createImage(value, 400, 400, icon);
                mc_qr_code.setImageBitmap(bitmap);

                // The same cover is loaded twice: through GpuFilterTransformation into the
                // background view and through CornerTransform into the foreground cover.
                Glide.with(activity)
                        .load(mCModel.cover)
                        .apply(RequestOptions.bitmapTransform(new GpuFilterTransformation(activity, 23)))
                        .into(mc_background);
                // 封面
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new CornerTransform(activity, 10, true));
                Glide.with(activity)
                        .load(mCModel.cover)
                        .apply(requestOptions)
                        .into(mc_cover);

                user_name.setText("@" + mCModel.issuerName);
                mc_content.setText(mCModel.content);

                // Setup Listeners
                view.findViewById(R.id.ll_repeat).setOnClickListener(v -> {
                    // Opens the repeat screen with the model id converted to a string, then closes
                    // the sheet.
                    McRepeatActivity.goDetail(activity, "" + mCModel.id);
                    shareDialog.dismiss();
                });
                view.findViewById(R.id.ll_sina).setOnClickListener(v -> {
                    // The bitmap is taken from rl_share_view as it is laid out now, so the shared
                    // image carries the QR code, cover, issuer name and content; the capture has
                    // to run before dismiss.
                    Bitmap bm = BitmapUtil.captureView(mc_share);
                    // The scan record is saved as soon as the share starts, without waiting for
                    // the platform's result.
                    saveScanRecord("" + mCModel.id);
                    UMImage image = new UMImage(activity, bm);
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(image)
                            .setCallback(umShareListener)
                            .share();
                    shareDialog.dismiss();
                });
                view.findViewById(R.id.ll_wx).setOnClickListener(v -> {
                    // Without WeChat installed the handler toasts and returns before dismissing,
                    // so the sheet stays open for another choice; the Weibo handler makes no such
                    // check.
                    if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                        Toast.makeText(activity, "您未安装微信", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bitmap bm = BitmapUtil.captureView(mc_share);
                    saveScanRecord("" + mCModel.id);
                    // The captured bitmap is passed as both image arguments of ShareUtil.
                    ShareUtil.shareToWeixin(activity, bm, bm, umShareListener);
                    shareDialog.dismiss();
                });
                view.findViewById(R.id.ll_pyq).setOnClickListener(v -> {
                    if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                        Toast.makeText(activity, "您未安装微信", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bitmap bm = BitmapUtil.captureView(mc_share);
                    saveScanRecord("" + mCModel.id);
                    ShareUtil.shareToWeixinCircle(activity, bm, bm, umShareListener);
                    shareDialog.dismiss();
                });
                view.findViewById(R.id.ll_save).setOnClickListener(v -> {
                    Bitmap bm = BitmapUtil.captureView(mc_share);
                    // Saving involves no UMeng listener, so success is reported to shareCallback
                    // directly.
                    BitmapUtil.saveToAlbum(activity, bm);
                    saveScanRecord("" + mCModel.id);
                    // 保存到相册也视为一种成功
                    if (shareCallback != null) {
                        shareCallback.onSuccess();
                    }
                    shareDialog.dismiss();
                });
                // The backdrop and cancel only dismiss; no ShareCallback method is called.
                view.findViewById(R.id.ll_gray_bg).setOnClickListener(v -> shareDialog.dismiss());
                view.findViewById(R.id.to_cancel).setOnClickListener(v -> shareDialog.dismiss());
            }
        });
    }

    /**
     * 显示"我的"分享对话框
     */
    @SuppressLint("StaticFieldLeak")
    public void showMyShareDialog(String imageUrl, String textUrl, String url, ShareCallback callback) {
        this.shareCallback = callback;
        // Loaded once before the dialog is built; a null user gives an empty nickname, a bare
        // "Makers ID:" label and the default avatar.
        UserInfo user = UserInfoStore.loadUserInfo();

        myShareDialog = DialogUtils.showFullOrWrapDialog(activity, R.layout.dialog_share_my, true, new DialogUtils.ViewCallback() {
            @Override
            public void onInflated(View view) {
                LinearLayout myShare = view.findViewById(R.id.ll_share);
                ImageView ivShareBig = view.findViewById(R.id.iv_share_big);
                ImageView ivTextContent = view.findViewById(R.id.iv_text_content);
                ImageView ivHead = view.findViewById(R.id.iv_head);
                TextView tvNickName = view.findViewById(R.id.tv_nick_name);
                TextView tvId = view.findViewById(R.id.tv_id);
                ImageView ivScaner = view.findViewById(R.id.iv_scaner);

                // 二维码
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                // Here the QR code encodes the url argument as given, with no id appended.
                Bitmap bitmap = com.uuzuche.lib_zxing.activity.CodeUtils.createImage(url, 400, 400, icon);
                ivScaner.setImageBitmap(bitmap);

                tvNickName.setText(user != null ? user.name : "");
                tvId.setText("Makers ID:" + (user != null ? user.id : ""));

                // Glide loads the avatar only when the user exists and has a non-empty avatar
                // string, cropped to a circle.
                if (user != null && !TextUtils.isEmpty(user.avatar)) {
                    Glide.with(activity).load(user.avatar).apply(RequestOptions.circleCropTransform()).into(ivHead);
                } else {
                    ivHead.setImageResource(R.drawable.avatar);
                }

                Glide.with(activity).load(imageUrl).into(ivShareBig);
                Glide.with(activity).load(textUrl).into(ivTextContent);

                // Setup Listeners
                view.findViewById(R.id.ll_sina).setOnClickListener(v -> {
                    // Captures ll_share, which holds the big image, text image, avatar, name, id
                    // and QR code.
                    Bitmap bm = BitmapUtil.captureView(myShare);
                    UMImage image = new UMImage(activity, bm);
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(image)
                            .setCallback(umShareListener)
                            .share();
                    myShareDialog.dismiss();
                });
                // None of these share buttons writes a scan record, and the WeChat buttons run no
                // install check.
                view.findViewById(R.id.ll_wx).setOnClickListener(v -> {
                    Bitmap bm = BitmapUtil.captureView(myShare);
                    ShareUtil.shareToWeixin(activity, bm, bm, umShareListener);
                    myShareDialog.dismiss();
                });
                view.findViewById(R.id.ll_pyq).setOnClickListener(v -> {
                    Bitmap bm = BitmapUtil.captureView(myShare);
                    ShareUtil.shareToWeixinCircle(activity, bm, bm, umShareListener);
                    myShareDialog.dismiss();
                });
                // Saving to the album reports nothing to shareCallback.
                view.findViewById(R.id.ll_save).setOnClickListener(v -> {
                    Bitmap bm = BitmapUtil.captureView(myShare);
                    BitmapUtil.saveToAlbum(activity, bm);
                    myShareDialog.dismiss();
                });
                // In this dialog both the backdrop and the cancel control report cancel() before
                // dismissing.
                view.findViewById(R.id.ll_gray_bg).setOnClickListener(v -> {
                    // 取消也算作一种回调
                    if (shareCallback != null) {
                        shareCallback.cancel();
                    }
                    myShareDialog.dismiss();
                });
                view.findViewById(R.id.to_cancel).setOnClickListener(v -> {
                    // 取消也算作一种回调
                    if (shareCallback != null) {
                        shareCallback.cancel();
                    }
                    myShareDialog.dismiss();
                });
            }
        });
    }

    /**
     * 显示推送对话框
     */
    public void showPushDialog(String issuerName, String cover, String sceneId, PushCallback callback) {
        // The callback is replaced before the showing check, so a repeat call while the dialog is
        // open still changes which callback its confirm button uses.
        this.pushCallback = callback;
        // 正在显示时不再重复弹出
        if (pushDialog != null && pushDialog.isShowing()) {
            return;
        }
        pushDialog = DialogUtils.showNonCancelableDialog(activity, R.layout.dialog_push, new DialogUtils.ViewCallback() {
            @Override
            public void onInflated(View view) {
                ImageView ivPushBg = view.findViewById(R.id.iv_push_bg);

                TextView tvPushName = view.findViewById(R.id.tv_push_name);
                tvPushName.setText("@" + issuerName);
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new CornerTransform(activity, 20, true));
                Glide.with(activity)
                        .load(cover)
                        .apply(requestOptions)
                        .into(ivPushBg);


                // Confirm passes the sceneId captured from this call to onPush, then dismisses.
                view.findViewById(R.id.tv_dialog_sure).setOnClickListener(v -> {
                    if (pushCallback != null) {
                        pushCallback.onPush(sceneId);
                    }
                    pushDialog.dismiss();
                });
                // Closing only dismisses; onPush is not called.
                view.findViewById(R.id.iv_dialog_cancel).setOnClickListener(v -> {
                    pushDialog.dismiss();
                });
            }
        });
    }

    /**
     * 保存扫描记录
     */
    private void saveScanRecord(String uid) {
        // Builds a one-element list holding a ScanBean with only its id set and hands it to
        // SharedPrefsHelper.putList under the key scan_push_str.
        ScanBean scanBean = new ScanBean();
        scanBean.id = uid;
        List<ScanBean> list = new ArrayList<>();
        list.add(scanBean);
        SharedPrefsHelper.putList("scan_push_str", list);
    }
}
