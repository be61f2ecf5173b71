/*
 * Builds the present-for-receipt request from the first note only, sending its obssid as the bill
 * id and its drawer account through Packer.packBillRequest.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.receive;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 提示收票(b2e003010)：出票人将已承兑的票据交付收款人。
 */
public class NotePacker {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePacker.class);

    public String packPay(NotePayableInfo[] notePayableInfos) throws EBServiceException {
        logger.info("*****提示收票*****");
        // An empty array throws ArrayIndexOutOfBoundsException here, so callers must pass at least
        // one note.
        NotePayableInfo info = notePayableInfos[0];
        return Packer.packBillRequest("b2e003010", info.getObssid(), info.getDrawerAccNo()); // 票据id、出票人账号
    }
}
