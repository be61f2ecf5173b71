/*
 * Inherits the packing and parsing of the receive-result query unchanged and overrides only the
 * description.
 */
package kd.ebg.note.banks.cib.dc.services.note.payable.cancel;

import kd.ebg.note.banks.cib.dc.services.note.payable.receive.QueryReceiveNotePayableImpl;

/**
 * 撤回结果查询：与提示收票结果查询相同，按提交时的交易流水号查询批次内票据的状态（EBBATCHSTATUSTRNRQ），按票号对应
 */
public class QueryCancleNotePayableImpl extends QueryReceiveNotePayableImpl {

    @Override
    public String getBizDesc() {
        return "撤回结果查询";
    }
}
