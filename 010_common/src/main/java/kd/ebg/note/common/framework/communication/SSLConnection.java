/*
 * Wraps another connection and sends its messages through a signing proxy, either a CFCA-style box
 * reached over HTTPS or a network proxy reached over a client-authenticated TLS socket, picked by
 * the proxy type in the context. openConnection runs init, which loads and decrypts the proxy key
 * stores, builds the signer and verifier in EBContext, and then builds the HTTPS client or the
 * socket. Each request goes through getRequest, which wraps the payload in a signed,
 * length-prefixed JSON envelope. sendMsg must come before getResponse: in CFCA mode sendMsg stores
 * the reply in a field that getResponse reads, while in socket mode getResponse reads the socket
 * and checks the reply's signature.
 */
package kd.ebg.note.common.framework.communication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import kd.bos.context.RequestContext;
import kd.ebg.note.common.core.utils.DesUtil;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBLoginConnection;
import kd.ebg.note.common.exception.EBSSLConnection;
import kd.ebg.note.common.framework.communication.bean.OTRequest;
import kd.ebg.note.common.framework.communication.bean.OTResponse;
import kd.ebg.note.common.framework.communication.util.CertReader;
import kd.ebg.note.common.framework.communication.util.ProxySignature;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.HttpsClientUtil;
import kd.ebg.note.common.framework.utils.IOUtils;
import kd.ebg.note.common.framework.utils.P7SignVerifyUtil;
import kd.ebg.note.common.model.BankLoginProxyConfig;
import kd.ebg.note.common.utils.StrUtil;

public class SSLConnection implements IConnection {
    /**
     * Static logger shared by all instances; writeLog tags each entry with a business sequence id
     * and a type before logging.
     */
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(SSLConnection.class);
    protected IConnection connection;

    /**
     * Compared with proxyType, which the constructor copies from EBContext; any other value gets
     * neither a transport nor a verifier.
     */
    public static final int CFCA_PROXY = 1;
    public static final int SSL_PROXY = 2;

    /**
     * Host and port of the proxy itself, loaded from the proxy config in LoadKeyStoreFromDB; the
     * request's remote target travels inside the envelope instead.
     */
    private String DEFAULT_HOST; // 网络代理前置机host
    private int DEFAULT_PORT;  //网络代理前置机的服务端口;
    /**
     * 签名私钥密码文件
     */
    private String CLIENT_KEY_STORE;
    /**
     * 签名公钥密码文件
     */
    private String CLIENT_TRUST_KEY_STORE;
    /**
     * 签名私钥别名
     */
    private String CLIENT_KEY_STORE_ALIAS = "";
    /**
     * 签名公钥别名
     */
    private String CLIENT_TRUST_KEY_STORE_ALIAS = "";
    /**
     * Decrypted from the proxy config; used both to open the key store and to init the key
     * manager.
     */
    private String CLIENT_KEY_STORE_PASSWORD;
    private String CLIENT_TRUST_KEY_STORE_PASSWORD;
    /**
     * Default digest, replaced in LoadKeyStoreFromDB by the configured value, or reset to sha256
     * when that value is empty.
     */
    private String RSA_SIGN_ALGO = "sha256";

    private String host;
    private String port;
    private String uri;
    private Map<String, String> header;
    private String method;
    private String remoteUrl;
    private String protocol;
    private String charset;
    private String requestSeqID;
    private int proxyType;

    /**
     * Set only by cfcaInit and used only in CFCA mode.
     */
    public HttpsClientUtil http;
    /**
     * Raw JSON reply from the CFCA proxy, set by sendMsg and parsed by the next getResponse.
     */
    private String response;

    private SSLContext ctx;
    /**
     * Largest chunk sendMsg writes to the socket in one call.
     */
    public static final int PACKETSIZE = 65535;
    private SSLSocket sslSocket;
    private BankLoginProxyConfig proxyConfig;
    /**
     * Minutes; converted to milliseconds for the socket read timeout.
     */
    private int timeout = 3;
    private static final String BANK_MESSAGE_LOG = "aqap_message.";

    private static void writeLog(String type, String message) {
        // Gives the log entry an 18-character sequence id only when the context does not yet have
        // one, so entries within one context share an id.
        if (StringUtils.isEmpty(EBContext.getContext().getLogBizSeqID())) {
            EBContext.getContext().setLogBizSeqID(Sequence.gen18Sequence());
        }
        EBContext.getContext().setType(type);
        logger.info(message);
    }

    /**
     * Resolves the remote URL from the wrapped connection and the HTTP method from the headers;
     * the key stores are not loaded here but in init.
     */
    public SSLConnection(IConnection connection, String protocol, String ip, int port,int timeout, Map<String, String> protocolKey,
                         Map<String, String> httpHeaders, String charset, EBContext ebContext) {
        this.connection = connection;
        this.host = ip;
        this.port = String.valueOf(port);
        this.header = httpHeaders;
        this.protocol = protocol;
        this.charset = charset;
        this.proxyType = ebContext.getProxyType();
        // A timeout of zero or less falls back to 3 minutes.
        this.timeout= timeout>0?timeout:3;
        this.proxyConfig = ebContext.getProxyConfig();
        // Both spellings are checked so a caller's lowercase header is not duplicated by the XML
        // default.
        if (!header.containsKey("Content-Type") && !header.containsKey("content-type")) {
            header.put("Content-Type", "application/xml");
        }
        if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) {
            this.uri = protocolKey.get("uri");
            //商户自定义的请求
            this.method = httpHeaders.get("Request Method");
            if (StrUtil.isBlank(method))
                this.method = "POST";
            else
                httpHeaders.remove("Request Method");

        } else if ("tcp".equalsIgnoreCase(protocol)) {

        } else {
            throw EBExceiptionUtil.connectionException("不支持的协议类型 " + protocol);
        }
        this.remoteUrl = getUrl();

    }

    /**
     * Order matters: signInit and createSSLInit decode the key store strings that
     * LoadKeyStoreFromDB fills.
     */
    public void init() throws IOException {
        LoadKeyStoreFromDB();
        signInit();
        createSSLInit();
    }

    private void LoadKeyStoreFromDB() throws IOException {
        //连接信息
        DEFAULT_HOST = proxyConfig.getProxyHost();
        // A non-numeric port in the config throws NumberFormatException here.
        DEFAULT_PORT = Integer.parseInt(proxyConfig.getProxyPort());
        //签名信息
        if (proxyConfig.getPrivateKey() == null) {
            throw new IOException("前置机代理私钥为空");
        }
        // The decrypted key store bytes are kept as Base64 text so each later step can decode a
        // new stream from them.
        CLIENT_KEY_STORE = Base64.getEncoder().encodeToString(DesUtil.decryptProxyCert(proxyConfig.getPrivateKey(), RequestContext.get().getTenantId(), proxyConfig.getPrivateCertCipherVer(), proxyConfig.getPrivateCertID()));
        // The password is decrypted with the tenant id and the proxy record's private_key_secret
        // field.
        CLIENT_KEY_STORE_PASSWORD = DesUtil.decryptPwd(proxyConfig.getPrivateKeySecret(), RequestContext.get().getTenantId(), "aqap_proxy_config", proxyConfig.getProxyID(), "private_key_secret");
        CLIENT_KEY_STORE_ALIAS = proxyConfig.getPrivateKeyAlias();
        CLIENT_TRUST_KEY_STORE_ALIAS = proxyConfig.getPublicKeyAlias();
        RSA_SIGN_ALGO = proxyConfig.getRsaSignAlgo();
        if (StringUtils.isEmpty(RSA_SIGN_ALGO)) {
            RSA_SIGN_ALGO = "sha256";
        }
        //验签信息
        if (proxyConfig.getPublicKey() == null) {
            throw new IOException("前置机代理公钥为空");
        }
        // Loaded in both proxy modes: CFCA uses it as the HTTPS trust store, socket mode uses it
        // both as the TLS trust store and for reply verification.
        CLIENT_TRUST_KEY_STORE = Base64.getEncoder().encodeToString(DesUtil.decryptProxyCert(proxyConfig.getPublicKey(), RequestContext.get().getTenantId(), proxyConfig.getPublicCertCipherVer(), proxyConfig.getPublicCertID()));
        CLIENT_TRUST_KEY_STORE_PASSWORD = DesUtil.decryptPwd(proxyConfig.getPublicKeySecret(), RequestContext.get().getTenantId(), "aqap_proxy_config", proxyConfig.getProxyID(), "public_key_secret");
    }

    /**
     * Builds the request signer from the private key store and, in socket mode only, the reply
     * verifier from the public store; both are stored in EBContext, where getRequest and
     * verifySignedData read them.
     */
    private void signInit() {
        byte[] clientKeyBytes = Base64.getDecoder().decode(CLIENT_KEY_STORE);
        InputStream inputStream = new ByteArrayInputStream(clientKeyBytes);
        CertReader.setKeyStoreTypr("JKS");
        CertReader reader = new CertReader(inputStream, CLIENT_KEY_STORE_PASSWORD, CLIENT_KEY_STORE_ALIAS);
        reader.setName("PRIVATEKEY");
        try {
            reader.initKeyStore();

            //签名
            ProxySignature signature = new ProxySignature(reader.getPublicKey(), reader.getPrivateKey());
            // CFCA always signs with SHA256withRSA; otherwise a DSA key gives SHA1withDSA, a
            // configured "sha1" gives SHA1withRSA, and anything else gives SHA256withRSA.
            if (CFCA_PROXY == proxyType) {
                signature.init("SHA256withRSA");
            } else {
                if (reader.getPublicKey().getAlgorithm().contains("DSA")) {
                    signature.init("SHA1withDSA");
                } else if (RSA_SIGN_ALGO.equalsIgnoreCase("sha1")) {
                    signature.init("SHA1withRSA");
                } else {
                    signature.init("SHA256withRSA");
                }
            }
            EBContext.getContext().setSignature(signature);
        } catch (Exception ex) {
            throw EBExceiptionUtil.serviceException("银企云初始化签名密钥出现异常：\n" + ex.getMessage(), ex);
        }

        //验签
        if (SSL_PROXY == proxyType) {
            byte[] clientTrustKeyBytes = Base64.getDecoder().decode(CLIENT_TRUST_KEY_STORE);
            inputStream = new ByteArrayInputStream(clientTrustKeyBytes);
            CertReader.setKeyStoreTypr("JKS");
            CertReader cer_reader = new CertReader(inputStream, CLIENT_TRUST_KEY_STORE_PASSWORD, CLIENT_TRUST_KEY_STORE_ALIAS);
            cer_reader.setName("PUBLICKEY");
            try {
                cer_reader.initKeyStore();
                // The verifier key is looked up by the configured public key alias and gets the
                // same algorithm choice as the signer outside CFCA mode.
                ProxySignature verifySignature = new ProxySignature(cer_reader.getPublicKey(CLIENT_TRUST_KEY_STORE_ALIAS));
                if (cer_reader.getPublicKey(CLIENT_TRUST_KEY_STORE_ALIAS).getAlgorithm().contains("DSA")) {
                    verifySignature.init("SHA1withDSA");
                } else if (RSA_SIGN_ALGO.equalsIgnoreCase("sha1")) {
                    verifySignature.init("SHA1withRSA");
                } else {
                    verifySignature.init("SHA256withRSA");
                }
                EBContext.getContext().setVerifySignature(verifySignature);
            } catch (Exception ex) {
                throw EBExceiptionUtil.serviceException("银企云初始化验证签名密钥出现异常：\n" + ex.getMessage(), ex);
            }
        }
    }

    private void createSSLInit() {
        if (CFCA_PROXY == proxyType) {
            cfcaInit();
        } else if (SSL_PROXY == proxyType) {
            sslSocketInit();
        }
    }

    /**
     * @Discription: 使用cfca 代理时的初始化
     * @return: void
     */
    private void cfcaInit() {
        try {
            http = new HttpsClientUtil();
            byte[] clientKeyBytes = Base64.getDecoder().decode(CLIENT_KEY_STORE);
            InputStream clientKeyStream = new ByteArrayInputStream(clientKeyBytes);
            byte[] clientTrustKeyBytes = Base64.getDecoder().decode(CLIENT_TRUST_KEY_STORE);
            InputStream clientTrustKeyStream = new ByteArrayInputStream(clientTrustKeyBytes);
            http.init(clientKeyStream, CLIENT_KEY_STORE_PASSWORD, clientTrustKeyStream, CLIENT_TRUST_KEY_STORE_PASSWORD);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("银企云与一体机通信中断，初始化安全通道出现异常：\n", e);
        }
    }

    /**
     * @Discription: 使用网络代理时的初始化
     * @return: void
     */
    private void sslSocketInit() {
        try {
            // Client key manager and trust manager come from the two decrypted JKS stores, so the
            // TLS session presents the private certificate and trusts only the public store.
            ctx = SSLContext.getInstance("TLSv1.2");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
            KeyStore ks = KeyStore.getInstance("JKS");
            KeyStore tks = KeyStore.getInstance("JKS");
            byte[] clientKeyBytes = Base64.getDecoder().decode(CLIENT_KEY_STORE);
            InputStream inputStream = new ByteArrayInputStream(clientKeyBytes);
            ks.load(inputStream, CLIENT_KEY_STORE_PASSWORD.toCharArray());
            clientKeyBytes = Base64.getDecoder().decode(CLIENT_TRUST_KEY_STORE);
            inputStream = new ByteArrayInputStream(clientKeyBytes);
            tks.load(inputStream, CLIENT_TRUST_KEY_STORE_PASSWORD.toCharArray());
            kmf.init(ks, CLIENT_KEY_STORE_PASSWORD.toCharArray());
            tmf.init(tks);
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // Connects to the proxy right away, so openConnection fails at once if the proxy is
            // unreachable.
            sslSocket = (SSLSocket) ctx.getSocketFactory().createSocket(DEFAULT_HOST, DEFAULT_PORT);
            // Minutes to milliseconds: the default of 3 gives 180000 ms.
            sslSocket.setSoTimeout(timeout * 60 * 1000);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("银企云与网络代理通信中断，初始化ssl连接出现异常，", e);
        }
    }

    /**
     * In CFCA mode the argument is not read; the reply comes from the response field that sendMsg
     * filled.
     */
    public String getResponse(InputStream inputStream) {
        if (CFCA_PROXY == proxyType) {
            OTResponse rsp = JSON.parseObject(response, OTResponse.class);

            if (verifySignedData(rsp.getSignature(), rsp.getData())) {
                writeLog("response", "接收到的响应\n" + rsp.getData());
                return rsp.getData();
            } else {
                throw EBExceiptionUtil.serviceException("验证响应报文签名失败。");
            }
        } else {
            // Socket mode reads the whole stream as UTF-8 and unwraps the JSON envelope.
            String rspStr = IOUtils.readFully(inputStream, "UTF-8");
            OTResponse response = JSON.parseObject(rspStr, OTResponse.class);
            if (verifySignedData(response.getSignature(), response.getData())) {
                // The proxy's error is raised only after its signature checks out, using the
                // envelope's data as the message and its error code.
                if (response.isException()) {
                    throw EBExceiptionUtil.serviceException(response.getData(), response.getErrorCode());
                } else {
                    writeLog("response", "SSL接收到的响应\n" + response.getData());
                    return response.getData();
                }
            } else {
                throw EBExceiptionUtil.serviceException("验证响应报文签名失败。");
            }
        }
    }

    /**
     * requestUrl is the payload itself; getRequest wraps and signs it before sending.
     */
    public void sendMsg(OutputStream outputStream, String requestUrl) {
        if (CFCA_PROXY == proxyType) {
            // The CFCA proxy is posted to at its own root URL; the real target is inside the
            // envelope.
            String url = "https://" + DEFAULT_HOST + ":" + DEFAULT_PORT;
            try {
                response = http.sendDataUseSSL(url, getRequest(requestUrl));
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException("一体机发送请求报文出错：\n", e);
            }
        } else {
            if (Strings.isNullOrEmpty(requestUrl)) {
                throw EBExceiptionUtil.serviceException("要发送的内容为空");
            }
            try {
                byte[] buffer = getRequest(requestUrl).getBytes("UTF-8");
                int off = 0;
                int len = buffer.length;
                int writeLen = 0;
                int count = 0;
                // Writes in chunks of at most PACKETSIZE: for 150000 bytes the loop writes 65535,
                // 65535 and 18930 bytes, then stops because 150000 is not greater than 3 × 65535.
                while (len > count * SSLConnection.PACKETSIZE) {
                    writeLen = len - off;
                    if (writeLen > PACKETSIZE) {
                        writeLen = PACKETSIZE;
                    }
                    outputStream.write(buffer, off, writeLen);
                    count++;
                    off = count * PACKETSIZE;
                }
            } catch (IOException e) {
                throw EBExceiptionUtil.serviceException("银企云发送数据到网络代理失败," + e.getMessage(), e);
            }
        }
    }

    public String getRequest(String requestUrl) {
        OTRequest request = new OTRequest();
        // A "#name#" prefix overrides the protocol: "#ping#[...]" splits into "", "ping", "[...]",
        // so protocol becomes "ping" and the payload is what follows the second '#'. The new
        // protocol stays in the field for later calls.
        if (requestUrl.startsWith("#")) {
            String[] str = requestUrl.split("#");
            protocol = str[1];
            requestUrl = requestUrl.substring(protocol.length() + 2, requestUrl.length());
        }
        if ("http".equalsIgnoreCase(protocol)) {
            request.setProxyType("http");
        } else if ("tcp".equalsIgnoreCase(protocol)) {
            request.setProxyType("tcp");
        } else if ("https".equalsIgnoreCase(protocol)) {
            request.setProxyType("https");
        } else {
            // Any other protocol, such as "ping", is passed through unchanged.
            request.setProxyType(protocol);
        }
        request.setRemoteURL(remoteUrl);
        request.setData(requestUrl);
        if (StrUtil.isBlank(method)) {
            this.method = "POST";
        }
        request.setHttpMethod(method);
        // Signed data is blanked before the plain text is built, so the signature field never
        // feeds into what is signed.
        request.setSignedData("");
        request.setRemoteEncode(charset);
        request.setHttpHeaders(JSONObject.toJSONString(header));
        String signPlainText = request.getPlainText(proxyType);
        request.setSignPlainText(signPlainText);
        logger.info("当前请求原始报文：" + request.getData());
        logger.info("当前请求签名原文：" + request.getSignPlainText());
        try {
            // Uses the signer that signInit put in EBContext; init must have run in this context
            // first.
            request.setSignedData(EBContext.getContext().getSignature().sign(signPlainText.getBytes("UTF-8")));
        } catch (Exception e) {
            // 签名失败时终止发送
            throw EBExceiptionUtil.serviceException("银企云对请求报文签名出现异常：\n" + e.getMessage(), e);
        }
        String reqStr = JSON.toJSONString(request);
        writeLog("request", "SSL发送出的请求：\n" + request.getData());
        //报文长度
        int len = 0;
        try {
            len = reqStr.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            logger.info(e.toString());
        }
        // Prefixed with the UTF-8 byte length of the JSON, e.g. a 120-byte body becomes
        // "120#{...}", so the proxy knows where the message ends.
        reqStr = len + "#" + reqStr;
        return reqStr;
    }

    /**
     * Returns false rather than throwing on any verification error, and also for a proxy type
     * other than the two known ones.
     */
    public boolean verifySignedData(String signedData, String data) {
        String charset = "UTF-8";
        if (CFCA_PROXY == proxyType) {
            //一体机
            try {
                // CFCA signatures arrive as Base64 PKCS#7 data and are checked against the UTF-8
                // bytes of the data.
                byte[] signData = Base64.getDecoder().decode(signedData.getBytes(charset));
                return P7SignVerifyUtil.p7Verify(data.getBytes(charset), signData);
            } catch (UnsupportedEncodingException e) {
                logger.info(e.toString());
                return false;
            }
        } else if (SSL_PROXY == proxyType) {
            //网络代理
            try {
                return EBContext.getContext().getVerifySignature().verify(signedData, data.getBytes(charset));
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void openConnection() throws IOException {
        init();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // In CFCA mode there is no socket; sendMsg and getResponse go through the HTTPS client and
        // the response field instead.
        if (CFCA_PROXY == proxyType) {
            return null;
        } else {
            return sslSocket.getInputStream();
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (CFCA_PROXY == proxyType) {
            return null;
        } else {
            return sslSocket.getOutputStream();
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        // Always 200; failures surface as exceptions from sendMsg or getResponse instead.
        return 200;
    }

    @Override
    public void closeConnection() {
        // Any failure, including when no socket was created, is logged and not thrown.
        try {
            sslSocket.close();
        } catch (Exception e) {
            logger.info(e.toString());
        }
    }

    @Override
    public String getUrl() {
        // Delegates to the wrapped connection, which holds the real remote address.
        return connection.getUrl();
    }

    /**
     * 测试与网络代理及银行前置机的连接
     */
    public void connectionTest(SSLSocket sslSocket, String frontIP, String frontPort) throws IOException {
        // Checks the given socket, not the instance's own; a missing or unconnected socket is
        // closed if present and reported as a proxy failure.
        boolean isConnected = sslSocket != null && sslSocket.isConnected();
        if (!isConnected) {
            try {
                if (sslSocket != null) {
                    sslSocket.close();
                }
            } catch (IOException e) {
                throw new EBSSLConnection("测试连接前置机代理不通" + e.getMessage(), e);
            }
            throw new EBSSLConnection("测试连接网络代理不通，请检查网络代理运行情况");
        }
        // The "#ping#" prefix makes getRequest send with protocol "ping", asking the proxy to
        // reach the bank front end at frontIP and frontPort.
        String data = "#ping#[{\"bankLoginId\":\"test\",\"bankLoginName\":\"Test\",\"bankVersionId\":\"Test\",\"email\":\"test\",\"ip\":\""+frontIP+"\",\"phoneNum\":\"test\",\"ping\":true,\"port\":"+frontPort+"}]";
        try {
            sendMsg(sslSocket.getOutputStream(), data);
            String rep = getResponse(sslSocket.getInputStream());
            // The proxy's reply must contain the success text; otherwise the failure is blamed on
            // the bank front end rather than the proxy.
            if (!rep.contains("通信正常")) {
                throw new EBLoginConnection("银行前置机连接不通，请检查银行前置机运行情况");
            }
        } catch (IOException e) {
            if (sslSocket != null) {
                sslSocket.close();
            }
            throw new EBSSLConnection("测试连接网络代理不通，请检查网络代理运行情况", e);
        }
    }
}
