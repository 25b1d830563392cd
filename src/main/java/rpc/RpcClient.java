/*
 * HTTP transport for one session. send posts JSON asynchronously and hands each answer to its
 * handler on the main thread. waitForRequests polls the service on a background thread and routes
 * each request it reads to the session's connection by method name. CaptureEventSink's constructor
 * sets session and url, which send needs.
 */
package rpc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.core.TaskRunnable;

/**
 * HTTP transport of a session: posts its JSON-RPC messages and hands each answer to the message's
 * handler on the main thread. As a request source it takes the service's requests that the
 * troywaitforrequest poll reads, and passes them to the session's connection.
 */
public final class RpcClient implements RpcResponseHandler, RpcRequestSource {
    /**
     * A read timeout of 0 disables the read timeout, so a poll answer can take as long as the
     * service holds it.
     */
    public final OkHttpClient httpClient = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public CaptureEventSink session;
    public URL url;
    public final ExecutorService requestLoop = Executors.newSingleThreadExecutor();

    public final void send(String json, RpcResponseHandler handler) {
        Request request = new Request.Builder().url(url.toString()).post(RequestBody.create(json, ServerEndpoint.JSON)).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("a", "SelteVio: request failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // A missing body becomes an empty string; the response is closed before the
                // handler runs on the main thread.
                String text = body != null ? body.string() : "";
                response.close();
                if (handler != null) {
                    mainHandler.post(() -> handler.onResponse(text));
                }
            }
        });
    }

    /**
     * Polls the service for its requests (troywaitforrequest, TaskRunnable kind 10) until the
     * client is closed.
     */
    public final void waitForRequests() {
        requestLoop.execute(() -> {
            // If the handle is still 0 when this starts, the loop ends at once, so call it only
            // after the service has opened the client.
            while (session != null && session.clientHandle != 0) {
                new TaskRunnable(10, this, this).run();
            }
            // After shutdown the executor accepts no new task, so a later waitForRequests call is
            // rejected.
            requestLoop.shutdown();
        });
    }

    /**
     * The answer to troywaitforrequest carries the service's request as its result.
     */
    @Override
    public final void onResponse(String response) {
        mainHandler.post(() -> {
            try {
                JSONObject request = new JSONObject(response).optJSONObject("result");
                // An answer with no result object, or one arriving after the session is cleared,
                // is ignored.
                if (request == null || session == null) {
                    return;
                }
                String method = request.optString("method");
                if ("troygetproperty".equals(method)) {
                    // A request without params throws JSONException here, which is logged and the
                    // request skipped.
                    session.connection.onGetPropertyRequest(request.getJSONObject("params"));
                } else if ("troysetproperty".equals(method)) {
                    session.connection.onPropertyRequest(request.getJSONObject("params"));
                } else {
                    Log.d("a", "SelteVio: unknown request : " + method);
                }
            } catch (JSONException e) {
                CaptureEventSink.logJsonError(e);
            }
        });
    }
}
