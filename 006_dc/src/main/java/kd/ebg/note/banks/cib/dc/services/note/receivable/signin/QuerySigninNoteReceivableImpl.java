/*
 * Looks up the outcome of an earlier submission by the serial number stored on the note at submit
 * time. Building the request is left to CIB_DC_Notepc_QueryPayPacker and reading the reply to
 * CIB_DC_Notepc_QueryPayParser. The withdrawal and revocation result queries reuse this class
 * through inheritance.
 */
package kd.ebg.note.banks.cib.dc.services.note.receivable.signin;

import java.util.List;

import kd.ebg.note.banks.cib.dc.services.CIB_DC_Notepc_QueryPayPacker;
import kd.ebg.note.banks.cib.dc.services.CIB_DC_Notepc_QueryPayParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 签收结果查询：按提交时的交易流水号查询票据状态（EBBATCHSTATUSTRNRQ）；应答只读第一条，故每批一笔
 */
public class QuerySigninNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        // The packer works from the request serial numbers already written onto the notes, so the
        // notes must have gone through a submit first.
        return CIB_DC_Notepc_QueryPayPacker.packQueryReceivableBySerialNo(request.getNoteReceivableInfos());
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        // The parser's results reach the caller only through changes to the objects in this list,
        // because the list itself is what gets returned.
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        CIB_DC_Notepc_QueryPayParser.parseQueryReceivableBySerialNo(infos, responseStr);
        return infos;
    }

    @Override
    public int getBatchSize() {
        // A batch size of one keeps one serial number per query, so each reply is matched to
        // exactly one note.
        return 1;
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
        return "签收结果查询";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }
}
