/*
 * Looks up a bank parameter by code, as text or parsed into int, float or boolean.
 */
package kd.ebg.note.common.framework.conf;

public interface IParameter {
    String getBankParameter(String code);

    int getBankParameterAsInt(String code);

    float getBankParameterAsFloat(String code);

    boolean getBankParameterAsBoolean(String code);
}
