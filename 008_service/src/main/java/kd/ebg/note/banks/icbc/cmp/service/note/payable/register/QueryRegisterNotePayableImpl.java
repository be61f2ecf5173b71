/*
 * Builds the status query that follows a note issuance and applies the bank's reply to the notes.
 * pack picks a transaction code from the first note's draft type and passes it to
 * packQueryStatusXml, which puts that note's bank batch sequence id in an XML body and adds a
 * message head. parse gives the response to the shared parser together with the request's own note
 * list. RegisterNotePayableImpl names this class as its default query class.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.payable.register;

import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NoteParser;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Packer;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class QueryRegisterNotePayableImpl extends AbstractQueryNotePayableImpl {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "银票-QBIBANK,商票-QBICORP";
    }

    @Override
    public String getBizDesc() {
        return "出票查询";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        NotePayableInfo[] notePayableInfos = request.getNotePayableInfosAsArray();
        // Only the first note is read, so its draft type sets the code for the whole request:
        // "AC01" sends "QBIBANK", "AC02" sends "QBICORP", and any other value throws a service
        // exception.
        String draftType = notePayableInfos[0].getDraftType();
        if (draftType.equals("AC01")) {
            return packQueryStatusXml(notePayableInfos, "QBIBANK");
        } else if (draftType.equals("AC02")) {
            return packQueryStatusXml(notePayableInfos, "QBICORP");
        } else {
            throw EBExceiptionUtil.serviceException("不支持的出票类型，必须是银承或者商承");
        }
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        // The parser writes into the list the request returns, and that same list object is handed
        // back.
        List<NotePayableInfo> notePayableInfoList = request.getNotePayableInfoList();
        ICBC_CMP_NoteParser.parseQueryNoteMessagePayable(notePayableInfoList, responseStr);
        return notePayableInfoList;
    }
    /**
     * The query is keyed only by QryfSeqno, the first note's bank batch sequence id; the serial
     * and reference numbers are sent empty. Unlike issuance, the body is not signed before the
     * head is added.
     */
    public static String packQueryStatusXml(NotePayableInfo[] notePayableInfos, String transCode) {
        Element root = ICBC_CMP_Packer.createICBCCMPRoot(transCode);
        Element eb = root.getChild("eb");
        Element in = JDomUtils.addChild(eb, "in");

        JDomUtils.addChild(in, "QryfSeqno", notePayableInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(in, "QrySerialNo", "");
        JDomUtils.addChild(in, "RefNo", "");
        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2String(root, encoding);
        return ICBC_CMP_Packer.createMessageWithHeadNew(requestMessage, transCode);
    }

    @Override
    public int getBatchSize() {
        return 0;
    }
}
