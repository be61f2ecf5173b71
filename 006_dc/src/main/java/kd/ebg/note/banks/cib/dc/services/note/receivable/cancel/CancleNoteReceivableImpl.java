/*
 * Submits a withdrawal for one receivable note per batch. Message building is delegated to
 * SubmitPacker.packCancel, and the reply is read by SubmitParser under the EBCANCELTRNRS tag. The
 * outcome is then checked by a query class that inherits the serial-number lookup used for sign-in
 * results.
 */
package kd.ebg.note.banks.cib.dc.services.note.receivable.cancel;

import java.util.List;

import kd.ebg.note.banks.cib.dc.services.SubmitPacker;
import kd.ebg.note.banks.cib.dc.services.SubmitParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 撤回：持票人撤回对方尚未签收的业务（operationCode 为被撤回业务的操作码，如 10 背书、18 质押、20 提示付款）。
 * 先按票号查出可操作的指令流水号(SEQ)，再发 EBCANCELTRNRQ。每笔单独成批：撤回结果按交易流水号查询，只读一条结果
 */
public class CancleNoteReceivableImpl extends AbstractNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(CancleNoteReceivableImpl.class);

    @Override
    public int getBatchSize() {
        // This matches the batch size of one in the inherited result query class, which reads a
        // single reply entry.
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryCancleNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        // packCancel receives the whole list, and with a batch size of one that list holds a
        // single note.
        String xml = SubmitPacker.packCancel(request.getNoteReceivableInfos());
        logger.info("撤回报文：" + xml);
        return xml;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        // The reply tag passed here has to match the request type packed above, EBCANCELTRNRQ
        // paired with EBCANCELTRNRS.
        return SubmitParser.parseNoteReceivable(request.getNoteReceivableInfos(), responseStr, "EBCANCELTRNRS");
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
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }
}
