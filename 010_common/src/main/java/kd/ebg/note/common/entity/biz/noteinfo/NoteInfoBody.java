/*
 * Holds the fields of one note as strings for a request body, with each getter returning exactly
 * what its setter last stored. It declares the same field names as DetailResponseBody and, in
 * effect, the same starting values: amount is null explicitly, currency, issueDate, dueDate and
 * applicationDate get the Java default of null, and every other field starts as the empty string.
 * No field is parsed, trimmed or validated, so dates, amounts and rates pass through as text.
 * NoteInfoRequest holds one instance as its body.
 */
package kd.ebg.note.common.entity.biz.noteinfo;

import java.io.Serializable;

/**
 * Serializable works without extra code because all fields are Strings; the class declares no
 * constructor, so the implicit no-argument one leaves the initial values above in place.
 */
public class NoteInfoBody implements Serializable {
    /*票据号*/
    private String noteNo = "";
    /*票面金额*/
    private String amount = null;
    /*票据类型*/
    private String draftType = "";
    /*币种*/
    private String currency;
    /*出票日期*/
    private String issueDate;
    /*到期日*/
    private String dueDate;
    /*票据状态*/
    private String noteState = "";
    /*可转让标志*/
    private String transferFlag = "";
    /*发票号码*/
    private String invoiceNumber = "";
    /*合同号码*/
    private String contractNumber = "";
    /*代保管标志*/
    private String keepFlag = "";
    /*自动承兑标志*/
    private String autoAccept = "";
    /*自动收款标志*/
    private String autoReceive = "";
    /*说明*/
    private String explian = "";
    /*备注*/
    private String remark = "";
    /*前手类型*/
    private String preTypeFlag = "";
    /*前手名称*/
    private String preHolderName = "";
    /*最后背书人*/
    private String indorseName = "";
    /*贴现率*/
    private String discountRate = "";
    /*借款金额*/
    private String loanAmount = "";
    /*申请人*/
    private String applicantAcName = "";
    /*申请账号*/
    private String applicantAcNo = "";
    /*申请人开户行*/
    private String applicantBankName = "";
    /*申请开户行联行号*/
    private String applicantBankCnaps = "";
    /*主要经办单位*/
    private String disposeORG = "";
    /*申请日期*/
    private String applicationDate;
    /*业务代码*/
    private String businessCode = "";
    /*银行refkey*/
    private String bankRefKey = "";
    /*客户refkey*/
    private String coustomerRefKey = "";
    /*客户状态*/
    private String coustomerStatus = "";
    /*出票人帐号*/
    private String drawerAccNo = "";
    /*出票人名称*/
    private String drawerAccName = "";
    /*出票人开户行*/
    private String drawerBankName = "";
    /*出票人联行号*/
    private String drawerCnapsCode = "";
    /*承兑人帐号*/
    private String acceptorAccNo = "";
    /*承兑人名称*/
    private String acceptorAccName = "";
    /*承兑人开户行*/
    private String acceptorBankName = "";
    /*承兑人联行号*/
    private String acceptorCnapsCode = "";
    /*收款人帐号*/
    private String payeeAccNo = "";
    /*收款人名称*/
    private String payeeAccName = "";
    /*收款人开户行*/
    private String payeeBankName = "";
    /*收款人联行号*/
    private String payeeCnapsCode = "";
    /*持票人帐号*/
    private String holderAccNo = "";
    /*持票人名称*/
    private String holderAccName = "";
    /*持票人开户行*/
    private String holderBankName = "";
    /*持票人联行号*/
    private String holderCnapsCode = "";
    /*贴现金额*/
    private String discountAmount = "";
    /*付息方式*/
    private String payRateType = "";
    /*利率*/
    private String increaseRate = "";

    /**
     * Empty until setNoteNo runs; an empty value and an unset one look the same to callers.
     */
    public String getNoteNo() {
        return noteNo;
    }

    /**
     * Stores the argument as given; null is accepted and replaces the empty default.
     */
    public void setNoteNo(String noteNo) {
        this.noteNo = noteNo;
    }

    /**
     * Returns null before setAmount runs, since the field is initialised to null explicitly rather
     * than to empty.
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Amount text is kept as passed, so 500 and 500.00 stay distinct strings; nothing converts or
     * rounds them.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDraftType() {
        return draftType;
    }

    public void setDraftType(String draftType) {
        this.draftType = draftType;
    }

    /**
     * No initialiser, so the Java default of null applies until setCurrency runs; the result
     * matches an explicit null start.
     */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Null before setIssueDate, by the same default; the text is returned in whatever format it
     * arrived.
     */
    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * Null until set; nothing here checks that the due date falls after issueDate, so any order of
     * the two strings is kept.
     */
    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Returns the last state text stored; the object never changes a state on its own.
     */
    public String getNoteState() {
        return noteState;
    }

    public void setNoteState(String noteState) {
        this.noteState = noteState;
    }

    public String getTransferFlag() {
        return transferFlag;
    }

    public void setTransferFlag(String transferFlag) {
        this.transferFlag = transferFlag;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    /**
     * Flags such as this one are plain strings with no allowed set of values, so any text,
     * including empty, is returned as stored.
     */
    public String getKeepFlag() {
        return keepFlag;
    }

    public void setKeepFlag(String keepFlag) {
        this.keepFlag = keepFlag;
    }

    public String getAutoAccept() {
        return autoAccept;
    }

    public void setAutoAccept(String autoAccept) {
        this.autoAccept = autoAccept;
    }

    public String getAutoReceive() {
        return autoReceive;
    }

    public void setAutoReceive(String autoReceive) {
        this.autoReceive = autoReceive;
    }

    public String getExplian() {
        return explian;
    }

    public void setExplian(String explian) {
        this.explian = explian;
    }

    /**
     * Returns the remark as set, empty at start; no length limit is enforced here.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Previous-holder type and name are set apart, so one may be filled while the other stays
     * empty.
     */
    public String getPreTypeFlag() {
        return preTypeFlag;
    }

    public void setPreTypeFlag(String preTypeFlag) {
        this.preTypeFlag = preTypeFlag;
    }

    public String getPreHolderName() {
        return preHolderName;
    }

    public void setPreHolderName(String preHolderName) {
        this.preHolderName = preHolderName;
    }

    public String getIndorseName() {
        return indorseName;
    }

    public void setIndorseName(String indorseName) {
        this.indorseName = indorseName;
    }

    /**
     * The rate is kept as text, so 2.5 and 2.50 are returned as two different strings; no
     * percentage scaling is applied.
     */
    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    /**
     * Starts empty, not null like amount, so a caller checking for an unset loan amount must test
     * for the empty string.
     */
    public String getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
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
     * Applicant fields start empty and are set separately, with no check that the account, bank
     * name and Cnaps code belong together.
     */
    public String getApplicantBankCnaps() {
        return applicantBankCnaps;
    }

    public void setApplicantBankCnaps(String applicantBankCnaps) {
        this.applicantBankCnaps = applicantBankCnaps;
    }

    public String getDisposeORG() {
        return disposeORG;
    }

    public void setDisposeORG(String disposeORG) {
        this.disposeORG = disposeORG;
    }

    /**
     * Uninitialised, so null until set; with currency, issueDate and dueDate, it is one of four
     * fields relying on the Java default rather than an explicit value.
     */
    public String getApplicationDate() {
        return applicationDate;
    }

    public void setApplicationDate(String applicationDate) {
        this.applicationDate = applicationDate;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    /**
     * Returned unchanged; no link is kept between this key and coustomerRefKey.
     */
    public String getBankRefKey() {
        return bankRefKey;
    }

    public void setBankRefKey(String bankRefKey) {
        this.bankRefKey = bankRefKey;
    }

    /**
     * The coustomer spelling is part of the accessor names, so code that maps this property by
     * name must use it as written.
     */
    public String getCoustomerRefKey() {
        return coustomerRefKey;
    }

    public void setCoustomerRefKey(String coustomerRefKey) {
        this.coustomerRefKey = coustomerRefKey;
    }

    public String getCoustomerStatus() {
        return coustomerStatus;
    }

    public void setCoustomerStatus(String coustomerStatus) {
        this.coustomerStatus = coustomerStatus;
    }

    /**
     * Each of the drawer, acceptor, payee and holder parties has four fields here, account number,
     * name, bank name and Cnaps code, all empty at first and set one by one, so nothing keeps a
     * party's values consistent.
     */
    public String getDrawerAccNo() {
        return drawerAccNo;
    }

    public void setDrawerAccNo(String drawerAccNo) {
        this.drawerAccNo = drawerAccNo;
    }

    public String getDrawerAccName() {
        return drawerAccName;
    }

    public void setDrawerAccName(String drawerAccName) {
        this.drawerAccName = drawerAccName;
    }

    public String getDrawerBankName() {
        return drawerBankName;
    }

    public void setDrawerBankName(String drawerBankName) {
        this.drawerBankName = drawerBankName;
    }

    public String getDrawerCnapsCode() {
        return drawerCnapsCode;
    }

    public void setDrawerCnapsCode(String drawerCnapsCode) {
        this.drawerCnapsCode = drawerCnapsCode;
    }

    public String getAcceptorAccNo() {
        return acceptorAccNo;
    }

    public void setAcceptorAccNo(String acceptorAccNo) {
        this.acceptorAccNo = acceptorAccNo;
    }

    public String getAcceptorAccName() {
        return acceptorAccName;
    }

    public void setAcceptorAccName(String acceptorAccName) {
        this.acceptorAccName = acceptorAccName;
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

    public String getPayeeAccNo() {
        return payeeAccNo;
    }

    public void setPayeeAccNo(String payeeAccNo) {
        this.payeeAccNo = payeeAccNo;
    }

    public String getPayeeAccName() {
        return payeeAccName;
    }

    public void setPayeeAccName(String payeeAccName) {
        this.payeeAccName = payeeAccName;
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

    public String getHolderAccNo() {
        return holderAccNo;
    }

    public void setHolderAccNo(String holderAccNo) {
        this.holderAccNo = holderAccNo;
    }

    public String getHolderAccName() {
        return holderAccName;
    }

    public void setHolderAccName(String holderAccName) {
        this.holderAccName = holderAccName;
    }

    public String getHolderBankName() {
        return holderBankName;
    }

    public void setHolderBankName(String holderBankName) {
        this.holderBankName = holderBankName;
    }

    public String getHolderCnapsCode() {
        return holderCnapsCode;
    }

    public void setHolderCnapsCode(String holderCnapsCode) {
        this.holderCnapsCode = holderCnapsCode;
    }

    /**
     * Kept separate from amount and discountRate; none of them is computed from the others.
     */
    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getPayRateType() {
        return payRateType;
    }

    public void setPayRateType(String payRateType) {
        this.payRateType = payRateType;
    }

    public String getIncreaseRate() {
        return increaseRate;
    }

    /**
     * Like the rest of the setters, this one changes only its own field and returns nothing.
     */
    public void setIncreaseRate(String increaseRate) {
        this.increaseRate = increaseRate;
    }
}
