/*
 * Holds one back-of-note record as plain String fields: the note number, a business code, both
 * parties' names and accounts, a transfer flag, a sign date, a remark and one spare field. Each
 * getter returns what its setter last stored, with no check or conversion, so a field never set
 * reads null. With only String fields, default Java serialization writes each value as it stands.
 */
package kd.ebg.note.common.entity.biz.notedetail;

import java.io.Serializable;

/**
 * One record on the back of a note (an endorsement and the like).
 */
public class NoteSidesInfo implements Serializable {

    /**
     * 票据号
     */
    private String noteNo;

    /**
     * 业务类型
     */
    private String businessCode;

    /**
     * 发起人名称
     */
    private String initiatorName;

    /**
     * 发起人账号
     */
    private String initiatorAcNo;

    /**
     * 接收人名称
     */
    private String opponentName;

    /**
     * 接收人账号
     */
    private String opponentAcNo;

    /**
     * 可转让标志
     */
    private String transferFlag;

    /**
     * 签收日期 yyyyMMdd
     */
    private String signDate;

    /**
     * 备注
     */
    private String remark;

    /**
     * 保留字段1（如背书顺序号）
     */
    private String resv1;

    /**
     * Each record repeats its note number, so a record stays tied to its note even when it is
     * handled apart from it. The class does not check that number against anything.
     */
    public String getNoteNo() {
        return noteNo;
    }

    public void setNoteNo(String noteNo) {
        this.noteNo = noteNo;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getInitiatorName() {
        return initiatorName;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public String getInitiatorAcNo() {
        return initiatorAcNo;
    }

    public void setInitiatorAcNo(String initiatorAcNo) {
        this.initiatorAcNo = initiatorAcNo;
    }

    public String getOpponentName() {
        return opponentName;
    }

    public void setOpponentName(String opponentName) {
        this.opponentName = opponentName;
    }

    public String getOpponentAcNo() {
        return opponentAcNo;
    }

    public void setOpponentAcNo(String opponentAcNo) {
        this.opponentAcNo = opponentAcNo;
    }

    public String getTransferFlag() {
        return transferFlag;
    }

    public void setTransferFlag(String transferFlag) {
        this.transferFlag = transferFlag;
    }

    /**
     * signDate is yyyyMMdd text, not the yyyy-MM-dd used by the payable and receivable details.
     * Because the width is fixed, string comparison follows calendar order.
     */
    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * resv1 is text, so ordering records by it needs parsing first; as strings, "10" sorts before
     * "2".
     */
    public String getResv1() {
        return resv1;
    }

    public void setResv1(String resv1) {
        this.resv1 = resv1;
    }
}
