package app.common.core.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.transfer.TransferConstants;
import app.transfer.TransferConstants.UploadListener;
import app.transfer.TransferConstants.UploadOptions;
import app.transfer.TransferConstants.UploadResult;
import app.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 视频上传（发布视频时用）。与 COS 上传走同一个存储：在后台线程把文件 PUT 到
 * {makers.server}/cos/vod/{文件名}，结果在主线程回调；makers.server 未设置时没有存储，回调失败。
 * 字段用法（按 CameraPublishActivity 的填写和读取）：
 * options.filePath = 点播签名（存储不需要），options.name = 本地视频路径，options.mimeType = 本地封面路径（可为空）；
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UploadResult result = uploadFiles(options);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pendingResult = result;
                        deliverResult();
                    }
                });
            }
        }, "Uploader").start();
    }

    public void deliverResult() {
        UploadListener l = listener;
        if (l != null && pendingResult != null) {
            UploadResult result = pendingResult;
            pendingResult = null;
            l.onResult(result);
        }
    }

    public UploadResult uploadFiles(UploadOptions options) {
        UploadResult result = new UploadResult();
        try {
            String server = System.getProperty("makers.server");
            if (server == null || server.isEmpty()) {
                result.code = TransferConstants.CODE_PARAM_ERROR;
                result.key = "视频上传失败：没有可用的存储（makers.server 未设置）";
                return result;
            }
            File video = new File(options.name);
            File cover = StringUtil.isEmpty(options.mimeType) ? null : new File(options.mimeType);
            long total = video.length() + (cover != null ? cover.length() : 0);
            result.name = put(server, video, 0, total);
            result.message = cover != null ? put(server, cover, video.length(), total) : "";
            result.url = result.name;
            result.code = TransferConstants.CODE_OK;
        } catch (HttpStatusException e) {
            result.code = TransferConstants.CODE_SERVER_ERROR;
            result.key = "视频上传失败：" + e.getMessage();
        } catch (IOException e) {
            result.code = TransferConstants.CODE_NET_ERROR;
            result.key = "视频上传失败：" + e.getMessage();
        } catch (Exception e) {
            result.code = TransferConstants.CODE_UNKNOWN;
            result.key = "视频上传失败：" + e;
        }
        return result;
    }

    /**
     * PUT 一个文件，返回它的地址。done/total 为全部文件的已传/总字节数，用来报告进度。
     */
    public String put(String server, File file, long done, final long total) throws IOException {
        String url = server.replaceAll("/+$", "") + "/cos/vod/" + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(file.length());
            String type = URLConnection.guessContentTypeFromName(file.getName());
            conn.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream");
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    reportProgress(done, total);
                }
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new HttpStatusException("HTTP " + code + " " + url);
            }
            return url;
        } finally {
            conn.disconnect();
        }
    }

    public void reportProgress(final long done, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UploadListener l = listener;
                if (l != null) {
                    l.onProgress(done, total);
                }
            }
        });
    }

    public static class HttpStatusException extends IOException {
        public HttpStatusException(String message) {
            super(message);
        }
    }
}
