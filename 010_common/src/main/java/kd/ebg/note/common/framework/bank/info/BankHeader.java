/*
 * Mutable header bean shared by BankRequest and EBBankResponse. It carries, for one bank exchange:
 * client and bank version identity, login ID, business type and subtype, currency, the signing
 * account, customer number, extension data and sequence IDs. Every field except acnt is a String.
 * Each getter returns the stored value as is, and each setter overwrites it without checks, so
 * unset fields read as null.
 */
package kd.ebg.note.common.framework.bank.info;

import kd.ebg.note.common.model.BankAcnt;

/**
 * Bank Header
 * 银企互联的通用报文头
 * 与各个银企互联接口的报文头一一对应，根据银行特点设置对应的字段，但有许多字段相同，所以组合在同一个报文头类中。
 */
public class BankHeader {
    private String clientName;     //客户端名称
    private String clientVersion;   //客户端版本
    private String bankVersionID;   //银行版本id
    private String bankLoginID;    //银行登录id
    private String bizType;     //交易类型
    private String subBizType;    //子交易类型
    private String bankCurrency; //银行当地货币
    /**
     * BankRequest.getAcnt returns this object through the header, so a request exposes an account
     * only after setAcnt has been called here.
     */
    private BankAcnt acnt;    //签名用户基本信息
    /**
     * Separate from EBBankResponse's own extData; setting one does not touch the other.
     */
    private String extData;  //扩展字段
    private String customerID;  // 客户号
    private String bizSeqID; //业务流水号
    private String requestSeqID; //请求流水号

    private String logBizSeqID; //与logRequestSeqID配合用于标识当前请求内容
    private String logRequestSeqID; //与logBizSeqID配合用于标识当前请求内容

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

    public String getBankCurrency() {
        return bankCurrency;
    }

    public void setBankCurrency(String bankCurrency) {
        this.bankCurrency = bankCurrency;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    /**
     * Stores the reference passed in, so later changes to that BankAcnt are visible through this
     * header and through any request holding it.
     */
    public void setAcnt(BankAcnt acnt) {
        this.acnt = acnt;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getBizSeqID() {
        return bizSeqID;
    }

    public void setBizSeqID(String bizSeqID) {
        this.bizSeqID = bizSeqID;
    }

    public String getRequestSeqID() {
        return requestSeqID;
    }

    public void setRequestSeqID(String requestSeqID) {
        this.requestSeqID = requestSeqID;
    }

    /**
     * The log pair is stored apart from bizSeqID and requestSeqID, so setting the main sequence
     * IDs leaves these unchanged.
     */
    public String getLogBizSeqID() {
        return logBizSeqID;
    }

    public void setLogBizSeqID(String logBizSeqID) {
        this.logBizSeqID = logBizSeqID;
    }

    public String getLogRequestSeqID() {
        return logRequestSeqID;
    }

    public void setLogRequestSeqID(String logRequestSeqID) {
        this.logRequestSeqID = logRequestSeqID;
    }

}
