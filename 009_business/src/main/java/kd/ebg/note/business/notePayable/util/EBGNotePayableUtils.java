/*
 * Helpers that write payment state, bank status, timestamps and batch numbers onto NotePayableInfo
 * records. The list overloads apply the single-record setter to each record and then stamp it with
 * the current time. Every record in a list therefore ends in the same state, but each gets its own
 * time reading. Blank error messages and bank texts are skipped, so they never clear values
 * already on a record.
 */
package kd.ebg.note.business.notePayable.util;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.utils.StrUtil;

public class EBGNotePayableUtils {

    /**
     * Calls LocalDateTime.now() once per record, so records processed later can carry a slightly
     * later update time.
     */
    public static void setPaymentState(List<NotePayableInfo> paymentInfos, PaymentState state, String errorMsg, String bankStatus, String bankMsg) {
        for (NotePayableInfo info : paymentInfos) {
            setPaymentState(info, state, errorMsg, bankStatus, bankMsg);
            setPaymentUpdateTimeAndStatus(info, LocalDateTime.now());
        }
    }

    public static void setPaymentState(NotePayableInfo paymentInfo, PaymentState state, String errorMsg
            , String bankStatus, String bankMsg) {
        // Status id, English name and Chinese name all come from the same PaymentState, which
        // keeps the three fields consistent.
        paymentInfo.setStatus(state.getId());
        paymentInfo.setStatusName(state.getEnName());
        paymentInfo.setStatusMsg(state.getCnName());
        if (StrUtil.isNotBlank(errorMsg)) {
            // A message longer than 250 characters keeps its first 250 and gets "..." added, so a
            // 300-character message is stored as 253 characters.
            if (errorMsg.length() > 250) {
                paymentInfo.setErrorMsg(errorMsg.substring(0, 250) + "...");
            } else {
                paymentInfo.setErrorMsg(errorMsg);
            }
        }
        if (StrUtil.isNotBlank(bankStatus)) {
            paymentInfo.setBankStatus(bankStatus);
        }
        if (StrUtil.isNotBlank(bankMsg)) {
            paymentInfo.setBankMsg(bankMsg);
        }
    }

    /**
     * Sets only the update time; unlike the list overload below, it does not touch the status
     * names.
     */
    public static void setPaymentUpdateTimeAndStatus(NotePayableInfo info, LocalDateTime updateTime) {
        info.setUpdateTime(updateTime);
    }

    /**
     * Besides stamping the given time, this rebuilds statusMsg and statusName from the stored
     * status id. That brings them back in line after the id was changed directly.
     */
    public static void setPaymentUpdateTimeAndStatus(List<NotePayableInfo> paymentInfos, LocalDateTime updateTime) {
        for (NotePayableInfo info : paymentInfos) {
            info.setUpdateTime(updateTime);
            PaymentState state = PaymentState.getEnumById(info.getStatus());
            info.setStatusMsg(state.getCnName());
            info.setStatusName(state.getEnName());
        }
    }

    public static void setPaymentState(List<NotePayableInfo> paymentInfos, PaymentState state, String bankStatus, String bankMsg) {
        for (NotePayableInfo info : paymentInfos) {
            setPaymentState(info, state, bankStatus, bankMsg);
            setPaymentUpdateTimeAndStatus(info, LocalDateTime.now());
        }
    }

    /**
     * Works like the five-argument version but never touches errorMsg.
     */
    public static void setPaymentState(NotePayableInfo paymentInfo, PaymentState state, String bankStatus, String bankMsg) {
        paymentInfo.setStatus(state.getId());
        paymentInfo.setStatusName(state.getEnName());
        paymentInfo.setStatusMsg(state.getCnName());
        if (StrUtil.isNotBlank(bankStatus)) {
            paymentInfo.setBankStatus(bankStatus);
        }
        if (StrUtil.isNotBlank(bankMsg)) {
            paymentInfo.setBankMsg(bankMsg);
        }
    }

    /**
     * 分包之后的银企业务批次号相同；
     *
     * @param infos
     * @param batchNo
     */
    public static void setBatchNo(List<NotePayableInfo> infos, String batchNo) {
        for (NotePayableInfo info : infos) {
            // Overwrites obssid on every record; convert2Body and convertBody later report it as
            // flowSerialNo.
            info.setObssid(batchNo);
        }
    }
}
