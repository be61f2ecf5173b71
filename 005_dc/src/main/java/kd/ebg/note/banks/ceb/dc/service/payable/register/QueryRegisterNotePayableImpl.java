/*
 * Queries the result of a batch issued by NoteImpl, which names this class in defaultQueryClass.
 * pack builds the b2e003002 request through QueryNotePacker. parse lets QueryNoteParser update the
 * request's records, which may also start the commit step.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.register;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NotePayableInfo;

public class QueryRegisterNotePayableImpl extends AbstractQueryNotePayableImpl {
	
	@Override
	public String getDeveloper() {
		return "";
	}

	@Override
	public String getBizCode() {
		return "b2e003002";
	}

	@Override
	public String getBizDesc() {
		return "出票查询";
	}

	@Override
	public void configFactory(ConnectionFactory factory) {
		CEBHelper.configFactory(factory, "b2e003002");
		super.configFactory(factory);
	}

	@Override
	public boolean match(NotePayableInfo notePayableInfo) {
		// Accepts every record.
		return true;
	}

	@Override
	public String pack(BankNotePayableRequest bankNotePayableRequest, String pageTag) {
		NotePayableInfo[] notePayableInfoList = bankNotePayableRequest.getNotePayableInfosAsArray();
		return new QueryNotePacker().packQueryPay(notePayableInfoList, "1");
	}

	@Override
	public List<NotePayableInfo> parse(BankNotePayableRequest bankNotePayableRequest, String responseStr) {
		List<NotePayableInfo> notePayableInfoList = bankNotePayableRequest.getNotePayableInfoList();
		// parseQueryPay returns nothing and edits the list in place, so returning the request's
		// own list hands back its changes.
		new QueryNoteParser().parseQueryPay(notePayableInfoList, responseStr);
		return notePayableInfoList;
	}

	@Override
	public int getBatchSize() {
		return 0;
	}
}
