/*
 * Sends a payable-note action through the shared accept/receive/cancel packer with the fixed
 * argument 02, and reads the reply with the matching shared parser. Both steps work on the
 * request's own list. QueryRevocationNotePayableImpl is returned as the default follow-up query
 * class.
 */
package kd.ebg.note.banks.bocom.dc.service.note.payable.revocation;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NoteParser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public class RevocationNotePayableImpl extends AbstractNotePayableImpl
{
    @Override
    public long getBankInterval()
    {
        return 0;
    }

    @Override
    public int getBatchSize()
    {
        return 0;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass()
    {
        return QueryRevocationNotePayableImpl.class;
    }

    @Override
    public String getDeveloper()
    {
        return "";
    }

    @Override
    public String getBizCode()
    {
        return "420202";
    }

    @Override
    public String getBizDesc()
    {
        return "出票处理-提示承兑/提示收票/撤回/撤票（420202）";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo)
    {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag)
    {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // The whole request list goes to the shared packer together with the fixed argument 02;
        // this class sets no message fields itself.
        return BOCOM_DC_NotePacker.acceptReceiveCanclePack(notePayableInfos, "02");
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr)
    {
        List<NotePayableInfo> notePayableInfos=request.getNotePayableInfoList();
        // The request's own list is handed to the parser and the same list object is returned, so
        // whatever the parser writes on its entries is what the caller receives.
        BOCOM_DC_NoteParser.acceptReceiveCancleParse(notePayableInfos,responseStr);
        return notePayableInfos;
    }
}
