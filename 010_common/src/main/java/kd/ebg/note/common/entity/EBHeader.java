/*
 * Serializable header of a call from the calling system. It only holds values and checks none of
 * them. Every field starts null, except requestTime, which starts at 0.
 */
package kd.ebg.note.common.entity;

import java.io.Serializable;

/**
 * Header of a request from the calling system.
 */
public class EBHeader implements Serializable {

    /*请求流水号*/
    private String requestSeqID;
    /*请求时间（毫秒时间戳）*/
    private long requestTime;
    /*客户号*/
    private String customId;
    /*账号*/
    private String accNo;
    /*业务类型*/
    private String bizType;
    /*子业务类型（操作码）*/
    private String subBizType;
    /*币种（ISO）*/
    private String currency;
    /*接入方名称*/
    private String clientName;
    /*接入方版本*/
    private String clientVersion;
    /*扩展属性（JSON，可含 loggerBankNo）*/
    private String extData;
    /*日志请求流水号*/
    private String logRequestSeqID;
    /*日志业务流水号*/
    private String logBizSeqID;

    public String getRequestSeqID() {
        return requestSeqID;
    }

    public void setRequestSeqID(String requestSeqID) {
        this.requestSeqID = requestSeqID;
    }

    /**
     * A primitive long, so a header whose time was never set reads 0, not null, and the two cannot
     * be told apart.
     */
    public long getRequestTime() {
        return requestTime;
    }

    /**
     * Milliseconds since the epoch, as the field comment says. No range check is made.
     */
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * Kept as raw JSON text; nothing here parses it or checks that it is valid JSON.
     */
    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    /**
     * The log identifiers are stored apart from requestSeqID and are not derived from it; each
     * holds whatever the caller sets.
     */
    public String getLogRequestSeqID() {
        return logRequestSeqID;
    }

    public void setLogRequestSeqID(String logRequestSeqID) {
        this.logRequestSeqID = logRequestSeqID;
    }

    public String getLogBizSeqID() {
        return logBizSeqID;
    }

    public void setLogBizSeqID(String logBizSeqID) {
        this.logBizSeqID = logBizSeqID;
    }
}
