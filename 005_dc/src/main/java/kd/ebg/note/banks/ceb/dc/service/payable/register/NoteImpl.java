/*
 * Runs the first step of issuing a payable note batch. pack sends a batch-adding request that
 * NotePacker builds under code b2e003003, and parse lets NoteParser record the returned batch
 * number on the first record. doBiz then checks that number and, if it is present, passes the same
 * request to the addbill step's NoteImpl. Status follow-up is handled by
 * QueryRegisterNotePayableImpl, which defaultQueryClass returns.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.register;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.front.api.boot.utils.StringUtils;
import kd.ebg.note.common.model.NotePayableInfo;

public class NoteImpl extends AbstractNotePayableImpl {
	private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteImpl.class);

	@Override
	public long getBankInterval() {
		return 1;
	}

	@Override
	public String getDeveloper() {
		return "ebg-dev";
	}

	@Override
	public String getBizCode() {
		return null;
	}

	@Override
	public String getBizDesc() {
		return "出票:1.添加签发批次信息;2.新增票据明细信息 3.提交签发批次信息";
	}

	@Override
	public void configFactory(ConnectionFactory factory) {
		// Applies this step's transaction code to the factory before the base configuration runs.
		CEBHelper.configFactory(factory, "b2e003003");
		super.configFactory(factory);
	}

	@Override
	public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
		super.doBiz(request);

		// NoteParser.parsePay stores BatchNo only on the first record and only on a 0000 reply, so
		// an empty value there means the batch was not created. In that case every record is
		// marked FAIL with the first record's bank message, and the addbill step is skipped.
		List<NotePayableInfo> infos = request.getNotePayableInfoList();
		if (StringUtils.isEmpty(infos.get(0).getRqstserialno())) {
			logger.info("未拿到批次号");
			EBGNotePayableUtils.setPaymentState(infos,PaymentState.FAIL,"error","新增批次号失败,"+infos.get(0).getBankMsg());
			return new EBBankNotePayableResponse(infos);
		}
		
		// The addbill step receives the same request object, so the batch number set on the first
		// record travels with it.
		return new kd.ebg.note.banks.ceb.dc.service.payable.register.addbill.NoteImpl().doBiz(request);
	}

	@Override
	public int getBatchSize() {
		return 0;
	}

	@Override
	public Class<? extends IQueryNotePayable> defaultQueryClass() {
		return QueryRegisterNotePayableImpl.class;
	}

	@Override
	public boolean match(NotePayableInfo notePayableInfo) {
		return false;
	}

	@Override
	public String pack(BankNotePayableRequest bankNotePayableRequest, String pageTag) {
		NotePayableInfo[] notePayableInfos = bankNotePayableRequest.getNotePayableInfosAsArray();
		return new NotePacker().packPay(notePayableInfos);
	}

	@Override
	public List<NotePayableInfo> parse(BankNotePayableRequest bankNotePayableRequest, String responseStr) {
		return new NoteParser().parsePay(bankNotePayableRequest.getNotePayableInfoList(), responseStr);
	}
}
