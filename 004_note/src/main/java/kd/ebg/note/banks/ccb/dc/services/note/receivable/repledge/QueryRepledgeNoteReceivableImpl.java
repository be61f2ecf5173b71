/*
 * Builds a status query for the release-of-pledge request sent by RepledgeNoteReceivableImpl and
 * maps the bank's reply back onto the same NoteReceivableInfo objects. pack sends every info in
 * the request as one query of type "0007". parse checks the response code first: a rejected reply
 * marks the whole batch unknown. Otherwise it matches each detail row to an info by bill number
 * and sets that info's payment state, and sometimes its note status.
 */
package kd.ebg.note.banks.ccb.dc.services.note.receivable.repledge;

import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.note.banks.ccb.dc.services.note.QueryNoteStatusPacker;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

//解质押同步结果
public class QueryRepledgeNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {


    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {

        // Every info in the request goes into the single query; "0007" is the query type handed to
        // the shared packer.
        return QueryNoteStatusPacker.packQueryPay(request.getNoteReceivableInfos(), "0007");
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {

        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        NoteReceivableInfo noteReceivableinfo = receivableInfos.get(0);
        Element root = CCB_DC_Parser.parseString2Root(responseStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        // Only "000000" and "YBLECDA66261" lead on to the detail rows. Any other code sets every
        // info to UNKNOWN with the bank's code and message, and no detail is read.
        if (!response.getResponseCode().equals("000000")
                && !response.getResponseCode().equals("YBLECDA66261")) {
            //响应码非成功时 整个批次标记为状态未知
            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN, response.getResponseCode(), response.getResponseMessage());
        }
        else {
            // Expects TX_INFO/DETAILLIST/DETAILINFO. An info whose bill number matches no row
            // keeps whatever state it had. If several rows share a bill number, the last one that
            // matches decides.
            Element txBody = root.getChild("TX_INFO");
            Element detaillist = txBody.getChild("DETAILLIST");
            List<Element> lists = detaillist.getChildren("DETAILINFO");
            for (NoteReceivableInfo info : receivableInfos) {
                for (Element list : lists) {
                    String BkListNo1 = JDomUtils.getChildTextTrim(list, "BkListNo1");
                    if (BkListNo1.equals(info.getBillNo())) {
                        String BkFlag2 = JDomUtils.getChildTextTrim(list, "BkFlag2");
                        String BkSumry = JDomUtils.getChildTextTrim(list, "BkSumry");
                        // "00" gives note status 190006 and SUCCESS, and "04" gives 190001 and
                        // SUBMITED with the summary prefixed. Codes 22, 03, 05, 09, 11, 14 and 23
                        // give FAIL, and anything else gives UNKNOWN. Note status changes only for
                        // "00" and "04".
                        if (BkFlag2.equals("00")) {
                            info.setNoteStatus("190006");
                            // The bill number, not the flag, fills the code slot of the payment
                            // state.
                            EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUCCESS, BkListNo1, "\u6210\u529f");
                        } else if (BkFlag2.equals("04")) {
                            info.setNoteStatus("190001");
                            EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUBMITED, BkListNo1, BkSumry + "\u5f85\u7b7e\u6536");
                        } else if (BkFlag2.equals("22") || BkFlag2.equals("03") || BkFlag2.equals("05") || BkFlag2.equals("09")
                                || BkFlag2.equals("11") || BkFlag2.equals("14") || BkFlag2.equals("23")) {
                            // The bank's summary text becomes the failure message unchanged.
                            EBGNoteReceivableUtils.setPaymentState(info, PaymentState.FAIL, BkListNo1, BkSumry);
                        } else {
                            EBGNoteReceivableUtils.setPaymentState(info, PaymentState.UNKNOWN, BkListNo1, BkSumry);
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
        return "\u89e3\u8d28\u62bc\u540c\u6b65\u7ed3\u679c";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }
}
