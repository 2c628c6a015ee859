/*
 * Uploads a video and its cover with TXUGCPublish and hands one UploadResult to the listener.
 * Progress goes straight to the current listener. The completion result is parked in pendingResult
 * and passed on by deliverResult, which runs when the upload ends and again, through the main
 * handler, on every setUploadListener call, so a result that came before any listener is kept.
 */
package app.common.core.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.transfer.TransferConstants;
import app.transfer.TransferConstants.UploadListener;
import app.transfer.TransferConstants.UploadOptions;
import app.transfer.TransferConstants.UploadResult;

import com.tencent.ugc.TXUGCPublish;
import com.tencent.ugc.TXUGCPublishTypeDef;

/**
 * 视频上传（发布视频时用）：用点播上传客户端 TXUGCPublish 上传视频和封面，结果在主线程回调。
 * 字段用法（按 CameraPublishActivity 的填写和读取）：
 * options.filePath = 点播签名，options.name = 本地视频路径，options.mimeType = 本地封面路径（可为空）；
 * result.code = TransferConstants.CODE_OK 为成功，result.name = 视频地址，result.message = 封面地址，
 * 失败时 result.key = 错误文字。
 * 监听可以在 upload() 之后才设置，结果会交给上传完成时（或之后）设置的监听。
 */
public class Uploader {
    public Context context;
    public volatile UploadListener listener;
    /** 已完成、还没交给监听的结果；只在主线程读写。 */
    public UploadResult pendingResult;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public Uploader(Context context) {
        this.context = context;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverResult();
            }
        });
    }

    public void upload(final UploadOptions options) {
        TXUGCPublish publish = new TXUGCPublish(context);
        TXUGCPublishTypeDef.ITXVideoPublishListener done = new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // The volatile field is read once, so the null check and the call use the same
                // listener even if it is replaced meanwhile.
                UploadListener l = listener;
                if (l != null) {
                    l.onProgress(uploadBytes, totalBytes);
                }
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult published) {
                UploadResult result = new UploadResult();
                // Any nonzero retCode maps to CODE_SERVER_ERROR; key holds the failure text on
                // every result, so it only means something when code is not CODE_OK.
                result.code = published.retCode == 0 ? TransferConstants.CODE_OK : TransferConstants.CODE_SERVER_ERROR;
                result.name = result.url = published.videoURL;
                result.message = published.coverURL;
                result.key = "视频上传失败：" + published.descMsg;
                pendingResult = result;
                deliverResult();
            }
        };
        publish.setListener(done);
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = options.filePath;
        param.videoPath = options.name;
        param.coverPath = options.mimeType;
        // A nonzero return from publishVideo means the upload never started; that case goes
        // through the same completion path, synchronously on the caller's thread, with descMsg
        // holding the returned code.
        TXUGCPublishTypeDef.TXPublishResult refused = new TXUGCPublishTypeDef.TXPublishResult();
        refused.retCode = publish.publishVideo(param);
        if (refused.retCode != 0) {
            refused.descMsg = "错误码 " + refused.retCode;
            done.onPublishComplete(refused);
        }
    }

    public void deliverResult() {
        UploadListener l = listener;
        if (l != null && pendingResult != null) {
            UploadResult result = pendingResult;
            // Cleared before onResult, so each result is delivered at most once even when a later
            // setUploadListener posts another deliverResult.
            pendingResult = null;
            l.onResult(result);
        }
    }
}
