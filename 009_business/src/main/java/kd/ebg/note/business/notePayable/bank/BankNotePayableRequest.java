/*
 * Carries a batch of payable-note records to a bank service, together with batch totals and a bank
 * batch sequence ID; besides plain getters and setters, it offers an array view of the list that
 * never returns null.
 */
package kd.ebg.note.business.notePayable.bank;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import kd.ebg.note.common.framework.bank.info.BankRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public class BankNotePayableRequest extends BankRequest {
    private BigDecimal totalAmount;
    /**
     * Held separately from the list; nothing here keeps it equal to the list size, or keeps
     * totalAmount equal to the sum of the amounts.
     */
    private int totalCount;
    private String bankBatchSeqID;
    private String reserved1;
    /**
     * May be null; the getter and setter pass the list itself, while getNotePayableInfosAsArray
     * copies its elements into a fresh array.
     */
    private List<NotePayableInfo> notePayableInfoList;

    public NotePayableInfo[] getNotePayableInfosAsArray() {
        if (Objects.isNull(notePayableInfoList)) {
            // A missing list gives an empty array, so callers can loop over the result without a
            // null check.
            return new NotePayableInfo[0];
        }
        return notePayableInfoList.toArray(new NotePayableInfo[]{});
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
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

    public List<NotePayableInfo> getNotePayableInfoList() {
        return notePayableInfoList;
    }

    public void setNotePayableInfoList(List<NotePayableInfo> notePayableInfoList) {
        this.notePayableInfoList = notePayableInfoList;
    }
}
