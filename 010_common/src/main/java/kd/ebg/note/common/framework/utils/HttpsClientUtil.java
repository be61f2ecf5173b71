/*
 * Builds one TLSv1.2 SSLContext from a JKS client key store and a JKS trust store, then reuses it
 * for every POST, so one instance serves many requests after a single init. sendDataUseSSL opens a
 * fresh connection per call, streams a fixed-length body and checks the status. It then reads the
 * reply through IOUtils.readFully.
 */
package kd.ebg.note.common.framework.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTPS client with client authentication: init loads the client key store and the trust store
 * (JKS), sendDataUseSSL posts a UTF-8 body and returns the UTF-8 reply.
 */
public class HttpsClientUtil {

    /**
     * Both timeouts are in milliseconds: 10 seconds to connect and 180 seconds to read the reply.
     */
    private static final int CONNECT_TIMEOUT = 10_000;
    private static final int READ_TIMEOUT = 180_000;

    /**
     * Null until init succeeds. init assigns it only at the end, so a failed init leaves any
     * earlier context in place.
     */
    private SSLContext sslContext;

    public void init(InputStream keyStoreStream, String keyStorePassword, InputStream trustStoreStream,
                     String trustStorePassword) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        keyStore.load(keyStoreStream, password(keyStorePassword));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The key store password must also unlock the private keys; keys stored under a different
        // password fail here.
        kmf.init(keyStore, password(keyStorePassword));

        KeyStore trustStore = KeyStore.getInstance("JKS");
        trustStore.load(trustStoreStream, password(trustStorePassword));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);

        SSLContext context = SSLContext.getInstance("TLSv1.2");
        // A null SecureRandom lets the JSSE provider choose its default source.
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        this.sslContext = context;
    }

    /**
     * A status other than 2xx throws IOException with the status and the reply body.
     */
    public String sendDataUseSSL(String url, String body) throws IOException {
        if (sslContext == null) {
            throw new IllegalStateException("HTTPS 客户端尚未初始化");
        }
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        try {
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Content-Length comes from the UTF-8 byte count, not the character count, e.g. 2
            // bytes for one é.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            // Only codes 200 to 299 count as success; e.g. 302 or 500 throw with the code and any
            // error body.
            if (code < HttpURLConnection.HTTP_OK || code >= HttpURLConnection.HTTP_MULT_CHOICE) {
                String error = "";
                // The error stream can be null, in which case the message carries an empty reason.
                if (connection.getErrorStream() != null) {
                    try (InputStream err = connection.getErrorStream()) {
                        error = IOUtils.readFully(err, "UTF-8");
                    }
                }
                throw new IOException("HTTPS 请求失败，状态码：" + code + "，" + error);
            }
            try (InputStream in = connection.getInputStream()) {
                return IOUtils.readFully(in, "UTF-8");
            }
        } finally {
            // Runs on every path, including the error throw, so each call's connection is closed.
            connection.disconnect();
        }
    }

    private static char[] password(String password) {
        // Keeps a null password as null rather than converting it.
        return password == null ? null : password.toCharArray();
    }
}
