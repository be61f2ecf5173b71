/*
 * Mutable holder for a bank login under a customer, carrying the login number, customer number,
 * bank version, bank name and the time it was entered. Each field is read and written only through
 * its plain getter and setter, which do no checks or copying.
 */
package kd.ebg.note.common.model;

import java.time.LocalDateTime;

public class ProxyBankLogin {
    /**
     * 银行登录号
     */
    private String bankLoginId;
    /**
     * 客户号
     */
    private String customId;
    /**
     * 录入时间
     */
    private LocalDateTime insertTime;
    /**
     * 银行版本号
     */
    private String bankVersionId;
    /**
     * 银行名称
     */
    private String bankName;

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    /**
     * LocalDateTime keeps no time zone or offset, so every caller must agree on the zone
     * insertTime is expressed in.
     */
    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
