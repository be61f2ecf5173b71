/*
 * Base class for payable submissions: one note per request, no bank interval, every note matched,
 * and the connection pointed at the servlet path. Subclasses supply the transaction code, fill the
 * body through BocNetUtils.packRequest, and choose the queryType. parse turns the bank's Result
 * into payment states.
 */
package kd.ebg.note.banks.boc.net.service.note.payable;

import java.util.List;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 应付票据提交类交易（交易码即 getBizCode），一笔一个请求。银行受理后在票据上记下 queryType，
 * 结果同步类按它查询业务结果。
 */
public abstract class AbstractSubmitNotePayableImpl extends AbstractNotePayableImpl {

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        // Subclasses pack only index 0 of the note list, so a batch size of 1 keeps each note in
        // its own request.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(BocNetUtils.URI);
    }

    /**
     * 银行受理后记在票据上的 queryType
     */
    protected abstract String getQueryType(BocNetUtils.Result result);

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        BocNetUtils.Result result = BocNetUtils.parseResult(responseStr, getBizCode());
        // An error message becomes UNKNOWN rather than FAIL, since the bank may still have
        // accepted the note. An answered response that is not B001 becomes FAIL. Success becomes
        // SUBMITED, and queryType is stored on every note so the sync class knows which business
        // to query.
        if (!result.answered) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, "银行返回错误报文，需要同步确认交易状态", result.rspcod, result.rspmsg);
        } else if (!result.isSuccess()) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.FAIL, result.rspcod, result.rspmsg);
        } else {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, result.rspcod, result.rspmsg);
            for (NotePayableInfo info : infos) {
                info.setQueryType(getQueryType(result));
            }
        }
        return infos;
    }
}
