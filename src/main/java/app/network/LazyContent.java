/*
 * Holds the JSON media type with a UTF-8 charset. OkHttp parses it on the first read of mediaType,
 * and every later read reuses that object.
 */
package app.network;

import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.MediaType;

/** The content of an API request: its media type is made on first use. */
public final class LazyContent {
    public final Lazy<MediaType> mediaType = LazyKt.lazy(() -> MediaType.get("application/json; charset=utf-8"));
}
