/*
 * Reads each response body fully into memory before handing the response back up the chain. The
 * exception is when the server declares identity content encoding; that body is left to be
 * streamed.
 */
package app.net;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Headers;
import okhttp3.Interceptor;

import okio.BufferedSource;

public class BodyBufferInterceptor implements Interceptor {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    private boolean isIdentityEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing Content-Encoding header counts as not identity, so such bodies are buffered
        // too.
        return contentEncoding != null && contentEncoding.equalsIgnoreCase("identity");
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody responseBody = response.body();
        responseBody.contentLength();
        if (!isIdentityEncoding(response.headers())) {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE bytes makes the source read to the end of the body; the
            // bytes then stay in its buffer for the caller to consume.
            source.request(Long.MAX_VALUE);
            // Buffer the entire body.
            source.buffer();
        }
        return response;
    }
}
