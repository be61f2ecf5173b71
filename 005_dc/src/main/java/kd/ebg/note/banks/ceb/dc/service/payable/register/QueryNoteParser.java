/*
 * Reads the b2e003002 query reply for an issued batch and updates the records in place, looking
 * only at the first RespData entry and the first record. A matching reply either passes the list
 * to the commit step's NoteImpl or maps the bill status to a payment state through CEBHelper. The
 * reserved1 field on the first record holds the marker that chooses between those two paths.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.register;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;
import org.jdom.Namespace;

public class QueryNoteParser {
	private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryNoteParser.class);

	public void parseQueryPay(List<NotePayableInfo> notePayableInfos, String rspStr) throws EBServiceException {
		Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
		BankResponse response = Parser.parseNoteHeader(root);

		// A failed query marks every record UNKNOWN and reads no body.
		if (!"0000".equals(response.getResponseCode())) {
			EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, response.getResponseCode(),
					response.getResponseMessage());
			return;
		}

		Namespace ns = root.getNamespace();
		Element transContent = root.getChild("TransContent", ns);
		Element respDatas = transContent.getChild("BatchRespList", ns);
		List<Element> respDatalist = respDatas.getChildren("RespData", ns);
		// An empty RespData list throws here.
		Element rs = respDatalist.get(0);

		String billId = rs.getChildText("BillId", ns);
		// A reply for another bill returns without touching any record, so earlier states remain.
		// A missing BillId throws here.
		if (!billId.equals(notePayableInfos.get(0).getObssid())) {
			logger.info("*************票据id不匹配");
			return;
		}

		String rsBillNo = rs.getChildText("BillNo", ns);
		String BILLSTATUS = rs.getChildText("BillStatus", ns);

		notePayableInfos.get(0).setBillNo(rsBillNo);
		notePayableInfos.get(0).setObssid(billId);

		logger.info("BILLSTATUS:" + BILLSTATUS + ",rsBillNo:" + rsBillNo);

		// For example, a BillNo with reserved1 null sets reserved1 to register and goes to commit.
		// With reserved1 accepting, the value is kept and the status mapping runs instead. An
		// empty BillNo leaves reserved1 as it was.
		if (StringUtils.isNotEmpty(rsBillNo) && !"accepting".equals(notePayableInfos.get(0).getReserved1())) {
			notePayableInfos.get(0).setReserved1("register");
		}

		if ("register".equals(notePayableInfos.get(0).getReserved1())) {
			logger.info("开始提交批次信息");
			new kd.ebg.note.banks.ceb.dc.service.payable.register.commit.NoteImpl().doBiz(notePayableInfos);
		}else{
			// The map entry gives the message at index 0 and the note status at index 1. An
			// unmapped status leaves the records UNKNOWN with an empty message.
			String[] status = CEBHelper.BATCHCODEMAP.get(BILLSTATUS);
			String[] success = { "承兑完成" };
			String[] fail = { "" };
			if (status != null) {
				PaymentState state = CEBHelper.getNoteState(success, fail, BILLSTATUS);
				EBGNotePayableUtils.setPaymentState(notePayableInfos, state, BILLSTATUS, status[0]);
				notePayableInfos.get(0).setNoteStatus(status[1]);
			} else {
				EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, BILLSTATUS, "");
			}
		}
	}
}
