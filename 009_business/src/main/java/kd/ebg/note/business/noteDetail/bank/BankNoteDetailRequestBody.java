/*
 * Holds the filter, paging and pricing fields of a note-detail query as plain mutable properties.
 * The setters store whatever they receive, including null, with no checks; for example, nothing
 * ensures a start date comes before its matching end date. Callers read the values back through
 * the getters.
 */
package kd.ebg.note.business.noteDetail.bank;

import java.time.LocalDate;

public class BankNoteDetailRequestBody {
    private String draftType;         //票据类型
    /**
     * The range dates are LocalDate values with no time part or zone, and they stay null until
     * set.
     */
    private LocalDate startIssueDate; //出票日期起始日
    private LocalDate endIssueDate;   //出票日期到期日
    private LocalDate startDueDate;   //票据到期日起始日
    private LocalDate endDueDate;     //票据到期日到期日
    /**
     * pageNum and pageSize are primitive ints, so a body where they were never set reports 0 for
     * both rather than null.
     */
    private int pageNum;              //页码
    private int pageSize;             //每页条数
    private String noteNo;            //票据号码
    private String holderName;        //当前持票人名称
    private String holderAccNo;       //当前持票人账号
    private String keepFlag;          //票据保管状态
    private String accType;           //承兑人类型
    private String tranType;
    private String noteStatus;        // 票据状态
    /**
     * The rates and the amount are kept as text, so no numeric parsing, scaling or rounding
     * happens in this class.
     */
    private String disRate;           //贴现利率
    private String amount;         // 票据金额
    /**
     * A single due date, separate from the startDueDate and endDueDate range above.
     */
    private LocalDate dueDate;        //到期日
    private String payRateType;       //按日计息标志
    private String increaseRate;      //逾期天数递增率

    /**
     * The getters return the stored references directly; LocalDate is immutable, so callers cannot
     * change the dates through them.
     */
    public String getDraftType() {
        return draftType;
    }

    public void setDraftType(String draftType) {
        this.draftType = draftType;
    }

    public LocalDate getStartIssueDate() {
        return startIssueDate;
    }

    public void setStartIssueDate(LocalDate startIssueDate) {
        this.startIssueDate = startIssueDate;
    }

    public LocalDate getEndIssueDate() {
        return endIssueDate;
    }

    public void setEndIssueDate(LocalDate endIssueDate) {
        this.endIssueDate = endIssueDate;
    }

    public LocalDate getStartDueDate() {
        return startDueDate;
    }

    public void setStartDueDate(LocalDate startDueDate) {
        this.startDueDate = startDueDate;
    }

    public LocalDate getEndDueDate() {
        return endDueDate;
    }

    public void setEndDueDate(LocalDate endDueDate) {
        this.endDueDate = endDueDate;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getNoteNo() {
        return noteNo;
    }

    public void setNoteNo(String noteNo) {
        this.noteNo = noteNo;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getHolderAccNo() {
        return holderAccNo;
    }

    public void setHolderAccNo(String holderAccNo) {
        this.holderAccNo = holderAccNo;
    }

    public String getKeepFlag() {
        return keepFlag;
    }

    public void setKeepFlag(String keepFlag) {
        this.keepFlag = keepFlag;
    }

    public String getAccType() {
        return accType;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getNoteStatus() {
        return noteStatus;
    }

    public void setNoteStatus(String noteStatus) {
        this.noteStatus = noteStatus;
    }

    public String getDisRate() {
        return disRate;
    }

    public void setDisRate(String disRate) {
        this.disRate = disRate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public LocalDate getDueDate() {
        return dueDate;
    }

    public void setDueDate(LocalDate dueDate) {
        this.dueDate = dueDate;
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

    public void setIncreaseRate(String increaseRate) {
        this.increaseRate = increaseRate;
    }
}
