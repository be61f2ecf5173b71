/*
 * Builds the present-payment request for a single note through the shared packer, under
 * transaction code b2e003022.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.payment;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 提示付款(b2e003022)：持票人账号对票据(BillId)发起申请，只打包第一笔。
 */
public class NotePacker {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePacker.class);

    public String packPay(NoteReceivableInfo[] receivableInfos) throws EBServiceException {
        logger.info("*****提示付款*****");
        // Only the first element is packed. An empty array throws ArrayIndexOutOfBoundsException
        // before any request is built.
        NoteReceivableInfo info = receivableInfos[0];
        return Packer.packBillRequest("b2e003022", info.getBankRefKey(), info.getDrawerAccNo()); // 票据id、持票人账号
    }
}
