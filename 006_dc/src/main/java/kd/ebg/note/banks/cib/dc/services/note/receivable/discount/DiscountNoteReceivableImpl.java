/*
 * Packs a batch of up to ten receivable notes into one discount request through
 * SubmitPacker.packBatch. A callback adds the discount-specific fields to each note's entry, and
 * the reply is parsed under the EBDISCOUNTTRNRS tag. Results are synced afterwards by the status
 * query named in defaultQueryClass, which filters on the discount operation code instead of a
 * serial number.
 */
package kd.ebg.note.banks.cib.dc.services.note.receivable.discount;

import java.util.List;

import kd.ebg.note.banks.cib.dc.services.SubmitPacker;
import kd.ebg.note.banks.cib.dc.services.SubmitParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 贴现：持票人向贴入行申请贴现（收款人即贴入行，贴现利率取 disCountRate，入账账号取 discountAccNo，未给时入本账户），一批一个 EBDISCOUNTTRNRQ 报文；结果由 QueryDiscountNoteReceivableImpl 同步
 */
public class DiscountNoteReceivableImpl extends AbstractNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(DiscountNoteReceivableImpl.class);

    @Override
    public int getBatchSize() {
        return 10;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryDiscountNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        // packBatch calls the lambda once for each note, passing that note's CONTENT element so
        // the per-note fields can be appended to it.
        String xml = SubmitPacker.packBatch("EBDISCOUNTTRNRQ", request.getNoteReceivableInfos(), (content, info) -> {
            // The payee fields are added first, so in each entry they come before the rate and
            // account fields.
            SubmitPacker.addPayee(content, info);
            // The rate string from disCountRate is written unchanged, and RATETYPE tells the bank
            // how to read it.
            JDomUtils.addChild(content, "RATE", info.getDisCountRate());
            JDomUtils.addChild(content, "RATETYPE", info.getRateType());
            // When StringUtils.isEmpty reports discountAccNo empty, the drawer account is used
            // instead. For example, with no discount account and drawer account A, INACCTID
            // becomes A.
            JDomUtils.addChild(content, "INACCTID", StringUtils.isEmpty(info.getDiscountAccNo()) ? info.getDrawerAccNo() : info.getDiscountAccNo());
            JDomUtils.addChild(content, "TRANSFLAG", info.getTransferFlag());
        });
        logger.info("贴现报文：" + xml);
        return xml;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        // The reply tag EBDISCOUNTTRNRS has to stay paired with the EBDISCOUNTTRNRQ request type
        // used in pack.
        return SubmitParser.parseNoteReceivable(request.getNoteReceivableInfos(), responseStr, "EBDISCOUNTTRNRS");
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
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }
}
