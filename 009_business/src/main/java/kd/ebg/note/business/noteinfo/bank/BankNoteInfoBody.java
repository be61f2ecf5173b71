/*
 * Holds the note details exchanged with the bank in both directions. QueryNoteInfoMethod fills
 * seven of these fields for the outgoing request and reads four of them back from the parsed
 * reply. Every field is a String whose getter and setter return and store the value unchanged,
 * with no validation or conversion. Most fields start as empty strings. amount, currency,
 * issueDate, dueDate and applicationDate start as null, so an unset field reads as empty text in
 * most cases but as null for those five.
 */
package kd.ebg.note.business.noteinfo.bank;

public class BankNoteInfoBody {
    /**
     * Sent to the bank from the client's note number and read back into the client reply.
     * buildRequest replaces the empty default with whatever the client sent, including null.
     */
    private String noteNo = "";//票据编号
    /**
     * Explicitly null, unlike the empty defaults around it. Because it is copied to the bank and
     * back to the client, an amount that was never supplied travels as null both ways.
     */
    private String amount = null;//票面金额
    private String draftType = "";//票据种类
    /**
     * currency and issueDate have no initializer, so they stay null until set. QueryNoteInfoMethod
     * copies neither of them.
     */
    private String currency;//票面币种
    private String issueDate;//出票日
    /**
     * Null by default. It is sent to the bank from the client request but not copied back into the
     * client reply.
     */
    private String dueDate;//到期日
    private String noteState = "";//票据状态
    private String transferFlag = "";//可转让标识
    private String invoiceNumber = "";//票据发票号码
    private String contractNumber = "";//合同号
    private String keepFlag = "";//是否电票托管
    private String autoAccept = "";//电子汇票自动提示承兑标识
    private String autoReceive = "";//电子汇票自动提示收票标识
    private String explian = "";//附件说明
    private String remark = "";//备注
    private String preTypeFlag = "";//直接前手查询类型标识
    private String preHolderName = "";//直接前手名称
    private String indorseName = "";//最后背书人名称
    /**
     * Travels both ways: from the client body into the bank request, and from the bank reply into
     * the client reply.
     */
    private String discountRate = "";//贴现利率
    private String loanAmount = "";//实付贴现金额
    private String applicantAcName = "";//贴现申请人账户名称
    private String applicantAcNo = "";//贴现申请账号
    private String applicantBankName = "";//贴现申请人开户行
    private String applicantBankCnaps = "";//贴现申请人大额联行号
    private String disposeORG = "";//贴现行处理机构
    /**
     * Null by default, like currency and the two note dates, while the applicant fields around it
     * default to empty text.
     */
    private String applicationDate;//贴现申请日
    private String businessCode = "";//业务号
    private String bankRefKey = "";//银行参考号
    private String coustomerRefKey = "";//客户参考号
    private String coustomerStatus = "";//客户状态
    private String drawerAccNo = "";//出票人账号
    private String drawerAccName = "";//出票人名称
    private String drawerBankName = "";//出票人开户行
    private String drawerCnapsCode = "";//出票人大额联行号
    private String acceptorAccNo = "";//承兑行账号
    private String acceptorAccName = "";//承兑行名称
    private String acceptorBankName = "";//承兑行开户行
    private String acceptorCnapsCode = "";//承兑行大额联行号
    private String payeeAccNo = "";//收款人账号
    private String payeeAccName = "";//收款人名称
    private String payeeBankName = "";//收款人开户行
    private String payeeCnapsCode = "";//收款人大额联行号
    private String holderAccNo = "";//持票人账号
    private String holderAccName = "";//持票人名称
    private String holderBankName = "";//持票人开户行
    private String holderCnapsCode = "";//持票人大额联行号
    /**
     * Travels both ways, like discountRate. As a String it carries whatever text format the client
     * and bank use, and nothing here parses it.
     */
    private String discountAmount = "";//贴现总金额
    /**
     * payRateType and increaseRate only go outward: they are copied from the client body into the
     * bank request and never read back into the client reply.
     */
    private String payRateType = "";//支付利率类型
    private String increaseRate = "";//上浮系数

    public String getNoteNo() {
        return noteNo;
    }

    /**
     * Stores the value unchanged with no trimming or check, so an empty or null note number
     * reaches the bank as given.
     */
    public void setNoteNo(String noteNo) {
        this.noteNo = noteNo;
    }

    /**
     * Can return null when no amount was supplied, because the field starts as null.
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Stores the value as given. Passing null returns the field to its initial state.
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
     * Returns null until setCurrency is called, since the field has no initializer.
     */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * Returns null until set. When the request is built, this holds whatever due date the client
     * sent.
     */
    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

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
     * Read by buildResponse from the bank reply body. It is empty text when nothing assigned it
     * after construction.
     */
    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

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
     * Returns null until set, since the field has no initializer.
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

    public String getBankRefKey() {
        return bankRefKey;
    }

    public void setBankRefKey(String bankRefKey) {
        this.bankRefKey = bankRefKey;
    }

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
     * Read by buildResponse from the bank reply. It is empty text when nothing assigned it after
     * construction.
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
     * Set only from the client body when the bank request is built. The value is never mapped back
     * to the client.
     */
    public void setIncreaseRate(String increaseRate) {
        this.increaseRate = increaseRate;
    }
}
