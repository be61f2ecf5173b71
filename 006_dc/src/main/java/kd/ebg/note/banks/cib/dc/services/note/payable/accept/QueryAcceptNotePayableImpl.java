/*
 * Queries the result of acceptance submissions. It builds the shared payment-query request for the
 * acceptance business and lets the shared parser update each note in place, so the list passed in
 * is the list returned.
 */
package kd.ebg.note.banks.cib.dc.services.note.payable.accept;

import java.util.List;

import kd.ebg.note.banks.cib.dc.services.CIB_DC_Notepc_QueryPayPacker;
import kd.ebg.note.banks.cib.dc.services.CIB_DC_Notepc_QueryPayParser;
import kd.ebg.note.banks.cib.dc.services.Constants;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 提示承兑结果查询：按出票人发起方的承兑业务查询票据状态（EBSTMTQUERYTRNRQ），按票号对应
 */
public class QueryAcceptNotePayableImpl extends AbstractQueryNotePayableImpl {

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        // Constants.ACCEPT selects the acceptance business within the shared query packer.
        return CIB_DC_Notepc_QueryPayPacker.packQueryPay(request.getNotePayableInfoList(), Constants.ACCEPT);
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        CIB_DC_Notepc_QueryPayParser.parseQueryPay(notePayableInfos, responseStr);
        return notePayableInfos;
    }

    @Override
    public int getBatchSize() {
        // Uses the same batch size of 10 as the acceptance submission class.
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
        return "提示承兑结果查询";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }
}
