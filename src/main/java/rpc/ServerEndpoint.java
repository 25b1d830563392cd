/*
 * Holds the JSON media type used for posts and the service URL. defaultUrl comes from a system
 * property read once at class load, falling back to a built-in address.
 */
package rpc;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import okhttp3.MediaType;

/**
 * Where the capture service takes JSON-RPC requests. The default comes from the system property
 * seltevio.capture.url.
 */
public final class ServerEndpoint {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final Logger LOG = Logger.getLogger("SelteVioRpc");
    public static URL defaultUrl = parse(System.getProperty("seltevio.capture.url", "http://localhost:48181/"));
    public final URL url;

    public ServerEndpoint(URL url) {
        this.url = url;
    }

    private static URL parse(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            // A malformed URL text fails class initialization when it comes from the system
            // property.
            throw new IllegalArgumentException(url, e);
        }
    }
}
