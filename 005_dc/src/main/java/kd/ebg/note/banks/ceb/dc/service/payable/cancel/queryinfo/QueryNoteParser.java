/*
 * Maps a cancellation-query reply onto the note infos. The header code from Parser.parseNoteHeader
 * gates everything: any code other than "0000" marks every info UNKNOWN with the bank's code and
 * message. Otherwise the single BillStatus under TransContent/RespData is looked up in
 * CEBHelper.CEBBILLSTATUS. If the lookup fails, all infos go UNKNOWN; if it succeeds, only the
 * first array element receives a note status and payment state.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.cancel.queryinfo;

import java.util.Arrays;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * 查询交易解析
 */
public class QueryNoteParser {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryNoteParser.class);

    public  void parseQueryPay(NotePayableInfo[] notePayableInfos,String rspStr) throws EBServiceException{
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        if (!"0000".equals(response.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.UNKNOWN, response.getResponseCode(), response.getResponseMessage());
            return;
        }
        Namespace ns = root.getNamespace();
        // Requires both TransContent and RespData in the reply, since getChild is chained without
        // a null check.
        Element respData = root.getChild("TransContent", ns).getChild("RespData", ns);
        String billStatus = respData.getChildText("BillStatus", ns);
        String[] status = CEBHelper.CEBBILLSTATUS.get(billStatus);
        if(status == null){
            EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.UNKNOWN, billStatus, "");
        }else{
            String operationCode = notePayableInfos[0].getOperationCode();
            // Success needs a matching pair, "02" with "A_01" or "03" with "B_02"; for example,
            // operation "02" with status "B_02" falls through to the unknown branch.
            if("02".equals(operationCode) && "A_01".equals(billStatus)){
                notePayableInfos[0].setNoteStatus("010004");
                EBGNotePayableUtils.setPaymentState(notePayableInfos[0],PaymentState.SUCCESS,billStatus,"承兑撤销成功");
            }else if("03".equals(operationCode) && "B_02".equals(billStatus)){
                notePayableInfos[0].setNoteStatus("020006");
                EBGNotePayableUtils.setPaymentState(notePayableInfos[0],PaymentState.SUCCESS,billStatus,"提示收票撤销成功");
            }else{
                // When the map entry has a second element, it supplies the note status even though
                // the payment state stays UNKNOWN.
                if(status.length > 1){
                    notePayableInfos[0].setNoteStatus(status[1]);
                }
                EBGNotePayableUtils.setPaymentState(notePayableInfos[0],PaymentState.UNKNOWN,billStatus,"状态未知："+response.getResponseMessage());
            }

        }
        // Logs the first element's status, the one this method updates whenever the header code is
        // "0000" and the status is found in the map.
        logger.info("同步后票据状态："+notePayableInfos[0].getStatus());
        }
}
