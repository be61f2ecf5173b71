/*
 * Builds the revoke request from the first note only, sending its obssid as the bill id and its
 * drawer account through Packer.packBillRequest after logging a marker line.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.revocation;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 撤票(b2e003015)：出票人撤回尚未交付的票据。
 */
public class NotePacker {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePacker.class);

    public String packPay(NotePayableInfo[] notePayableInfos) throws EBServiceException {
        logger.info("*****撤票*****");
        // Any further notes in the array are ignored.
        NotePayableInfo info = notePayableInfos[0];
        return Packer.packBillRequest("b2e003015", info.getObssid(), info.getDrawerAccNo()); // 票据id、出票人账号
    }
}
