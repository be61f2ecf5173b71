/*
 * HTTP implementation of IConnection. It stores host, port, uri, headers, timeout and method at
 * construction and creates its HttpClient only in openConnection. Stream and response-code calls
 * delegate to that client and throw IllegalStateException until it exists, so openConnection must
 * be called first. closeConnection does nothing before then.
 */
package kd.ebg.note.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.ebg.note.common.framework.communication.protocol.HttpClient;

/**
 * 以 HttpClient 收发的连接；openConnection 时才建立 http 连接
 */
public class HttpConnection implements IConnection {
    private final String host;
    private final int port;
    private final String uri;
    private final Map<String, String> header;
    private final int timeout;
    private final String method;
    private HttpClient client;

    public HttpConnection(String host, int port, String uri, Map<String, String> header, int timeout) {
        this.host = host;
        this.port = port;
        this.uri = uri == null ? "" : uri;
        // The headers are copied so that the removal below leaves the caller's map unchanged; a
        // null map becomes an empty one.
        this.header = header == null ? new LinkedHashMap<>() : new LinkedHashMap<>(header);
        this.timeout = timeout;
        // A "Request Method" header chooses the HTTP method and is taken out so it is not sent as
        // a header. For example, {Request Method=GET} gives GET, while a missing or empty value
        // gives POST.
        String requestMethod = this.header.remove("Request Method");
        this.method = requestMethod == null || requestMethod.isEmpty() ? "POST" : requestMethod;
    }

    @Override
    public void openConnection() throws IOException {
        // Each call replaces the client field with a new HttpClient built from the stored
        // settings.
        client = new HttpClient(host, port, uri, header, timeout, method);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return opened().getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return opened().getOutputStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        return opened().getResponseCode();
    }

    @Override
    public void closeConnection() {
        if (Objects.nonNull(client)) {
            client.closeConnection();
        }
    }

    @Override
    public String getUrl() {
        // Built from the stored fields. It always starts with http, and the uri is appended as
        // given, which is empty when none was passed.
        return "http://" + host + ":" + port + uri;
    }

    private HttpClient opened() {
        if (Objects.isNull(client)) {
            throw new IllegalStateException("http 连接尚未建立, 请调用 IConnection 的 openConnection 方法");
        }
        return client;
    }
}
