/*
 * Builds IConnection objects for the bank front-end from the bank parameters of the current
 * thread's EBContext. getInstanceAutoInit loads missing parameters and creates a new factory.
 * setUri and setHttpHeader then adjust that factory, and each create*Connection method reads its
 * own protocol, port and uri keys before calling create. create defaults the protocol to http,
 * checks ip and port, and parses the port and timeout. It then builds an HttpConnection or a
 * TcpConnection, and wraps it in an SSLConnection whenever the context has a proxy type.
 */
package kd.ebg.note.common.framework.communication;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.note.common.framework.conf.IParameter;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;

/**
 * 按当前上下文的银行参数（ip、端口、协议、uri、超时、字符集）创建连接：
 * http 经 HttpClient，tcp 经 TcpConnection，配置了前置代理时包一层 SSLConnection
 */
public class ConnectionFactory {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ConnectionFactory.class);

    private final EBContext context;
    private final IParameter parameter;
    /**
     * Optional override. When non-empty it replaces the configured uri for exchange, sign and
     * validate connections. It is the only uri the front-proxy and appointed connections use, and
     * it may be null there.
     */
    private String uri;
    /**
     * Insertion-ordered headers. HttpConnection copies this map when it is constructed, so headers
     * added after a connection is created do not reach that connection.
     */
    private final Map<String, String> httpHeader = new LinkedHashMap<>();

    private ConnectionFactory(EBContext context) {
        this.context = context;
        this.parameter = context.getParameter();
    }

    /**
     * 取当前线程上下文的银行参数建一个新的工厂；参数尚未加载时先加载
     */
    public static ConnectionFactory getInstanceAutoInit() {
        EBContext context = EBContext.getContext();
        Preconditions.checkNotNull(context, "当前业务上下文不存在");
        // Parameters are loaded before the constructor runs, because the constructor reads
        // context.getParameter() once and the factory keeps that value for its lifetime.
        if (Objects.isNull(context.getParameter())) {
            EBContext.initParameter();
        }
        return new ConnectionFactory(context);
    }

    /**
     * 覆盖参数中配置的 uri
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHttpHeader(String key, String value) {
        httpHeader.put(key, value);
    }

    /**
     * Example: with no setUri call, the uri comes from EXCHANGE_URI. After setUri("/x"), the
     * exchange, sign and validate connections all use /x, while ip and timeout still come from the
     * shared IP and TIMEOUT keys.
     */
    public IConnection createExchangeConnection() {
        return create(param(BankLoginConfigUtil.EXCHANGE_PROTOCOL), param(BankLoginConfigUtil.IP),
                param(BankLoginConfigUtil.EXCHANGE_PORT), uriOr(BankLoginConfigUtil.EXCHANGE_URI), param(BankLoginConfigUtil.TIMEOUT));
    }

    public IConnection createSignConnection() {
        return create(param(BankLoginConfigUtil.SIGN_PROTOCOL), param(BankLoginConfigUtil.IP),
                param(BankLoginConfigUtil.SIGN_PORT), uriOr(BankLoginConfigUtil.SIGN_URI), param(BankLoginConfigUtil.TIMEOUT));
    }

    public IConnection createValidateConnection() {
        return create(param(BankLoginConfigUtil.VALIDATE_PROTOCOL), param(BankLoginConfigUtil.IP),
                param(BankLoginConfigUtil.VALIDATE_PORT), uriOr(BankLoginConfigUtil.VALIDATE_URI), param(BankLoginConfigUtil.TIMEOUT));
    }

    /**
     * Unlike the three methods above, this one passes the uri field directly, so without setUri
     * the uri is null and is never read from the parameters.
     */
    public IConnection createFrontProxyConnection() {
        return create(param(BankLoginConfigUtil.FRONT_PROXY_PROTOCOL), param(BankLoginConfigUtil.front_proxy_ip),
                param(BankLoginConfigUtil.front_proxy_port), uri, param(BankLoginConfigUtil.TIMEOUT));
    }

    /**
     * The caller supplies protocol, ip, port and timeout; only the uri override and the headers
     * come from the factory.
     */
    public IConnection createAppointConnection(String protocol, String ip, String port, String timeout) {
        return create(protocol, ip, port, uri, timeout);
    }

    /**
     * Without loaded parameters every key reads as an empty string, which makes create reject the
     * address.
     */
    private String param(String key) {
        return parameter == null ? "" : parameter.getBankParameter(key);
    }

    private String uriOr(String key) {
        return StringUtils.isNotEmpty(uri) ? uri : param(key);
    }

    private IConnection create(String protocol, String ip, String port, String uri, String timeout) {
        // An empty protocol falls back to http, but ip and port have no default: either one empty
        // throws a connection exception.
        if (StringUtils.isEmpty(protocol)) {
            protocol = BankLoginConfigUtil.PROTOCOL_HTTP;
        }
        if (StringUtils.isEmpty(ip) || StringUtils.isEmpty(port)) {
            throw EBExceiptionUtil.connectionException("前置机地址未配置：ip=" + ip + ", port=" + port);
        }
        int portNum;
        try {
            // Only surrounding spaces are tolerated. For example, " 8080 " parses to 8080, while
            // "80a" becomes a connection exception that keeps the NumberFormatException as its
            // cause.
            portNum = Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            throw EBExceiptionUtil.connectionException("前置机端口配置错误：" + port, e);
        }
        // Timeout starts at DEAFULT_TIME_OUT, which the log text treats as minutes. A non-integer
        // setting only logs a warning and keeps the default, unlike a bad port, which throws.
        int timeoutMin = BankLoginConfigUtil.DEAFULT_TIME_OUT;
        if (StringUtils.isNotEmpty(timeout)) {
            try {
                timeoutMin = Integer.parseInt(timeout.trim());
            } catch (NumberFormatException e) {
                logger.warn("超时设置{}不是整数，按{}分钟", timeout, BankLoginConfigUtil.DEAFULT_TIME_OUT);
            }
        }
        IConnection connection;
        // Protocol matching ignores case, so "HTTP" or "tcp" are accepted and anything else
        // throws. The tcp branch receives no uri and no headers.
        if (BankLoginConfigUtil.PROTOCOL_HTTP.equalsIgnoreCase(protocol)) {
            connection = new HttpConnection(ip.trim(), portNum, uri, httpHeader, timeoutMin);
        } else if (BankLoginConfigUtil.PROTOCOL_TCP.equalsIgnoreCase(protocol)) {
            connection = new TcpConnection(ip.trim(), portNum, timeoutMin);
        } else {
            throw EBExceiptionUtil.connectionException("不支持的协议类型 " + protocol);
        }
        // When the context carries a proxy type, the plain connection is wrapped rather than
        // returned. The wrapper gets the uri under the key "uri", its own copy of the headers and
        // the context charset.
        if (Objects.nonNull(context.getProxyType())) {
            Map<String, String> protocolKey = new HashMap<>();
            protocolKey.put("uri", uri);
            return new SSLConnection(connection, protocol, ip.trim(), portNum, timeoutMin, protocolKey,
                    new LinkedHashMap<>(httpHeader), context.getCharsetName(), context);
        }
        return connection;
    }
}
