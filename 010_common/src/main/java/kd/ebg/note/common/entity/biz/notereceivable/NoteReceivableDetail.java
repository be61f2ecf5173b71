/*
 * Holds one receivable note as String fields: identifiers, operation code, face value, dates and
 * flags, contract data, then drawer, issue registrant, acceptor and payee blocks, discount, loan
 * and redemption terms, free slots, and labelled bank and gateway results. Each getter returns
 * exactly what its setter last stored, with no parsing, trimming, default or check, so an unset
 * field reads null. No rule links fields, so a discount amount above the face value, or a
 * redemption end before its start, is kept as given. With only String fields, default Java
 * serialization writes each value as it stands.
 */
package kd.ebg.note.common.entity.biz.notereceivable;

import java.io.Serializable;

/**
 * One receivable note of a NoteReceivable request, and its result in the response. Amounts, rates and
 * dates are text (dates yyyy-MM-dd); FieldUtils.fieldsCopy moves the fields named as in NoteReceivableInfo.
 */
public class NoteReceivableDetail implements Serializable {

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
     * 合同号
     */
    private String contractNo;

    /**
     * 其他信息
     */
    private String otherInfo;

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
     * 出票人开户行地址
     */
    private String drawerBankAddress;

    /**
     * 出票人国家
     */
    private String drawerAccCountry;

    /**
     * 出票人省
     */
    private String drawerAccProvince;

    /**
     * 出票人市
     */
    private String drawerAccCity;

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
     * 出票登记人名称
     */
    private String registerNmae;

    /**
     * 出票登记人账号
     */
    private String registerAcno;

    /**
     * 出票登记人开户行
     */
    private String registerBankName;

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
     * 收款人（被背书人、贴入人、质权人）账号
     */
    private String payeeAccNo;

    /**
     * 收款人名称
     */
    private String payeeAccName;

    /**
     * 收款人开户行联行号
     */
    private String payeeBankCnaps;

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
     * 付息方式
     */
    private String payAgency;

    /**
     * 赎回开放日 yyyy-MM-dd
     */
    private String redemptionSDate;

    /**
     * 赎回截止日 yyyy-MM-dd
     */
    private String redemptionEDate;

    /**
     * 赎回利率
     */
    private String disRedRate;

    /**
     * 上浮利率
     */
    private String increaseRate;

    /**
     * 顺延天数
     */
    private String addDay;

    /**
     * 清算方式
     */
    private String impaType;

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
     * Three unlabelled free slots, carried through unchanged; the class reads nothing into them.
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
     * Copying goes by matching field names, so renaming this or any other field or accessor can
     * silently stop its value from being copied.
     */
    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    /**
     * detailSeqID and detailBizNo are independent texts, and nothing checks that either one is
     * present or unique within the batch.
     */
    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    /**
     * The operation code is free text. Nothing here ties a code to the discount, loan or
     * redemption fields it needs, so every field stays settable for every code.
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
     * Face value stays text, so "2500.00" keeps its trailing zeros and no rounding happens.
     * Parsing, and turning away a non-numeric value, is left to the reader.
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
     * Dates are yyyy-MM-dd, unlike the yyyyMMdd of NoteDetailBody and NoteSidesInfo, so moving a
     * value between them means adding or removing the dashes. No format is checked here.
     */
    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * While every value keeps the fixed yyyy-MM-dd width, comparing due dates as strings gives
     * calendar order.
     */
    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * bookingDate is yyyy-MM-dd text and is not compared with the issue or due date.
     */
    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    /**
     * transferFlag and keepFlag are opaque text, with no listed or checked values.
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
     * Only "1" is labelled as yes, and any other text is kept unchanged. This class has autoAccept
     * but not the autoReceive of NotePayableDetail, so code shared between the two must not expect
     * both flags.
     */
    public String getAutoAccept() {
        return autoAccept;
    }

    public void setAutoAccept(String autoAccept) {
        this.autoAccept = autoAccept;
    }

    /**
     * Only contractNo and otherInfo are kept as references here; invoiceNo and contractObj exist
     * only on NotePayableDetail.
     */
    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    /**
     * Here the drawer has a full block (account, name, bank code, bank name and address, country,
     * province, city), in the same shape as the acceptor and payee blocks.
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

    /**
     * The drawer bank code is drawerBankCnaps here, where NotePayableDetail uses drawerCnapsCode.
     */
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

    public String getDrawerBankAddress() {
        return drawerBankAddress;
    }

    public void setDrawerBankAddress(String drawerBankAddress) {
        this.drawerBankAddress = drawerBankAddress;
    }

    public String getDrawerAccCountry() {
        return drawerAccCountry;
    }

    public void setDrawerAccCountry(String drawerAccCountry) {
        this.drawerAccCountry = drawerAccCountry;
    }

    public String getDrawerAccProvince() {
        return drawerAccProvince;
    }

    public void setDrawerAccProvince(String drawerAccProvince) {
        this.drawerAccProvince = drawerAccProvince;
    }

    public String getDrawerAccCity() {
        return drawerAccCity;
    }

    public void setDrawerAccCity(String drawerAccCity) {
        this.drawerAccCity = drawerAccCity;
    }

    /**
     * The rating, its agency and its due date are three separate texts, and setting one does not
     * require the others.
     */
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
     * The rating due date is yyyy-MM-dd text and is not compared with the note's due date.
     */
    public String getDrawerCreditRatingsDueDate() {
        return drawerCreditRatingsDueDate;
    }

    public void setDrawerCreditRatingsDueDate(String drawerCreditRatingsDueDate) {
        this.drawerCreditRatingsDueDate = drawerCreditRatingsDueDate;
    }

    /**
     * The issue registrant is given only by name, account and bank name. It is stored apart from
     * the drawer block even when both name the same party.
     */
    public String getRegisterNmae() {
        return registerNmae;
    }

    public void setRegisterNmae(String registerNmae) {
        this.registerNmae = registerNmae;
    }

    public String getRegisterAcno() {
        return registerAcno;
    }

    public void setRegisterAcno(String registerAcno) {
        this.registerAcno = registerAcno;
    }

    public String getRegisterBankName() {
        return registerBankName;
    }

    public void setRegisterBankName(String registerBankName) {
        this.registerBankName = registerBankName;
    }

    /**
     * The acceptor block is stored apart from the drawer and payee blocks, so filling one never
     * fills another.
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

    /**
     * One payee block serves every counterparty role named in its label. Which role it holds is
     * decided by tranType, not by anything in this class.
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

    /**
     * The payee bank code is payeeBankCnaps here but payeeCnapsCode in NotePayableDetail, so code
     * reading both classes needs both names.
     */
    public String getPayeeBankCnaps() {
        return payeeBankCnaps;
    }

    public void setPayeeBankCnaps(String payeeBankCnaps) {
        this.payeeBankCnaps = payeeBankCnaps;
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
     * Country, province and city are free text for each party. No code list, and no agreement with
     * the bank code, is checked.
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

    /**
     * Rates are text, so "2.35" stays exactly as given. Nothing here tells whether it is a percent
     * or a fraction, or ties it to rateType.
     */
    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getDisCountRate() {
        return disCountRate;
    }

    public void setDisCountRate(String disCountRate) {
        this.disCountRate = disCountRate;
    }

    /**
     * disCountAmount is not computed from amount and disCountRate; it holds whatever was set, so
     * the three values are independent.
     */
    public String getDisCountAmount() {
        return disCountAmount;
    }

    public void setDisCountAmount(String disCountAmount) {
        this.disCountAmount = disCountAmount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    /**
     * discountAccNo and discountAccName are separate from the payee account fields, so setting one
     * pair does not fill the other.
     */
    public String getDiscountAccNo() {
        return discountAccNo;
    }

    public void setDiscountAccNo(String discountAccNo) {
        this.discountAccNo = discountAccNo;
    }

    public String getDiscountAccName() {
        return discountAccName;
    }

    public void setDiscountAccName(String discountAccName) {
        this.discountAccName = discountAccName;
    }

    /**
     * loanAmount is text like amount, with no rounding and no check against the face value.
     */
    public String getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    /**
     * bankRefKey and bankRefDate are paired by label only, and either can be set without the
     * other.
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
     * payAgency is free text with no listed values.
     */
    public String getPayAgency() {
        return payAgency;
    }

    public void setPayAgency(String payAgency) {
        this.payAgency = payAgency;
    }

    /**
     * Redemption dates are yyyy-MM-dd text. Nothing checks that the open date is not after the
     * closing date.
     */
    public String getRedemptionSDate() {
        return redemptionSDate;
    }

    public void setRedemptionSDate(String redemptionSDate) {
        this.redemptionSDate = redemptionSDate;
    }

    public String getRedemptionEDate() {
        return redemptionEDate;
    }

    public void setRedemptionEDate(String redemptionEDate) {
        this.redemptionEDate = redemptionEDate;
    }

    /**
     * disRedRate and increaseRate are text in the same form as disCountRate and are not combined
     * with it here.
     */
    public String getDisRedRate() {
        return disRedRate;
    }

    public void setDisRedRate(String disRedRate) {
        this.disRedRate = disRedRate;
    }

    public String getIncreaseRate() {
        return increaseRate;
    }

    public void setIncreaseRate(String increaseRate) {
        this.increaseRate = increaseRate;
    }

    /**
     * addDay is a day count kept as text, so adding it to a date needs parsing first, such as "3"
     * to 3. A blank or non-numeric value is not caught here.
     */
    public String getAddDay() {
        return addDay;
    }

    public void setAddDay(String addDay) {
        this.addDay = addDay;
    }

    /**
     * impaType is a free code with no listed values.
     */
    public String getImpaType() {
        return impaType;
    }

    public void setImpaType(String impaType) {
        this.impaType = impaType;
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
     * reserveds is one text field, so any structure inside it is left for its readers to split.
     */
    public String getReserveds() {
        return reserveds;
    }

    public void setReserveds(String reserveds) {
        this.reserveds = reserveds;
    }

    /**
     * From here on, the labels describe values returned by the bank or the gateway. They are
     * stored like any other field, so an unanswered detail reads null in each.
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
