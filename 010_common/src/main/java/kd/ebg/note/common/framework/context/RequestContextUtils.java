/*
 * Static helpers that read the EBContext bound to the current thread and its parameter set. They
 * turn a missing context or missing parameter set into a service exception, and they keep a lazily
 * created map of string running parameters on that context.
 */
package kd.ebg.note.common.framework.context;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.conf.IParameter;

/**
 * 对上下文组件的包装及封装
 *
 */
public class RequestContextUtils {

    /**
     * 从ThreadLocal获取上下文EBContext
     *
     * @return the request context
     */
    public static EBContext getRequestContext() {
        // A null result means no context is bound on this thread, which becomes a service
        // exception rather than a NullPointerException later on.
        EBContext requestContext = EBContext.getContext();
        if (Objects.isNull(requestContext)) {
            throw EBExceiptionUtil.serviceException("程序错误 context (in RequestContextUtils)");
        }
        return requestContext;
    }

    public static IParameter getParameter() {
        IParameter parameter = getRequestContext().getParameter();
        if (null != parameter) {
            return parameter;
        } else {
            throw EBExceiptionUtil.serviceException("程序错误 !Parameter不存在!(in RequestContextUtils)");
        }
    }

    /**
     * Returns the stored value as is, with no default applied here.
     */
    public static String getBankParameterValue(String bankConfigId) {
        IParameter parameter = getParameter();
        String value = parameter.getBankParameter(bankConfigId);
        return value;
    }

    /**
     * Reads the raw "charset" parameter and not the context's charsetName, so the UTF-8 fallback
     * chosen in initParameter does not apply here.
     */
    public static String getCharset() {
        return getBankParameterValue("charset");
    }

    public static String getCustomId() {
        return getRequestContext().getCustomID();

    }

    public static String getExchangeProtocol() {
        return getBankParameterValue("exchangeProtocol");

    }

    /**
     * For example, "8443" returns 8443, while "abc" or " 8443" (parseInt does not trim) throws a
     * service exception that wraps the NumberFormatException. A missing value throws as well.
     */
    public static int getExchangePort() {

        String exchangePortStr = getBankParameterValue("exchangePort");
        if (null != exchangePortStr) {
            try {
                int exchangePort = Integer.parseInt(exchangePortStr);
                return exchangePort;
            } catch (NumberFormatException e) {
                throw EBExceiptionUtil.serviceException("参数非法,设置的交易端口是\"" + exchangePortStr + "\"", e);
            }

        } else {
            throw EBExceiptionUtil.serviceException("程序错误 !Parameter中exchangePort不存在!");
        }

    }

    /**
     * The map is created on the first write and attached to the context, so later reads on the
     * same thread see it. An existing key is overwritten.
     */
    public static void setRunningParam(String key, String value) {
        EBContext context = getRequestContext();
        Map<String, String> runningParams = context.getRunningParams();
        if (Objects.isNull(runningParams)) {
            runningParams = new HashMap<>();
            context.setRunningParams(runningParams);
        }
        runningParams.put(key, value);
    }

    /**
     * Returns null both when no running parameter has ever been set and when the key is absent.
     */
    public static String getRunningParam(String key) {
        EBContext context = getRequestContext();
        Map<String, String> runningParams = context.getRunningParams();
        if (Objects.isNull(runningParams)) {
            return null;
        }
        return runningParams.get(key);
    }

}
