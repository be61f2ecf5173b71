/*
 * Passes the pledge-release operation code to the shared status query, which does all the packing
 * and parsing itself.
 */
package kd.ebg.note.banks.cib.dc.services.note.receivable.repledge;

import kd.ebg.note.banks.cib.dc.services.AbstractQueryNoteReceivableStatusImpl;
import kd.ebg.note.banks.cib.dc.services.Constants;

/**
 * 质押解除结果查询：按本账户作为发起方的质押解除业务查询票据状态（EBSTMTQUERYTRNRQ），按票号对应
 */
public class QueryRepledgeNoteReceivableImpl extends AbstractQueryNoteReceivableStatusImpl {

    @Override
    protected String getOperationCode() {
        return Constants.REPLEDGE;
    }

    @Override
    public String getBizDesc() {
        return "质押解除结果查询";
    }
}
