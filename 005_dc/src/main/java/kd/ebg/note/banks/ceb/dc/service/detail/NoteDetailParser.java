/*
 * Turns a b2e003068 reply into Detail objects. The reply is parsed with the request context
 * charset and its header checked through Parser.parseNoteHeader. Each RespData under
 * TransContent/BatchRespList becomes one Detail, whose endorsement sides are fetched through
 * EndorseInfoImpl using the record's BillId and the account number. The business code is copied
 * from the request's transaction type rather than from the reply.
 */
package kd.ebg.note.banks.ceb.dc.service.detail;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.banks.ceb.dc.service.detail.endorseinfo.EndorseInfoImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.BankAcnt;

import org.jdom.Element;
import org.jdom.Namespace;

public class NoteDetailParser {
    private final EBGLogger logger = EBGLogger.getInstance()
            .getLogger(NoteDetailParser.class);

    public List<Detail> parseNoteInfoDetail(BankNoteDetailRequest rqst, String rspStr, BankAcnt ancAcnt) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        // Any return code other than 0000 aborts the whole page with the bank's message, so no
        // partial list is returned.
        if (!"0000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(response.getResponseMessage());
        }

        Namespace ns = root.getNamespace();
        // All element lookups use the root namespace; a reply with no RespData children yields an
        // empty list.
        Element BatchRespList = root.getChild("TransContent", ns).getChild("BatchRespList", ns);
        List<Element> datas = BatchRespList.getChildren("RespData", ns);
        List<Detail> result = new ArrayList<>(datas.size());
        for (Element data : datas) {
            Detail detailInfo = new Detail();
            detailInfo.setNoteNo(data.getChildText("BillNo", ns));   //票据号码
            detailInfo.setDraftType(data.getChildText("BillType", ns));//票据类型
            // The same RemiDate value fills both the issue date and the application date.
            detailInfo.setIssueDate(data.getChildText("RemiDate", ns));   //汇票签发日
            detailInfo.setApplicationDate(data.getChildText("RemiDate", ns));   //汇票申请日
            detailInfo.setDueDate(data.getChildText("DueDt", ns));   //汇票到期日
            detailInfo.setAmount(data.getChildText("BillMoney", ns));   //票据金额
            detailInfo.setTransferFlag(data.getChildText("Isendo", ns));   //是否可转让
            detailInfo.setPayeeAccName(data.getChildText("Payee", ns));   //收款人名称
            detailInfo.setPayeeAccNo(data.getChildText("PayeeAcct", ns));   //收款人账号
            detailInfo.setPayeeBankName(data.getChildText("PayeeBank", ns));
            detailInfo.setPayeeCnapsCode(data.getChildText("PayeeBankNo", ns));   //收款开户行人行号
            detailInfo.setDrawerAccName(data.getChildText("RemiCust", ns));   //出票人名称
            detailInfo.setDrawerAccNo(data.getChildText("RemiAcct", ns));   //出票人账号
            detailInfo.setDrawerBankName(data.getChildText("RemiBank", ns));        //出票人开户行名称
            detailInfo.setDrawerCnapsCode(data.getChildText("RemiBankNo", ns));   //出票人开户行人行号
            // Currency is always set to CNY; the reply is not consulted for it.
            detailInfo.setCurrency("CNY");   //币别
            detailInfo.setAcceptorAccName(data.getChildText("Acpt", ns));   //承兑人名称
            detailInfo.setAcceptorAccNo(data.getChildText("AcptAcct", ns));   //承兑人账号
            detailInfo.setAcceptorCnapsCode(data.getChildText("AcptBankNo", ns));//承兑开户行人行号
            // BillStatus arrives as Chinese text and is mapped to one of four status codes, for
            // example 背书待签收 becomes 100001. Text matching none of the four leaves the note status
            // unset.
            String BillStatus = data.getChildText("BillStatus", ns);
            if ("提示承兑待签收".equals(BillStatus)) {
                detailInfo.setNoteStatus("020001");
            } else if ("背书待签收".equals(BillStatus)) {
                detailInfo.setNoteStatus("100001");  //背书待签收
            } else if ("提示付款待签收".equals(BillStatus)) {
                detailInfo.setNoteStatus("200001");  //提示付款待签收
            } else if ("提示收票待签收".equals(BillStatus)) {
                detailInfo.setNoteStatus("030001");  //提示收票待签收
            }

            // One EndorseInfoImpl lookup runs per record, keyed by BillId and the account passed
            // in, so the work for a page grows with its record count.
            EndorseInfoImpl impl = new EndorseInfoImpl();
            logger.info("*******查询背书联");
            List<NoteSidesInfo> sidesDetails = impl.getinfo(data.getChildText("BillId", ns), ancAcnt.getAccNo());
            detailInfo.setBusinessCode(rqst.getBody().getTranType());
            detailInfo.setNoteSidesInfo(sidesDetails);
            // BillId is kept as the bank reference key, the same id used for the endorsement
            // lookup above.
            detailInfo.setBankRefKey(data.getChildText("BillId", ns));
            result.add(detailInfo);
        }
        return result;
    }
}
