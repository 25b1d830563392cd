package app.network;

import Z1.k1_2;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import T7.h_2;
import T7.i;
import o6.b_2;

/* Mode 0 sends an already compressed buffer; other modes stream through a writer function. */
public final class SwitchingRequestBody extends RequestBody {

    /**
     * In mode 0, body is a GzipRequestBody and sink is an h_2 holding its compressed bytes;
     * otherwise, body is a LazyContent and sink is a b_2 writer.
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
    public long a() {
        switch (mode) {
            case 0:
                // Returns the buffered length; other modes defer to the base class.
                return ((h_2) sink).b;
            default:
                return super.a();
        }
    }

    @Override
    public final MediaType b() {
        switch (mode) {
            case 0:
                return ((GzipRequestBody) body).delegate.b();
            default:
                return (MediaType) ((LazyContent) body).mediaType.getValue();
        }
    }

    @Override
    public final void d(i out) {
        switch (mode) {
            case 0:
                // Writes the buffer that was filled before the request was rebuilt.
                out.t(((h_2) sink).C());
                break;
            default: {
                Closeable s = out.X();
                try {
                    ((b_2) sink).invoke(s);
                } catch (Throwable error) {
                    k1_2.a(s, error);
                    throw error;
                }
                // Close runs only after the writer succeeds; an IOException from close is rethrown
                // unchecked because d declares no checked exceptions.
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
