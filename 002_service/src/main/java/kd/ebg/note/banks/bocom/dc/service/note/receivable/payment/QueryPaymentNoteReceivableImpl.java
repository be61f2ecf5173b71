/*
 * Follows up a payment request by building a query through the shared packer and letting the
 * shared parser write the bank's answer onto the request's notes, which are returned as the same
 * list.
 */
package kd.ebg.note.banks.bocom.dc.service.note.receivable.payment;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NoteParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class QueryPaymentNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "420105";
    }

    @Override
    public String getBizDesc() {
        return "提示付款申请查询";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request,String pageTag) {
        // The whole note list is passed along with the fixed value 020000; the endorsement query
        // passes an empty string at this position and uses a different packer method.
        return BOCOM_DC_NotePacker.packQueryPay(request.getNoteReceivableInfos(), "020000");
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        BOCOM_DC_NoteParser.parseQueryPay(noteReceivableInfos, responseStr);
        return noteReceivableInfos;
    }



    @Override
    public int getBatchSize() {
        // Returns 0, whereas the submitting class uses 1.
        return 0;
    }


}
