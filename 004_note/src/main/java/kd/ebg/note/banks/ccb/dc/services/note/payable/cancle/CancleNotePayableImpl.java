/*
 * Packs and parses the bank request that cancels a payable note, one note per call. pack first
 * gets the BkOldPlatDate and BkOldSeq values from QueryCancelInfoImpl.getinfo. It then builds the
 * XML from the note's bill number and explanation and from the request account's name, number and
 * CNAPS code. Results are checked afterwards through QueryCancleNotePayableImpl, which
 * defaultQueryClass names.
 */
package kd.ebg.note.banks.ccb.dc.services.note.payable.cancle;

import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonPacker;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonParser;
import kd.ebg.note.banks.ccb.dc.services.note.payable.cancle.queryinfo.QueryCancelInfoImpl;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.model.BankAcnt;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class CancleNotePayableImpl extends AbstractNotePayableImpl {
    /**
     * pack matches this size by reading only index 0 of the note list; an empty list throws there.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryCancleNotePayableImpl.class;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {

        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        QueryCancelInfoImpl info1 = new QueryCancelInfoImpl();
        // The lookup is given the whole list before the header is built; a key missing from the
        // map puts null into its element below.
        Map<String,String> map = info1.getinfo(notePayableInfos);
        BankAcnt acnt = request.getAcnt();
        NotePayableInfo info = notePayableInfos.get(0);

        // The note's bank batch sequence id serves both as the header sequence and as the body
        // argument, so the two always agree.
        Element root = CCB_DC_Packer.createTransactionHeader(getBizCode(),info.getBankBatchSeqId());
        Element txBody = NoteCommonPacker.createTransactionBody(root, "", info.getBankBatchSeqId());
        JDomUtils.addChild(txBody,"BkListNo1",info.getBillNo());
        JDomUtils.addChild(txBody,"BkType1","0002");
        JDomUtils.addChild(txBody,"BkRole","RC01");
        JDomUtils.addChild(txBody,"Bk60Name1",acnt.getAccName());
        JDomUtils.addChild(txBody,"BkAcctNo1",acnt.getAccNo());
        JDomUtils.addChild(txBody,"BkBrchNo1",acnt.getCnaps());
        // The second branch number and BkDetail1 are always sent empty.
        JDomUtils.addChild(txBody,"BkBrchNo2","");
        JDomUtils.addChild(txBody,"BkOldPlatDate",map.get("BkOldPlatDate"));
        JDomUtils.addChild(txBody,"BkOldSeq",map.get("BkOldSeq"));
        JDomUtils.addChild(txBody,"BkDetail1","");
        JDomUtils.addChild(txBody,"BkDetail2",info.getExplanation());
        return NoteCommonPacker.root2StringSafeMod(root);

    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {

        // Result handling is left to NoteCommonParser.parsePayable, which receives the request's
        // own list; that same list object is returned, so anything set on its entries reaches the
        // caller.
        NoteCommonParser.parsePayable(request.getNotePayableInfoList(), responseStr);
        return request.getNotePayableInfoList();
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "6WH015";
    }

    @Override
    public String getBizDesc() {
        return "应付票据撤销交易";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0L;
    }
}
