package kd.ebg.note.common.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.EBContext;

/**
 * Whole-message reads and writes on a connection's streams. Without a charset the current
 * EBContext's charset is used, and UTF-8 when no context is bound or it names none. The streams
 * are left open.
 */
public class IOUtils {

    private static final String DEFAULT_CHARSET = "UTF-8";

    public static String readFully(InputStream inputStream) {
        return readFully(inputStream, currentCharset());
    }

    /**
     * Reads to the end of the stream.
     */
    public static String readFully(InputStream inputStream, String charset) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[8192];
            int read;
            while ((read = inputStream.read(bytes)) != -1) {
                buffer.write(bytes, 0, read);
            }
            return buffer.toString(charset);
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException("不支持的字符集：" + charset, e);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("读取响应报文异常：" + e.getMessage(), e);
        }
    }

    /**
     * Writes the whole message and flushes.
     */
    public static void sendFully(OutputStream outputStream, String message) {
        String charset = currentCharset();
        try {
            outputStream.write(message.getBytes(charset));
            outputStream.flush();
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException("不支持的字符集：" + charset, e);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("发送请求报文异常：" + e.getMessage(), e);
        }
    }

    private static String currentCharset() {
        EBContext context = EBContext.getContext();
        if (context != null && StringUtils.isNotEmpty(context.getCharsetName())) {
            return context.getCharsetName();
        }
        return DEFAULT_CHARSET;
    }
}
