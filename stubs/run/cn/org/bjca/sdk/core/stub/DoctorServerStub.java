// Stand-in for the doctor-side server that cn.org.bjca.sdk.core calls (it can't be had): serves the stamp-bind
// endpoints (doctor path and MASS head-image path) and the error-log upload on 127.0.0.1, stores what they
// receive, and answers {"status": "0" or an error code, "message", "data"} as NetBean reads it.
// A run points EnvCheck at it: -Dcn.org.bjca.sdk.core.url.PUBLIC=<baseUrl()>.
package cn.org.bjca.sdk.core.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DoctorServerStub {

    /** userId -> stamp image (Base64) bound on the doctor path, and on the MASS head-image path. */
    public final Map<String, String> stamps = new ConcurrentHashMap<>();
    public final Map<String, String> headImages = new ConcurrentHashMap<>();
    /** One entry per uploaded error message: userId, openId, errorTime, errorMsg. */
    public final List<Map<String, Object>> logs = new CopyOnWriteArrayList<>();
    /** Headers of the last request served. */
    public volatile Headers lastHeaders;

    private final Gson gson = new Gson();
    private final HttpServer server;

    public DoctorServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/am/v1/doctor/stamp/bind", ex -> stamp(ex, stamps));
        server.createContext("/am/v1/userCenter/user/setHeadImage", ex -> stamp(ex, headImages));
        server.createContext("/am/v1/errorLog/upload", this::log);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** POST (JSON or form) binds userId's stamp; GET ?userId= returns the bound stamp. */
    private void stamp(HttpExchange ex, Map<String, String> store) throws IOException {
        Map<String, Object> req = read(ex);
        String userId = String.valueOf(req.get("userId"));
        if ("GET".equals(ex.getRequestMethod())) {
            String stamp = store.get(userId);
            answer(ex, stamp == null ? "1002" : "0", stamp == null ? "no stamp for " + userId : "ok",
                    stamp == null ? null : Map.of("userId", userId, "stampBase64", stamp));
            return;
        }
        String stamp = (String) req.get("stampBase64");
        if (isEmpty(ex.getRequestHeaders().getFirst("clientId"))) {
            answer(ex, "1004", "clientId header missing", null);
        } else if (isEmpty(stamp) || !isBase64(stamp)) {
            answer(ex, "1003", "stampBase64 is not Base64", null);
        } else {
            store.put(userId, stamp);
            answer(ex, "0", "ok", Map.of("userId", userId));
        }
    }

    @SuppressWarnings("unchecked")
    private void log(HttpExchange ex) throws IOException {
        Map<String, Object> req = read(ex);
        List<Map<String, Object>> list = (List<Map<String, Object>>) req.get("errorMsgList");
        if (list == null || list.isEmpty()) {
            answer(ex, "1003", "errorMsgList is empty", null);
            return;
        }
        for (Map<String, Object> item : list) {
            Map<String, Object> entry = new LinkedHashMap<>(item);
            entry.put("userId", req.get("userId"));
            entry.put("openId", req.get("openId"));
            logs.add(entry);
        }
        answer(ex, "0", "ok", Map.of("count", list.size()));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> read(HttpExchange ex) throws IOException {
        lastHeaders = ex.getRequestHeaders();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (type.contains("json")) {
            Map<String, Object> m = gson.fromJson(body, Map.class);
            return m == null ? new HashMap<>() : m;
        }
        Map<String, Object> m = new HashMap<>();
        String form = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery() : body;
        for (String pair : isEmpty(form) ? new String[0] : form.split("&")) {
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(pair.substring(0, Math.max(i, 0)), "UTF-8"),
                    URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private void answer(HttpExchange ex, String status, String message, Object data) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        m.put("data", data);
        byte[] out = gson.toJson(m).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean isBase64(String s) {
        try {
            return Base64.getDecoder().decode(s).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Hand runs: java ... DoctorServerStub [port]; then start the app with the printed property. */
    public static void main(String[] args) throws IOException {
        DoctorServerStub stub = new DoctorServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-Dcn.org.bjca.sdk.core.url.PUBLIC=" + stub.baseUrl());
    }
}
