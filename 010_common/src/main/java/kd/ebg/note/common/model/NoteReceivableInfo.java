/*
 * Holds the columns of one receivable-note row as a mutable bean whose get and set methods read
 * and store each field unchanged, with no validation, copying or derived value. Besides the fields
 * it shares by name with NotePayableInfo, it adds discount, rate, redemption and reference fields.
 * Several of these are text rather than numbers or dates, so parsing and checking are left to
 * callers. Four fields carry javax.persistence.Transient, so a JPA provider mapping this class
 * leaves them out of the row and they live only in memory. Every field is an object type and
 * starts null; no equals, hashCode or toString is declared.
 */
package kd.ebg.note.common.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Transient;

/**
 * 应收票据记录，表 note_receivable 的一行
 */
public class NoteReceivableInfo {

    /**
     * Long, so null before the row has an id; unboxing into long before then throws
     * NullPointerException.
     */
    private Long id;
    /**
     * Integer with no range check. Compare with equals, since == on two boxed values is reliable
     * only within the cache range -128 to 127.
     */
    private Integer status;
    private String ebgID;
    /**
     * Replaced wholesale by setVersion; nothing here increments or compares it, so any version
     * check belongs to the writer of the row.
     */
    private Integer version;
    private String customID;
    private String bankVersionID;
    private String bankLoginID;
    private String bizType;
    private String subBizType;
    /**
     * Plain text; nothing here resolves or loads the name, so a wrong value is stored without
     * complaint.
     */
    private String implClassName;
    private String queryImplClassName;
    private String packageKey;
    /**
     * Set independently of amount, and no setter recomputes the totals, so they match the rows of
     * a batch only if the writer keeps them so.
     */
    private Integer totalCount;
    private BigDecimal totalAmount;
    private String batchSeqId;
    private String detailSeqId;
    private String detailBizNo;
    private String insertBatchSeq;
    /**
     * discountType, discountAccNo and discountAccName are separate strings; the class does not
     * require the account fields when a type is set, or the reverse.
     */
    private String discountType;
    private String discountAccNo;
    private String discountAccName;
    /**
     * LocalDateTime has no zone, so insertTime, requestTime and updateTime compare correctly only
     * when all writers use one zone.
     */
    private LocalDateTime insertTime;
    private String requestSeq;
    private LocalDateTime requestTime;
    private LocalDateTime updateTime;
    private String updateBatchSeq;
    private String updateOperation;
    private String billNo;
    /**
     * Text; no set of allowed values is enforced here, so any string, null or empty is kept.
     */
    private String rateType;
    /**
     * disCountRate, disCountAmount and loanAmount are Strings, although amount is a BigDecimal.
     * Turning them into numbers is up to callers: new BigDecimal(getDisCountAmount()) gives
     * 9850.00 for the text "9850.00". It throws NumberFormatException for text that is not a
     * number, and NullPointerException while the field is null.
     */
    private String disCountRate;
    private String disCountAmount;
    private String loanAmount;
    private String otherInfo;
    private String operationCode;
    private String operationName;
    /**
     * BigDecimal equals also compares scale, so 100.0 and 100.00 differ under equals while
     * compareTo returns 0; this field keeps whatever scale the caller passed.
     */
    private BigDecimal amount;
    private String currency;
    private String draftType;
    private String transferFlag;
    private String keepFlag;
    private String contractNo;
    /**
     * LocalDate values with no time of day. ChronoUnit.DAYS.between(getIssueDate(), getDueDate())
     * counts whole days, for example day 10 to day 100 of a year gives 90, and it throws
     * NullPointerException if either date is unset.
     */
    private LocalDate bookingDate;
    private LocalDate dueDate;
    private LocalDate issueDate;
    private String noteStatus;
    private String explanation;
    /**
     * Drawer, acceptor and payee blocks hold independent strings. Nothing checks that a number,
     * name and bank code agree or are filled in, and null and empty stay distinct.
     */
    private String drawerAccNo;
    private String drawerAccName;
    private String drawerBankCnaps;
    private String drawerBankName;
    private String drawerBankAddress;
    private String drawerAccCountry;
    private String drawerAccProvince;
    private String drawerAccCity;
    private String drawerCreditRatings;
    private String drawerCreditRatingsAgency;
    private LocalDate drawerCreditRatingsDueDate;
    private String acceptorAccNo;
    private String acceptorAccName;
    private String acceptorBankCnaps;
    private String acceptorBankName;
    private String acceptorBankAddress;
    private String acceptorAccCountry;
    private String acceptorAccProvince;
    private String acceptorAccCity;
    private String payeeAccNo;
    private String payeeAccName;
    private String payeeBankName;
    private String payeeBankCnaps;
    private String payeeBankAddress;
    /**
     * The payee location fields drop the Acc that the drawer and acceptor ones carry, so getter
     * names built from one pattern for all three parties miss these.
     */
    private String payeeCountry;
    private String payeeProvince;
    private String payeeCity;
    /**
     * bankRefKey and bankRefDate are both text. bankRefDate is not a LocalDate like the other
     * dates, so no format is enforced on it.
     */
    private String bankRefKey;
    private String bankRefDate;
    private String payAgency;
    /**
     * redemptionSDate and redemptionEDate are set separately, and nothing checks that the first is
     * not after the second. A caller relying on an ordered range must compare them itself, for
     * example with isAfter.
     */
    private LocalDate redemptionSDate;
    private LocalDate redemptionEDate;
    /**
     * disRedRate and increaseRate are text like the other rates here, so callers carry the same
     * parsing burden.
     */
    private String disRedRate;
    private String increaseRate;
    /**
     * An Integer that starts null: dueDate.plusDays(getAddDay()) unboxes it and throws
     * NullPointerException until it is set. A negative value moves the date backwards, since
     * plusDays accepts negatives.
     */
    private Integer addDay;
    private String statusName;
    private String statusMsg;
    /**
     * Text, while status is an Integer; the two are stored side by side with no mapping between
     * them.
     */
    private String bankStatus;
    private String bankMsg;
    private String errorMsg;
    /**
     * The bak-prefixed fields mirror status, statusName, statusMsg, bankStatus, bankMsg and
     * errorMsg in type, one for one. No method copies between the sets, so keeping a prior status
     * in them is a separate caller step.
     */
    private Integer bakStatus;
    private String bakStatusName;
    private String bakStatusMsg;
    private String bakBankStatus;
    private String bakBankMsg;
    private String bakErrorMsg;
    private LocalDateTime packageTime;
    private String bankBatchSeqId;
    private String bankDetailSeqId;
    private String bankSerialNo;
    /**
     * The submit bookkeeping fields are unlinked, so recording a submit means setting time,
     * request sequence and count together.
     */
    private LocalDateTime lastSubmitTime;
    private String lastSubmitRequestSeq;
    /**
     * Starts null, not 0, so getSubmitCount() + 1 on a new object throws NullPointerException;
     * treat null as 0 first.
     */
    private Integer submitCount;
    private LocalDateTime submitSuccessTime;
    private LocalDateTime lastSyncTime;
    private String lastSyncRequestSeq;
    /**
     * Starts null just like submitCount, so a first sync must set a count explicitly.
     */
    private Integer syncCount;
    private LocalDateTime payFinishTime;
    /**
     * A String flag, not a boolean; its meaning rests on the text callers agree on.
     */
    private String toGiveUp;
    /**
     * Present here but not in NotePayableInfo; plain text with no checking.
     */
    private String impaType;
    private String obssid;
    private String sequence;
    private String reserved1;
    private String reserved2;
    private String reserved3;
    private String reserved4;
    private String rqstserialno;
    private String rspserialno;
    /**
     * javax.persistence.Transient here, and on the three fields below, tells a JPA provider to
     * skip the field when mapping the row. A value set on it is not stored and comes back null
     * after a reload. In NotePayableInfo, autoAccept has no such mark. The annotation is unrelated
     * to the Java transient keyword and does not affect serialization.
     */
    @Transient
    private String autoAccept;
    /**
     * The field and accessor names keep the spelling registerNmae, so the bean property is
     * registerNmae and mapping by a differently spelled name will not reach it.
     */
    @Transient
    private String registerNmae;
    @Transient
    private String registerAcno;
    @Transient
    private String registerBankName;

    /**
     * Getters return fields as stored, null included; no default is substituted.
     */
    public Long getId() {
        return id;
    }

    /**
     * Setters assign without copying or checking, so passing null clears a field.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Introspection lowers the leading E because the next letter is lower case, giving the
     * property ebgID; name-based mapping must use that spelling.
     */
    public String getEbgID() {
        return ebgID;
    }

    public void setEbgID(String ebgID) {
        this.ebgID = ebgID;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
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

    public String getImplClassName() {
        return implClassName;
    }

    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }

    public String getQueryImplClassName() {
        return queryImplClassName;
    }

    public void setQueryImplClassName(String queryImplClassName) {
        this.queryImplClassName = queryImplClassName;
    }

    public String getPackageKey() {
        return packageKey;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getDetailSeqId() {
        return detailSeqId;
    }

    public void setDetailSeqId(String detailSeqId) {
        this.detailSeqId = detailSeqId;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getInsertBatchSeq() {
        return insertBatchSeq;
    }

    public void setInsertBatchSeq(String insertBatchSeq) {
        this.insertBatchSeq = insertBatchSeq;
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

    public void setDiscountAccNo(String discountAccNo) {
        this.discountAccNo = discountAccNo;
    }

    public String getDiscountAccName() {
        return discountAccName;
    }

    public void setDiscountAccName(String discountAccName) {
        this.discountAccName = discountAccName;
    }

    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public String getRequestSeq() {
        return requestSeq;
    }

    public void setRequestSeq(String requestSeq) {
        this.requestSeq = requestSeq;
    }

    public LocalDateTime getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(LocalDateTime requestTime) {
        this.requestTime = requestTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateBatchSeq() {
        return updateBatchSeq;
    }

    public void setUpdateBatchSeq(String updateBatchSeq) {
        this.updateBatchSeq = updateBatchSeq;
    }

    public String getUpdateOperation() {
        return updateOperation;
    }

    public void setUpdateOperation(String updateOperation) {
        this.updateOperation = updateOperation;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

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

    public String getDisCountAmount() {
        return disCountAmount;
    }

    public void setDisCountAmount(String disCountAmount) {
        this.disCountAmount = disCountAmount;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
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

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public LocalDate getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(LocalDate bookingDate) {
        this.bookingDate = bookingDate;
    }

    public LocalDate getDueDate() {
        return dueDate;
    }

    public void setDueDate(LocalDate dueDate) {
        this.dueDate = dueDate;
    }

    public LocalDate getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(LocalDate issueDate) {
        this.issueDate = issueDate;
    }

    public String getNoteStatus() {
        return noteStatus;
    }

    public void setNoteStatus(String noteStatus) {
        this.noteStatus = noteStatus;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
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

    public LocalDate getDrawerCreditRatingsDueDate() {
        return drawerCreditRatingsDueDate;
    }

    public void setDrawerCreditRatingsDueDate(LocalDate drawerCreditRatingsDueDate) {
        this.drawerCreditRatingsDueDate = drawerCreditRatingsDueDate;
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

    public String getPayeeBankName() {
        return payeeBankName;
    }

    public void setPayeeBankName(String payeeBankName) {
        this.payeeBankName = payeeBankName;
    }

    public String getPayeeBankCnaps() {
        return payeeBankCnaps;
    }

    public void setPayeeBankCnaps(String payeeBankCnaps) {
        this.payeeBankCnaps = payeeBankCnaps;
    }

    public String getPayeeBankAddress() {
        return payeeBankAddress;
    }

    public void setPayeeBankAddress(String payeeBankAddress) {
        this.payeeBankAddress = payeeBankAddress;
    }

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

    public String getPayAgency() {
        return payAgency;
    }

    public void setPayAgency(String payAgency) {
        this.payAgency = payAgency;
    }

    public LocalDate getRedemptionSDate() {
        return redemptionSDate;
    }

    public void setRedemptionSDate(LocalDate redemptionSDate) {
        this.redemptionSDate = redemptionSDate;
    }

    public LocalDate getRedemptionEDate() {
        return redemptionEDate;
    }

    public void setRedemptionEDate(LocalDate redemptionEDate) {
        this.redemptionEDate = redemptionEDate;
    }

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

    public Integer getAddDay() {
        return addDay;
    }

    public void setAddDay(Integer addDay) {
        this.addDay = addDay;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Integer getBakStatus() {
        return bakStatus;
    }

    public void setBakStatus(Integer bakStatus) {
        this.bakStatus = bakStatus;
    }

    public String getBakStatusName() {
        return bakStatusName;
    }

    public void setBakStatusName(String bakStatusName) {
        this.bakStatusName = bakStatusName;
    }

    public String getBakStatusMsg() {
        return bakStatusMsg;
    }

    public void setBakStatusMsg(String bakStatusMsg) {
        this.bakStatusMsg = bakStatusMsg;
    }

    public String getBakBankStatus() {
        return bakBankStatus;
    }

    public void setBakBankStatus(String bakBankStatus) {
        this.bakBankStatus = bakBankStatus;
    }

    public String getBakBankMsg() {
        return bakBankMsg;
    }

    public void setBakBankMsg(String bakBankMsg) {
        this.bakBankMsg = bakBankMsg;
    }

    public String getBakErrorMsg() {
        return bakErrorMsg;
    }

    public void setBakErrorMsg(String bakErrorMsg) {
        this.bakErrorMsg = bakErrorMsg;
    }

    public LocalDateTime getPackageTime() {
        return packageTime;
    }

    public void setPackageTime(LocalDateTime packageTime) {
        this.packageTime = packageTime;
    }

    public String getBankBatchSeqId() {
        return bankBatchSeqId;
    }

    public void setBankBatchSeqId(String bankBatchSeqId) {
        this.bankBatchSeqId = bankBatchSeqId;
    }

    public String getBankDetailSeqId() {
        return bankDetailSeqId;
    }

    public void setBankDetailSeqId(String bankDetailSeqId) {
        this.bankDetailSeqId = bankDetailSeqId;
    }

    public String getBankSerialNo() {
        return bankSerialNo;
    }

    public void setBankSerialNo(String bankSerialNo) {
        this.bankSerialNo = bankSerialNo;
    }

    public LocalDateTime getLastSubmitTime() {
        return lastSubmitTime;
    }

    public void setLastSubmitTime(LocalDateTime lastSubmitTime) {
        this.lastSubmitTime = lastSubmitTime;
    }

    public String getLastSubmitRequestSeq() {
        return lastSubmitRequestSeq;
    }

    public void setLastSubmitRequestSeq(String lastSubmitRequestSeq) {
        this.lastSubmitRequestSeq = lastSubmitRequestSeq;
    }

    public Integer getSubmitCount() {
        return submitCount;
    }

    /**
     * Replaces the count. A retry counter is read, increased and written back in separate steps,
     * which is not atomic when threads share the instance.
     */
    public void setSubmitCount(Integer submitCount) {
        this.submitCount = submitCount;
    }

    public LocalDateTime getSubmitSuccessTime() {
        return submitSuccessTime;
    }

    public void setSubmitSuccessTime(LocalDateTime submitSuccessTime) {
        this.submitSuccessTime = submitSuccessTime;
    }

    public LocalDateTime getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(LocalDateTime lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getLastSyncRequestSeq() {
        return lastSyncRequestSeq;
    }

    public void setLastSyncRequestSeq(String lastSyncRequestSeq) {
        this.lastSyncRequestSeq = lastSyncRequestSeq;
    }

    public Integer getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(Integer syncCount) {
        this.syncCount = syncCount;
    }

    public LocalDateTime getPayFinishTime() {
        return payFinishTime;
    }

    public void setPayFinishTime(LocalDateTime payFinishTime) {
        this.payFinishTime = payFinishTime;
    }

    public String getToGiveUp() {
        return toGiveUp;
    }

    public void setToGiveUp(String toGiveUp) {
        this.toGiveUp = toGiveUp;
    }

    public String getImpaType() {
        return impaType;
    }

    public void setImpaType(String impaType) {
        this.impaType = impaType;
    }

    public String getObssid() {
        return obssid;
    }

    public void setObssid(String obssid) {
        this.obssid = obssid;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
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

    public String getReserved4() {
        return reserved4;
    }

    public void setReserved4(String reserved4) {
        this.reserved4 = reserved4;
    }

    /**
     * The all-lower-case accessor names give the properties rqstserialno and rspserialno, unlike
     * the camel case used elsewhere here.
     */
    public String getRqstserialno() {
        return rqstserialno;
    }

    public void setRqstserialno(String rqstserialno) {
        this.rqstserialno = rqstserialno;
    }

    public String getRspserialno() {
        return rspserialno;
    }

    public void setRspserialno(String rspserialno) {
        this.rspserialno = rspserialno;
    }

    /**
     * Accessors for the four Transient fields work like the rest; the annotation affects only JPA
     * mapping, not what these methods store or return.
     */
    public String getAutoAccept() {
        return autoAccept;
    }

    public void setAutoAccept(String autoAccept) {
        this.autoAccept = autoAccept;
    }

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

    /**
     * Stores the text as passed; a value set here is lost on a JPA save and reload because the
     * field is Transient.
     */
    public void setRegisterBankName(String registerBankName) {
        this.registerBankName = registerBankName;
    }

}
