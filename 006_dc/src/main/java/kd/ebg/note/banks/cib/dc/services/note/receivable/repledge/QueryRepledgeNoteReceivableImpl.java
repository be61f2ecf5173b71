package kd.ebg.note.banks.cib.dc.services.note.receivable.repledge;

import java.util.List;

import kd.ebg.note.banks.cib.dc.services.CIB_DC_Notepc_QueryPayPacker;
import kd.ebg.note.banks.cib.dc.services.CIB_DC_Notepc_QueryPayParser;
import kd.ebg.note.banks.cib.dc.services.Constants;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 质押解除结果查询：按本账户作为发起方的质押解除业务查询票据状态（EBSTMTQUERYTRNRQ），按票号对应
 */
public class QueryRepledgeNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        return CIB_DC_Notepc_QueryPayPacker.QueryNoteReceivableStatusPacker(request.getNoteReceivableInfos(),
                Constants.REPLEDGE, Constants.INITIATOR);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        CIB_DC_Notepc_QueryPayParser.QueryNodeReceivableStatusParser(infos, responseStr);
        return infos;
    }

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return "质押解除结果查询";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }
}
