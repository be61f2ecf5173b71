/*
 * Passes the payment operation code to the shared status query, which does all the packing and
 * parsing itself.
 */
package kd.ebg.note.banks.cib.dc.services.note.receivable.payment;

import kd.ebg.note.banks.cib.dc.services.AbstractQueryNoteReceivableStatusImpl;
import kd.ebg.note.banks.cib.dc.services.Constants;

/**
 * 提示付款结果查询：按本账户作为发起方的提示付款业务查询票据状态（EBSTMTQUERYTRNRQ），按票号对应
 */
public class QueryPaymentNoteReceivableImpl extends AbstractQueryNoteReceivableStatusImpl {

    @Override
    protected String getOperationCode() {
        return Constants.PAYMENT;
    }

    @Override
    public String getBizDesc() {
        return "提示付款结果查询";
    }
}
