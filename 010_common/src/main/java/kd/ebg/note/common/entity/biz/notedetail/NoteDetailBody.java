/*
 * Holds the filters of a note detail query: note type, operation code, note number, a page number
 * and two date ranges. Every value is stored exactly as set, with no check or default beyond
 * Java's own, so an unset range end reads null and an unset page number reads 0.
 */
package kd.ebg.note.common.entity.biz.notedetail;

import java.io.Serializable;

/**
 * Conditions of a note detail query; dates are yyyyMMdd.
 */
public class NoteDetailBody implements Serializable {

    /**
     * 票据类型
     */
    private String draftType;

    /**
     * 交易类型
     */
    private String tranType;

    /**
     * 票据号
     */
    private String noteNo;

    /**
     * 页码
     */
    private int pageNum;

    /**
     * 到期日起
     */
    private String startDueDate;

    /**
     * 到期日止
     */
    private String endDueDate;

    /**
     * 出票日起
     */
    private String startIssueDate;

    /**
     * 出票日止
     */
    private String endIssueDate;

    public String getDraftType() {
        return draftType;
    }

    public void setDraftType(String draftType) {
        this.draftType = draftType;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getNoteNo() {
        return noteNo;
    }

    public void setNoteNo(String noteNo) {
        this.noteNo = noteNo;
    }

    /**
     * pageNum is a plain int with no lower bound here, so 0 (the default) and negative values are
     * stored as given.
     */
    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Range ends are fixed-width yyyyMMdd text, so comparing two of them as strings gives calendar
     * order. Nothing here checks that a start is not after its end, or that both ends of a range
     * are set.
     */
    public String getStartDueDate() {
        return startDueDate;
    }

    public void setStartDueDate(String startDueDate) {
        this.startDueDate = startDueDate;
    }

    public String getEndDueDate() {
        return endDueDate;
    }

    public void setEndDueDate(String endDueDate) {
        this.endDueDate = endDueDate;
    }

    public String getStartIssueDate() {
        return startIssueDate;
    }

    public void setStartIssueDate(String startIssueDate) {
        this.startIssueDate = startIssueDate;
    }

    public String getEndIssueDate() {
        return endIssueDate;
    }

    public void setEndIssueDate(String endIssueDate) {
        this.endIssueDate = endIssueDate;
    }
}
