/*
 * Reads the bank's discount query reply and either starts the commit step or turns the reported
 * bill status into a payment state. The head is checked first, then the first record's `BillNo` is
 * looked for among the `RespData` entries. The record's `Reserved1` field carries the step between
 * calls: a match sets it to "discount" unless it already holds "discounting".
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.discount;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;
import org.jdom.Namespace;

public class QueryParser {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryParser.class);
    public List<NoteReceivableInfo> parseQueryPay(List<NoteReceivableInfo> infos, String rsp) throws EBServiceException {

        Element root = JDomUtils.string2Root(rsp, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        Namespace ns = root.getNamespace();
        // 报错处理
        if (!"0000".equals(response.getResponseCode())) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    response.getResponseCode(), response.getResponseMessage());
            return infos;
        }
        // 批次明细处理(票据状态，可以取背书等)
        List<Element> respDatas = root.getChild("TransContent", ns).getChild("BatchRespList", ns)
                .getChildren("RespData", ns);
        Element rs = null;
        String rsBillNo = "";
        // Only the first record's bill number is matched, and the first matching entry wins.
        for (Element respData : respDatas) {
            if (respData.getChildText("BillNo", ns).equals(infos.get(0).getBillNo())) {
                rs = respData;
                rsBillNo = respData.getChildText("BillNo", ns);
                logger.info("匹配成功");
                break;

            }
        }
        // With no match, the records come back with their state unchanged.
        if(StringUtils.isEmpty(rsBillNo)){
            logger.info("匹配失败");
            return infos;
        }
        logger.info("匹配到的票据号:"+rsBillNo);
        if(StringUtils.isNotEmpty(rsBillNo) && !"discounting".equals(infos.get(0).getReserved1())){
            infos.get(0).setReserved1("discount");
        }
        // bill found in the batch and not yet committed: commit the discount
        if("discount".equals(infos.get(0).getReserved1())){
            new kd.ebg.note.banks.ceb.dc.service.receivable.discount.commit.NoteImpl().doBiz(infos);
        }else {
            String billStatus = "";
            if (rs != null){
                billStatus = rs.getChildText("BillStatus",ns);
            }
            // Reached only when `Reserved1` is "discounting". Accepted gives SUCCESS, refused
            // signing gives FAIL, not yet accepted gives SUBMITED, and any other or missing status
            // gives UNKNOWN. SUCCESS and SUBMITED also set a note status code on the first record.
            if("已受理".equals(billStatus)){
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS,
                        "", billStatus);
                infos.get(0).setNoteStatus("110106");
            }else if("拒绝签收".equals(billStatus)){
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL,
                        "", billStatus);
            }else if("未受理".equals(billStatus)){
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED,
                        "", billStatus);
                infos.get(0).setNoteStatus("110101");
            }else{
                EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                        "", billStatus);
            }
        }

        return infos;
    }
}
