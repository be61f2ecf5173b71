package kd.ebg.note.business.testbank;

import com.google.common.collect.Lists;

import kd.ebg.note.business.noteDetail.atomic.INoteDetail;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;

/**
 * Answers a detail query with one note carrying the asked note number and draft type; serves the draft
 * type AC01 only.
 */
public class TestDetailBank implements INoteDetail {

    @Override
    public EBBankDetailResponse doBiz(BankNoteDetailRequest request) {
        Detail detail = new Detail();
        detail.setNoteNo(request.getBody().getNoteNo());
        detail.setDraftType(request.getBody().getDraftType());
        return new EBBankDetailResponse(Lists.newArrayList(detail));
    }

    @Override
    public boolean match(NoteDetailRequest request) {
        return "AC01".equals(request.getBody().getDraftType());
    }

    @Override
    public String getDeveloper() {
        return "test";
    }

    @Override
    public String getBizCode() {
        return "TEST_DETAIL";
    }

    @Override
    public String getBizDesc() {
        return "测试票据明细";
    }
}
