package kd.ebg.note.banks.cib.dc.services.note.payable.revocation;

import java.util.List;

import kd.ebg.note.banks.cib.dc.services.CIB_DC_Notepc_QueryPayPacker;
import kd.ebg.note.banks.cib.dc.services.CIB_DC_Notepc_QueryPayParser;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 撤票结果查询：按提交时的交易流水号查询批次内票据的状态（EBBATCHSTATUSTRNRQ），按票号对应
 */
public class QueryRevocationNotePayableImpl extends AbstractQueryNotePayableImpl {

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        return CIB_DC_Notepc_QueryPayPacker.packQueryPay2(request.getNotePayableInfoList());
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        CIB_DC_Notepc_QueryPayParser.parseQueryPay2(notePayableInfos, responseStr);
        return notePayableInfos;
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
        return "撤票结果查询";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }
}
