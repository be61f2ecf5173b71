/*
 * Prepares business files and uploads them to the front-end machine. getFileInfoNodes encodes the
 * content with the charset named by the file-encoding bank parameter and records its MD5.
 * uploadFile POSTs the content, encoded the same way, to the file port. It checks the reply with
 * CommonParser.getFrontResponse and throws a service exception for any code other than 0000. Both
 * methods rebuild the charset from the bank parameter on each call. The recorded digest therefore
 * matches the uploaded bytes only while that parameter stays the same between the two calls.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kd.ebg.note.banks.ccb.ccip.service.CcbCcipMetaDataImpl;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;

/**
 * 业务文件的摘要与上传。文件按网银参数 fileEncoding 编码，MD5 取编码后字节的小写十六进制；
 * 上传以 http POST 发往前置机的文件业务端口 frontProxy_Port，文件名放在请求头 fileName 中，
 * 前置机应答"返回码|返回信息|"，返回码 0000 为上传成功。
 */
public class NoteFileUtils {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteFileUtils.class);

    /**
     * The digest covers the encoded bytes, not the Java string, so the same text encoded in GBK
     * and in UTF-8 gives different MD5 values.
     */
    public FileInfoNode getFileInfoNodes(String fileContent, String fileName) {
        byte[] bytes = fileContent.getBytes(fileCharset());
        return new FileInfoNode(fileName, fileContent, md5Hex(bytes));
    }

    public void uploadFile(FileInfoNode fileInfoNode) throws IOException {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        factory.setUri("/upload");
        factory.setHttpHeader("fileName", fileInfoNode.getFileName());
        // The charset declared in the header is the same one used to encode the body below.
        factory.setHttpHeader("Content-Type", "text/plain; charset=" + fileCharset().name());
        IConnection connection = factory.createAppointConnection(BankLoginConfigUtil.PROTOCOL_HTTP,
                RequestContextUtils.getBankParameterValue(BankLoginConfigUtil.IP),
                RequestContextUtils.getBankParameterValue(BankLoginConfigUtil.frontProxy_Port),
                RequestContextUtils.getBankParameterValue(BankLoginConfigUtil.TIMEOUT));
        // The connection is opened outside the try, so a failure to open it never reaches
        // closeConnection. Once it is open, the finally closes it even when the reply check
        // throws.
        connection.openConnection();
        try {
            logger.info("上传文件到前置机：" + connection.getUrl());
            try (OutputStream os = connection.getOutputStream()) {
                os.write(fileInfoNode.getFileContent().getBytes(fileCharset()));
                os.flush();
            }
            String rsp;
            try (InputStream is = connection.getInputStream()) {
                // The reply is decoded with the file charset and trimmed. A trailing newline after
                // "0000|...|" therefore leaves no empty bank-message line for getFrontResponse to
                // split off.
                rsp = new String(is.readAllBytes(), fileCharset()).trim();
            }
            logger.info("前置机文件上传应答：" + rsp);
            CCBHCBankResponse response = CommonParser.getFrontResponse(rsp);
            if (!response.isSuccess()) {
                // The code and message are joined with no separator. For example, the reply
                // "9999|busy|" produces the message 前置机文件上传失败：9999busy.
                throw EBExceiptionUtil.serviceException("前置机文件上传失败：" + response.getResponseCode() + response.getResponseMessage());
            }
        } finally {
            connection.closeConnection();
        }
    }

    private Charset fileCharset() {
        // The charset is looked up again on every call. Charset.forName throws if the parameter is
        // empty or names an unsupported charset.
        return Charset.forName(RequestContextUtils.getBankParameterValue(CcbCcipMetaDataImpl.FILE_ENCONDING));
    }

    private static String md5Hex(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x writes each byte as two lowercase hex digits, treating it as unsigned (a
                // byte of -1 prints ff). The 16-byte digest therefore becomes 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw EBExceiptionUtil.serviceException("计算文件摘要失败", e);
        }
    }
}
