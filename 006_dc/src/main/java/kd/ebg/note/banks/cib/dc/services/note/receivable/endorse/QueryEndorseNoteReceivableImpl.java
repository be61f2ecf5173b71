/*
 * Passes the endorse operation code to the shared status query, which does all the packing and
 * parsing itself.
 */
package kd.ebg.note.banks.cib.dc.services.note.receivable.endorse;

import kd.ebg.note.banks.cib.dc.services.AbstractQueryNoteReceivableStatusImpl;
import kd.ebg.note.banks.cib.dc.services.Constants;

/**
 * 背书结果查询：按本账户作为发起方的背书转让业务查询票据状态（EBSTMTQUERYTRNRQ），按票号对应
 */
public class QueryEndorseNoteReceivableImpl extends AbstractQueryNoteReceivableStatusImpl {

    @Override
    protected String getOperationCode() {
        return Constants.ENDORSE;
    }

    @Override
    public String getBizDesc() {
        return "背书结果查询";
    }
}
