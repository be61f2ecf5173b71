/*
 * Queries the bank for the state of a discount request under transaction code b2e003031, which
 * `configFactory` registers and `getBizCode` reports. `pack` hands all records to `QueryPacker`.
 * `parse` lets `QueryParser` update the request's list and returns that list. Because `match`
 * always returns true, this query accepts every record offered to it.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.discount;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class QueryDiscountNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e003031";
    }

    @Override
    public String getBizDesc() {
        return "贴现申请查询";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        CEBHelper.configFactory(connectionFactory,"b2e003031");
        super.configFactory(connectionFactory);
    }

    @Override
    public String pack(BankNoteReceivableRequest bankNoteReceivableRequest, String pageTag) {
        // `pageTag` is ignored; the whole record array goes to `QueryPacker`.
        NoteReceivableInfo[] infos = bankNoteReceivableRequest.getNoteReceivableInfosAsArray();
        return new QueryPacker().packQueryPay(infos);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest bankNoteReceivableRequest, String rsp) {
        List<NoteReceivableInfo> infos = bankNoteReceivableRequest.getNoteReceivableInfos();
        new QueryParser().parseQueryPay(infos, rsp);
        return infos;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }
}
