package app.network;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import T7.h_2;
import app.features.ClientConfig;
import app.features.Compression;
import app.platform.PlatformConfig;
import util.LogHelper;

public final class GzipRequestInterceptor implements Interceptor {
    public final PlatformConfig config;

    public GzipRequestInterceptor(PlatformConfig configuration) {
        this.config = configuration;
    }

    @Override
    public final Response a(RealInterceptorChain realInterceptorChain) {
        Request request = realInterceptorChain.e;
        RequestBody body = request.d;
        ClientConfig clientConfig = this.config;
        // Sends the request unchanged when gzip is off, there is no body, an encoding is already
        // set, or the body is multipart.
        if (clientConfig.compression != Compression.GZIP || body == null || request.c.c("Content-Encoding") != null || (body instanceof MultipartBody)) {
            return realInterceptorChain.b(request);
        }
        try {
            Request.Builder builder = request.a();
            builder.b("Content-Encoding", "gzip");
            GzipRequestBody gzipRequestBody = new GzipRequestBody(body);
            // Compressing into a buffer up front means a failure can still fall back to the
            // original request.
            h_2 buffer = new h_2();
            gzipRequestBody.d(buffer);
            builder.c(request.b, new SwitchingRequestBody(0, gzipRequestBody, buffer));
            request = builder.a();
        } catch (Throwable th) {
            // request is reassigned only after every step succeeds, so any failure sends it
            // uncompressed.
            LogHelper.logError("Failed to gzip the request body: ", th, '.', clientConfig.logger);
        }
        return realInterceptorChain.b(request);
    }
}
