/*
 * Builds the cancel-result query from the first note of the batch only, sending its obssid as the
 * bill id and its drawer account as the account through Packer.packBillRequest.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.cancel.queryinfo;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 撤销结果查询(b2e003073)：按票据id查询票据当前状态。
 */
public class QueryNotePacker {

    public String packQueryPay(NotePayableInfo[] notePayableInfos) throws EBServiceException {
        NotePayableInfo info = notePayableInfos[0];
        return Packer.packBillRequest("b2e003073", info.getObssid(), info.getDrawerAccNo()); // 票据id、账号
    }
}
