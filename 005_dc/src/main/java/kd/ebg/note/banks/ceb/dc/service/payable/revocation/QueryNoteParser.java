/*
 * Reads the bank's reply to a payable status query and sets the payment state of the given note
 * infos. The XML is parsed with the request context's charset. Any header code other than "0000"
 * marks every info UNKNOWN, using the bank's own code and message. Otherwise the batch entries are
 * searched for the first info's bill number. The matching entry's BillStatus is then mapped in two
 * steps through CEBHelper.BILLSTATUS and CEBBILLSTATUS. The resulting state is applied to all
 * infos, but only the first info gets a note status. Callers must pass at least one info, because
 * index 0 is always read.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.revocation;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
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

public class QueryNoteParser {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryNoteParser.class);
    public QueryNoteParser() {
    }

    public void parseQueryPay(NotePayableInfo[] notePayableInfos, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        Namespace ns = root.getNamespace();
        if (!"0000".equals(response.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.UNKNOWN, response.getResponseCode(), response.getResponseMessage());
        } else {
            // JDOM getChild returns null for a missing element, so a reply without TransContent or
            // BatchRespList fails here with a NullPointerException.
            List<Element> respDatas = root.getChild("TransContent", ns).getChild("BatchRespList", ns).getChildren("RespData", ns);
            Element rs = null;
            String rsBillNo = "";
            Iterator<Element> iterator = respDatas.iterator();

            // find the response entry for the first note's bill number
            while(iterator.hasNext()) {
                Element data = iterator.next();
                // Only the first info's bill number is looked for, with an exact, case-sensitive
                // match. Later infos in the array are never matched on their own.
                if (data.getChildText("BillNo", ns).equals(notePayableInfos[0].getBillNo())) {
                    rs = data;
                    rsBillNo = data.getChildText("BillNo", ns);
                    logger.info("匹配成功");
                    break;
                }
            }

            // An empty rsBillNo means no entry matched, so every info is marked UNKNOWN with an
            // explanatory message and no bank code.
            if (StringUtils.isEmpty(rsBillNo)) {
                logger.info("匹配失败");
                EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.UNKNOWN, "", "返回数据不包含该票据，无法解析交易状态");
            } else {
                logger.info("匹配到的票据号:" + rsBillNo);
                String BILLSTATUS = "";
                // rs is always set whenever rsBillNo is non-empty, so this guard only protects the
                // lookup that follows.
                if (rs != null) {
                    BILLSTATUS = rs.getChildText("BillStatus", ns);
                }

                // The raw bank status is first turned into an internal code. That code then
                // selects an array, and its element at index 1 becomes the note status.
                String status = CEBHelper.BILLSTATUS.get(BILLSTATUS);
                String[] statusArray = CEBHelper.CEBBILLSTATUS.get(status);
                logger.info("匹配到的票据号:" + rsBillNo + ",银行返回的状态：" + BILLSTATUS + ",匹配到的状态码：" + status);
                String[] success = new String[]{"D_07"};
                String[] fail = new String[]{""};
                // getNoteState gets the mapped code. "D_07" is the only success value. Codes that
                // have no mapping stay UNKNOWN, with the raw code as the message.
                if (status != null) {
                    PaymentState state = CEBHelper.getNoteState(success, fail, status);
                    // The bank status code is passed as empty, and the raw BillStatus goes in the
                    // message slot.
                    EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), state, "", BILLSTATUS);
                    // Only the first info receives the note status, taken from index 1 of its
                    // CEBBILLSTATUS entry.
                    notePayableInfos[0].setNoteStatus(statusArray[1]);
                } else {
                    EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.UNKNOWN, "", BILLSTATUS);
                }

            }
        }
    }
}
