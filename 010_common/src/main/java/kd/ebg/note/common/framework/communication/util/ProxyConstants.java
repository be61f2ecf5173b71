/*
 * Shared constants for the proxy layer: the default encoding, proxy kinds, HTTP methods,
 * configuration file and key names, thread pool sizes and signature algorithm names.
 */
package kd.ebg.note.common.framework.communication.util;

public interface ProxyConstants {

    String ENCODING = "UTF-8";

    String REMOTE_PROXY_HTTP = "http";
    String REMOTE_PROXY_TCP = "tcp";
    String REMOTE_PROXY_SFTP = "sftp";
    String HTTP_METHOD_GET = "GET";
    String HTTP_METHOD_POST = "POST";

    String SEPERATOR = ",";
    String CONFIG_FILE_NAME = "proxy.properties";
    String APP_CONFIG_FILE_NAME = "ebgnote.properties";

    /**
     * 密钥库配置项
     */
    String CONFIG_NAME_SERVER_KEYSTORE = "server.key";
    String CONFIG_NAME_SERVER_KEY_PASS = "server.key.password";
    String CONFIG_NAME_TRUST_SERVER_KEYSTORE = "trustServer.key";
    String CONFIG_NAME_TRUST_SERVER_KEY_PASS = "trustServer.key.password";
    String CONFIG_NAME_SERVER_KEY_ALIS = "server.key.alis";

    // 线程参数
    int COREPOOLSIZE = 10;
    int MAXMUMPOOLSIZE = 20;
    long KEEPALIVETIME = 60;

    String SERVERPORT = "server.port";

    String CONFIGDIR = "config";

    int FIXNUMBER_LENGTH = 12;

    /**
     * SIGN_ALGORITHM and DSA_TYPE are the same names that ProxySignature.init() picks for RSA and
     * DSA keys.
     */
    String SIGN_ALGORITHM = "SHA256withRSA";
    String DSA_TYPE = "SHA1withDSA";

    String RSA1_ALGORITHM = "SHA1withRSA";
    String EBGCLOUD_CERT = "ebg.cer";

}
