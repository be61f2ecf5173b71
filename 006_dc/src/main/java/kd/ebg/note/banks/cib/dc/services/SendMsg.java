/*
 * Does one synchronous request and reply exchange on a freshly opened connection and returns the
 * raw reply text.
 */
package kd.ebg.note.banks.cib.dc.services;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.note.common.framework.bank.impl.AbstractImpl;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.frame.EBGLogger;

/**
 * 向前置机发送一笔已组好的报文并取回应答原文（辅助查询用，如可操作票据、背书查询）
 */
public class SendMsg extends AbstractImpl {

    private final EBGLogger log = EBGLogger.getInstance().getLogger(SendMsg.class);

    public String sendAndRecvMsg(String msg) throws Exception {
        ConnectionFactory factory = getConnectionFactory();
        IConnection connection = getConnection(factory);
        openConnection(connection);
        log.info("访问前置机地址[url:" + connection.getUrl());
        // The request is written before the input stream is opened. The streams are closed by
        // try-with-resources before the finally block closes the connection, and that close still
        // runs when sending or reading throws.
        try (OutputStream out = getOutputStream(connection)) {
            send(out, msg);
            try (InputStream in = getInputStream(connection)) {
                return recv(in);
            }
        } finally {
            connection.closeConnection();
        }
    }
}
