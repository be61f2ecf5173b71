package kd.ebg.note.common.framework.conf;

import java.util.List;

import kd.bos.util.StringUtils;
import kd.bos.workflow.engine.impl.util.CollectionUtil;
import kd.ebg.note.common.model.BankConfig;
import kd.ebg.note.common.model.BankLoginConfig;
import kd.ebg.note.common.model.BankLoginConfigKey;

/**
 * 网银参数配置的帮助类
 */
public class BankLoginConfigUtil {
    /**
     * These string values are the stored config keys that lookups use, so changing a value breaks
     * matching with configs saved under the old one.
     */
    public static final String CHARSET = "charset", EXCHANGE_PROTOCOL = "exchangeProtocol", SIGN_PROTOCOL = "signProtocol", VALIDATE_PROTOCOL = "validateProtocol", FRONT_PROXY_PROTOCOL = "frontProxyProtocol";

    public static final String IP = "ip", EXCHANGE_URI = "exchangeUri", SIGN_URI = "signUri", VALIDATE_URI = "validateUri";

    public static final String EXCHANGE_PORT = "exchangePort", SIGN_PORT = "signPort", VALIDATE_PORT = "validatePort";

    public static final String TIMEOUT = "timeout";

    public static final String PROTOCOL_HTTP = "http", PROTOCOL_TCP = "tcp", PROTOCOL_HTTPS = "https";
    public static final int DEAFULT_TIME_OUT = 3;//延时时间为3

    public final static String CHARSET_UTF8 = "UTF-8", CHARSET_GBK = "GBK";

    // 网银配置Key设置，key不可随意改
    // 配置代理ip
    public final static String front_proxy_ip = "front_proxy_ip";

    // 代理端口号
    public final static String front_proxy_port = "front_proxy_port";

    // 代理端口号
    public final static String frontProxy_Port = "frontProxy_Port";

    // 代理端口号
    public final static String frontProxy_port = "frontProxy_port";


    // 接收回单ftp端口
    public final static String receipt_Port = "receipt_Port";
    // 接收回单用户名
    public final static String receipt_Username = "receipt_Username";
    // 接收回单密码
    public final static String receipt_Cipher = "receipt_Password";
    // 接收回单代理
    public final static String receipt_Proxy = "receipt_Proxy";
    // 接收回单的获取方式
    public final static String receipt_achieve_way = "receipt_achieve_way";

    // 票据ftp的ip
    public final static String bank_ftp_ip = "bank_ftp_ip";
    // 票据ftp的端口
    public final static String bank_ftp_port = "bank_ftp_port";
    // 票据ftp的目录
    public final static String ftp_path = "ftp_path";
    // 票据ftp的用户名
    public final static String ftp_user_name = "ftp_user_name";
    // 票据ftp的密码
    public final static String ftp_cipher = "ftp_password";
    // 票据ftp的证书
    public final static String ftp_cert_path = "ftp_cert_path";

    // 前置机目录
    public final static String front_proxy_path = "front_proxy_path";

    // 是否支持查询本日回单
    public final static String is_support_today_receipt = "is_support_today_receipt";

    // 是否支持批量主动推送回单
    public final static String is_support_batch_push_receipt = "is_support_batch_push_receipt";

    /**
     * @param id 配置key，名称和值为空
     * @return 银行前置机配置参数
     */
    public static BankLoginConfig getBankLoginConfig(String id) {
        // Name and value are left null, and the entry is editable, not nullable and rendered as
        // plain text.
        return getBankLoginConfig(id, null, null, false, false, false);
    }

    /**
     * @param id
     * @param name 默认前端展示可修改
     * @return
     */
    public static BankLoginConfig getBankLoginConfig(String id, String name) {
        // Unlike the id-only overload, this passes nullable as true, so an entry made with a name
        // may be left blank.
        return getBankLoginConfig(id, name, null, false, true, false);
    }


    /**
     * @param id
     * @param name
     * @param bankConfigValue 默认前端展示可修改
     * @return
     */
    public static BankLoginConfig getBankLoginConfig(String id, String name, String bankConfigValue) {
        return getBankLoginConfig(id, name, bankConfigValue, false, true, false);
    }

    /**
     * @param id
     * @param name
     * @param bankConfigValue
     * @param readOnly 前端不展示
     * @return
     */
    public static BankLoginConfig getBankLoginConfig(String id, String name, String bankConfigValue, boolean readOnly) {
        return getBankLoginConfig(id, name, bankConfigValue, readOnly, true, false);
    }

    /**
     * @param id
     * @param name
     * @param description
     * @param bankConfigValue 默认前端展示可修改
     * @return
     */
    public static BankLoginConfig getBankLoginConfig(String id, String name, String description, String bankConfigValue) {
        return getBankLoginConfig(id, name, description, bankConfigValue, false);
    }

    /**
     * @param id
     * @param name
     * @param description
     * @param bankConfigValue
     * @param readOnly 前端不展示
     * @return
     */
    public static BankLoginConfig getBankLoginConfig(String id, String name, String description, String bankConfigValue,
                                                     boolean readOnly) {
        // This path ends in the sourceValues overload with no list and isPassword false, so the
        // input type is always "text".
        return getBankLoginConfig(id, name, description, bankConfigValue, readOnly, true, false);
    }


    /**
     * @param id
     * @param name
     * @param bankConfigValue
     * @param readOnly     前端不展示
     * @param nullable     是否可以为空
     * @return
     */
    public static BankLoginConfig getBankLoginConfig(String id, String name, String bankConfigValue, boolean readOnly,
                                                     boolean nullable) {
        return getBankLoginConfig(id, name, bankConfigValue, readOnly, nullable, false);
    }

    /**
     * @param id
     * @param name
     * @param description
     * @param bankConfigValue
     * @param readOnly        前端不展示
     * @param nullable        是否可以为空
     * @return
     */
    public static BankLoginConfig getBankLoginConfig(String id, String name, String description, String bankConfigValue, boolean readOnly,
                                                     boolean nullable) {
        return getBankLoginConfig(id, name, description, bankConfigValue, readOnly, nullable, false);
    }


    /**
     * @param id
     * @param name
     * @param bankConfigValue
     * @param readOnly        前端不展示
     * @param nullable        是否可以为空
     * @param isPassword      是否是密码
     * @return
     */
    public static BankLoginConfig getBankLoginConfig(String id, String name, String bankConfigValue, boolean readOnly,
                                                     boolean nullable, boolean isPassword) {
        // This overload never sets a description or source values, so the entry can never become a
        // "select".
        BankLoginConfig config = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        config.setKey(key);
        key.setBankConfigId(id);
        config.setBankConfigName(name);
        config.setBankConfigValue(bankConfigValue);
        config.setNullable(nullable);
        config.setReadOnly(readOnly);
        if (isPassword) {
            config.setInputType("password");
        } else {
            config.setInputType("text");
        }
        return config;
    }

    /**
     *
     * @param id 隐藏域key
     * @param name 显示在前端的内容，
     * @param bankConfigValue 组件内容
     * @param readOnly 前端不展示
     * @param nullable 是否可以为空
     * @param inputType 组件类型
     * @return
     */
    public static BankLoginConfig getBankLoginConfig(String id, String name, String bankConfigValue, boolean readOnly, boolean nullable, String inputType) {
        // The inputType is stored as given, even when null or empty. getBankConfig falls back to
        // "text" in that case, but this method has no such fallback.
        BankLoginConfig config = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        config.setKey(key);
        key.setBankConfigId(id);
        config.setBankConfigName(name);
        config.setBankConfigValue(bankConfigValue);
        config.setNullable(nullable);
        config.setReadOnly(readOnly);
        config.setInputType(inputType);
        return config;
    }

    /**
     * @param id
     * @param name
     * @param description
     * @param bankConfigValue
     * @param readOnly        前端不展示
     * @param nullable        是否可以为空
     * @param isPassword      是否是密码
     * @return
     */
    public static BankLoginConfig getBankLoginConfig(String id, String name, String description, String bankConfigValue,
                                                     boolean readOnly, boolean nullable, boolean isPassword) {
        // Passing null sourceValues means the type is chosen only by isPassword: "password" or
        // "text".
        return getBankLoginConfig(id, name, description, null, bankConfigValue, readOnly, nullable, isPassword);
    }

    /**
     * @param id
     * @param name
     * @param description
     * @param sourceValues
     * @param bankConfigValue
     * @param readOnly        前端不展示
     * @param nullable        是否可以为空
     * @param isPassword      是否是密码
     * @return
     */
    public static BankLoginConfig getBankLoginConfig(String id, String name, String description, List<String> sourceValues, String bankConfigValue,
                                                     boolean readOnly, boolean nullable, boolean isPassword) {
        BankLoginConfig config = new BankLoginConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        config.setKey(key);
        key.setBankConfigId(id);
        config.setBankConfigName(name);

        config.setBankConfigValue(bankConfigValue);
        config.setSourceValues(sourceValues);
        config.setDesc(description);

        config.setNullable(nullable);
        config.setReadOnly(readOnly);
        // A non-empty option list takes precedence over isPassword, so a password entry with
        // options is rendered as "select". A null or empty list falls through to the password or
        // text choice.
        if (CollectionUtil.isNotEmpty(sourceValues)) {
            config.setInputType("select");
        } else if (isPassword) {
            config.setInputType("password");
        } else {
            config.setInputType("text");
        }
        return config;
    }

    /**
     * The three-argument form defaults to a "password" input, not "text", even though a value is
     * supplied.
     */
    public static BankConfig getBankConfig(String id, String name, String value){
        return getBankConfig(id, name, value, "password");
    }

    /**
     * In both branches the value is an empty string. When isUpload is false the entry is a
     * password field, not a text field.
     */
    public static BankConfig getBankConfig(String id, String name, boolean isUpload){
        if (isUpload){
            return getBankConfig(id, name, "", "upload");
        }
        return getBankConfig(id, name, "", "password");
    }

    /**
     * @param id
     * @param name
     * @param value
     * @param inputType 密码/文本：text/password，上传：upload
     * @return
     */
    public static BankConfig getBankConfig(String id, String name, String value, String inputType) {
        // BankConfig gets only a key, name, value and input type. Nullable and read-only are never
        // set here, unlike on BankLoginConfig.
        BankConfig config = new BankConfig();
        BankLoginConfigKey key = new BankLoginConfigKey();
        config.setKey(key);
        key.setBankConfigId(id);
        config.setBankConfigName(name);
        config.setBankConfigValue(value);
        // A null or empty inputType falls back to "text". For example, getBankConfig("a", "b",
        // "v", "") yields a text input.
        if (!StringUtils.isEmpty(inputType)){
            config.setInputType(inputType);
        } else{
            config.setInputType("text");
        }
        return config;
    }

}
