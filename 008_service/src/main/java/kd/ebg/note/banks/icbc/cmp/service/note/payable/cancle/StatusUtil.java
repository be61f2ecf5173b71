/*
 * Exposes the inherited doBussiness call of AbstractNotePayableImpl through a public method, so
 * QueryCancleNotePayableImpl can send an extra detail query and get the raw reply outside the
 * usual pack and parse flow. The remaining overrides only satisfy the abstract base and return
 * null, 0 or false.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.payable.cancle;

import java.util.List;

import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public class StatusUtil extends AbstractNotePayableImpl {

    /**
     * Passes the packed message on unchanged and returns the raw response. The caller must decode
     * it, as getstatus does with ICBC_CMP_Parser.decodeRsp.
     */
    public String sendAndRecvMsg(String msg) {
        return super.doBussiness(msg);
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return null;
    }

    @Override
    public String pack(BankNotePayableRequest bankNotePayableRequest, String pageTag) {
        return null;
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest bankNotePayableRequest, String responseStr) {
        return null;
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
        return null;
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return false;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }
}
