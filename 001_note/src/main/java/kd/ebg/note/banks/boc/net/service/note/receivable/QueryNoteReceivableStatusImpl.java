/*
 * Syncs one receivable-note record. pack builds the single-note query from the record's
 * sub-business type and drawer account, and parse hands the reply to QueryNoteStatus with the same
 * transaction type and a query type. Both steps map the sub-business type through getTranstype, so
 * an unmapped type fails while packing, before anything is sent.
 */
package kd.ebg.note.banks.boc.net.service.note.receivable;

import java.util.List;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.note.QueryNoteStatus;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 应收票据业务结果同步：单张查询（b2e0113）取业务的报文序号，再查报文明细（b2e0114）取对方的签收标志。
 * 业务类型：背书010，贴现011，质押018，提示付款020。
 */
public class QueryNoteReceivableStatusImpl extends AbstractQueryNoteReceivableImpl {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0113";
    }

    @Override
    public String getBizDesc() {
        return "应收票据业务结果查询";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri(BocNetUtils.URI);
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        NoteReceivableInfo info = infos.get(0);
        // Only the first record's sub-business type and drawer account are read, but the whole
        // list goes to the packer.
        return new QueryNoteStatus().queryNoteReceivableStatusPacker(infos, getTranstype(info.getSubBizType()), info.getDrawerAccNo());
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        String subBizType = infos.get(0).getSubBizType();
        // 贴现试算与贴现同走贴现业务
        String queryType = "note_discountAmount".equals(subBizType) ? "note_discount" : subBizType;
        // For note_discountAmount, this passes transtype 011 and query type note_discount.
        new QueryNoteStatus().queryNodeReceivableStatusParser(infos, responseStr, getTranstype(subBizType), queryType);
        return infos;
    }

    /**
     * Maps a sub-business type to the bank's business-type code, and both discount types share
     * 011. Any other value, null included, fails every equals check and raises a service exception
     * that names it.
     */
    private static String getTranstype(String subBizType) {
        if ("note_endorse".equals(subBizType)) {
            return "010";
        } else if ("note_discount".equals(subBizType) || "note_discountAmount".equals(subBizType)) {
            return "011";
        } else if ("pledge_note".equals(subBizType)) {
            return "018";
        } else if ("present_payment".equals(subBizType)) {
            return "020";
        }
        throw EBExceiptionUtil.serviceException("暂未实现该业务的结果同步：" + subBizType);
    }
}
