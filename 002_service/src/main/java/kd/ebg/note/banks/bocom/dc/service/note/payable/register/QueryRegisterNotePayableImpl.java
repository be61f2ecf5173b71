/*
 * Builds and reads the bank query that follows up on draft issuance. RegisterNotePayableImpl names
 * this class as its default query, and both of its steps hand the work to the shared packer and
 * parser.
 */
package kd.ebg.note.banks.bocom.dc.service.note.payable.register;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NoteParser;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public class QueryRegisterNotePayableImpl extends AbstractQueryNotePayableImpl
{

    @Override
    public String getDeveloper()
    {
        return "";
    }

    @Override
    public String getBizCode()
    {
        return "420105";
    }

    @Override
    public String getBizDesc()
    {
        return "出票查询";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo)
    {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag)
    {
        String serviceId = "";
        // All entries of the request list go into one query message through the shared packer.
        return BOCOM_DC_NotePacker.packQueryPayable(request.getNotePayableInfoList(), serviceId);
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr)
    {
        List<NotePayableInfo> notePayableInfoList = request.getNotePayableInfoList();
        // The parser is given the request's own list, and that same list object is returned.
        BOCOM_DC_NoteParser.parseQueryRegister(notePayableInfoList, responseStr);
        return notePayableInfoList;
    }

    @Override
    public int getBatchSize()
    {
        return 0;
    }


}
