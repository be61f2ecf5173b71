/*
 * Carries one receivable note as a flat serializable bean made only of String fields. Every getter
 * returns its field and every setter stores its argument with no check or conversion, so every
 * field reads null until set and keeps the caller's exact text afterwards. Beyond the keys, note
 * terms and party groups, it adds rate type, discount rate and amount, discount kind and account,
 * loan amount and a bank reference key and date, followed by serial numbers, the bank's note
 * status and the ebStatus pair.
 */
package kd.ebg.note.common.entity.biz.querynotereceivable;

import java.io.Serializable;

/**
 * One receivable note in a QueryNoteReceivable response, filled from NoteReceivableInfo by
 * FieldUtils.fieldsCopy (amounts and dates as text) and the status setters.
 */
public class QueryNoteReceivableDetail implements Serializable {

    /**
     * 批次号
     */
    private String batchSeqId;

    /**
     * 明细流水号
     */
    private String detailSeqID;

    /**
     * 明细业务编号
     */
    private String detailBizNo;

    /**
     * 子业务类型
     */
    private String subBizType;

    /**
     * 操作码
     */
    private String operationCode;

    /**
     * 票据号
     */
    private String billNo;

    /**
     * 票面金额
     */
    private String amount;

    /**
     * 币种
     */
    private String currency;

    /**
     * 票据类型
     */
    private String draftType;

    /**
     * 出票日期 yyyy-MM-dd
     */
    private String issueDate;

    /**
     * 到期日 yyyy-MM-dd
     */
    private String dueDate;

    /**
     * 可转让标志
     */
    private String transferFlag;

    /**
     * 合同号
     */
    private String contractNo;

    /**
     * 出票人账号
     */
    private String drawerAccNo;

    /**
     * 出票人名称
     */
    private String drawerAccName;

    /**
     * 出票人开户行联行号
     */
    private String drawerBankCnaps;

    /**
     * 出票人开户行名称
     */
    private String drawerBankName;

    /**
     * 承兑人账号
     */
    private String acceptorAccNo;

    /**
     * 承兑人名称
     */
    private String acceptorAccName;

    /**
     * 承兑人开户行联行号
     */
    private String acceptorBankCnaps;

    /**
     * 承兑人开户行名称
     */
    private String acceptorBankName;

    /**
     * 收款人（被背书人、贴入人、质权人）账号
     */
    private String payeeAccNo;

    /**
     * 收款人名称
     */
    private String payeeAccName;

    /**
     * 收款人开户行名称
     */
    private String payeeBankName;

    /**
     * 利率类型
     */
    private String rateType;

    /**
     * 贴现率
     */
    private String disCountRate;

    /**
     * 贴现金额
     */
    private String disCountAmount;

    /**
     * 贴现种类
     */
    private String discountType;

    /**
     * 贴现入账账号
     */
    private String discountAccNo;

    /**
     * 贴现入账户名
     */
    private String discountAccName;

    /**
     * 借款金额
     */
    private String loanAmount;

    /**
     * 银行业务参考号
     */
    private String bankRefKey;

    /**
     * 银行业务参考日期
     */
    private String bankRefDate;

    /**
     * 收款人开户行联行号
     */
    private String payeeBankCnaps;

    /**
     * 用途/说明
     */
    private String explanation;

    /**
     * 接入方流水号
     */
    private String flowSerialNo;

    /**
     * 应答流水号
     */
    private String rspSerialNo;

    /**
     * 扩展保留字段
     */
    private String reserveds;

    /**
     * 银行票据状态
     */
    private String noteStatus;

    /**
     * 银行返回信息
     */
    private String bankMsg;

    /**
     * 银企流水号
     */
    private String ebSeqID;

    /**
     * 银企状态
     */
    private String ebStatus;

    /**
     * 银企状态说明
     */
    private String ebStatusMsg;

    /**
     * Bean property names follow the accessors exactly, so this one is batchSeqId with a
     * lower-case d while the next is detailSeqID with upper-case ID; name-based mapping must use
     * these spellings.
     */
    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Stores the face amount as text with no parsing or rounding, so 1000.00 comes back as that
     * same string; numeric work belongs to the caller.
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

    public String getDraftType() {
        return draftType;
    }

    public void setDraftType(String draftType) {
        this.draftType = draftType;
    }

    public String getIssueDate() {
        return issueDate;
    }

    /**
     * The yyyy-MM-dd pattern named on the field is not checked; text in any layout is stored
     * unchanged.
     */
    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    /**
     * No check ties the due date to the issue date; only the caller keeps them consistent.
     */
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getTransferFlag() {
        return transferFlag;
    }

    /**
     * Any string is accepted for the flag; no allowed set of values is defined here.
     */
    public void setTransferFlag(String transferFlag) {
        this.transferFlag = transferFlag;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    /**
     * First of four drawer fields (account, name, bank code, bank name); the acceptor group
     * follows the same pattern, and nothing requires a group to be filled as a whole.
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

    public String getDrawerBankCnaps() {
        return drawerBankCnaps;
    }

    public void setDrawerBankCnaps(String drawerBankCnaps) {
        this.drawerBankCnaps = drawerBankCnaps;
    }

    public String getDrawerBankName() {
        return drawerBankName;
    }

    public void setDrawerBankName(String drawerBankName) {
        this.drawerBankName = drawerBankName;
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

    public String getAcceptorBankCnaps() {
        return acceptorBankCnaps;
    }

    public void setAcceptorBankCnaps(String acceptorBankCnaps) {
        this.acceptorBankCnaps = acceptorBankCnaps;
    }

    public String getAcceptorBankName() {
        return acceptorBankName;
    }

    public void setAcceptorBankName(String acceptorBankName) {
        this.acceptorBankName = acceptorBankName;
    }

    /**
     * The payee group has account, name and bank name here, with its bank code declared later
     * after bankRefDate; declaration order has no effect on the accessors.
     */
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

    /**
     * First of the discount fields; rate type, rate and amounts are all plain strings with no
     * parsing, so a rate such as 2.35 carries no unit or scale defined here.
     */
    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    /**
     * The property is disCountRate with an upper-case C, while discountType, discountAccNo and
     * discountAccName use a lower-case c; name-based mapping must match each spelling as it
     * stands.
     */
    public String getDisCountRate() {
        return disCountRate;
    }

    public void setDisCountRate(String disCountRate) {
        this.disCountRate = disCountRate;
    }

    public String getDisCountAmount() {
        return disCountAmount;
    }

    /**
     * No check compares the discount amount with amount or loanAmount; an amount of 100000.00 and
     * a disCountAmount of 99000.00 are simply stored side by side as given.
     */
    public void setDisCountAmount(String disCountAmount) {
        this.disCountAmount = disCountAmount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getDiscountAccNo() {
        return discountAccNo;
    }

    /**
     * The discount account number and name are separate from the payee fields; neither pair is
     * copied into the other here.
     */
    public void setDiscountAccNo(String discountAccNo) {
        this.discountAccNo = discountAccNo;
    }

    public String getDiscountAccName() {
        return discountAccName;
    }

    public void setDiscountAccName(String discountAccName) {
        this.discountAccName = discountAccName;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    /**
     * Loan amount is text like the other amounts and has no default, so when unset it reads null
     * rather than zero.
     */
    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public String getBankRefKey() {
        return bankRefKey;
    }

    /**
     * The bank reference key and date are held as given; unlike issueDate and dueDate, no date
     * pattern is stated for bankRefDate.
     */
    public void setBankRefKey(String bankRefKey) {
        this.bankRefKey = bankRefKey;
    }

    public String getBankRefDate() {
        return bankRefDate;
    }

    public void setBankRefDate(String bankRefDate) {
        this.bankRefDate = bankRefDate;
    }

    public String getPayeeBankCnaps() {
        return payeeBankCnaps;
    }

    public void setPayeeBankCnaps(String payeeBankCnaps) {
        this.payeeBankCnaps = payeeBankCnaps;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getFlowSerialNo() {
        return flowSerialNo;
    }

    public void setFlowSerialNo(String flowSerialNo) {
        this.flowSerialNo = flowSerialNo;
    }

    public String getRspSerialNo() {
        return rspSerialNo;
    }

    public void setRspSerialNo(String rspSerialNo) {
        this.rspSerialNo = rspSerialNo;
    }

    public String getReserveds() {
        return reserveds;
    }

    /**
     * Kept as one opaque string; no delimiter or inner structure is parsed or enforced here.
     */
    public void setReserveds(String reserveds) {
        this.reserveds = reserveds;
    }

    public String getNoteStatus() {
        return noteStatus;
    }

    /**
     * Holds the bank's note status, separate from ebStatus and ebStatusMsg; setting one never
     * changes the others, so both states can be read side by side and may differ.
     */
    public void setNoteStatus(String noteStatus) {
        this.noteStatus = noteStatus;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    /**
     * Holds the bank's returned message as given, independent of ebStatusMsg.
     */
    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getEbSeqID() {
        return ebSeqID;
    }

    /**
     * Stores ebSeqID as given; nothing here generates it or checks it against flowSerialNo or
     * rspSerialNo.
     */
    public void setEbSeqID(String ebSeqID) {
        this.ebSeqID = ebSeqID;
    }

    public String getEbStatus() {
        return ebStatus;
    }

    /**
     * ebStatus and ebStatusMsg have separate setters with no link, so a caller that changes the
     * status should set the message in the same step to keep the pair matching.
     */
    public void setEbStatus(String ebStatus) {
        this.ebStatus = ebStatus;
    }

    public String getEbStatusMsg() {
        return ebStatusMsg;
    }

    public void setEbStatusMsg(String ebStatusMsg) {
        this.ebStatusMsg = ebStatusMsg;
    }
}
