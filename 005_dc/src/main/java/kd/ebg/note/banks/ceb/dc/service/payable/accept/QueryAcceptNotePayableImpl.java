/*
 * Queries the bank (b2e003040) for the outcome of an acceptance request and turns the matching
 * record's bill status into a payment state and note status. The request filter is taken from the
 * first note: drawer account, draft type, status "2", and a date range that starts and ends on the
 * day the note was submitted. The reply's RespData entries are scanned for the note's obssid. A
 * known status is looked up in CEBHelper.CEBBILLSTATUS and graded with success code B_02 and fail
 * code D_07; an unknown status leaves the note SUBMITED as still in process.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.accept;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.NotePage;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.DateUtil;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;
import org.jdom.Namespace;

public class QueryAcceptNotePayableImpl extends AbstractQueryNotePayableImpl {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e003040";
    }

    @Override
    public String getBizDesc() {
        return "提示承兑查询";
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        CEBHelper.configFactory(factory, "b2e003040");
        super.configFactory(factory);
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public int getBatchSize() {
        // Batch size is 0 here, unlike the submit class's 1. Both pack and parse still read only
        // the first note in the list.
        return 0;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        Element root = Packer.createNoteHead("b2e003040");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "AcNo",infos.get(0).getDrawerAccNo());
        JDomUtils.addChild(reqData, "BillType",infos.get(0).getDraftType());
        JDomUtils.addChild(reqData, "CDStatus","2");
        // Start and end date are the same day, so only records from the note's submit date are
        // returned. For example, a submit time on 5 March 2024 gives 20240305 for both; a null
        // submit time would fail here.
        JDomUtils.addChild(reqData,"StartDate", DateUtil.formatDate(infos.get(0).getSubmitSuccessTime().toLocalDate(),"yyyyMMdd"));
        JDomUtils.addChild(reqData,"EndDate",DateUtil.formatDate(infos.get(0).getSubmitSuccessTime().toLocalDate(),"yyyyMMdd"));
        // Only the first page is requested, from record 1 with NotePage.PAGE_SIZE rows, and the
        // pageTag argument is not used. A matching record beyond that first page would not be
        // found.
        JDomUtils.addChild(reqData,"StartNum","1");
        JDomUtils.addChild(reqData,"QueryNum",String.valueOf(NotePage.PAGE_SIZE));

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        NotePayableInfo info = infos.get(0);
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);

        // A failed query marks all notes UNKNOWN rather than FAIL, since the result of the
        // original request is still not known.
        if (!"0000".equals(response.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(infos, PaymentState.UNKNOWN, response.getResponseCode(), response.getResponseMessage());
        } else {
            // Child elements are looked up in the root's own namespace, so the reply's elements
            // must share it.
            Namespace ns = root.getNamespace();
            List respDatas = root.getChild("TransContent", ns).
                    getChild("BatchRespList", ns)
                    .getChildren("RespData", ns);
            // The record whose BillId is the note's obssid is examined.
            Element rs = null;
            // The loop does not stop at a match, so if several records carry the same BillId the
            // last one is used.
            for (Object data : respDatas) {
                if (infos.get(0).getObssid().equals(((Element) data).getChildText("BillId", ns))) {
                    rs = (Element) data;
                }
            }
            // If no record belongs to this bill, the notes' states are left unchanged.
            if (rs != null) {
                //现在只解析了BillNo和BillStatus
                String rsBillNo = rs.getChildText("BillNo", ns);
                String billStatus = rs.getChildText("BillStatus", ns);
                // Only the first note gets the bill number and note status, though the payment
                // state below is set on every note in the list.
                info.setBillNo(rsBillNo);
                // The map gives a two-part entry: element 0 is stored as the state message and
                // element 1 as the note status.
                String[] status = CEBHelper.CEBBILLSTATUS.get(billStatus);
                String success[] = {"B_02"};
                String fail[] = {"D_07"};
                if (status != null) {
                    // For example, B_02 grades as success and D_07 as failure; how other known
                    // codes are graded is up to CEBHelper.getNoteState.
                    PaymentState state = CEBHelper.getNoteState(success, fail, billStatus);
                    EBGNotePayableUtils.setPaymentState(infos, state, billStatus, status[0]);
                    info.setNoteStatus(status[1]);
                } else {
                    // A status missing from the map is treated as still being handled by the bank.
                    EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, billStatus, "银行处理中");
                }
            } else {
                return infos;
            }
        }
        return infos;

    }
}
