// Stand-in for the Tencent VOD upload client (publishes a video and its cover), not the upload SDK.
package com.tencent.ugc;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferManager;

import java.io.File;
import java.util.function.Consumer;

/**
 * Stores the video, then the cover, through the COS stand-in (the server stand-in's store, under
 * {makers.server}/cos/vod/{file name}) and reports on the main looper: progress after each file,
 * then the result with their addresses (coverURL "" without a cover), or retCode -1 and the store's
 * error. publishVideo returns -1 at once without a signature or a video file, else 0.
 */
public class TXUGCPublish {
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public int publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        if (param.signature == null || param.signature.isEmpty() || param.videoPath == null || !new File(param.videoPath).isFile()) {
            return -1;
        }
        final boolean cover = param.coverPath != null && !param.coverPath.isEmpty();
        final long total = new File(param.videoPath).length() + (cover ? new File(param.coverPath).length() : 0);
        final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        store(param.videoPath, result, video -> {
            result.videoURL = video;
            result.coverURL = "";
            listener.onPublishProgress(new File(param.videoPath).length(), total);
            if (!cover) {
                listener.onPublishComplete(result);
                return;
            }
            store(param.coverPath, result, coverUrl -> {
                result.coverURL = coverUrl;
                listener.onPublishProgress(total, total);
                listener.onPublishComplete(result);
            });
        });
        return 0;
    }

    /** Stores one file and hands its address to done, or reports the failure. */
    private void store(String path, final TXUGCPublishTypeDef.TXPublishResult result, final Consumer<String> done) {
        new TransferManager(null, null).upload("vod", new File(path).getName(), path, null).setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult stored) {
                done.accept(stored.accessUrl);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                result.retCode = -1;
                result.descMsg = String.valueOf(clientException != null ? clientException.getMessage() : serviceException);
                listener.onPublishComplete(result);
            }
        });
    }
}
