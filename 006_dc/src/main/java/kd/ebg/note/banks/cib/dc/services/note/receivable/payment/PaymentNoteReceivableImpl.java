/*
 * Packs a batch of up to ten receivable notes into one payment-presentment request through
 * SubmitPacker.packBatch, without any per-note extra fields. The reply is parsed under the
 * EBPAYMENTTRNRS tag. Results are synced afterwards by the status query that filters on the
 * payment operation code.
 */
package kd.ebg.note.banks.cib.dc.services.note.receivable.payment;

import java.util.List;

import kd.ebg.note.banks.cib.dc.services.SubmitPacker;
import kd.ebg.note.banks.cib.dc.services.SubmitParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 提示付款（托收）：持票人向承兑人提示付款，一批一个 EBPAYMENTTRNRQ 报文；结果由 QueryPaymentNoteReceivableImpl 同步
 */
public class PaymentNoteReceivableImpl extends AbstractNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentNoteReceivableImpl.class);

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryPaymentNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        // The callback is empty, so each entry holds only what packBatch writes itself and no
        // payee or rate fields.
        String xml = SubmitPacker.packBatch("EBPAYMENTTRNRQ", request.getNoteReceivableInfos(), (content, info) -> { });
        logger.info("提示付款报文：" + xml);
        return xml;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        // The reply tag EBPAYMENTTRNRS has to stay paired with the EBPAYMENTTRNRQ request type
        // used in pack.
        return SubmitParser.parseNoteReceivable(request.getNoteReceivableInfos(), responseStr, "EBPAYMENTTRNRS");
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
        return "提示付款";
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
