// Stand-in for the Tencent COS upload service (its upload task), not the COS SDK.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * On a background thread PUTs the file to {makers.server}/cos/{bucket}/{cosPath} (the server
 * stand-in's store) and reports on the main looper: onSuccess with that address as accessUrl, or
 * onFail with a CosXmlClientException (also when makers.server is unset: there is no store then).
 * A listener set after upload() started still gets the outcome.
 */
public class COSXMLUploadTask {
    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final CosXmlRequest request;
    private final String srcPath;
    private CosXmlResultListener listener;
    private COSXMLUploadTaskResult result;
    private CosXmlClientException failure;
    private boolean delivered;

    COSXMLUploadTask(String bucket, String cosPath, String srcPath) {
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    /**
     * Only the result listener exists here; the SDK task also has pause, resume, cancel and a
     * progress listener, and this stub reports no progress.
     */
    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
        postDelivery();
    }

    void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                COSXMLUploadTaskResult ok = null;
                CosXmlClientException error = null;
                try {
                    ok = put();
                } catch (Exception e) {
                    error = new CosXmlClientException(-1, "upload failed: " + e.getMessage(), e);
                }
                synchronized (COSXMLUploadTask.this) {
                    result = ok;
                    failure = error;
                }
                postDelivery();
            }
        }).start();
    }

    private COSXMLUploadTaskResult put() throws Exception {
        String server = System.getProperty("makers.server");
        if (server == null || server.isEmpty()) {
            throw new IllegalStateException("no store: makers.server is not set");
        }
        File file = new File(srcPath);
        StringBuilder key = new StringBuilder();
        for (String part : request.cosPath.split("/")) {
            if (!part.isEmpty()) {
                key.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
            }
        }
        String url = server.replaceAll("/+$", "") + "/cos/" + URLEncoder.encode(String.valueOf(request.bucket), "UTF-8") + key;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            // The whole file goes up in one PUT, while the SDK switches to a multipart upload for
            // files above its slice size.
            conn.setFixedLengthStreamingMode(file.length());
            String type = URLConnection.guessContentTypeFromName(file.getName());
            conn.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream");
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            int code = conn.getResponseCode();
            // A non-2xx answer becomes a client exception, and onFail always gets a null service
            // exception, whereas the SDK reports errors returned by the server as
            // CosXmlServiceException.
            if (code / 100 != 2) {
                throw new IllegalStateException("HTTP " + code + " from " + url);
            }
            COSXMLUploadTaskResult r = new COSXMLUploadTaskResult();
            r.httpCode = code;
            r.accessUrl = url;
            return r;
        } finally {
            conn.disconnect();
        }
    }

    private void postDelivery() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CosXmlResultListener l;
                synchronized (COSXMLUploadTask.this) {
                    if (delivered || listener == null || (result == null && failure == null)) {
                        return;
                    }
                    delivered = true;
                    l = listener;
                }
                if (result != null) {
                    l.onSuccess(request, result);
                } else {
                    l.onFail(request, failure, null);
                }
            }
        });
    }
}
