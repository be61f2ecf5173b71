/*
 * Passes the discount operation code to the shared status query, which does all the packing and
 * parsing itself.
 */
package kd.ebg.note.banks.cib.dc.services.note.receivable.discount;

import kd.ebg.note.banks.cib.dc.services.AbstractQueryNoteReceivableStatusImpl;
import kd.ebg.note.banks.cib.dc.services.Constants;

/**
 * 贴现结果查询：按本账户作为发起方的贴现业务查询票据状态（EBSTMTQUERYTRNRQ），按票号对应
 */
public class QueryDiscountNoteReceivableImpl extends AbstractQueryNoteReceivableStatusImpl {

    @Override
    protected String getOperationCode() {
        return Constants.DISCOUNT;
    }

    @Override
    public String getBizDesc() {
        return "贴现结果查询";
    }
}
