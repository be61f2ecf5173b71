/*
 * Builds the bank request that presents receivable notes for payment, and reads the bank's reply.
 * pack picks the format by the number of notes in the request. With more than one note, it writes
 * a pipe-separated text file with a header row and one row per note, and uploads it through
 * BatchUtil with code "0004". With exactly one note, it builds a 6WH011 XML transaction. Both
 * formats fill the same columns from the note and from the request's account. Status follow-up is
 * handled by QueryPaymentNoteReceivableImpl, and parse only hands the reply to
 * NoteCommonParser.parsePay.
 */
package kd.ebg.note.banks.ccb.dc.services.note.receivable.payment;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.banks.ccb.dc.services.note.BatchUtil;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonPacker;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.BankAcnt;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 *提示付款
 */
public class PaymentNoteReceivableImpl extends AbstractNoteReceivableImpl {

    /**
     * Every column, the last one included, ends with this separator. Each row therefore ends in
     * "|" before CRLF, the same way the header row does.
     */
    private static final String SEPERATOR = "|";

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentNoteReceivableImpl.class);

    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryPaymentNoteReceivableImpl.class;
    }
    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        // An empty list goes to the else branch, where get(0) throws IndexOutOfBoundsException.
        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        BankAcnt acnt = request.getAcnt();
        // Two or more notes take the file upload. A single note takes the XML transaction.
        if(receivableInfos.size()>1){
            StringBuilder sBuffer = new StringBuilder();
            // The header names 11 columns. The appends in the loop must keep exactly this order
            // and count, or the values shift into the wrong columns.
            sBuffer.append("#电子票据号码|提示付款金额|提示付款申请日期|逾期原因说明|清算方式|提示付款人备注|提示付款人类别|提示付款人名称|提示付款人账号|提示付款人开户行行号|提示付款人承接行行号|");
            sBuffer.append("\r\n");
            for(int i = 0; i< receivableInfos.size(); i++) {
                NoteReceivableInfo info = receivableInfos.get(i);
                sBuffer.append(info.getBillNo()).append(SEPERATOR);//票据号
                sBuffer.append(info.getAmount().toString()).append(SEPERATOR);//票面总金额
                //到期日在今天之后时申请日期留空
                String appdate = DateTimeUtils.format(new Date(), "yyyyMMdd");
                LocalDate nowLocal =  info.getDueDate();
                // The due date is read as midnight at UTC+8. dayAfter is then given that instant
                // first and the current time second.
                Date succ = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
                if(DateTimeUtils.dayAfter(succ,new Date())){
                   appdate = "";
                }
                sBuffer.append(appdate).append(SEPERATOR);//提示付款申请时间
                // The explanation fills both the overdue reason and the remark column; a missing
                // one is written as an empty column.
                sBuffer.append(info.getExplanation() == null ? "" : info.getExplanation()).append(SEPERATOR);//逾期原因说明
                // The settlement method and the receiving-bank number are always written empty.
                // The payer role is fixed to "RC01".
                sBuffer.append("").append(SEPERATOR);//清算方式
                sBuffer.append(info.getExplanation() == null ? "" : info.getExplanation()).append(SEPERATOR);//提示付款人备注
                sBuffer.append("RC01").append(SEPERATOR);//提示付款人类别
                sBuffer.append(acnt.getAccName()).append(SEPERATOR);//提示付款人名称
                sBuffer.append(acnt.getAccNo()).append(SEPERATOR);//提示付款人账号
                sBuffer.append(acnt.getCnaps()).append(SEPERATOR);//提示付款人开户行行号
                sBuffer.append("").append(SEPERATOR);//提示付款人承接行行号
                sBuffer.append("\r\n");
            }
            String fileContent = sBuffer.toString();
            // The notes are passed along with the text. The returned string, not the file text,
            // becomes the request that pack gives back.
            return BatchUtil.uploadFile6WH055(fileContent,receivableInfos,"0004");
        }else{
            NoteReceivableInfo info = receivableInfos.get(0);
            // The header and the body carry the same bank batch sequence id from the single note.
            Element root = CCB_DC_Packer.createTransactionHeader("6WH011", info.getBankBatchSeqId());
            Element txBody = NoteCommonPacker.createTransactionBody(root, "", info.getBankBatchSeqId());
            // This branch runs only with a single note, so the count is always "1" and BkAmt9
            // equals that note's amount.
            JDomUtils.addChild(txBody, "BkNum1", receivableInfos.size()+"");//交易笔数
            JDomUtils.addChild(txBody, "BkAmt9", info.getAmount().toString());
            Element detaillist = JDomUtils.addChild(txBody, "DETAILLIST");
            Element detailinfo = JDomUtils.addChild(detaillist, "DETAILINFO");
            JDomUtils.addChild(detailinfo, "BkListNo1", info.getBillNo());//票据号码
            JDomUtils.addChild(detailinfo, "BkAmt2", info.getAmount().toString());//提示付款金额
            //到期日在今天之后时申请日期留空
            String appdate = DateTimeUtils.format(new Date(), "yyyyMMdd");
            LocalDate nowLocal =  info.getDueDate();
            Date succ = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
            if(DateTimeUtils.dayAfter(succ,new Date())){
                appdate = "";
            }
            JDomUtils.addChild(detailinfo, "Bk8Date2", appdate);//提示付款申请时间
            // Unlike the file branch, a null explanation is passed on as is and is not replaced by
            // an empty string.
            JDomUtils.addChild(detailinfo, "BkDetail2", info.getExplanation());//逾期原因说明
            JDomUtils.addChild(detailinfo, "BkFlag3", "");//清算方式
            JDomUtils.addChild(detailinfo, "BkDetail1", info.getExplanation());//提示付款人描述
            JDomUtils.addChild(detailinfo, "BkRole", "RC01");//提示付款人类别
            JDomUtils.addChild(detailinfo, "Bk60Name1", acnt.getAccName());//提示付款人名称
            JDomUtils.addChild(detailinfo, "BkAcctNo1", acnt.getAccNo());//提示付款人账号
            JDomUtils.addChild(detailinfo, "BkBrchNo1", acnt.getCnaps());//提示付款人开户行行号
            JDomUtils.addChild(detailinfo, "BkBrchNo2", "");//提示付款人承接行行号
            return NoteCommonPacker.root2StringSafeMod(root);
        }
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        NoteCommonParser.parsePay(request.getNoteReceivableInfos(), responseStr);
        // The same list given to parsePay is returned, so whatever parsePay records on those notes
        // is what the caller sees.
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
        return "提示付款";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        // Every note is accepted.
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0L;
    }
}
