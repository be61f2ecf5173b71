/*
 * Builds and reads the follow-up query for discount applications, which DiscountNoteReceivableImpl
 * names as its default query class. Both steps go to the shared note packer and parser, which look
 * the note up by bill number.
 */
package kd.ebg.note.banks.bocom.dc.service.note.receivable.discount;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NoteParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class QueryDiscountNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {

    @Override
    public String getDeveloper()
    {
        return "";
    }

    @Override
    public String getBizCode()
    {
        return "420102";
    }

    @Override
    public String getBizDesc()
    {
        return "贴现申请查询";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo)
    {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag)
    {
        String serviceId = "";
        // Every entry in the request list is passed to the by-bill-number packer.
        return BOCOM_DC_NotePacker.packQuerySingleNoteInfoByBillNo(request.getNoteReceivableInfos(), serviceId);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr)
    {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        // The shared by-bill-number parser gets the request's list plus the fixed tag discount,
        // and that same list object is returned.
        BOCOM_DC_NoteParser.QuerySingleNoteInfoByBillNo(noteReceivableInfos, responseStr, "discount");
        return noteReceivableInfos;
    }

    @Override
    public int getBatchSize()
    {
        return 0;
    }
}
