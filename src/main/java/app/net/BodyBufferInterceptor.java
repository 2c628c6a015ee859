package app.net;

import c.b.h0;

import java.io.IOException;
import java.nio.charset.Charset;

import n.e0;
import n.f0;
import n.u;
import n.w;

import o.o_2;

public class BodyBufferInterceptor implements w {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * A missing header counts as not identity, and the comparison ignores case.
     */
    private boolean isIdentityEncoding(u headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && contentEncoding.equalsIgnoreCase("identity");
    }

    @h0
    @Override
    public e0 intercept(@h0 w.a chain) throws IOException {
        e0 response = chain.a(chain.S());
        f0 responseBody = response.E();
        responseBody.e();
        // Only an explicit identity encoding skips buffering; an absent or other encoding reads
        // the whole body up front.
        if (!isIdentityEncoding(response.L())) {
            o_2 source = responseBody.g();
            source.request(Long.MAX_VALUE);
            // Buffer the entire body.
            source.m();
        }
        return response;
    }
}
