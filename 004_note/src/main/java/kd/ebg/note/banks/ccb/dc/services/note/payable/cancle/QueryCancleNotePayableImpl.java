/*
 * Queries the bank for the cancellation results of payable notes and turns each matching returned
 * entry into a payment state on the note. pack builds one query from the first note only,
 * filtering by draft type, issue and due dates, payee name and amount, plus the bill number when
 * it has full length. parse matches the reply's entries to the request's notes by bill number. The
 * notes in the request list are updated in place, and that same list is returned.
 */
package kd.ebg.note.banks.ccb.dc.services.note.payable.cancle;

import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonPacker;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.DateUtil;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class QueryCancleNotePayableImpl extends AbstractQueryNotePayableImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryCancleNotePayableImpl.class);
    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        NotePayableInfo  info = notePayableInfos.get(0);
        Element header = CCB_DC_Packer.createTransactionHeader(getBizCode(),info.getBankBatchSeqId());
        Element txBody = NoteCommonPacker.createTransactionBody(header, "", "");
        JDomUtils.addChild(txBody, "BKTYPE",info.getDraftType());
        // Dates go out as eight-digit yyyyMMdd strings; the due date fills both Bk8Date3 and
        // Bk8Date4, and the amount likewise fills both BkAmt1 and BkAmt2.
        JDomUtils.addChild(txBody, "Bk10Date1", info.getIssueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // Bk10Date2 is the system date at packing time, formatted by DateUtil.formatDate.
        JDomUtils.addChild(txBody, "Bk10Date2", DateUtil.formatDate(new Date()));
        JDomUtils.addChild(txBody, "Bk8Date3", info.getDueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(txBody, "Bk8Date4", info.getDueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(txBody, "Bk60Name1", info.getPayeeAccName());
        JDomUtils.addChild(txBody, "BkAmt1", info.getAmount().toString());
        JDomUtils.addChild(txBody, "BkAmt2", info.getAmount().toString());
        // The bill number is sent only when it is exactly 30 characters; any other length leaves
        // it out, so the query relies on the remaining filters, and a null bill number throws
        // here.
        if(info.getBillNo().length() == 30){
            JDomUtils.addChild(txBody, "BkListNo1", info.getBillNo());
        }

        JDomUtils.addChild(txBody, "BkType2","0016");
        // Only page 1, holding at most 200 entries, is requested; parse never sees entries beyond
        // it.
        JDomUtils.addChild(txBody, "PAGE", "1");
        JDomUtils.addChild(txBody, "PAGE_SIZE", "200");
        return NoteCommonPacker.root2StringSafeMod(header);
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {

        List<NotePayableInfo> notePayableInfos =  request.getNotePayableInfoList();
        NotePayableInfo notePayableInfo = notePayableInfos.get(0);
        Element root = CCB_DC_Parser.parseString2Root(responseStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        // On any code other than "000000" only the first note is marked UNKNOWN, with the bank's
        // code and message, while the other notes keep whatever state they had.
        if(!response.getResponseCode().equals("000000")){
            EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.UNKNOWN, response.getResponseCode(),response.getResponseMessage());

        }else{
            Element txBody = root.getChild("TX_INFO");
            Element detaillist = txBody.getChild("DETAILLIST");
            List<Element> lists = detaillist.getChildren("DETAILINFO");
            // Every note is checked against every DETAILINFO entry by trimmed BkListNo1. A note
            // with no matching entry is left untouched, and when several entries match, the last
            // one decides.
            for(NotePayableInfo info : notePayableInfos){
                for(Element list : lists){
                    String BkListNo1=JDomUtils.getChildTextTrim(list,"BkListNo1");
                    if(BkListNo1.equals(info.getBillNo())){
                        String BkFlag1 = JDomUtils.getChildTextTrim(list,"BkFlag1");
                        if(BkListNo1.equals(info.getBillNo())){
                            String BkFlag2 = JDomUtils.getChildTextTrim(list,"BkFlag2");
                            String BkSumry = JDomUtils.getChildTextTrim(list,"BkSumry");
                            // BkFlag2 "00" means success: the note status takes BkFlag1, and the
                            // bill number is recorded as the code alongside the state.
                            if(BkFlag2.equals("00")){
                                info.setNoteStatus(BkFlag1);
                                EBGNotePayableUtils.setPaymentState(info,PaymentState.SUCCESS,BkListNo1,"撤销操作成功");
                            }else if(BkFlag2.equals("22")||BkFlag2.equals("03")||BkFlag2.equals("05")||BkFlag2.equals("09")||
                                    BkFlag2.equals("11")||BkFlag2.equals("14") || BkFlag2.equals("23")){
                                // For BkFlag2 codes 22, 03, 05, 09, 11, 14 and 23 the state is
                                // UNKNOWN with the bank's summary, yet the note status still takes
                                // BkFlag1.
                                EBGNotePayableUtils.setPaymentState(info,PaymentState.UNKNOWN,BkListNo1,BkSumry);
                                info.setNoteStatus(BkFlag1);
                            }else{
                                // Any other BkFlag2 is also UNKNOWN with the summary, but here the
                                // note status is left unchanged.
                                EBGNotePayableUtils.setPaymentState(info,PaymentState.UNKNOWN,BkListNo1,BkSumry);
                            }

                        }else{
                            logger.info("返回的日志中不包含当前票号");
                        }
                    }
                }
            }
        }
        return notePayableInfos;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "6WH026";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }
}
