/*
 * Starts a discount of a receivable note in two bank calls: first create a batch, then add the
 * bill details to it. `pack` builds the batch request through `NotePacker`, and `parse` lets
 * `NoteParser` write the reply into the request's records. `doBiz` runs the inherited flow first,
 * then passes the same request to the addbill `NoteImpl`. Status checks run through
 * `QueryDiscountNoteReceivableImpl`, which this class names as its default query class.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.discount;

import java.util.Arrays;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.front.api.boot.utils.StringUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class NoteImpl extends AbstractNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteImpl.class);

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        // Registers the transaction code on the factory before the base class configures it; the
        // same code heads the request that `NotePacker` builds.
        CEBHelper.configFactory(connectionFactory,"b2e003033");
        super.configFactory(connectionFactory);
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryDiscountNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest bankNoteReceivableRequest, String pageTag) {
        // Only the batch request is built here, and `pageTag` is not used.
        String pay = new NotePacker().packPay(bankNoteReceivableRequest.getNoteReceivableInfosAsArray());
        return pay;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest bankNoteReceivableRequest, String rspStr) {
        NoteReceivableInfo[] infos = bankNoteReceivableRequest.getNoteReceivableInfosAsArray();
        // The parser writes into the array's own objects, so the list returned wraps the request's
        // records rather than new ones.
        new NoteParser().parsePay(infos, rspStr);
        return Arrays.asList(infos);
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
        return "贴现";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request){
        // The response this returns is discarded; only its effect on the request's records is read
        // below.
        super.doBiz(request);
        NoteReceivableInfo[] infos = request.getNoteReceivableInfosAsArray();

        // Only the first record is checked: an empty serial number means the batch was not
        // created, so that record is marked FAIL and returned without the add-bill step.
        if(StringUtils.isEmpty(infos[0].getRqstserialno())){
            logger.info("未拿到批次号");
            EBGNoteReceivableUtils.setPaymentState(
                    infos[0], PaymentState.FAIL,"","贴现新增批次号失败");
            return new EBBankNoteReceivableResponse(Arrays.asList(infos));
        }

        // batch created, continue with adding the bill details
        return new kd.ebg.note.banks.ceb.dc.service.receivable.discount.addbill.NoteImpl().doBiz(request);
    }
}
