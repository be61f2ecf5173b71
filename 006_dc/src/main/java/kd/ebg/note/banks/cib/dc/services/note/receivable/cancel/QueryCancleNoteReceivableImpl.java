/*
 * Reuses the sign-in result query, serial-number lookup included, and changes only the business
 * description.
 */
package kd.ebg.note.banks.cib.dc.services.note.receivable.cancel;

import kd.ebg.note.banks.cib.dc.services.note.receivable.signin.QuerySigninNoteReceivableImpl;

/**
 * 撤回结果查询：与签收结果查询相同，按提交时的交易流水号查询票据状态（EBBATCHSTATUSTRNRQ）；应答只读第一条，故每批一笔
 */
public class QueryCancleNoteReceivableImpl extends QuerySigninNoteReceivableImpl {

    @Override
    public String getBizDesc() {
        return "撤回结果查询";
    }
}
