/*
 * OkHttp interceptor that gzips outgoing request bodies when the client configuration selects
 * GZIP. It compresses the whole body into an in-memory buffer before the request goes on. It then
 * sends that buffer through SwitchingRequestBody mode 0, so the exact length is known and every
 * write reuses the same bytes.
 */
package app.network;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import okio.Buffer;
import app.features.ClientConfig;
import app.features.Compression;
import app.platform.PlatformConfig;
import app.logging.SessionLog;

public final class GzipRequestInterceptor implements Interceptor {
    public final PlatformConfig config;

    public GzipRequestInterceptor(PlatformConfig configuration) {
        this.config = configuration;
    }

    @Override
    public final Response intercept(Interceptor.Chain realInterceptorChain) throws IOException {
        Request request = realInterceptorChain.request();
        RequestBody body = request.body();
        ClientConfig clientConfig = this.config;
        // The request passes through unchanged when compression is not GZIP, when there is no
        // body, when a Content-Encoding header is already present, or when the body is multipart.
        if (clientConfig.compression != Compression.GZIP || body == null || request.header("Content-Encoding") != null || (body instanceof MultipartBody)) {
            return realInterceptorChain.proceed(request);
        }
        try {
            Request.Builder builder = request.newBuilder();
            builder.header("Content-Encoding", "gzip");
            GzipRequestBody gzipRequestBody = new GzipRequestBody(body);
            Buffer buffer = new Buffer();
            // Compressing up front lets the new body report the buffer's real size instead of an
            // unknown length.
            gzipRequestBody.writeTo(buffer);
            builder.method(request.method(), new SwitchingRequestBody(0, gzipRequestBody, buffer));
            request = builder.build();
        } catch (Throwable th) {
            // On any failure the original request is sent. The header added to the builder is
            // lost, because the request is only replaced once build() succeeds.
            SessionLog.error("Failed to gzip the request body: ", th, '.', clientConfig.logger);
        }
        return realInterceptorChain.proceed(request);
    }
}
