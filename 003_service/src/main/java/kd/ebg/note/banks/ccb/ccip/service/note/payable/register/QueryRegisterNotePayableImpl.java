/*
 * Builds the bank query for the result of a note-issuance application and turns the bank's reply
 * into a payment state for each note. pack reads only the first note and produces a Transaction
 * XML with header code P1ECDS254. That XML asks for one draft type, a single-day date window, a
 * contract number and the drawer's account. parse unwraps the front-end response and then the bank
 * response. A front-end failure throws, and a bank failure marks every note UNKNOWN. Otherwise
 * each note is compared with every Bkplmxcx_GRP row, and a matching row sets the note's state,
 * note status and bill number.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.payable.register;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.note.banks.ccb.ccip.service.note.util.CCBHCBankResponse;
import kd.ebg.note.banks.ccb.ccip.service.note.util.CommonPacker;
import kd.ebg.note.banks.ccb.ccip.service.note.util.CommonParser;
import kd.ebg.note.banks.ccb.ccip.service.note.util.JDomExtUtils;
import kd.ebg.note.banks.ccb.ccip.service.note.util.PackerUtil;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 建行 出票查询
 */
public class QueryRegisterNotePayableImpl extends AbstractQueryNotePayableImpl {
    /**
     * The logger is built for RegisterNotePayableImpl, so entries written here carry that class
     * name.
     */
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(RegisterNotePayableImpl.class);
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // The header code that pack sends is a separate literal, P1ECDS254, not this value.
        return "420105";
    }

    @Override
    public String getBizDesc() {
        return "出票查询";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // The request is built from the first note alone, and an empty list throws
        // IndexOutOfBoundsException here.
        NotePayableInfo info = notePayableInfos.get(0);
        Element root = new Element("Transaction");
        Element body = JDomExtUtils.addChild(root, "Transaction_Body");
        Element headr = CommonPacker.packCommonHeader("P1ECDS254", Sequence.genSequence());
        // The common element is attached to the body before its children are added; this order
        // works because JDOM keeps references, so later additions still appear in the output.
        Element common = PackerUtil.packComEntity(Sequence.genSequence(), "", "0", "200");
        JDomUtils.addChild(body, common);
        root.addContent(headr);
        JDomUtils.addChild(common, "BkInstNo", "");
        JDomUtils.addChild(common, "BkType1", info.getDraftType());
        JDomUtils.addChild(common, "BkType2", "0000");
        // Both bounds come from the same submit-success time, so the query window is exactly one
        // day; a null submit time throws NullPointerException.
        JDomUtils.addChild(common, "Bk8Date1", info.getSubmitSuccessTime().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(common, "Bk8Date2", info.getSubmitSuccessTime().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(common, "BkListNo2", info.getContractNo());
        // The count of 1 matches the single BkAcctQuery_GRP group added below.
        JDomUtils.addChild(common, "BkAcctNum", "1");
        //查询账号
        Element BkAcctQuery_GRP = JDomUtils.addChild(common, "BkAcctQuery_GRP");
        JDomUtils.addChild(BkAcctQuery_GRP, "BkEcdQueryAcct", info.getDrawerAccNo());
        return JDomExtUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayableInfoList = request.getNotePayableInfoList();
        // The reply is nested: the front-end envelope is checked first, and its bank message is
        // then checked again as the bank's own response.
        CCBHCBankResponse rsp = CommonParser.getFrontResponse(responseStr);
        if (!rsp.isSuccess()) {
            // A front-end failure aborts the query and leaves every note's state unchanged.
            throw EBExceiptionUtil.serviceException("金蝶前置机返回异常。"
                    + rsp.getResponseCode()+rsp.getResponseMessage());
        }
        responseStr = rsp.getBankMsg();
        CCBHCBankResponse bankResp = CommonParser.getBankPreResponse(responseStr);
        if (!bankResp.isSuccess()){
            // A bank-level error is recorded as UNKNOWN for every note, with the bank's code and
            // message, rather than as FAIL.
            EBGNotePayableUtils.setPaymentState(notePayableInfoList,PaymentState.UNKNOWN,bankResp.getResponseCode(),bankResp.getResponseMessage());
        }else{
            Element root = JDomExtUtils.string2Root(responseStr, RequestContextUtils.getCharset());
            Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
            Element response = JDomExtUtils.getChildElement(body, "response");
            // getChildren returns an empty list when there are no rows, so the loops below change
            // nothing and only this log line shows the case.
            List<Element> list = response.getChildren("Bkplmxcx_GRP");
            if (list.size()==0) logger.info("返回的节点长度为0");
            // Every note is checked against every row, so n notes and m rows give n×m comparisons,
            // and a later matching row overwrites what an earlier one set.
            for (int i = 0; i < notePayableInfoList.size(); i++) {
                NotePayableInfo info = notePayableInfoList.get(i);
                for(Element element:list){
                    String BkListNo1 = element.getChildTextTrim("BkListNo1");
                    String BkListNo5 = element.getChildTextTrim("BkListNo5");
                    String status = element.getChildTextTrim("BkFlag2");
                    String msg = element.getChildTextTrim("BkDetail3");
                    String BkFlag1 = element.getChildTextTrim("BkFlag1");
                    logger.info("获取到的数据出票人号码："+BkListNo5+"原票号："+info.getBillNo()+"电子票据号码"+BkListNo1);
                    // A row belongs to this note when the stored bill number equals BkListNo5 or
                    // BkListNo1. On a match the bill number is replaced by BkListNo1, so later
                    // rows are compared against that value. A null bill number throws here.
                    // Rows of other notes are skipped, so they no longer change this note's state.
                    if (!info.getBillNo().equals(BkListNo5) && !info.getBillNo().equals(BkListNo1)) {
                        continue;
                    }
                    // Any BkFlag2 outside the seven listed codes, including a missing one, which
                    // fails every equals check, is taken as a live note and is resolved through
                    // BkFlag1.
                    if (!("22".equals(status) || "03".equals(status) || "05".equals(status) || "09".equals(status)
                            || "11".equals(status) || "14".equals(status) || "23".equals(status))) {
                        logger.info("匹配到票号"+info.getBillNo());
                        // An AC01 row with BkFlag2 "04" and BkFlag1 "020006" gives SUCCESS, and
                        // BkFlag1 "020001" gives SUBMITED. Any other BkFlag1 leaves an AC01 note
                        // untouched, including its bill number.
                        if ("AC01".equals(info.getDraftType())) {
                            if ("020006".equals(BkFlag1)) {//成功
                                info.setBillNo(BkListNo1);
                                // The state code stored is BkFlag2, while BkFlag1 goes into the
                                // note status field.
                                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS, status, "银行返回应答结果查询成功");
                                info.setNoteStatus(BkFlag1);
                            } else if ("020001".equals(BkFlag1)) {//处理中
                                info.setBillNo(BkListNo1);
                                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, status, "银行返回应答结果查询成功");
                                info.setNoteStatus(BkFlag1);
                            }
                        } else {
                            // Non-AC01 drafts have only two outcomes here: BkFlag1 "010004" gives
                            // SUCCESS and any other value, null included, gives SUBMITED.
                            if ("010004".equals(BkFlag1)) {//成功
                                info.setBillNo(BkListNo1);
                                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS, status, "银行返回应答结果查询成功");
                                info.setNoteStatus(BkFlag1);
                            }else {//处理中
                                info.setBillNo(BkListNo1);
                                EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, status, "银行返回应答结果查询成功");
                                info.setNoteStatus(BkFlag1);
                            }
                        }
                    } else if (status.equals("22") || status.equals("03") || status.equals("05")
                            || status.equals("09") || status.equals("11") || status.equals("14") || status.equals("23")) {
                        // 失败状态
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, status, "银行返回应答结果查询失败");
                    }else if (status.equals("02")) {// 02-银行已接收
                        info.setNoteStatus(BkFlag1);
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, BkListNo1, "银行已接收");
                    } else {
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, status, "状态未知");
                    }
                }
            }
        }
        return notePayableInfoList;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }
}
