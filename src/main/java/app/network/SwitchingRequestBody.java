package app.network;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import okio.Buffer;
import okio.BufferedSink;

/* Mode 0 sends an already compressed buffer; other modes stream through a writer function. */
public final class SwitchingRequestBody extends RequestBody {

    /**
     * In mode 0, body is a GzipRequestBody and sink is a Buffer holding its compressed bytes;
     * otherwise, body is a LazyContent and sink is a Function1 writer.
     */
    public final Object body;
    public final Object sink;
    public final int mode;

    public SwitchingRequestBody(final int mode, final Object body, final Object sink) {
        super();
        this.mode = mode;
        this.body = body;
        this.sink = sink;
    }

    @Override
    public long contentLength() throws IOException {
        switch (mode) {
            case 0:
                // Returns the buffered length; other modes defer to the base class.
                return ((Buffer) sink).size();
            default:
                return super.contentLength();
        }
    }

    @Override
    public final MediaType contentType() {
        switch (mode) {
            case 0:
                return ((GzipRequestBody) body).delegate.contentType();
            default:
                return (MediaType) ((LazyContent) body).mediaType.getValue();
        }
    }

    @Override
    public final void writeTo(BufferedSink out) throws IOException {
        switch (mode) {
            case 0:
                // Writes the buffer that was filled before the request was rebuilt.
                out.write(((Buffer) sink).snapshot());
                break;
            default: {
                Closeable s = out.outputStream();
                try {
                    ((Function1<Object, Object>) sink).invoke(s);
                } catch (Throwable error) {
                    CloseableKt.closeFinally(s, error);
                    throw error;
                }
                // Close runs only after the writer succeeds; an IOException from close is rethrown
                // as it is.
                try {
                    s.close();
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
                break;
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
