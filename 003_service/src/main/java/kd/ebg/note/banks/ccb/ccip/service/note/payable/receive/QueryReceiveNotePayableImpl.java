/*
 * Builds and reads the P1ECDS277 status query that ReceiveNotePayableImpl names as its default
 * query class. pack sends the first bill's obssid as BkListNo1 in an XML Transaction. parse
 * unwraps the front-end reply and then the bank reply, and matches each returned Bkplmxcx_GRP node
 * to the request's bills by bill number. Unlike the copy of BkFlag1 used elsewhere, the success
 * and pending branches store fixed note statuses. Results are written into the request's own
 * NotePayableInfo objects, and that list is returned.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.payable.receive;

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

public class QueryReceiveNotePayableImpl extends AbstractQueryNotePayableImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryReceiveNotePayableImpl.class);

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "P1ECDS277";
    }

    @Override
    public String getBizDesc() {
        return "提示收票查询";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Every bill passes this match, so this query handles any bill routed to it.
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String patchId) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        Element root = new Element("Transaction");
        Element body = JDomExtUtils.addChild(root, "Transaction_Body");
        // The header's and the body entity's serial numbers come from two separate genSequence
        // calls.
        Element headr = CommonPacker.packCommonHeader("P1ECDS277", Sequence.genSequence());
        Element common = PackerUtil.packComEntity(Sequence.genSequence(), "", "0", "200");
        JDomUtils.addChild(body, common);
        root.addContent(headr);
        JDomUtils.addChild(common, "BkInstNo", "");
        // Only the first bill's obssid is sent. An empty bill list fails here with
        // IndexOutOfBoundsException.
        JDomUtils.addChild(common, "BkListNo1", notePayableInfos.get(0).getObssid());
        return JDomExtUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String bankResponse) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        CCBHCBankResponse rsp = CommonParser.getFrontResponse(bankResponse);
        // A front-end failure throws at once and leaves every bill's state as it was.
        if (!rsp.isSuccess()) {
            throw EBExceiptionUtil.serviceException("金蝶前置机返回异常。" + rsp.getResponseCode() + rsp.getResponseMessage());
        }
        bankResponse = rsp.getBankMsg();
        CCBHCBankResponse bankResp = CommonParser.getBankPreResponse(bankResponse);
        // If the bank reply is not a success, all bills become UNKNOWN with the bank's code and
        // message, whatever that code is.
        if (!bankResp.isSuccess()) {
            EBGNotePayableUtils.setPaymentState(notePayableInfos,
                    PaymentState.UNKNOWN,
                    bankResp.getResponseCode(),
                    bankResp.getResponseMessage());
        } else {
            Element root = JDomExtUtils.string2Root(bankResponse, RequestContextUtils.getCharset());
            Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
            Element response = JDomExtUtils.getChildElement(body, "response");
            List<Element> BKPLMX_GRPnodes = response.getChildren("Bkplmxcx_GRP");
            // No returned nodes is logged but not treated as an error; each bill then keeps its
            // previous state.
            if (BKPLMX_GRPnodes.size() == 0) {
                logger.info("返回的节点长度为0");
            }
            // Each pair of bill and node is checked. With 2 bills and 3 nodes there are 6
            // comparisons, and a later matching node overwrites what an earlier one set.
            for (int i = 0; i < notePayableInfos.size(); i++) {
                NotePayableInfo info = notePayableInfos.get(i);
                for (Element node : BKPLMX_GRPnodes) {
                    String BkListNo1 = JDomUtils.getChildTextTrim(node, "BkListNo1");
                    if (BkListNo1.equals(info.getBillNo())) {
                        String BkFlag2 = JDomUtils.getChildTextTrim(node, "BkFlag2");
                        String BkFlag1 = JDomUtils.getChildTextTrim(node, "BkFlag1");
                        String BkSumry = JDomUtils.getChildTextTrim(node, "BkSumry");
                        logger.info("票号：" + info.getBillNo() + "----BkFlag2:" + BkFlag2 + "----BkFlag1:" + BkFlag1);
                        // This test comes first, so BkFlag1 030006 wins over any BkFlag2. The note
                        // status is then set to 030006 even when the success came from BkFlag2 00
                        // with another BkFlag1.
                        if (BkFlag2.equals("00") || "030006".equals(BkFlag1)) {
                            EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS, BkListNo1, "签收成功");
                            info.setNoteStatus("030006");
                        } else if (BkFlag2.equals("04")) {
                            info.setNoteStatus("030001");
                            EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, BkListNo1, BkSumry + "待签收");
                        } else if (BkFlag2.equals("22")
                                || BkFlag2.equals("03")
                                || BkFlag2.equals("05")
                                || BkFlag2.equals("09")
                                || BkFlag2.equals("11")
                                || BkFlag2.equals("14")
                                || BkFlag2.equals("23")) {
                            EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, BkListNo1, BkSumry);
                            info.setNoteStatus(BkFlag1);
                        } else if (BkFlag2.equals("07")) {
                            info.setNoteStatus(BkFlag1);
                            EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL, BkListNo1, "签收方驳回");
                        } else if (BkFlag2.equals("02")) {
                            info.setNoteStatus(BkFlag1);
                            EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED, BkListNo1, "银行已接收");
                        } else {
                            EBGNotePayableUtils.setPaymentState(info, PaymentState.UNKNOWN, BkListNo1, BkSumry + "提示收票状态未知");
                        }
                    } else {
                        // This is logged for each non-matching node, not once per bill.
                        logger.info("返回的日志中不包含当前票号");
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
}
