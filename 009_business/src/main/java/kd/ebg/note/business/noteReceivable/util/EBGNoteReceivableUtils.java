/*
 * Static helpers that write status fields onto note receivable records in place. The status
 * setters copy the PaymentState id, English name and Chinese name onto a note. They overwrite
 * error text, bank status and bank message only when the new value is not blank, so blank
 * arguments keep what is already stored. The list versions also stamp an update time on each note.
 */
package kd.ebg.note.business.noteReceivable.util;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NoteReceivableInfo;
import kd.ebg.note.common.utils.StrUtil;

public class EBGNoteReceivableUtils {

    /**
     * Stamps a fresh time per note, so notes in one call can get slightly different update times.
     */
    public static void setPaymentState(List<NoteReceivableInfo> paymentInfos, PaymentState state, String errorMsg, String bankStatus, String bankMsg) {
        for (NoteReceivableInfo info : paymentInfos) {
            setPaymentState(info, state, errorMsg, bankStatus, bankMsg);
            setPaymentUpdateTimeAndStatus(info, LocalDateTime.now());
        }
    }

    public static void setPaymentState(NoteReceivableInfo paymentInfo, PaymentState state, String errorMsg, String bankStatus, String bankMsg) {
        paymentInfo.setStatus(state.getId());
        paymentInfo.setStatusName(state.getEnName());
        paymentInfo.setStatusMsg(state.getCnName());
        if (StrUtil.isNotBlank(errorMsg)) {
            // Messages over 250 characters keep their first 250 plus "...", so a 300-character
            // message is stored as 253 characters.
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
     * The single-note version only sets the time; it does not refresh the status names as the list
     * version does.
     */
    public static void setPaymentUpdateTimeAndStatus(NoteReceivableInfo paymentInfos, LocalDateTime updateTime) {
        paymentInfos.setUpdateTime(updateTime);
    }

    /**
     * Re-derives the English and Chinese status names from each note's current status id, so names
     * stay consistent after the id changes.
     */
    public static void setPaymentUpdateTimeAndStatus(List<NoteReceivableInfo> paymentInfos, LocalDateTime updateTime) {
        for (NoteReceivableInfo info : paymentInfos) {
            info.setUpdateTime(updateTime);
            PaymentState state = PaymentState.getEnumById(info.getStatus());
            info.setStatusMsg(state.getCnName());
            info.setStatusName(state.getEnName());
        }
    }

    /**
     * The four-argument versions never touch the error message, so any earlier error text is kept.
     */
    public static void setPaymentState(List<NoteReceivableInfo> paymentInfos, PaymentState state, String bankStatus, String bankMsg) {
        for (NoteReceivableInfo info : paymentInfos) {
            setPaymentState(info, state, bankStatus, bankMsg);
            setPaymentUpdateTimeAndStatus(info, LocalDateTime.now());
        }
    }

    public static void setPaymentState(NoteReceivableInfo paymentInfo, PaymentState state, String bankStatus, String bankMsg) {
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
     * Writes the same batch number into the obssid field of every note in the list.
     */
    public static void setNoteBatchNo(List<NoteReceivableInfo> infos, String batchNo) {
        for (NoteReceivableInfo info : infos) {
            info.setObssid(batchNo);
        }
    }

}
