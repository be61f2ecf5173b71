/*
 * Holds the state of one bank request (IDs, sequence numbers, business names, account, connection,
 * proxy and signature objects, locale, log numbers) and binds one instance to the calling thread
 * through a static ThreadLocal. Callers normally create it with the Builder, bind it with
 * setContext, then call initParameter. initParameter reads the bound context's bank version, login
 * and customer IDs, resolves the bank parameters from bundle defaults and stored values, chooses
 * proxy settings and a charset, and writes all of them back onto the same context. Other code
 * reads the bound instance through getContext until destroy unbinds it.
 */
package kd.ebg.note.common.framework.context;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kd.bos.util.StringUtils;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.communication.SSLConnection;
import kd.ebg.note.common.framework.communication.util.ProxySignature;
import kd.ebg.note.common.framework.conf.IParameter;
import kd.ebg.note.common.framework.conf.ParameterImpl;
import kd.ebg.note.common.framework.frame.BankBundleManager;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.services.BankConfigService;
import kd.ebg.note.common.framework.services.BankLoginConfigService;
import kd.ebg.note.common.model.BankAcnt;
import kd.ebg.note.common.model.BankConfig;
import kd.ebg.note.common.model.BankLoginConfig;
import kd.ebg.note.common.model.BankLoginConfigKey;
import kd.ebg.note.common.model.BankLoginProxyConfig;
import kd.ebg.note.common.model.ProxyBankLogin;
import kd.ebg.note.common.model.repository.BankLoginProxyConfigRepository;
import kd.ebg.note.common.model.repository.ProxyBankLoginRepository;
import kd.ebg.note.common.utils.AESUtil;
import kd.ebg.note.common.utils.SpringContextUtil;

/**
 * 请求上下文，线程绑定
 *
 */
public class EBContext implements Serializable {


    /**
     * Static, so there is one slot per thread for the whole JVM. Every static accessor here goes
     * through it, and replacing it with setContextThreadLocal affects all threads at once.
     */
    private static ThreadLocal<EBContext> contextThreadLocal = new ThreadLocal<>();
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(EBContext.class);
    /**
     * Stays null until RequestContextUtils.setRunningParam creates the map on its first write.
     */
    private Map<String, String> runningParams;
    private String requestSeqID;
    //冗余的请求流水
    private String logRequestSeqID;
    private String bizSeqID;
    private String logBizSeqID;
    private long createTime;
    /**
     * Filled only by initParameter, so it is null on a context that has just been built.
     */
    private IParameter parameter;
    private String bankVersionID;
    private String bankLoginID;
    private String customID;
    private String bizName;
    private String bizNameCN;
    private String subBizName;
    private String type;
    private String subBizNameCN;
    /**
     * Set by initParameter from the "charset" bank parameter, or to "UTF-8" when that parameter is
     * empty.
     */
    private String charsetName;

    private BankAcnt bankAcnt;
    /**
     * 发送请求后的异常
     */
    private Throwable throwableAfterSend;
    /**
     * Stays null unless initParameter finds a proxy config that applies to this login. It then
     * holds SSLConnection.CFCA_PROXY or SSLConnection.SSL_PROXY.
     */
    private Integer proxyType;
    private IConnection connection;
    private BankLoginProxyConfig proxyConfig;
    private boolean forceQueryDetail;
    private ProxySignature signature;
    private ProxySignature verifySignature;
    // 国际化 -- 语种
    private Locale locale;
    // 区分优先级的字段
    private String priority;

    /**
     * Set by initParameter from the server.type system property.
     */
    private boolean isPrivateServer;

    private String logger_batch_no;
    private String logger_bank_no;
    private String logger_detail_no;

    public EBContext() {

    }

    /**
     * Returns null when nothing is bound on this thread. The check only fails when
     * setContextThreadLocal has replaced the slot with null.
     */
    public static EBContext getContext() {
        Preconditions.checkNotNull(contextThreadLocal, "当前业务上下文对象引用不存在");
        return contextThreadLocal.get();
    }

    /**
     * A null context is rejected, so binding can never clear the slot. Use destroy to unbind.
     */
    public static void setContext(EBContext context) {
        Preconditions.checkNotNull(context, "传入的业务上下文参数为 null");
        Preconditions.checkNotNull(contextThreadLocal, "当前业务上下文对象引用不存在");
        contextThreadLocal.set(context);
    }

    /**
     * A pooled thread keeps the previous request's context until this runs, so call it when each
     * request ends.
     */
    public static void destroy() {
        contextThreadLocal.remove();
    }

    /**
     * Overwrites both IDs on the context already bound to this thread, then runs the full
     * initialisation. A context must be bound before the call.
     */
    public static void initParameter(String bankVersionID, String bankLoginID) {

        EBContext context = getContextThreadLocal().get();
        context.setBankVersionID(bankVersionID);
        context.setBankLoginID(bankLoginID);
        initParameter();
    }


    /**
     * Steps run in a fixed order. The server type is set first, then the login ID may be rerouted,
     * then login-level and bank-level parameters are resolved, then the proxy is chosen, and the
     * charset is derived last from the finished parameter set.
     */
    public static void initParameter() {
        EBContext context = getContextThreadLocal().get();
        Preconditions.checkNotNull(context, "当前业务上下文不存在");

        // 判断公有服还是私有服务，未设置时按私有服务
        String serverType = System.getProperty("server.type");
        // With server.type unset or "private" the context is marked private. Any other value, for
        // example "public", marks it not private.
        if (StringUtils.isEmpty(serverType) || "private".equals(serverType)) {
            context.setPrivateServer(true);
        } else {
            context.setPrivateServer(false);
        }

        String bankVersionID = context.getBankVersionID();
        String bankLoginID = context.getBankLoginID();
        // These throw NullPointerException when an ID is null. Empty strings pass the check.
        Preconditions.checkNotNull(bankVersionID, "当前上下文中没有设置 bankVersionID");
        Preconditions.checkNotNull(bankLoginID, "当前上下文中没有设置 bankLoginID");

        // Looks up another login ID tied to this one under the "仅电票" config type. A non-empty
        // result replaces the login for everything that follows.
        String businessBankLoginID = BankLoginConfigService.getInstance().getBankLoginRelPayExclusiveNumberAndConfigType(bankLoginID, "仅电票");
        if (StringUtils.isNotEmpty(businessBankLoginID)) {
            logger.info(bankLoginID + "的note类型接口路由到" + businessBankLoginID + "来发送");
            bankLoginID = businessBankLoginID;
            // Writing the routed ID back matters because the lambdas below read
            // context.getBankLoginID() when they build lookup keys. The proxy match further down
            // uses the local variable, which holds the same routed value.
            context.setBankLoginID(bankLoginID);
        }

        ParameterImpl parameter = new ParameterImpl();

        // These are the login-level config definitions that ship with the bank version's bundle.
        // Their values act as defaults.
        List<BankLoginConfig> configs = BankBundleManager.getInstance().getBankLoginConfig(bankVersionID);
        if (Objects.nonNull(configs) && !configs.isEmpty()) {

            configs.forEach(config -> {
                String configID = config.getKey().getBankConfigId();
                // Read-only entries always take the bundle value and never consult stored
                // settings.
                if (config.getReadOnly()) {
                    parameter.setBankParameter(config.getKey().getBankConfigId(), config.getBankConfigValue());
                } else {
                    // The key combines the routed login, the version, the customer and the config
                    // ID, and is used to find the customer's stored value for this entry.
                    BankLoginConfigKey key = new BankLoginConfigKey();
                    key.setBankLoginId(context.getBankLoginID());
                    key.setBankVersionId(context.getBankVersionID());
                    key.setCustomID(context.getCustomID());
                    key.setBankConfigId(configID);
                    BankLoginConfig bankLoginConfig = BankLoginConfigService.getInstance().getBankLoginConfig(key);
                    String configValue = config.getBankConfigValue();
                    // When a stored record exists, its value replaces the bundle default. When no
                    // record exists, the default is kept.
                    if (bankLoginConfig != null) {
                        configValue = bankLoginConfig.getBankConfigValue();
                        if ("password".equalsIgnoreCase(config.getInputType())) {
                            String id = bankLoginConfig.getId();
                            // Password-type entries are decrypted with the stored record's own ID
                            // as the key. The input type is matched case-insensitively.
                            configValue = AESUtil.unencryptedDesEncrypt(configValue, id);
                        }
                    }
                    parameter.setBankParameter(configID, configValue);
                }

            });

        }


        // Bank-level entries are applied after all login-level entries, so any config ID that
        // appears in both lists is written a second time by this loop.
        List<BankConfig> bankConfiglist = BankBundleManager.getInstance().getBankConfig(bankVersionID);
        if (Objects.nonNull(bankConfiglist) && !bankConfiglist.isEmpty()) {

            bankConfiglist.forEach(config -> {
                String configID = config.getKey().getBankConfigId();
                // The key object is taken from the bundle entry and its fields are filled with
                // this request's IDs before the lookup.
                BankLoginConfigKey key = config.getKey();
                key.setBankLoginId(context.getBankLoginID());
                key.setBankVersionId(context.getBankVersionID());
                key.setCustomID(context.getCustomID());
                key.setBankConfigId(configID);

                String configValue = BankConfigService.getInstance().getBankConfigValue(key);
                // A stored value that is null or "" falls back to the bundle default. For example,
                // a stored "" with a bundle value of "GBK" yields "GBK".
                if (Strings.isNullOrEmpty(configValue)) {
                    parameter.setBankParameter(configID, config.getBankConfigValue());
                } else {
                    parameter.setBankParameter(configID, configValue);
                }

            });

        }

        BankLoginProxyConfigRepository bankLoginProxyConfigRepository = SpringContextUtil.getBean(BankLoginProxyConfigRepository.class);
        // Proxy settings are looked up per customer. When nothing is found, proxyType and
        // proxyConfig keep whatever they held before.
        BankLoginProxyConfig proxyConfig = bankLoginProxyConfigRepository.findById(context.getCustomID());
        if (proxyConfig != null) {
            // For the "bankLoginProxy_test" version, the proxy applies to every login of the
            // customer. Otherwise it applies only when the current login is in the customer's
            // proxy login list. Proxy type is CFCA_PROXY for "AllInOne" and SSL_PROXY for any
            // other value.
            if ("bankLoginProxy_test".equals(context.getBankVersionID())) {
                context.setProxyType(proxyConfig.getProxyType().equals("AllInOne") ? SSLConnection.CFCA_PROXY : SSLConnection.SSL_PROXY);
                context.setProxyConfig(proxyConfig);
            } else {
                ProxyBankLoginRepository proxyBankLoginRepository = SpringContextUtil.getBean(ProxyBankLoginRepository.class);
                List<ProxyBankLogin> proxyLogins = proxyBankLoginRepository.findByKey_CustomId(context.getCustomID());
                // The match against the login ID ignores case, and the loop stops at the first
                // match. A missing or empty list leaves the proxy unset.
                if (proxyLogins != null && proxyLogins.size() > 0) {
                    for (ProxyBankLogin ebBankLogin : proxyLogins) {
                        if (bankLoginID.equalsIgnoreCase(ebBankLogin.getBankLoginId())) {
                            context.setProxyType(proxyConfig.getProxyType().equals("AllInOne") ? SSLConnection.CFCA_PROXY : SSLConnection.SSL_PROXY);
                            context.setProxyConfig(proxyConfig);
                            break;
                        }
                    }
                }
            }

        }

        // The parameter set is attached only after every entry has been resolved, so getParameter
        // returns null until this point.
        context.setParameter(parameter);
        if (StringUtils.isEmpty(parameter.getBankParameter("charset"))) {
            context.setCharsetName("UTF-8");
        } else {
            context.setCharsetName(parameter.getBankParameter("charset"));
        }

    }

    /**
     * Decrypts password-type values with the given ID, then falls back to the bundle value when
     * the result is null or empty. For example, a non-password entry with a stored value of ""
     * returns config.getBankConfigValue().
     */
    static String getValue(BankLoginConfig config, String id, String dbConfigValue) {
        String defaultValue = config.getBankConfigValue();
        if ("password".equalsIgnoreCase(config.getInputType())) {
            dbConfigValue = AESUtil.unencryptedDesEncrypt(dbConfigValue, id);
        }
        if (Strings.isNullOrEmpty(dbConfigValue)) {
            return defaultValue;
        }
        return dbConfigValue;
    }

    public String getLogger_batch_no() {
        return logger_batch_no;
    }

    public void setLogger_batch_no(String logger_batch_no) {
        this.logger_batch_no = logger_batch_no;
    }

    public String getLogger_bank_no() {
        return logger_bank_no;
    }

    public void setLogger_bank_no(String logger_bank_no) {
        this.logger_bank_no = logger_bank_no;
    }

    public String getLogger_detail_no() {
        return logger_detail_no;
    }

    public void setLogger_detail_no(String logger_detail_no) {
        this.logger_detail_no = logger_detail_no;
    }

    /**
     * Returns the same field as getBankAcnt.
     */
    public BankAcnt getAcnt() {
        return this.bankAcnt;
    }

    /**
     * Returns bizSeqID.
     */
    public String getBankRequestSeq() {
        return this.bizSeqID;
    }

    public static ThreadLocal<EBContext> getContextThreadLocal() {
        return contextThreadLocal;
    }

    /**
     * Swaps the slot for every thread. Contexts bound in the old ThreadLocal can no longer be
     * reached through this class.
     */
    public static void setContextThreadLocal(ThreadLocal<EBContext> contextThreadLocal) {
        EBContext.contextThreadLocal = contextThreadLocal;
    }

    public Map<String, String> getRunningParams() {
        return runningParams;
    }

    public void setRunningParams(Map<String, String> runningParams) {
        this.runningParams = runningParams;
    }

    public String getRequestSeqID() {
        return requestSeqID;
    }

    public void setRequestSeqID(String requestSeqID) {
        this.requestSeqID = requestSeqID;
    }

    public String getLogRequestSeqID() {
        return logRequestSeqID;
    }

    public void setLogRequestSeqID(String logRequestSeqID) {
        this.logRequestSeqID = logRequestSeqID;
    }

    public String getBizSeqID() {
        return bizSeqID;
    }

    public void setBizSeqID(String bizSeqID) {
        this.bizSeqID = bizSeqID;
    }

    public String getLogBizSeqID() {
        return logBizSeqID;
    }

    public void setLogBizSeqID(String logBizSeqID) {
        this.logBizSeqID = logBizSeqID;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public IParameter getParameter() {
        return parameter;
    }

    public void setParameter(IParameter parameter) {
        this.parameter = parameter;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getBizNameCN() {
        return bizNameCN;
    }

    public void setBizNameCN(String bizNameCN) {
        this.bizNameCN = bizNameCN;
    }

    public String getSubBizName() {
        return subBizName;
    }

    public void setSubBizName(String subBizName) {
        this.subBizName = subBizName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubBizNameCN() {
        return subBizNameCN;
    }

    public void setSubBizNameCN(String subBizNameCN) {
        this.subBizNameCN = subBizNameCN;
    }

    public String getCharsetName() {
        return this.charsetName;
    }


    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public BankAcnt getBankAcnt() {
        return bankAcnt;
    }

    public void setBankAcnt(BankAcnt bankAcnt) {
        this.bankAcnt = bankAcnt;
    }

    public Throwable getThrowableAfterSend() {
        return throwableAfterSend;
    }

    public void setThrowableAfterSend(Throwable throwableAfterSend) {
        this.throwableAfterSend = throwableAfterSend;
    }

    public Integer getProxyType() {
        return proxyType;
    }

    public void setProxyType(Integer proxyType) {
        this.proxyType = proxyType;
    }

    public void setRequestInner() {

    }

    public IConnection getConnection() {
        return connection;
    }

    public void setConnection(IConnection connection) {
        this.connection = connection;
    }

    public BankLoginProxyConfig getProxyConfig() {
        return proxyConfig;
    }

    public void setProxyConfig(BankLoginProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
    }

    public boolean isForceQueryDetail() {
        return forceQueryDetail;
    }

    public void setForceQueryDetail(boolean forceQueryDetail) {
        this.forceQueryDetail = forceQueryDetail;
    }

    public ProxySignature getSignature() {
        return signature;
    }

    public void setSignature(ProxySignature signature) {
        this.signature = signature;
    }

    public ProxySignature getVerifySignature() {
        return verifySignature;
    }

    public void setVerifySignature(ProxySignature verifySignature) {
        this.verifySignature = verifySignature;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public boolean isPrivateServer() {
        return isPrivateServer;
    }

    public void setPrivateServer(boolean privateServer) {
        isPrivateServer = privateServer;
    }

    /**
     * Each call returns a new Builder, and unset fields fall back to Java defaults (null, and 0
     * for createTime).
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects only the IDs, sequence numbers, business names, creation time and log numbers.
     * Parameters, proxy, connection and charset are left for initParameter and the setters.
     */
    public static class Builder {

        String customID;
        String bankVersionID;
        String bankLoginID;
        String requestSeqID;
        String bizSeqID;
        long createTime;
        String bizName;
        String subBizName;
        String logRequestSeqID;
        String logBizSeqID;
        String logger_batch_no;
        String logger_bank_no;
        String logger_detail_no;

        public Builder loggerBatchNo(String logger_batch_no) {
            this.logger_batch_no = logger_batch_no;
            return this;
        }

        public Builder loggerBankNo(String logger_bank_no) {
            this.logger_bank_no = logger_bank_no;
            return this;
        }

        public Builder loggerDetailNo(String logger_detail_no) {
            this.logger_detail_no = logger_detail_no;
            return this;
        }

        public Builder customID(String customID) {
            this.customID = customID;
            return this;
        }

        public Builder bankVersionID(String bankVersionID) {
            this.bankVersionID = bankVersionID;
            return this;
        }

        public Builder bankLoginID(String bankLoginID) {
            this.bankLoginID = bankLoginID;
            return this;
        }

        public Builder requestSeqID(String requestSeqID) {
            this.requestSeqID = requestSeqID;
            return this;
        }

        public Builder bizSeqID(String bizSeqID) {
            this.bizSeqID = bizSeqID;
            return this;
        }

        public Builder createTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder bizName(String bizName) {
            this.bizName = bizName;
            return this;
        }

        public Builder subBizName(String subBizName) {
            this.subBizName = subBizName;
            return this;
        }

        public Builder logRequestSeqID(String logRequestSeqID) {
            this.logRequestSeqID = logRequestSeqID;
            return this;
        }

        public Builder logBizSeqID(String logBizSeqID) {
            this.logBizSeqID = logBizSeqID;
            return this;
        }

        /**
         * Copies all 13 collected fields onto a new context without validating them. The result is
         * not bound to any thread until setContext is called.
         */
        public EBContext build() {
            EBContext ebContext = new EBContext();
            ebContext.setCustomID(customID);
            ebContext.setBankLoginID(bankLoginID);
            ebContext.setBankVersionID(bankVersionID);
            ebContext.setRequestSeqID(requestSeqID);
            ebContext.setBizSeqID(bizSeqID);
            ebContext.setCreateTime(createTime);
            ebContext.setBizName(bizName);
            ebContext.setSubBizName(subBizName);
            ebContext.setLogRequestSeqID(logRequestSeqID);
            ebContext.setLogBizSeqID(logBizSeqID);
            ebContext.setLogger_batch_no(logger_batch_no);
            ebContext.setLogger_detail_no(logger_detail_no);
            ebContext.setLogger_bank_no(logger_bank_no);
            return ebContext;
        }


    }


}
