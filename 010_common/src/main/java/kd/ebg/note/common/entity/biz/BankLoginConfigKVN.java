/*
 * Serializable key, name and value of one bank login setting. All three are plain text, and none
 * is checked here.
 */
package kd.ebg.note.common.entity.biz;

import java.io.Serializable;

/**
 * One setting of a bank login: its key, name and value.
 */
public class BankLoginConfigKVN implements Serializable {

    /**
     * 配置项
     */
    private String bankConfigID;

    /**
     * 配置项名称
     */
    private String bankConfigName;

    /**
     * 配置值
     */
    private String bankConfigValue;

    public String getBankConfigID() {
        return bankConfigID;
    }

    public void setBankConfigID(String bankConfigID) {
        this.bankConfigID = bankConfigID;
    }

    public String getBankConfigName() {
        return bankConfigName;
    }

    public void setBankConfigName(String bankConfigName) {
        this.bankConfigName = bankConfigName;
    }

    /**
     * Always text, whatever kind of value the setting means; callers convert it themselves.
     */
    public String getBankConfigValue() {
        return bankConfigValue;
    }

    public void setBankConfigValue(String bankConfigValue) {
        this.bankConfigValue = bankConfigValue;
    }
}
