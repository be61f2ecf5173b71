/*
 * Turns the bank's reply to a submission into a state for every note in the batch, reading only
 * the STATUS element of the named transaction block. Code 0 marks all notes submitted, and any
 * other code, including a missing one, marks all notes failed. The list passed in is updated in
 * place and returned.
 */
package kd.ebg.note.banks.cib.dc.services;

import java.util.List;

import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Parser;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 提交类应答的公共解析：只看交易块（如 EBACCEPTTRNRS）的 STATUS，CODE 为 0 时本批票据全部为已提交，否则全部失败
 */
public class SubmitParser {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SubmitParser.class);

    public static List<NotePayableInfo> parseNotePayable(List<NotePayableInfo> infos, String rsp, String trnrsName) {
        Element STATUS = getStatus(rsp, trnrsName);
        String code = JDomUtils.getChildText(STATUS, "CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
        // The test compares exact strings, so a code such as "00" counts as a failure.
        EBGNotePayableUtils.setPaymentState(infos, "0".equals(code) ? PaymentState.SUBMITED : PaymentState.FAIL, code, MESSAGE);
        return infos;
    }

    public static List<NoteReceivableInfo> parseNoteReceivable(List<NoteReceivableInfo> infos, String rsp, String trnrsName) {
        Element STATUS = getStatus(rsp, trnrsName);
        String code = JDomUtils.getChildText(STATUS, "CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
        EBGNoteReceivableUtils.setPaymentState(infos, "0".equals(code) ? PaymentState.SUBMITED : PaymentState.FAIL, code, MESSAGE);
        return infos;
    }

    private static Element getStatus(String rsp, String trnrsName) {
        Element root = CIB_DC_Parser.parseString2Root(rsp);
        // JDOM's getChild returns null for a missing element. A reply without SECURITIES_MSGSRSV1
        // or without the named block therefore fails here with a NullPointerException.
        Element STATUS = root.getChild("SECURITIES_MSGSRSV1").getChild(trnrsName).getChild("STATUS");
        logger.info("code:" + JDomUtils.getChildText(STATUS, "CODE") + ",MESSAGE:" + JDomUtils.getChildText(STATUS, "MESSAGE"));
        return STATUS;
    }
}
