/*
 * Serializable holder for one note returned by a note detail query. Every value is kept as the
 * text the bank sent, and the endorsement entries sit in a list of NoteSidesInfo. Nothing here
 * parses, checks or normalises a value, so any field may be null or in any bank-specific format.
 */
package kd.ebg.note.common.entity.biz.notedetail;

import java.io.Serializable;
import java.util.List;

/**
 * One note found by a note detail query, as the bank's detail parser fills it. Values are text as
 * the bank gives them.
 */
public class Detail implements Serializable {

    /**
     * 业务类型
     */
    private String businessCode;

    /**
     * 票据号
     */
    private String noteNo;

    /**
     * 票据类型
     */
    private String draftType;

    /**
     * 票面金额
     */
    private String amount;

    /**
     * 币种
     */
    private String currency;

    /**
     * 出票日期
     */
    private String issueDate;

    /**
     * 到期日
     */
    private String dueDate;

    /**
     * 票据状态
     */
    private String noteStatus;

    /**
     * 可转让标志
     */
    private String transferFlag;

    /**
     * 合同号码
     */
    private String contractNumber;

    /**
     * 说明
     */
    private String explain;

    /**
     * 备注
     */
    private String remark;

    /**
     * 申请人名称
     */
    private String applicantAcName;

    /**
     * 申请人账号
     */
    private String applicantAcNo;

    /**
     * 申请人开户行
     */
    private String applicantBankName;

    /**
     * 申请人开户行联行号
     */
    private String applicantBankCnaps;

    /**
     * 申请日期
     */
    private String applicationDate;

    /**
     * 银行业务参考号
     */
    private String bankRefKey;

    /**
     * 银行业务参考日期
     */
    private String bankRefDate;

    /**
     * 持票人账号
     */
    private String holderAccNo;

    /**
     * 前手名称
     */
    private String preHolderName;

    /**
     * 出票人名称
     */
    private String drawerAccName;

    /**
     * 出票人账号
     */
    private String drawerAccNo;

    /**
     * 出票人开户行
     */
    private String drawerBankName;

    /**
     * 出票人开户行联行号
     */
    private String drawerCnapsCode;

    /**
     * 承兑人名称
     */
    private String acceptorAccName;

    /**
     * 承兑人账号
     */
    private String acceptorAccNo;

    /**
     * 承兑人开户行
     */
    private String acceptorBankName;

    /**
     * 承兑人开户行联行号
     */
    private String acceptorCnapsCode;

    /**
     * 收款人名称
     */
    private String payeeAccName;

    /**
     * 收款人账号
     */
    private String payeeAccNo;

    /**
     * 收款人开户行
     */
    private String payeeBankName;

    /**
     * 收款人开户行联行号
     */
    private String payeeCnapsCode;

    /**
     * 背面（背书）信息
     */
    private List<NoteSidesInfo> noteSidesInfo;

    /**
     * Returns the bank's business code as given; it is not mapped to any code of this system.
     */
    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getNoteNo() {
        return noteNo;
    }

    public void setNoteNo(String noteNo) {
        this.noteNo = noteNo;
    }

    public String getDraftType() {
        return draftType;
    }

    public void setDraftType(String draftType) {
        this.draftType = draftType;
    }

    /**
     * Kept as text, so no scale or rounding is applied. If FieldUtils.fieldsCopy copies it onto a
     * BigDecimal property named amount, the text is trimmed and parsed, so it must be a plain
     * decimal such as "1000.00".
     */
    public String getAmount() {
        return amount;
    }

    /**
     * A value such as "1,000.00" is stored as it is, but it would later fail a BigDecimal
     * conversion.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The date layout is whatever the bank's parser stored. Copied by FieldUtils onto a LocalDate
     * property, only ISO text such as "2024-03-01" converts; "20240301" throws.
     */
    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * Same rule as issueDate: no layout is enforced, and null means the bank gave no due date.
     */
    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * The bank's own status code or text, not translated into any status type of this system.
     */
    public String getNoteStatus() {
        return noteStatus;
    }

    public void setNoteStatus(String noteStatus) {
        this.noteStatus = noteStatus;
    }

    /**
     * Text as the bank sends it, not turned into a boolean, so "1", "Y" or other forms can all
     * appear.
     */
    public String getTransferFlag() {
        return transferFlag;
    }

    public void setTransferFlag(String transferFlag) {
        this.transferFlag = transferFlag;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getApplicantAcName() {
        return applicantAcName;
    }

    public void setApplicantAcName(String applicantAcName) {
        this.applicantAcName = applicantAcName;
    }

    public String getApplicantAcNo() {
        return applicantAcNo;
    }

    public void setApplicantAcNo(String applicantAcNo) {
        this.applicantAcNo = applicantAcNo;
    }

    public String getApplicantBankName() {
        return applicantBankName;
    }

    public void setApplicantBankName(String applicantBankName) {
        this.applicantBankName = applicantBankName;
    }

    /**
     * The clearing bank code of the applicant's bank, kept as a string so that leading zeros
     * survive.
     */
    public String getApplicantBankCnaps() {
        return applicantBankCnaps;
    }

    public void setApplicantBankCnaps(String applicantBankCnaps) {
        this.applicantBankCnaps = applicantBankCnaps;
    }

    public String getApplicationDate() {
        return applicationDate;
    }

    public void setApplicationDate(String applicationDate) {
        this.applicationDate = applicationDate;
    }

    /**
     * The reference key and bankRefDate are independent fields; neither is required when the other
     * is set.
     */
    public String getBankRefKey() {
        return bankRefKey;
    }

    public void setBankRefKey(String bankRefKey) {
        this.bankRefKey = bankRefKey;
    }

    public String getBankRefDate() {
        return bankRefDate;
    }

    public void setBankRefDate(String bankRefDate) {
        this.bankRefDate = bankRefDate;
    }

    /**
     * Only the holder's account number is kept; there is no field for the holder's name.
     */
    public String getHolderAccNo() {
        return holderAccNo;
    }

    public void setHolderAccNo(String holderAccNo) {
        this.holderAccNo = holderAccNo;
    }

    /**
     * Only the previous holder's name is kept; there is no account number field for the previous
     * holder.
     */
    public String getPreHolderName() {
        return preHolderName;
    }

    public void setPreHolderName(String preHolderName) {
        this.preHolderName = preHolderName;
    }

    public String getDrawerAccName() {
        return drawerAccName;
    }

    public void setDrawerAccName(String drawerAccName) {
        this.drawerAccName = drawerAccName;
    }

    public String getDrawerAccNo() {
        return drawerAccNo;
    }

    public void setDrawerAccNo(String drawerAccNo) {
        this.drawerAccNo = drawerAccNo;
    }

    public String getDrawerBankName() {
        return drawerBankName;
    }

    public void setDrawerBankName(String drawerBankName) {
        this.drawerBankName = drawerBankName;
    }

    /**
     * Kept as a string, like the other clearing codes, so leading zeros are not lost.
     */
    public String getDrawerCnapsCode() {
        return drawerCnapsCode;
    }

    public void setDrawerCnapsCode(String drawerCnapsCode) {
        this.drawerCnapsCode = drawerCnapsCode;
    }

    public String getAcceptorAccName() {
        return acceptorAccName;
    }

    public void setAcceptorAccName(String acceptorAccName) {
        this.acceptorAccName = acceptorAccName;
    }

    public String getAcceptorAccNo() {
        return acceptorAccNo;
    }

    public void setAcceptorAccNo(String acceptorAccNo) {
        this.acceptorAccNo = acceptorAccNo;
    }

    public String getAcceptorBankName() {
        return acceptorBankName;
    }

    public void setAcceptorBankName(String acceptorBankName) {
        this.acceptorBankName = acceptorBankName;
    }

    public String getAcceptorCnapsCode() {
        return acceptorCnapsCode;
    }

    public void setAcceptorCnapsCode(String acceptorCnapsCode) {
        this.acceptorCnapsCode = acceptorCnapsCode;
    }

    public String getPayeeAccName() {
        return payeeAccName;
    }

    public void setPayeeAccName(String payeeAccName) {
        this.payeeAccName = payeeAccName;
    }

    public String getPayeeAccNo() {
        return payeeAccNo;
    }

    public void setPayeeAccNo(String payeeAccNo) {
        this.payeeAccNo = payeeAccNo;
    }

    public String getPayeeBankName() {
        return payeeBankName;
    }

    public void setPayeeBankName(String payeeBankName) {
        this.payeeBankName = payeeBankName;
    }

    public String getPayeeCnapsCode() {
        return payeeCnapsCode;
    }

    public void setPayeeCnapsCode(String payeeCnapsCode) {
        this.payeeCnapsCode = payeeCnapsCode;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object; it is null
     * until a list is set.
     */
    public List<NoteSidesInfo> getNoteSidesInfo() {
        return noteSidesInfo;
    }

    /**
     * Stores the given reference without copying it; a null list is allowed and is kept.
     */
    public void setNoteSidesInfo(List<NoteSidesInfo> noteSidesInfo) {
        this.noteSidesInfo = noteSidesInfo;
    }
}
