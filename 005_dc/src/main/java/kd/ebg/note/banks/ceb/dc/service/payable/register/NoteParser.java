/*
 * Reads the reply to the batch-adding request and updates the request's records in place,
 * returning the same list. A code other than 0000 marks every record FAIL with the bank's code and
 * message. A 0000 reply puts BatchNo into the first record's request serial number, which
 * NoteImpl.doBiz checks next.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.register;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;
import org.jdom.Namespace;

public class NoteParser {
	private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteParser.class);

	public List<NotePayableInfo> parsePay(List<NotePayableInfo> notePayableInfos, String rspStr)
			throws EBServiceException {
		// Decodes the reply with the same request-context charset the packer used.
		Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
		BankResponse response = Parser.parseNoteHeader(root);

		if (!"0000".equals(response.getResponseCode())) {
			EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.FAIL, response.getResponseCode(),
					response.getResponseMessage(), "新增批次失败，" + response.getResponseMessage());
		} else {
			Namespace ns = root.getNamespace();

			Element transContent = root.getChild("TransContent", ns);
			Element RespData = transContent.getChild("RespData", ns);
			// Only the first record gets the batch number, and a reply without TransContent or
			// RespData throws here.
			notePayableInfos.get(0).setRqstserialno(RespData.getChildText("BatchNo", ns));
		}
		return notePayableInfos;
	}
}
