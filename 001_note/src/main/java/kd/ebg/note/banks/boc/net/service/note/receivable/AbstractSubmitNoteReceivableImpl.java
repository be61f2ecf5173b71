/*
 * Turns the bank's reply to a single receivable-note submission into record states. Subclasses
 * supply the business code and pack the request, and choose through isDoneOnAccept whether the
 * bank's acceptance finishes the transaction. Applications keep the bank's sequence so that
 * QueryNoteReceivableStatusImpl can later sync them.
 */
package kd.ebg.note.banks.boc.net.service.note.receivable;

import java.util.List;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 应收票据提交类交易（交易码即 getBizCode），一笔一个请求。银行受理后，申请待对方签收，
 * 记下申请流水号供结果同步；签收、撤回等受理即完成的交易取银行返回的票据状态。
 */
public abstract class AbstractSubmitNoteReceivableImpl extends AbstractNoteReceivableImpl {

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        // Kept at 1 because every subclass packs only get(0), while parse applies the one reply to
        // every record in the request.
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryNoteReceivableStatusImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(BocNetUtils.URI);
    }

    /**
     * 银行受理即完成（签收、撤回）时为 true；默认为待对方签收的申请
     */
    protected boolean isDoneOnAccept() {
        // Subclasses that answer or withdraw return true, so parse marks SUCCESS instead of
        // leaving the record waiting for a sync.
        return false;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        // The request's own records are updated in place and returned as the result.
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        BocNetUtils.Result result = BocNetUtils.parseResult(responseStr, getBizCode());
        // A reply that is not this transaction's own answer leaves the outcome open, so the record
        // is marked UNKNOWN for a later sync rather than failed.
        if (!result.answered) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, "银行返回错误报文，需要同步确认交易状态", result.rspcod, result.rspmsg);
        } else if (!result.isSuccess()) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, result.rspcod, result.rspmsg);
        } else if (isDoneOnAccept()) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, result.rspcod, result.rspmsg);
            String noteStatus = result.record.getChildTextTrim("notestatus");
            for (NoteReceivableInfo info : infos) {
                info.setNoteStatus(noteStatus);
            }
        } else {
            // The other party still has to sign, so the record stays SUBMITED until the sync finds
            // a signing flag under this sequence.
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, result.rspcod, result.rspmsg);
            // 申请流水号：同步时在报文明细（b2e0114）中按此找对方的签收标志
            String sequence = result.record.getChildTextTrim("sequence");
            for (NoteReceivableInfo info : infos) {
                info.setSequence(sequence);
            }
        }
        return infos;
    }
}
