/*
 * Opens a TLS socket to one host and port through the JVM's default SSL socket factory and exposes
 * its streams. openConnection must run first: the stream and response-code getters call
 * verifyConnection, which rejects a socket that is not yet created, already closed or not
 * connected.
 */
package kd.ebg.note.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Objects;

import javax.net.ssl.SSLSocketFactory;

import kd.ebg.note.common.exception.EBSSLConnection;

public class TcpConnection implements IConnection {

    private Socket socket;
    private String host;
    private int port;
    /**
     * Minutes; openConnection converts it to the socket read timeout in milliseconds.
     */
    private int timeout;

    public TcpConnection(String host, int port,int timeout) {
        this.host = host;
        this.port = port;
        this.timeout= timeout;
    }

    @Override
    public void openConnection() throws IOException {
        try {
            // The default factory uses the JVM's standard key and trust settings, not the proxy
            // key stores used by SSLConnection.
            socket = SSLSocketFactory.getDefault().createSocket(host, port);
            socket.setTcpNoDelay(true); // 禁用Nagle算法
            // 手工用分钟设置,转毫秒
            socket.setSoTimeout(this.timeout * 60 * 1000);
        } catch (IOException e) {
            throw new EBSSLConnection("与前置机建立tcp连接异常，" + host + ":" + port, e);
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        verifyConnection();
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        verifyConnection();
        return socket.getOutputStream();
    }

    protected void shutdownOutput() throws IOException {
        // Half-closes the socket so the peer sees end of input while replies can still be read.
        socket.shutdownOutput();
    }

    @Override
    public int getResponseCode() throws IOException {
        verifyConnection();
        // TODO: 开发对 tcp 的响应码处理, 暂时假定为 200
        return 200;
    }

    @Override
    public void closeConnection() {
        // Closing before openConnection is a no-op; a failed close is rethrown as EBSSLConnection.
        if (Objects.nonNull(socket)) {
            try {
                socket.close();
            } catch (IOException e) {
                // TODO: 抛出一个好的异常
                throw new EBSSLConnection("关闭 socket 连接失败", e);
            }
        }
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("tcp://").append(host).append(":").append(port);
        return sb.toString();
    }

    private void verifyConnection() {
        if (Objects.isNull(socket)) {
            throw new IllegalStateException("socket 尚未初始化, 请调用 IConnection 的 openConnection 方法");
        }
        if (socket.isClosed()) {
            throw new IllegalStateException("socket 已经关闭");
        }
        if (!socket.isConnected()) {
            throw new IllegalStateException("socket 连接已经断开");
        }
    }

}
