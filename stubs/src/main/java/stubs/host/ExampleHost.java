/*
 * Stands in for the host platform's part of the start: it opens the database, loads the sample
 * configuration when asked, and serves the plug-in's micro-services and web APIs over HTTP. Not
 * the host platform: a small example, reaching the project by class name.
 */
package stubs.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import kd.bos.db.H2Database;
import kd.bos.servicehelper.DispatchServiceHelper;

import org.h2.tools.RunScript;

/**
 * {@code POST /<name>} with a JSON body: {@code name} is a micro-service name of the app's
 * ServiceFactory (the body is its request) or the simple name of a web-API plugin in
 * {@code kd.ebg.note.mservice.impl} (the body is its parameter map). The answer is the JSON of what
 * the project returned, or of the error it threw.
 * Settings: {@code -Debg.host.port} (default 8090), {@code -Debg.sample=true} or the argument
 * {@code sample} to load the sample configuration, {@code -Debg.db.url}.
 */
public final class ExampleHost {

    static final String FACTORY = "kd.ebg.note.servicehelper.ServiceFactory";
    static final String PLUGIN_PACKAGE = "kd.ebg.note.mservice.impl.";
    static final String[] BANK_VERSION_IDS = {"BOC_NET", "BOCOM_DC", "CCB_CCIP", "CCB_DC", "CEB_DC", "CIB_DC",
            "CMBC_DC", "ICBC_CMP"};

    private ExampleHost() {
    }

    public static void main(String[] args) throws IOException {
        // the first use opens the database and runs every schema.sql on the classpath
        H2Database.call(connection -> null);
        if (Boolean.getBoolean("ebg.sample") || Arrays.asList(args).contains("sample")) {
            loadSample();
        }
        int port = Integer.getInteger("ebg.host.port", 8090);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ExampleHost::handle);
        FileService.attach(server);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("example host: POST http://127.0.0.1:" + port + "/<service or web API>");
    }

    /** Runs sample/base.sql, then sample/<ID>.sql of every bank version that has one. */
    public static void loadSample() {
        runScript("sample/base.sql");
        for (String id : BANK_VERSION_IDS) {
            runScript("sample/" + id + ".sql");
        }
    }

    private static void runScript(String resource) {
        InputStream in = ExampleHost.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            return;
        }
        H2Database.call(connection -> {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                RunScript.execute(connection, reader);
                return null;
            } catch (IOException e) {
                throw new SQLException("cannot read " + resource, e);
            }
        });
        System.out.println("loaded " + resource);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = error("only POST", null, null);
            } else {
                String name = exchange.getRequestURI().getPath().substring(1);
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = call(name, body.isBlank() ? "{}" : body);
                if (answer == null) {
                    status = 404;
                    answer = error("no micro-service or web API named " + name, null, null);
                }
            }
        } catch (Throwable t) {
            Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
            status = 500;
            Map<String, Object> error = error(cause.getMessage(), cause.getClass().getName(), errorCode(cause));
            if (cause.getCause() != null) {
                error.put("cause", cause.getCause().getMessage());
            }
            answer = error;
        }
        byte[] bytes = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The project's answer, or null when the name is neither a micro-service nor a web API. */
    static Object call(String name, String body) throws ReflectiveOperationException {
        Method method = serviceMethod(name);
        if (method != null) {
            Object request = JSON.parseObject(body, method.getParameterTypes()[0]);
            return DispatchServiceHelper.invokeBizService("ebg", "note", name, name, request);
        }
        Class<?> plugin;
        try {
            plugin = Class.forName(PLUGIN_PACKAGE + name);
        } catch (ClassNotFoundException e) {
            return null;
        }
        Object instance = plugin.getDeclaredConstructor().newInstance();
        Map<String, Object> params = JSONObject.parseObject(body);
        return plugin.getMethod("doCustomService", Map.class).invoke(instance, params);
    }

    /** The one-parameter method {@code name} of the service the factory names, or null. */
    private static Method serviceMethod(String name) throws ReflectiveOperationException {
        Object service;
        try {
            service = Class.forName(FACTORY).getMethod("getService", String.class).invoke(null, name);
        } catch (InvocationTargetException e) {
            return null;
        }
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1) {
                return method;
            }
        }
        return null;
    }

    private static String errorCode(Throwable t) {
        try {
            Object code = t.getClass().getMethod("getErrorCode").invoke(t);
            return code == null ? null : code.toString();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Map<String, Object> error(String message, String type, String errorCode) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("error", type);
        error.put("errorCode", errorCode);
        error.put("message", message);
        return error;
    }
}
