/*
 * Holds bank parameters in a map filled through the two setters, then serves them by name; the
 * typed getters all read through getBankParameter, so a missing or empty entry becomes an empty
 * string before parsing.
 */
package kd.ebg.note.common.framework.conf;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.note.common.framework.frame.EBGLogger;

public class ParameterImpl implements IParameter {

    private final static EBGLogger logger = EBGLogger.getInstance()
            .getLogger(ParameterImpl.class);

    /**
     * A later put overwrites the earlier value for the same key; null values are accepted and read
     * back as empty.
     */
    private Map<String, String> bankParameters = new HashMap<String, String>(10);

    public void setBankParameter(String key, String value) {
        Preconditions.checkNotNull(key, "银行参数 key 不能为null");
        bankParameters.put(key, value);
    }

    public void setBankParameters(Map<String, String> parameters) {
        Preconditions.checkNotNull(parameters, "传入的参数不能为null");
        bankParameters.putAll(parameters);
    }

    @Override
    public String getBankParameter(String name) {
        Preconditions.checkNotNull(name, "传入的参数名不能为null");
        String value = bankParameters.get(name);
        if (Strings.isNullOrEmpty(value)) {
            logger.warn("参数配置 [{}] 的值为空", name);
            value = "";
        }
        return value;
    }

    @Override
    public int getBankParameterAsInt(String name) {
        // A missing or empty parameter reaches parseInt as "" and throws NumberFormatException.
        return Integer.parseInt(getBankParameter(name));
    }

    @Override
    public float getBankParameterAsFloat(String name) {
        return Float.parseFloat(getBankParameter(name));
    }

    @Override
    public boolean getBankParameterAsBoolean(String name) {
        // Missing, empty, or any text other than "true" (case ignored) yields false rather than an
        // error.
        return Boolean.parseBoolean(getBankParameter(name));
    }

}
