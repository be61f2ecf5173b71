package kd.ebg.note.business.noteDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import kd.ebg.note.business.testbank.TestBank;
import kd.ebg.note.common.entity.EBHeader;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailBody;
import kd.ebg.note.common.exception.EBServiceException;

import org.junit.BeforeClass;
import org.junit.Test;

public class NoteDetailMethodTest {

    @BeforeClass
    public static void setUp() {
        TestBank.setUp();
    }

    @Test
    public void aBankWithoutAMatchingImplementationIsNamedInTheError() throws Exception {
        EBHeader header = new EBHeader();
        header.setCustomId(TestBank.CUSTOMER);
        header.setAccNo(TestBank.ACC_NO);
        header.setBizType("queryNoteDetail");
        NoteDetailBody body = new NoteDetailBody();
        body.setDraftType("AC02");
        NoteDetailRequest request = new NoteDetailRequest();
        request.setHeader(header);
        request.setBody(body);
        try {
            new NoteDetailMethod().executeClientRequest(request, TestBank.context("queryNoteDetail", ""));
            fail("the test bank serves no AC02 detail query");
        } catch (EBServiceException e) {
            assertEquals("银行版本TEST_NOTE未找到INoteDetail业务的实现类型。", e.getMessage());
        }
    }
}
