package companion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the companion Capture service (another app): a JSON-RPC 2.0 server over HTTP on
 * loopback. It opens reverse clients and their devices, hands its own property requests to a
 * client's troywaitforrequest poll, and records every message it receives.
 */
public final class CaptureService {
    private final HttpServer server;
    private final List<JSONObject> received = new ArrayList<>();
    private final Map<Integer, BlockingQueue<JSONObject>> pending = new ConcurrentHashMap<>();
    private final Map<Integer, String> devices = new HashMap<>();
    private int lastHandle = 100;

    public CaptureService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public URL url() throws IOException {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public void stop() {
        for (BlockingQueue<JSONObject> queue : pending.values()) {
            queue.offer(new JSONObject());
        }
        server.stop(0);
    }

    /** Queues a troygetproperty or troysetproperty request for the client's next poll. */
    public void request(int clientHandle, String method, int handle, JSONObject property) throws JSONException {
        queue(clientHandle).offer(new JSONObject().put("method", method)
                .put("params", new JSONObject().put("handle", handle).put("property", property)));
    }

    /** The params of the first message with this method received after skipping earlier ones. */
    public JSONObject await(String method, int skip, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                int seen = 0;
                for (JSONObject message : received) {
                    if (method.equals(message.optString("method")) && seen++ == skip) {
                        return message.optJSONObject("params");
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    public synchronized Map<Integer, String> openDevices() {
        return new HashMap<>(devices);
    }

    private BlockingQueue<JSONObject> queue(int clientHandle) {
        return pending.computeIfAbsent(clientHandle, h -> new LinkedBlockingQueue<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject message = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String method = message.getString("method");
            JSONObject params = message.optJSONObject("params");
            if (!"troywaitforrequest".equals(method)) {
                synchronized (received) {
                    received.add(message);
                    received.notifyAll();
                }
            }
            JSONObject reply = new JSONObject().put("jsonrpc", "2.0").put("id", message.opt("id"));
            Object result = answer(method, params);
            if (result instanceof JSONObject && ((JSONObject) result).has("code")) {
                reply.put("error", result);
            } else {
                reply.put("result", result);
            }
            answer = reply.toString();
        } catch (JSONException | InterruptedException e) {
            answer = "{\"jsonrpc\":\"2.0\",\"error\":{\"code\":-32700,\"message\":\"" + e.getMessage() + "\"}}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String method, JSONObject params) throws JSONException, InterruptedException {
        switch (method) {
            case "troyopenreverseclient":
                if (params.optString("appkey").isEmpty()) {
                    return new JSONObject().put("code", -32602).put("message", "Missing appkey");
                }
                return new JSONObject().put("handle", newHandle());
            case "troywaitforrequest": {
                // Long poll: a queued request, or an empty result after a while.
                JSONObject request = queue(params.getInt("handle")).poll(2, TimeUnit.SECONDS);
                return request != null && request.length() > 0 ? request : JSONObject.NULL;
            }
            case "troyopendevice": {
                int handle = newHandle();
                synchronized (this) {
                    devices.put(handle, params.getString("name"));
                }
                return new JSONObject().put("handle", handle);
            }
            case "troyclose":
                synchronized (this) {
                    devices.remove(params.getInt("handle"));
                }
                return new JSONObject();
            case "close": {
                BlockingQueue<JSONObject> queue = pending.remove(params.getInt("handle"));
                if (queue != null) {
                    queue.offer(new JSONObject());
                }
                return new JSONObject();
            }
            case "troygetpropertyresponse":
            case "troysetpropertyresponse":
            case "troynotifyevent":
                return new JSONObject();
            default:
                return new JSONObject().put("code", -32601).put("message", "Method not found");
        }
    }

    private synchronized int newHandle() {
        return ++lastHandle;
    }
}
