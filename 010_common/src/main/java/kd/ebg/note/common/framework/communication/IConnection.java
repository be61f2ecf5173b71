/*
 * One connection to the bank front-end. The implementation in HttpConnection needs openConnection
 * before its stream or response-code calls, and closeConnection ends it.
 */
package kd.ebg.note.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 与银行前置机的一次连接
 */
public interface IConnection {

    void openConnection() throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    int getResponseCode() throws IOException;

    void closeConnection();

    String getUrl();
}
