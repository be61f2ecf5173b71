/*
 * Holds one payable note as String fields: identifiers, operation code, face value, dates and
 * flags, contract and invoice references, drawer bank and rating, acceptor and payee blocks, free
 * slots, and labelled bank and gateway results. Every getter returns exactly what its setter last
 * stored, with no parsing, trimming, default or check, so an unset field reads null. No rule ties
 * one field to another, so a due date before the issue date, or an amount that is not a number, is
 * kept as given. With only String fields, default Java serialization writes each value as it
 * stands.
 */
package kd.ebg.note.common.entity.biz.notepayable;

import java.io.Serializable;

/**
 * One payable note of a NotePayable request, and its result in the response. Amounts and dates are
 * text (dates yyyy-MM-dd); FieldUtils.fieldsCopy moves the fields named as in NotePayableInfo.
 */
public class NotePayableDetail implements Serializable {

    /**
     * 明细流水号
     */
    private String detailSeqID;

    /**
     * 明细业务编号
     */
    private String detailBizNo;

    /**
     * 交易类型（操作码）
     */
    private String tranType;

    /**
     * 票据号
     */
    private String billNo;

    /**
     * 票面金额
     */
    private String amount;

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
     * 记账日期 yyyy-MM-dd
     */
    private String bookingDate;

    /**
     * 可转让标志
     */
    private String transferFlag;

    /**
     * 代保管标志
     */
    private String keepFlag;

    /**
     * 自动承兑标志，"1" 为是
     */
    private String autoAccept;

    /**
     * 自动收款标志，"1" 为是
     */
    private String autoReceive;

    /**
     * 合同号
     */
    private String contractNo;

    /**
     * 发票号
     */
    private String invoiceNo;

    /**
     * 合同对象
     */
    private String contractObj;

    /**
     * 其他信息
     */
    private String otherInfo;

    /**
     * 出票人开户行联行号
     */
    private String drawerCnapsCode;

    /**
     * 出票人开户行名称
     */
    private String drawerCnapsName;

    /**
     * 出票人信用等级
     */
    private String drawerCreditRatings;

    /**
     * 出票人评级机构
     */
    private String drawerCreditRatingsAgency;

    /**
     * 出票人评级到期日 yyyy-MM-dd
     */
    private String drawerCreditRatingsDueDate;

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
     * 承兑人开户行地址
     */
    private String acceptorBankAddress;

    /**
     * 承兑人国家
     */
    private String acceptorAccCountry;

    /**
     * 承兑人省
     */
    private String acceptorAccProvince;

    /**
     * 承兑人市
     */
    private String acceptorAccCity;

    /**
     * 收款人账号
     */
    private String payeeAccNo;

    /**
     * 收款人名称
     */
    private String payeeAccName;

    /**
     * 收款人开户行联行号
     */
    private String payeeCnapsCode;

    /**
     * 收款人开户行名称
     */
    private String payeeBankName;

    /**
     * 收款人开户行地址
     */
    private String payeeBankAddress;

    /**
     * 收款人国家
     */
    private String payeeCountry;

    /**
     * 收款人省
     */
    private String payeeProvince;

    /**
     * 收款人市
     */
    private String payeeCity;

    /**
     * 用途/说明
     */
    private String desc;

    /**
     * 接入方流水号
     */
    private String flowSerialNo;

    /**
     * 应答流水号
     */
    private String rspSerialNo;

    /**
     * Three unlabelled free slots. Like every field they are carried through unchanged, and the
     * class gives them no meaning.
     */
    private String reserved1;

    private String reserved2;

    private String reserved3;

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
     * Copying is matched by field name, so renaming this or any other field or accessor can stop
     * its value from being copied, and nothing in this class reports it.
     */
    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    /**
     * detailSeqID and detailBizNo are separate texts, and nothing checks that either one is
     * present or unique within the batch.
     */
    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    /**
     * Any operation code, null included, is accepted, since this class keeps no list of valid
     * codes.
     */
    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * Face value stays text, so "1000.50" keeps both decimals exactly and no rounding happens
     * here. Parsing it, and turning away a value such as "abc", falls to whoever reads it.
     */
    public String getAmount() {
        return amount;
    }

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
     * Dates here are yyyy-MM-dd, while NoteDetailBody and NoteSidesInfo use yyyyMMdd, so a value
     * moved between them needs its dashes added or removed. The setters check neither form.
     */
    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * As long as each value keeps the fixed yyyy-MM-dd width, comparing two due dates as strings
     * gives calendar order without parsing.
     */
    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * bookingDate uses the same yyyy-MM-dd text and, like the other dates, is never compared with
     * the issue or due date.
     */
    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    /**
     * transferFlag and keepFlag are opaque text, with no values listed or checked.
     * DetailResponseBody also has a keepFlag at list level, but no code here links the two.
     */
    public String getTransferFlag() {
        return transferFlag;
    }

    public void setTransferFlag(String transferFlag) {
        this.transferFlag = transferFlag;
    }

    public String getKeepFlag() {
        return keepFlag;
    }

    public void setKeepFlag(String keepFlag) {
        this.keepFlag = keepFlag;
    }

    /**
     * Only "1" is labelled as yes. Any other text, including "0", "Y" or null, is stored
     * unchanged, because the class never normalises its flags.
     */
    public String getAutoAccept() {
        return autoAccept;
    }

    public void setAutoAccept(String autoAccept) {
        this.autoAccept = autoAccept;
    }

    /**
     * autoReceive is set independently of autoAccept, so setting one never changes the other.
     */
    public String getAutoReceive() {
        return autoReceive;
    }

    public void setAutoReceive(String autoReceive) {
        this.autoReceive = autoReceive;
    }

    /**
     * contractNo, invoiceNo, contractObj and otherInfo are free references, linked neither to each
     * other nor to the amount.
     */
    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getContractObj() {
        return contractObj;
    }

    public void setContractObj(String contractObj) {
        this.contractObj = contractObj;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    /**
     * Drawer fields here cover only bank code and name plus the rating. The code is named
     * drawerCnapsCode, where NoteReceivableDetail calls its counterpart drawerBankCnaps, so code
     * shared by both classes must use both accessor names.
     */
    public String getDrawerCnapsCode() {
        return drawerCnapsCode;
    }

    public void setDrawerCnapsCode(String drawerCnapsCode) {
        this.drawerCnapsCode = drawerCnapsCode;
    }

    public String getDrawerCnapsName() {
        return drawerCnapsName;
    }

    public void setDrawerCnapsName(String drawerCnapsName) {
        this.drawerCnapsName = drawerCnapsName;
    }

    public String getDrawerCreditRatings() {
        return drawerCreditRatings;
    }

    public void setDrawerCreditRatings(String drawerCreditRatings) {
        this.drawerCreditRatings = drawerCreditRatings;
    }

    public String getDrawerCreditRatingsAgency() {
        return drawerCreditRatingsAgency;
    }

    public void setDrawerCreditRatingsAgency(String drawerCreditRatingsAgency) {
        this.drawerCreditRatingsAgency = drawerCreditRatingsAgency;
    }

    /**
     * The rating due date is yyyy-MM-dd text like the other dates and is not compared with the
     * note's own due date.
     */
    public String getDrawerCreditRatingsDueDate() {
        return drawerCreditRatingsDueDate;
    }

    public void setDrawerCreditRatingsDueDate(String drawerCreditRatingsDueDate) {
        this.drawerCreditRatingsDueDate = drawerCreditRatingsDueDate;
    }

    /**
     * The acceptor and payee blocks mirror each other field for field but are stored separately,
     * so filling one never fills the other.
     */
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

    public String getAcceptorBankAddress() {
        return acceptorBankAddress;
    }

    public void setAcceptorBankAddress(String acceptorBankAddress) {
        this.acceptorBankAddress = acceptorBankAddress;
    }

    public String getAcceptorAccCountry() {
        return acceptorAccCountry;
    }

    public void setAcceptorAccCountry(String acceptorAccCountry) {
        this.acceptorAccCountry = acceptorAccCountry;
    }

    public String getAcceptorAccProvince() {
        return acceptorAccProvince;
    }

    public void setAcceptorAccProvince(String acceptorAccProvince) {
        this.acceptorAccProvince = acceptorAccProvince;
    }

    public String getAcceptorAccCity() {
        return acceptorAccCity;
    }

    public void setAcceptorAccCity(String acceptorAccCity) {
        this.acceptorAccCity = acceptorAccCity;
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

    /**
     * The payee bank code is payeeCnapsCode here but payeeBankCnaps in NoteReceivableDetail, so
     * code reading both classes needs both names.
     */
    public String getPayeeCnapsCode() {
        return payeeCnapsCode;
    }

    public void setPayeeCnapsCode(String payeeCnapsCode) {
        this.payeeCnapsCode = payeeCnapsCode;
    }

    public String getPayeeBankName() {
        return payeeBankName;
    }

    public void setPayeeBankName(String payeeBankName) {
        this.payeeBankName = payeeBankName;
    }

    public String getPayeeBankAddress() {
        return payeeBankAddress;
    }

    public void setPayeeBankAddress(String payeeBankAddress) {
        this.payeeBankAddress = payeeBankAddress;
    }

    /**
     * Country, province and city are free text for both acceptor and payee. No code list, and no
     * agreement with the bank code, is checked.
     */
    public String getPayeeCountry() {
        return payeeCountry;
    }

    public void setPayeeCountry(String payeeCountry) {
        this.payeeCountry = payeeCountry;
    }

    public String getPayeeProvince() {
        return payeeProvince;
    }

    public void setPayeeProvince(String payeeProvince) {
        this.payeeProvince = payeeProvince;
    }

    public String getPayeeCity() {
        return payeeCity;
    }

    public void setPayeeCity(String payeeCity) {
        this.payeeCity = payeeCity;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * flowSerialNo is labelled as the caller's serial and rspSerialNo as the reply's. The class
     * neither generates nor matches them.
     */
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

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getReserved3() {
        return reserved3;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }

    /**
     * reserveds is a single text field, so any structure inside it is left for its readers to
     * split; nothing here parses it.
     */
    public String getReserveds() {
        return reserveds;
    }

    public void setReserveds(String reserveds) {
        this.reserveds = reserveds;
    }

    /**
     * From here on, the labels describe values returned by the bank or the gateway. The setters
     * take them like any other field, so a detail not yet answered reads null in each.
     */
    public String getNoteStatus() {
        return noteStatus;
    }

    public void setNoteStatus(String noteStatus) {
        this.noteStatus = noteStatus;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getEbSeqID() {
        return ebSeqID;
    }

    public void setEbSeqID(String ebSeqID) {
        this.ebSeqID = ebSeqID;
    }

    /**
     * ebStatus and ebStatusMsg are set separately, so nothing keeps the message in step with the
     * status code.
     */
    public String getEbStatus() {
        return ebStatus;
    }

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
