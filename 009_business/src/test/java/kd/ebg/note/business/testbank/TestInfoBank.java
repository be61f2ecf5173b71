package kd.ebg.note.business.testbank;

import java.math.BigDecimal;

import kd.ebg.note.business.noteinfo.atomic.INoteInfo;
import kd.ebg.note.business.noteinfo.bank.BankNoteInfoBody;
import kd.ebg.note.business.noteinfo.bank.BankNoteInfoRequest;
import kd.ebg.note.business.noteinfo.bank.EBBankNoteInfoResponse;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;

/**
 * Answers a note-info trial: discount amount = amount x discount rate / 100.
 */
public class TestInfoBank implements INoteInfo {

    @Override
    public EBBankNoteInfoResponse doBiz(BankNoteInfoRequest request) {
        BankNoteInfoBody body = new BankNoteInfoBody();
        body.setNoteNo(request.getBody().getNoteNo());
        body.setAmount(request.getBody().getAmount());
        body.setDiscountRate(request.getBody().getDiscountRate());
        body.setDiscountAmount(new BigDecimal(request.getBody().getAmount())
                .multiply(new BigDecimal(request.getBody().getDiscountRate())).movePointLeft(2).toPlainString());
        EBBankNoteInfoResponse response = new EBBankNoteInfoResponse();
        response.setBody(body);
        return response;
    }

    @Override
    public boolean match(NoteInfoRequest request) {
        return true;
    }

    @Override
    public String getDeveloper() {
        return "test";
    }

    @Override
    public String getBizCode() {
        return "TEST_INFO";
    }

    @Override
    public String getBizDesc() {
        return "测试票据信息";
    }
}
