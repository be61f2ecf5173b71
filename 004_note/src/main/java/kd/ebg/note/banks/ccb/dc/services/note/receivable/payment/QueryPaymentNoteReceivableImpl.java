/*
 * Asks the bank for the outcome of payment presentations and maps each reply to a PaymentState and
 * a note status. There are three request kinds. Several notes get a paged 6WH048 detail query
 * keyed by the first note's serial. One note whose due date is after today gets a paged 6WH042
 * appointment query covering its submit day. Any other single note goes through
 * QueryNoteStatusPacker.packQueryPay with "0008" and no paging. doBiz and parse repeat the same
 * count and due-date tests as pack, so the three must change together. Page tags start at "1" and
 * count up until isLastPage reads the bank's BkTotNum.
 */
package kd.ebg.note.banks.ccb.dc.services.note.receivable.payment;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonPacker;
import kd.ebg.note.banks.ccb.dc.services.note.QueryNoteStatusPacker;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class QueryPaymentNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPaymentNoteReceivableImpl.class);

    /**
     * Sent as the page size and reused by isLastPage to work out the row count covered so far.
     */
    public final static int PAGE_SIZE = 200;

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        // The first note alone supplies the batch sequence id and the query serial for the whole
        // request.
        NoteReceivableInfo info = receivableInfos.get(0);
        if(receivableInfos.size()>1){
            Element header = CCB_DC_Packer.createTransactionHeader("6WH048", info.getBankBatchSeqId());//查询明细
            Element txBody = NoteCommonPacker.createTransactionBody(header, "", "");
            // All notes are looked up under the first note's Obssid, so they are expected to share
            // one upload.
            JDomUtils.addChild(txBody, "BkListNo1", info.getObssid());//查询流水号
            JDomUtils.addChild(txBody, "PAGE", pageTag);//页码
            JDomUtils.addChild(txBody, "PAGE_SIZE", PAGE_SIZE+"");//每页数
            return NoteCommonPacker.root2StringSafeMod(header);
        }else {
            LocalDate nowLocal =  receivableInfos.get(0).getDueDate();
            Date succ = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
            if(DateTimeUtils.dayAfter(succ,new Date())){
                //预约提示付款状态查询
                Element header = CCB_DC_Packer.createTransactionHeader("6WH042", info.getBankBatchSeqId());//预约状态查询
                // TX_INFO is added directly under the header here, not through
                // NoteCommonPacker.createTransactionBody as in the 6WH048 branch.
                Element tx = JDomUtils.addChild(header, "TX_INFO");
                JDomUtils.addChild(tx, "BkType1", "AC01");
                // The start and end dates are both the submit-success day, so the query covers
                // that single day.
                JDomUtils.addChild(tx, "Bk8Date1", info.getSubmitSuccessTime().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
                JDomUtils.addChild(tx, "Bk8Date2", info.getSubmitSuccessTime().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
                JDomUtils.addChild(tx, "PAGE", pageTag);
                JDomUtils.addChild(tx, "PAGE_SIZE", PAGE_SIZE+"");
                return NoteCommonPacker.root2StringSafeMod(header);
            }else{
                return QueryNoteStatusPacker.packQueryPay(receivableInfos,"0008");
            }
        }
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        NoteReceivableInfo noteReceivableinfo = receivableInfos.get(0);
        Element root = CCB_DC_Parser.parseString2Root(responseStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        // Any code other than "000000" marks every note UNKNOWN, carrying the bank's code and
        // message, and no rows are read.
        if(!response.getResponseCode().equals("000000")){
            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN,response.getResponseCode(), response.getResponseMessage());
        }else{
            Element txBody = root.getChild("TX_INFO");
            Element detaillist = txBody.getChild("DETAILLIST");
            List<Element> lists = detaillist.getChildren("DETAILINFO");
            LocalDate nowLocal =  receivableInfos.get(0).getDueDate();
            Date succ = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
            //6WH042 预约提示付款状态查询
            if(DateTimeUtils.dayAfter(succ,new Date()) && receivableInfos.size()==1){
                // Any row whose bill number matches marks the note submitted with status "200001".
                // The row's own status fields are not read, and notes with no matching row stay
                // unchanged.
                for(NoteReceivableInfo info : receivableInfos) {
                    for (Element list : lists){
                        String BkListNo1 = JDomUtils.getChildTextTrim(list, "BkListNo1");//票号
                        if (BkListNo1.equals(info.getBillNo())) {
                            info.setNoteStatus("200001"); //预约提示付款成功
                            EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUBMITED, BkListNo1, "预约提示付款成功");
                        }
                    }
                }
            }else{
                //6WH048: 查询明细
                for (NoteReceivableInfo info : receivableInfos) {
                    for (Element list : lists) {
                        String BkListNo1 = JDomUtils.getChildTextTrim(list, "BkListNo1");//票号
                        if (BkListNo1.equals(info.getBillNo())) {
                            String BkFlag2 = JDomUtils.getChildTextTrim(list, "BkFlag2");//状态
                            String BkSumry = JDomUtils.getChildTextTrim(list, "BkSumry");//说明
                            String BkFlag1 = JDomUtils.getChildTextTrim(list, "BkFlag1");//CCBS返回码
                            // Success is decided by BkFlag2 alone. If several elements carry the
                            // same bill number, the last one wins.
                            if (BkFlag2.equals("00") || BkFlag2.equals("06")) {
                                // BkFlag1, the bank return code, becomes the note status in every
                                // recognised branch below.
                                info.setNoteStatus(BkFlag1);
                                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUCCESS, BkListNo1, "成功");
                            } else {
                                if (BkFlag2.equals("02")) {
                                    info.setNoteStatus(BkFlag1);
                                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUBMITED, BkListNo1, BkSumry + "银行已接收");
                                } else {
                                    if (BkFlag2.equals("04")) {
                                        info.setNoteStatus(BkFlag1);
                                        EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUBMITED, BkListNo1, BkSumry + "待签收");
                                    } else {
                                        // These seven codes all count as failures, and the bank's
                                        // summary text is kept as the message.
                                        if (BkFlag2.equals("22") || BkFlag2.equals("03") || BkFlag2.equals("05") || BkFlag2.equals("09") || BkFlag2.equals("11") || BkFlag2.equals("14") || BkFlag2.equals("23")) {
                                            EBGNoteReceivableUtils.setPaymentState(info, PaymentState.FAIL, BkListNo1, BkSumry);
                                            info.setNoteStatus(BkFlag1);
                                        } else {
                                            if (BkFlag2.equals("07")) {
                                                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.FAIL, BkListNo1, "签收方驳回");
                                                info.setNoteStatus(BkFlag1);
                                            } else {
                                                // Unrecognised codes leave the note status as it was
                                                // and set the state to UNKNOWN.
                                                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.UNKNOWN, BkListNo1, BkSumry);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            logger.info("返回的日志中不包含当前票号");
                        }
                    }
                }
            }
        }
        return receivableInfos;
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
        return null;
    }

    @Override
    public String getBizDesc() {
        return "同步提示付款";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        // The single-note due-date test matches pack, so paging is used exactly when pack builds
        // 6WH042. An empty list also takes the paged branch.
        if(noteReceivableInfos.size()==1){
            LocalDate nowLocal =  noteReceivableInfos.get(0).getDueDate();
            Date succ = Date.from(nowLocal.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
            if(DateTimeUtils.dayAfter(succ,new Date())){
                //6WH042 预约提示付款状态查询
                return super.doBizWithPage(request);
            }else{
                return super.doBizNoPage(request);
            }
        }else{
            //6WH048: 查询明细
            return super.doBizWithPage(request);
        }
    }

    @Override
    public String getFirstPageTag() {
        return "1";
    }

    @Override
    public String getNextPageTag(String rspStr, String pageTag) {
        // The tag must be a decimal integer. For example, "3" becomes "4", and a non-numeric tag
        // throws NumberFormatException.
        Integer page = Integer.parseInt(pageTag);
        page++;
        return page+"";
    }

    @Override
    public boolean isLastPage(String rspStr,String pageTag) {
        // A failed response, a missing or "0" BkTotNum, or a total below PAGE_SIZE each end paging
        // at once. Traced with BkTotNum 450: tag "1" gives 0≥450, tag "2" gives 200, and tag "3"
        // gives 400, all false. Tag "4" gives 600≥450, which is true.
        boolean flag = false;
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        String rspCode = response.getResponseCode();
        String pageTotalNumStr = "";
        if ("000000".equals(rspCode)) {
            //BkTotNum为返回的总记录数，为空或0时视为最后一页
            Element txBody = JDomUtils.getChildElement(root, "TX_INFO");
            pageTotalNumStr = JDomUtils.getChildText(txBody, "BkTotNum");
            logger.info("总数为"+pageTotalNumStr);
            if(!StringUtils.isEmpty(pageTotalNumStr) && !"0".equals(pageTotalNumStr)) {
                Integer pageTotalNum = Integer.parseInt(pageTotalNumStr);
                Integer page = Integer.parseInt(pageTag)-1;
                flag = (page * PAGE_SIZE >= pageTotalNum);
                if(pageTotalNum<PAGE_SIZE){
                    flag = true;
                }
            }else {
                flag = true;
            }
        }else {
            flag = true;
        }
        logger.info("进入撤销分页"+flag);
        return flag;
    }
}
