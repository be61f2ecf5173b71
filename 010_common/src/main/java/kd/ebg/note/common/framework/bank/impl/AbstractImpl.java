/*
 * Base class for exchanging messages with a bank: it builds connections through ConnectionFactory,
 * writes the request string and reads the reply. The expected order is getConnectionFactory, then
 * a getXxxConnection method, then openConnection, which stores the connection in EBContext, then
 * getOutputStream with send, then getInputStream with recv. When the context has a proxy type,
 * send and recv read that stored connection back as an SSLConnection. Subclasses override isForm,
 * isFormFile, getFormKey, fileName and configFactory to change body framing and factory setup.
 * recv returns a matching XML template file from the working directory's logs folder instead of
 * reading the stream whenever one is found.
 */
package kd.ebg.note.common.framework.bank.impl;

import io.netty.handler.codec.http.HttpUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.communication.SSLConnection;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.IOUtils;
import kd.ebg.note.common.utils.FileCommonUtils;
import kd.ebg.note.common.utils.StrUtil;

/**
 * 实现类包头包尾类
 * */
public class AbstractImpl {

    EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractImpl.class);
    // 取值键，如果是表单类则默认取值为 defaultFormKey
    private static final String defaultFormKey = "key";
    // 上传文件名
    private static final String defaultFileName = "upload.txt";
    /**
     * CRLF is the line separator for multipart parts and for joining template lines.
     */
    public static final String end = "\r\n";
    public static final String twoHyphens = "--";
    /**
     * Fixed multipart boundary; sendFileForm opens the part with two hyphens plus this value and
     * closes it with the same value wrapped in hyphens on both sides.
     */
    public static final String BOUNDARY = "*****example";

    /**
     * 是否需要构造表单包
     * */
    public boolean isForm() {
        // Default false sends the request as a raw body unless a subclass overrides this.
        return false;
    }

    /**
     * 是否要构造表单文件包
     */
    public boolean isFormFile() {
        return false;
    }

    /**
     * 是否使用前置机
     * */
    public boolean isSSLProxyConnection() {
        // Any non-null proxy type turns on proxy mode, which takes precedence over both form modes
        // in send.
        return EBContext.getContext().getProxyType() != null;
    }

    /**
     * 表单取值键
     * */
    public String getFormKey() {
        // Null or empty makes send fall back to defaultFormKey, i.e. "key".
        return null;
    }

    /**
     * 文件上传的文件名
     */
    public String fileName() {
        // Null or empty makes sendFileForm receive defaultFileName, i.e. "upload.txt".
        return null;
    }

    /**
     * 是否存在测试模板文件
     */
    private boolean isExistTestTemplate() {
        // Searches <user.dir>/logs with the same filter rules as readTestTemplate, answering only
        // whether a match exists.
        String path = System.getProperty("user.dir") + "/logs";
        String bankVersion = EBContext.getContext().getBankVersionID();
        String bizName = EBContext.getContext().getBizName();
        File directory = FileCommonUtils.getFileByPath(path);
        if (directory.exists()) {

            File[] files = null;
            if (!StringUtils.isEmpty(bankVersion) && !StringUtils.isEmpty(bizName)) {
                files = directory.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().endsWith(".xml") && pathname.getName().contains(bankVersion.toUpperCase()) && pathname.getName().contains(bizName);
                    }
                });
            } else {
                files = directory.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().endsWith(".xml");
                    }
                });
            }
            // listFiles returns null when the path is not a readable directory, so null is treated
            // as no template.
            if (files != null && files.length > 0) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 读取测试模板文件
     */
    private String readTestTemplate() {
        // Templates live in <user.dir>/logs; a missing directory or no match returns an empty
        // string, which recv treats as no template.
        String path = System.getProperty("user.dir") + "/logs";
        String bankVersion = EBContext.getContext().getBankVersionID();
        String bizName = EBContext.getContext().getBizName();
        File directory = FileCommonUtils.getFileByPath(path);
        if (directory.exists()) {

            File[] files = null;
            // With both values set, the name must end in .xml, contain the upper-cased bank
            // version and contain bizName exactly. For example, version "abc" and bizName "Pay"
            // accept "T_ABC_Pay.xml" but reject "T_abc_Pay.xml". With either value empty, any .xml
            // file qualifies.
            if (!StringUtils.isEmpty(bankVersion) && !StringUtils.isEmpty(bizName)) {
                files = directory.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().endsWith(".xml") && pathname.getName().contains(bankVersion.toUpperCase()) && pathname.getName().contains(bizName);
                    }
                });
            } else {
                files = directory.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().endsWith(".xml");
                    }
                });
            }
            if (files != null && files.length > 0) {
                String tempStr = "";
                StringBuilder sb = new StringBuilder();
                // Only files[0] is read, and listFiles gives no defined order, so with several
                // matches which template is used is not fixed.
                try (BufferedReader reader = new BufferedReader(new FileReader(files[0]))) {
                    // Reading stops at the first empty line as well as at end of file, so text
                    // after a blank line is dropped; each kept line gets CRLF appended.
                    while (!StringUtils.isEmpty(tempStr = reader.readLine())) {
                        sb.append(tempStr).append(end);
                    }
                } catch (Exception ignored) {
                }
                return sb.toString();
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * 接收银行返回报文，存在测试模板文件时直接返回模板内容
     * */
    public String recv(InputStream inputStream) {
        // The template is checked on every call, before the stream is touched.
        String testContent = readTestTemplate();
        if (!StringUtils.isEmpty(testContent)) {
            logger.info("测试模板文件内容：");
            logger.info(end + testContent);
            return testContent;
        }
        if (isSSLProxyConnection()) {
            try {
                // Relies on openConnection having put this connection in the context beforehand; a
                // different connection type fails the cast and lands in the catch below.
                SSLConnection connection = (SSLConnection) EBContext.getContext().getConnection();
                return connection.getResponse(inputStream);
            } catch (Exception e) {
                // An empty message is replaced by a fixed text; an EBServiceException keeps its
                // error code when rethrown.
                if (StringUtils.isEmpty(e.getMessage())) {
                    throw EBExceiptionUtil.serviceException("获取输入流异常", e);
                } else {
                    if (e instanceof EBServiceException) {
                        throw EBExceiptionUtil.serviceException(e.getMessage(), ((EBServiceException) e).getErrorCode(), e);
                    }
                    throw EBExceiptionUtil.serviceException(e.getMessage(), e);
                }
            }
        }
        // Non-proxy mode reads the whole stream as the response.
        return IOUtils.readFully(inputStream);
    }

    /**
     * 获取输入流
     */
    public InputStream getInputStream(IConnection connection) {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("获取输入流异常", e);
        }
    }

    /**
     * 发送报文
     *
     * @param outputStream 根据连接信息获得输出流
     * @param requestStr   请求串
     */
    public void send(OutputStream outputStream, String requestStr) {

        // Framing precedence: proxy, then file form, then URL-encoded form, then raw body.
        if (isSSLProxyConnection()) {
            SSLConnection connection = (SSLConnection) EBContext.getContext().getConnection();
            connection.sendMsg(outputStream, requestStr);
        } else if (isFormFile()) {
            sendFileForm(outputStream, requestStr,
                    StringUtils.isEmpty(getFormKey()) ? defaultFormKey : getFormKey(),
                    StringUtils.isEmpty(fileName()) ? defaultFileName : fileName());
        } else if (isForm()) {
            sendForm(outputStream, requestStr, StringUtils.isEmpty(getFormKey()) ? defaultFormKey : getFormKey());
        } else {
            IOUtils.sendFully(outputStream, requestStr);
        }
    }

    /**
     * 发送表单信息
     */
    public void sendForm(OutputStream outputStream, String rqstStr, String formKey) {
        StringBuilder sb = new StringBuilder();
        try {
            // The request is URL-encoded with the request context charset, so key "key" and
            // request "a b" produce "key=a+b".
            sb.append(formKey).append("=").append(URLEncoder.encode(rqstStr, RequestContextUtils.getCharset()));
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException("form 表单格式转换失败", e);
        }
        IOUtils.sendFully(outputStream, sb.toString());
    }


    /**
     * 发送文件表单信息
     */
    public void sendFileForm(OutputStream outputStream, String rqstStr, String formKey, String fileName) {
        String CONTENT_DISPOSITION_FILE_TEMPLATE = "Content-Disposition: form-data; name=\"{}\"; filename=\"{}\"" + end;
        String CONTENT_TYPE_FILE_TEMPLATE = "Content-Type: {}" + end + end;

        // Builds a single-part multipart body: opening boundary line, disposition and content-type
        // headers, a blank line, the raw request text, then the closing boundary.
        StringBuilder builder = StrUtil.builder();

        /**
         * 数据开始的BOUNADRY_PREFIX
         */
        builder.append(twoHyphens).append(BOUNDARY).append(end);


        /**
         * 文件表单对象
         */
        // Content-Disposition: form-data; name="键"; filename="文件名"\r\n
        builder.append(StrUtil.format(CONTENT_DISPOSITION_FILE_TEMPLATE,
                formKey, fileName));
        // Content-Type: MimeType\r\n\r\n
        builder.append(StrUtil.format(CONTENT_TYPE_FILE_TEMPLATE,
                HttpUtil.getMimeType(fileName)));
        // Unlike sendForm, the request text is written unencoded as the file content.
        builder.append(rqstStr).append(end);

        /**
         * 数据结束的BOUNDARY_PREFIX
         */
        builder.append(StrUtil.format("--{}--" + end, BOUNDARY));

        IOUtils.sendFully(outputStream, builder.toString());
    }


    /**
     * 获取输出流
     */
    public OutputStream getOutputStream(IConnection connection) {
        try {
            return connection.getOutputStream();
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException("获取输出流异常", e);
        }
    }

    /**
     * 打开连接
     *
     * @param connection 连接对象
     */
    public void openConnection(IConnection connection) {
        try {
            // The connection goes into the context before it is opened, so the context still holds
            // it even if opening throws.
            EBContext.getContext().setConnection(connection);
            connection.openConnection();
        } catch (IOException e) {
            // The IOException message is copied into the service exception text.
            throw EBExceiptionUtil.serviceException("打开连接异常：" + e.getMessage(), e);
        }
    }

    /**
     * 获取交易连接
     *
     * @return 交易连接
     */
    public IConnection getConnection(ConnectionFactory factory) {
        return factory.createExchangeConnection();
    }

    /**
     * 获取签名服务器连接
     *
     * @param factory 连接工厂
     * @return 返回签名服务器连接
     */
    public IConnection getSignConnection(ConnectionFactory factory) {
        return factory.createSignConnection();
    }

    /**
     * 获取前置机连接
     *
     * @param factory 连接工厂
     */
    public IConnection getFrontProxyConnection(ConnectionFactory factory) {
        return factory.createFrontProxyConnection();
    }

    /**
     * 根据指定地址连接
     * */
    public IConnection getAppointConnection(ConnectionFactory factory, String protocol, String ip, String prot, String timeOut) {
        return factory.createAppointConnection(protocol, ip, prot, timeOut);
    }

    /**
     * 获取指定的 http 链接
     */
    public IConnection getAppointHttpConnection(ConnectionFactory factory, String ip, String port, String timeOut) {
        // Same as getAppointConnection with protocol fixed to "http".
        return this.getAppointConnection(factory, "http", ip, port, timeOut);
    }

    /**
     * 获取指定的 tcp 链接
     */
    public IConnection getAppointTcpConnection(ConnectionFactory factory, String ip, String port, String timeOut) {
        // Same as getAppointConnection with protocol fixed to "tcp".
        return this.getAppointConnection(factory, "tcp", ip, port, timeOut);
    }

    /**
     * 获取验证连接
     */
    public IConnection getValidateConnection(ConnectionFactory factory){
        return factory.createValidateConnection();
    }
    /**
     * 获取连接工厂
     *
     * @return 连接工厂
     */
    public ConnectionFactory getConnectionFactory() {
        // Runs the configFactory hook on the factory before returning it, so every caller receives
        // the adjusted factory.
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        configFactory(factory);
        return factory;
    }

    private OutputStream outputStream = null;

    /**
     * Empty hook; subclasses override it to adjust the factory before any connection is created
     * from it.
     */
    public void configFactory(ConnectionFactory factory) {
    }
}
