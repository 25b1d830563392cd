package app.network;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import T7.b_2;
import T7.i;
import T7.p_2;
import T7.v_2;

/**
 * Compresses whatever the delegate writes; the media type passes through unchanged.
 */
public final class GzipRequestBody extends RequestBody {
    public final RequestBody delegate;

    public GzipRequestBody(RequestBody requestBody) {
        this.delegate = requestBody;
    }

    @Override
    public final MediaType b() {
        return this.delegate.b();
    }

    // Length is unknown once the content is compressed
    @Override
    public final long a() {
        // Always reports an unknown length, since the compressed size is not known in advance.
        return -1;
    }

    @Override
    public final void d(i sink) {
        // The wrapping sink is closed after the delegate writes so the compressed stream is
        // finished.
        v_2 gzipSink = b_2.b(new p_2(sink));
        this.delegate.d(gzipSink);
        gzipSink.close();
    }
}
