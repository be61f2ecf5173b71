/*
 * Stands in for the host platform's file service (its open API): app token, login and attachment
 * upload, the calls kd.ebg.note.business.fileupload.FileServerUtil makes, plus the download of what
 * was uploaded. Not the host platform: a small example, keeping tokens and files in memory.
 */
package stubs.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contexts on the host's HTTP server (the login setting {@code url} points at its root, ending in "/"):
 * {@code POST api/getAppToken.do} {appId, appSecuret, accountId} gives {@code data.app_token};
 * {@code POST api/login.do} {user, apptoken, accountId} gives {@code data.access_token};
 * {@code POST attachment/upload.do?access_token=..&appId=..} multipart with part {@code file} gives
 * {@code {"status":"success","url":...}}, the url serving the file back ({@code GET attachment/download.do?id=..}).
 */
public final class FileService {

    private static final Map<String, String> APP_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> ACCESS_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Stored> FILES = new ConcurrentHashMap<>();

    private FileService() {
    }

    /** Adds the file service's contexts to the host's HTTP server. */
    public static void attach(HttpServer server) {
        server.createContext("/api/getAppToken.do", FileService::appToken);
        server.createContext("/api/login.do", FileService::login);
        server.createContext("/attachment/upload.do", FileService::upload);
        server.createContext("/attachment/download.do", FileService::download);
    }

    private static final class Stored {
        final String name;
        final byte[] content;

        Stored(String name, byte[] content) {
            this.name = name;
            this.content = content;
        }
    }

    private static void appToken(HttpExchange exchange) throws IOException {
        JSONObject req = JSON.parseObject(new String(body(exchange), StandardCharsets.UTF_8));
        String appId = req == null ? null : req.getString("appId");
        String accountId = req == null ? null : req.getString("accountId");
        if (blank(appId) || blank(accountId) || blank(req.getString("appSecuret"))) {
            json(exchange, error("appId、appSecuret、accountId不能为空"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        APP_TOKENS.put(token, accountId);
        json(exchange, data("app_token", token));
    }

    private static void login(HttpExchange exchange) throws IOException {
        JSONObject req = JSON.parseObject(new String(body(exchange), StandardCharsets.UTF_8));
        String appToken = req == null ? null : req.getString("apptoken");
        String accountId = req == null ? null : req.getString("accountId");
        if (blank(appToken) || !accountId(appToken).equals(accountId) || blank(req.getString("user"))) {
            json(exchange, error("apptoken无效或用户为空"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        ACCESS_TOKENS.put(token, accountId);
        json(exchange, data("access_token", token));
    }

    private static String accountId(String appToken) {
        String accountId = APP_TOKENS.get(appToken);
        return accountId == null ? "" : accountId;
    }

    private static void upload(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (!ACCESS_TOKENS.containsKey(query.getOrDefault("access_token", ""))) {
            json(exchange, error("access_token无效"));
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            json(exchange, error("请以multipart/form-data上传"));
            return;
        }
        String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        Stored file = filePart(body(exchange), boundary);
        if (file == null) {
            json(exchange, error("缺少文件file"));
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        FILES.put(id, file);
        String host = exchange.getRequestHeaders().getFirst("Host");
        JSONObject answer = new JSONObject();
        answer.put("status", "success");
        answer.put("url", "http://" + host + "/attachment/download.do?id=" + id);
        json(exchange, answer);
    }

    private static void download(HttpExchange exchange) throws IOException {
        Stored file = FILES.get(query(exchange.getRequestURI().getRawQuery()).getOrDefault("id", ""));
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.name + "\"");
        exchange.sendResponseHeaders(200, file.content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file.content);
        }
    }

    /** The part named "file" of a multipart body, with its file name. */
    private static Stored filePart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) {
                String name = "";
                int fn = head.indexOf("filename=\"");
                if (fn >= 0) {
                    name = head.substring(fn + 10, head.indexOf('"', fn + 10));
                }
                return new Stored(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static JSONObject data(String key, String value) {
        JSONObject data = new JSONObject();
        data.put(key, value);
        JSONObject answer = new JSONObject();
        answer.put("status", "success");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject error(String message) {
        JSONObject answer = new JSONObject();
        answer.put("status", "error");
        answer.put("message", message);
        return answer;
    }

    private static void json(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
