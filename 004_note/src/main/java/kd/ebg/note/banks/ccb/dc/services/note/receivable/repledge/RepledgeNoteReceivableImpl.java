/*
 * Sends a single release-of-pledge request under transaction code 6WH010, built from the first
 * info in the request. The pledgor fields are filled from the info's payee name, account and bank
 * number. The immediate reply is handed to the shared pay parser. Final results come later from
 * QueryRepledgeNoteReceivableImpl, which defaultQueryClass names.
 */
package kd.ebg.note.banks.ccb.dc.services.note.receivable.repledge;

import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonPacker;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

//解质押
public class RepledgeNoteReceivableImpl extends AbstractNoteReceivableImpl {

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        // Links this operation to the query class that later resolves its final state.
        return QueryRepledgeNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {

        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        // Only the first info is packed; the list must be non-empty or get(0) throws.
        NoteReceivableInfo receivableInfo = receivableInfos.get(0);
        // The info's bank batch sequence id is passed to both the header and the body builder.
        Element header = CCB_DC_Packer.createTransactionHeader("6WH010", receivableInfo.getBankBatchSeqId());
        Element txBody = NoteCommonPacker.createTransactionBody(header, "", receivableInfo.getBankBatchSeqId());
        JDomUtils.addChild(txBody, "BkListNo1", receivableInfo.getBillNo());//票据编号
        JDomUtils.addChild(txBody, "ecdsType", receivableInfo.getDraftType());//票据类型
        JDomUtils.addChild(txBody, "Bk60Name1", receivableInfo.getPayeeAccName());//质押人名称
        JDomUtils.addChild(txBody, "BkAcctNo1", receivableInfo.getPayeeAccNo());//质押人账号
        // The payee's bank number fills both this field and BkHvpBrchNo below.
        JDomUtils.addChild(txBody, "BkBrchNo1", receivableInfo.getPayeeBankCnaps());//质押人账户开户行联行号
        // Added without a value, so the note to the bank is always sent empty.
        JDomUtils.addChild(txBody, "BkDetail1");//附言
        // The info's bank detail sequence id is sent as the batch number of the pledge record.
        JDomUtils.addChild(txBody, "BkEcdBatchNo", receivableInfo.getBankDetailSeqId());//该笔质押记录在ECDS的批次号
        JDomUtils.addChild(txBody, "BkHvpBrchNo", receivableInfo.getPayeeBankCnaps());//该笔质押记录的大额联行号
        return NoteCommonPacker.root2StringSafeMod(header);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        // parsePay writes states onto the infos in place, so the request's own list is returned.
        NoteCommonParser.parsePay(request.getNoteReceivableInfos(), responseStr);
        return request.getNoteReceivableInfos();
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
        return "\u89e3\u8d28\u62bc";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    @Override
    public long getBankInterval() {  // 以毫秒为单位
        // No wait between bank calls.
        return 0;
    }
}
