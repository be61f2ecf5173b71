/*
 * Builds and reads the bank request that runs a discount trial for one note. pack turns the
 * request body into an XML message under a header carrying getBizCode and a freshly generated
 * sequence. parse reads the reply back into that same body object. The body is shared between the
 * two calls: parse writes the reply's note number and discount amount onto the request's body and
 * wraps that body in the response it returns.
 */
package kd.ebg.note.banks.ccb.dc.services.note.noteinfo;

import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonPacker;
import kd.ebg.note.business.noteinfo.atomic.AbstractNoteInfoImpl;
import kd.ebg.note.business.noteinfo.bank.BankNoteInfoBody;
import kd.ebg.note.business.noteinfo.bank.BankNoteInfoRequest;
import kd.ebg.note.business.noteinfo.bank.EBBankNoteInfoResponse;
import kd.ebg.note.common.core.utils.DateUtil;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;
import kd.ebg.note.common.framework.bank.info.BankResponse;

import org.jdom.Element;

public class NoteInfoImpl extends AbstractNoteInfoImpl {


    @Override
    public String pack(BankNoteInfoRequest request) {

        Element root =
                CCB_DC_Packer.createTransactionHeader(getBizCode(),
                        Sequence.gen16Sequence()
                );


        Element txBody = NoteCommonPacker.createTransactionBody(root, "", "");

        BankNoteInfoBody detail = request.getBody();

        // Every field goes under one LIST element; the note number, amount, due date, rate and
        // CNAPS code are copied from the body as given, with no formatting done here.
        Element list = JDomUtils.addChild(txBody,"LIST");
        JDomUtils.addChild(list,"BkListNo1",detail.getNoteNo());
        JDomUtils.addChild(list,"BkAmt1",detail.getAmount());
        JDomUtils.addChild(list,"Bk10Date2",detail.getDueDate());
        JDomUtils.addChild(list,"BkType1","RM00");
        JDomUtils.addChild(list,"BkRate1",detail.getDiscountRate());
        // The trial date is the system date at packing time, formatted by DateUtil.formatDate, so
        // a message packed on another day carries a different value.
        JDomUtils.addChild(list,"Bk10Date1", DateUtil.formatDate(new Date()));
        // Maps the pay-rate type: "02" sends "2", "01" sends "1", and any other value, null
        // included, falls through to "3"; putting the literal on the left keeps a null type from
        // throwing.
        if("02".equals(detail.getPayRateType())){
            JDomUtils.addChild(list,"BkType2","2");
        }else if("01".equals(detail.getPayRateType())){
            JDomUtils.addChild(list,"BkType2","1");
        }else{
            JDomUtils.addChild(list,"BkType2","3");
        }

        // BkAmt2 is always sent as an empty element.
        JDomUtils.addChild(list,"BkAmt2","");
        JDomUtils.addChild(list,"BkHvpBrchNo",detail.getPayeeCnapsCode());
        return NoteCommonPacker.root2StringSafeMod(root);
    }

    @Override
    public EBBankNoteInfoResponse parse(BankNoteInfoRequest request, String responseStr) {
        Element root = CCB_DC_Parser.parseString2Root(responseStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        String rspCode = response.getResponseCode();
        BankNoteInfoBody infoDetail = request.getBody();

        // Only the code "000000" reads the details; on any other code the body is returned exactly
        // as the request carried it, still wrapped in a response.
        if("000000".equals(rspCode)){
            Element txBody = JDomUtils.getChildElement(root,"TX_INFO");
            Element detaillist = JDomUtils.getChildElement(txBody,"DETAILLIST");
            List<Element> detailLists = detaillist.getChildren("DETAILINFO");
            // Each DETAILINFO entry overwrites the same two body fields, so with several entries
            // the last one wins, and with none the body stays unchanged.
            for(Element detail : detailLists){
                String billNo = JDomUtils.getChildText(detail,"BkListNo1");
                infoDetail.setNoteNo(billNo);
                String  amountStr = JDomUtils.getChildText(detail,"BkAmt3");
                infoDetail.setDiscountAmount(amountStr);
            }
        }
        EBBankNoteInfoResponse response1 = new EBBankNoteInfoResponse();
        response1.setBody(infoDetail);
        return response1;
    }


    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "6WH050";
    }

    @Override
    public String getBizDesc() {
        return "贴现试算";
    }

    /**
     * No condition is placed on the request, so this implementation accepts every one.
     */
    @Override
    public boolean match(NoteInfoRequest noteInfoRequest) {
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0L;
    }
}
