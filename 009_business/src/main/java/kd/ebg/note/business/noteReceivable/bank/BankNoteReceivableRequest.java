/*
 * Carries one batch of notes receivable to a bank plugin. It holds the batch totals, a bank-side
 * batch sequence ID, a free-text reserved field and the list of note details; the header comes
 * from BankRequest. The submit and query tasks in this module replace the list with the notes they
 * actually process.
 */
package kd.ebg.note.business.noteReceivable.bank;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import kd.ebg.note.common.framework.bank.info.BankRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class BankNoteReceivableRequest extends BankRequest {
    private BigDecimal totalAmount;// 应收票据总金额
    private int totalCount;// 应收票据总数量
    private String bankBatchSeqID;// Banker内部的批次号
    /**
     * The query task reads this value: "unittest" or "forceQuery" makes it skip its one-minute
     * repeat-query check.
     */
    private String reserved1;
    private List<NoteReceivableInfo> noteReceivableInfos;

    public BankNoteReceivableRequest() {
    }

    /**
     * Returns an empty array when no list has been set, so callers can loop without a null check.
     * Otherwise it returns a new array holding the list's current elements.
     */
    public NoteReceivableInfo[] getNoteReceivableInfosAsArray() {
        if (Objects.isNull(noteReceivableInfos)) {
            return new NoteReceivableInfo[]{};
        }
        return noteReceivableInfos.toArray(new NoteReceivableInfo[]{});
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    public List<NoteReceivableInfo> getNoteReceivableInfos() {
        return noteReceivableInfos;
    }

    public void setNoteReceivableInfos(List<NoteReceivableInfo> noteReceivableInfos) {
        this.noteReceivableInfos = noteReceivableInfos;
    }
}
