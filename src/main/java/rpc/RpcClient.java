package rpc;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import okhttp3.OkHttpClient;

/**
 * Smallest form for TaskRunnable's request loop (kind 10): the HTTP client, service URL and session
 * it polls with, and the requests it was handed. The capture client issue writes the full transport.
 */
public final class RpcClient implements RpcResponseHandler, RpcRequestSource {
    public final OkHttpClient httpClient = new OkHttpClient();
    public CaptureEventSink session;
    public URL url;
    public final List<String> received = new ArrayList<>();

    @Override
    public final void onResponse(String response) {
        received.add(response);
    }
}
