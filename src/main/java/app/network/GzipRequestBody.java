/*
 * Request body that keeps the wrapped body's content type but gzip-compresses the wrapped body's
 * bytes as it writes them to the given sink.
 */
package app.network;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class GzipRequestBody extends RequestBody {
    public final RequestBody delegate;

    public GzipRequestBody(RequestBody requestBody) {
        this.delegate = requestBody;
    }

    @Override
    public final MediaType contentType() {
        return this.delegate.contentType();
    }

    // Length is unknown once the content is compressed
    @Override
    public final long contentLength() {
        return -1;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        this.delegate.writeTo(gzipSink);
        // Closing writes the gzip trailer and flushes the compressed data. It also closes the sink
        // passed in, so that sink cannot be written to afterwards.
        gzipSink.close();
    }
}
