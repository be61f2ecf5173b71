/*
 * Holds one status change as a serializable bean with no logic: each getter returns its field and
 * each setter stores its argument unchecked, so keys, codes and texts stay exactly as set.
 */
package kd.ebg.note.common.entity.biz.noteupdate;

import java.io.Serializable;

/**
 * One manual status change: the record (batchSeqID, detailSeqID), the new state (12 success, 13 fail)
 * and the reason; the update result is written back into it.
 */
public class NoteStatusDetail implements Serializable {

    /**
     * 批次号
     */
    private String batchSeqID;

    /**
     * 明细流水号
     */
    private String detailSeqID;

    /**
     * 修改后的状态：12 成功，13 失败
     */
    private int modifyStatus;

    /**
     * 修改理由
     */
    private String updateReason;

    /**
     * 修改结果：BANK_SUCCESS / BANK_FAIL
     */
    private String updateStatus;

    /**
     * 银企状态
     */
    private String ebStatus;

    /**
     * 银企状态说明
     */
    private String ebStatusMsg;

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    /**
     * Returns 0 when never set, because an int field defaults to 0; that value matches neither 12
     * nor 13, so an unset detail cannot be told apart from a wrong code.
     */
    public int getModifyStatus() {
        return modifyStatus;
    }

    /**
     * Any int is accepted; nothing here limits the value to 12 or 13.
     */
    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    public String getUpdateReason() {
        return updateReason;
    }

    public void setUpdateReason(String updateReason) {
        this.updateReason = updateReason;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    /**
     * Takes any text; the BANK_SUCCESS and BANK_FAIL values listed on the field are not enforced.
     */
    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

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
