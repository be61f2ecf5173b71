/*
 * Packs one page of a note list query for an account. The caller picks the transaction code and
 * OpType, and the request body gives the draft type, bill number and issue date range. Absent
 * values become empty elements rather than being left out, and the XML goes through
 * ICBC_CMP_Packer.createMessageWithHead.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.BankAcnt;

import org.jdom.Element;

/**
 * 票据查询（多包）请求报文：QBPCOLS / QBACPTL / QBENDOS
 */
public class NoteDetailPacker {

    public String packNoteDetailReplyRequset(BankNoteDetailRequest request, String pageTag, BankAcnt acnt, String transCode, String opType) {
        BankNoteDetailRequestBody body = request.getBody();
        // Each page gets a new fSeqno from createICBCCMPRoot.
        Element root = ICBC_CMP_Packer.createICBCCMPRoot(transCode);
        Element eb = JDomUtils.getChildElement(root, "eb");
        Element in = JDomUtils.addChild(eb, "in");
        JDomUtils.addChild(in, "AccNo", acnt.getAccNo());
        JDomUtils.addChild(in, "OpType", opType);
        JDomUtils.addChild(in, "BillType", nullAsBlank(body.getDraftType()));
        JDomUtils.addChild(in, "BillNo", nullAsBlank(body.getNoteNo()));
        // 出票日期区间
        JDomUtils.addChild(in, "BeginDate", format(body.getStartIssueDate()));
        JDomUtils.addChild(in, "EndDate", format(body.getEndIssueDate()));
        // A null tag is sent empty, so the first page call can pass null.
        JDomUtils.addChild(in, "NextTag", nullAsBlank(pageTag));
        JDomUtils.addChild(in, "ReqReserved1", "");
        JDomUtils.addChild(in, "ReqReserved2", "");
        String requestMessage = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        return ICBC_CMP_Packer.createMessageWithHead(requestMessage, transCode);
    }

    private static String format(LocalDate date) {
        // Dates become eight digits in yyyyMMdd order; a null date gives an empty element.
        return date == null ? "" : date.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }

    private static String nullAsBlank(String value) {
        return value == null ? "" : value;
    }
}
