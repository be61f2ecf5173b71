/*
 * Interprets the reply to the prompt-receive result query. A header code other than "0000" marks
 * every note info UNKNOWN and stops. Otherwise it scans the RespData entries under
 * TransContent/BatchRespList for the first one whose BillNo equals that of the first info. That
 * entry's BillStatus becomes a payment state written to all infos, plus a note status for two
 * recognised outcomes. If no entry matches, nothing is written.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.receive;

import java.util.Arrays;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * 结果查询解析
 */
public class QueryNoteParser {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryNoteParser.class);

    public  void parseQueryPay(NotePayableInfo[] notePayableInfos,String rspStr) throws EBServiceException{
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        Namespace ns = root.getNamespace();
        if (!"0000".equals(response.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.UNKNOWN, response.getResponseCode(), response.getResponseMessage());
            return;
        }
        List<Element> respDatas = root.getChild("TransContent", ns).getChild("BatchRespList", ns).getChildren("RespData", ns);
        //循环所有票据节点，比对票据号相同的数据
        Element rs = null;
        String rsBillNo = "";
        for(Element data:respDatas){
            // Only the first info's bill number is compared, and each RespData entry must carry a
            // BillNo, because equals is called on its text.
            if(data.getChildText("BillNo", ns).equals(notePayableInfos[0].getBillNo())){
                rs = data;
                rsBillNo = data.getChildText("BillNo", ns);
                logger.info("匹配成功");
                break;
            }
        }
        // With no match, every info keeps its prior state; an empty BillNo on the first info can
        // match only an entry with an empty BillNo, which also ends here.
        if(StringUtils.isEmpty(rsBillNo)){
            logger.info("匹配失败");
            return;
        }
        logger.info("匹配到的票据号:"+rsBillNo);
        // rs is set whenever rsBillNo is non-empty, so this check always holds on this path.
        if(rs != null){
            String BILLSTATUS = rs.getChildText("BillStatus",ns);
            //交易回写票据号
            notePayableInfos[0].setBillNo(rsBillNo);
            logger.info("BILLSTATUS:"+BILLSTATUS+",rsBillNo:"+rsBillNo);
            // Status "1" gives SUBMITED with note status 030001, "3" gives SUCCESS with 030006,
            // and "2" gives FAIL without touching the note status. Any other value, null included,
            // gives UNKNOWN.
            if("1".equals(BILLSTATUS)){
                // 交付未签收
                EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.SUBMITED, BILLSTATUS,"交付未签收");
                notePayableInfos[0].setNoteStatus("030001");

            }else if("3".equals(BILLSTATUS)){
                // 交付已签收
                EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.SUCCESS, BILLSTATUS,"交付已签收");
                notePayableInfos[0].setNoteStatus("030006");
            }else if("2".equals(BILLSTATUS)){
                //交付已拒绝
                EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.FAIL, BILLSTATUS,"交付已拒绝");
            }else{
                //未知状态
                EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.UNKNOWN, BILLSTATUS,"");
            }
        }
    }
}
