/*
 * Reuses the receivable cancel packer for payable notes. pack copies the four fields the cancel
 * request needs into temporary receivable infos, lets SubmitPacker.packCancel look up each note's
 * sequence and build the request, then copies the transaction id back. parse reads the
 * EBCANCELTRNRS status and applies it to the whole batch.
 */
package kd.ebg.note.banks.cib.dc.services.note.payable.cancel;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.banks.cib.dc.services.SubmitPacker;
import kd.ebg.note.banks.cib.dc.services.SubmitParser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 撤回：出票人撤回对方尚未签收的业务（operationCode 为被撤回业务的操作码，如 02 提示承兑、03 提示收票）。
 * 先按票号查出可操作的指令流水号(SEQ)，再发 EBCANCELTRNRQ；结果按交易流水号由 QueryCancleNotePayableImpl 同步
 */
public class CancleNotePayableImpl extends AbstractNotePayableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(CancleNotePayableImpl.class);

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryCancleNotePayableImpl.class;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // 可操作票据查询按应收票据组织报文，这里只用到票号、操作码、账号与票据类型
        List<NoteReceivableInfo> operables = new ArrayList<>(notePayableInfos.size());
        for (NotePayableInfo notePayableInfo : notePayableInfos) {
            NoteReceivableInfo operable = new NoteReceivableInfo();
            operable.setBillNo(notePayableInfo.getBillNo());
            operable.setOperationCode(notePayableInfo.getOperationCode());
            operable.setDrawerAccNo(notePayableInfo.getDrawerAccNo());
            operable.setDraftType(notePayableInfo.getDraftType());
            operables.add(operable);
        }
        // If any note has no cancellable instruction, packCancel throws and no payable note
        // receives a rqstserialno.
        String xml = SubmitPacker.packCancel(operables);
        // The copy back works by index, which relies on operables being built in the same order as
        // the payable list. Every note ends up with the same transaction id.
        for (int i = 0; i < notePayableInfos.size(); i++) {
            notePayableInfos.get(i).setRqstserialno(operables.get(i).getRqstserialno());
        }
        logger.info("撤回报文：" + xml);
        return xml;
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        // The block name corresponds to the EBCANCELTRNRQ request built by packCancel.
        return SubmitParser.parseNotePayable(request.getNotePayableInfoList(), responseStr, "EBCANCELTRNRS");
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return "撤回";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }
}
