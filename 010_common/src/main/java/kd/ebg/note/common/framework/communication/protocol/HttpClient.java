/*
 * Opens a plain http connection to host:port, either directly with a chosen method or through an
 * HTTP proxy with Basic proxy credentials, where the method is always POST. Each constructor
 * configures the connection and connects it at once, so all headers and timeouts must be supplied
 * up front. Callers then write the body through getOutputStream, read getResponseCode and
 * getInputStream, and finish with closeConnection.
 */
package kd.ebg.note.common.framework.communication.protocol;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;

/**
 * 用途：http连接客户端
 */
public class HttpClient {
    private HttpURLConnection connection;
    private URL url;

    public HttpClient(String host, int port, String uri, Map<String, String> header, int timeout, String method) throws IOException {
        // A null or empty uri becomes "", so the URL points at the bare host and port.
        if (Strings.isNullOrEmpty(uri)) {
            uri = "";
        }
        // http协议的访问路径url
        url = new URL("http", host, port, uri);
        connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        if ("POST".equals(method)) {
            // Only POST enables output, so for other methods asking for the output stream fails.
            connection.setDoOutput(true);
        }
        connection.setConnectTimeout(2000);
        // The connect timeout is fixed at 2 seconds, while timeout is counted in minutes: 3 gives
        // 180000 ms, and 0 means no read timeout.
        connection.setReadTimeout(timeout * 60 * 1000);
        if (Objects.nonNull(header)) {
            header.forEach((key, value) -> connection.setRequestProperty(key, value));
        }
        connection.setRequestMethod(method);
        try {

            connection.connect();
        } catch (IOException e) {
            // The original IOException is dropped, so only the host and port reach the caller.
            throw new ConnectException("与前置机建立http连接异常，" + host + ":" + port);
        }

    }

    public HttpClient(String host, int port, String uri, Map<String, String> header, int timeout, String proxyHost, int proxyPort, String proxyUserName, String proxyPassword) throws IOException {
        if (Strings.isNullOrEmpty(uri)) {
            uri = "";
        }
        url = new URL("http", host, port, uri);
        SocketAddress addr = new InetSocketAddress(proxyHost, proxyPort);
        Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
        String authentication = proxyUserName + ":" + proxyPassword;
        String encodedLogin = Base64.getEncoder().encodeToString(authentication.getBytes()).replaceAll("\n", "");
        connection = (HttpURLConnection) url.openConnection(proxy);
        // The credentials are user:password encoded in the platform default charset and sent in
        // the Proxy-Authorization header.
        connection.setRequestProperty("Proxy-Authorization", "Basic " + encodedLogin);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(timeout * 60 * 1000);
        if (Objects.nonNull(header)) {
            header.forEach((key, value) -> connection.setRequestProperty(key, value));
        }
        connection.setRequestMethod("POST");
        // Unlike the direct constructor, a connect failure here propagates as the original
        // IOException.
        connection.connect();
    }


    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public void closeConnection() {
        connection.disconnect();
    }
}
