/*
 * Builds the XML request for transaction b2e003068 that lists an account's notes awaiting sign-in.
 * It checks that the transaction type has a product code, then fills ReqData under the
 * TransContent of the head from Packer.createNoteHead, then serializes with the request context
 * charset.
 */
package kd.ebg.note.banks.ceb.dc.service.detail;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.NotePage;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.BankAcnt;

import org.jdom.Element;

public class NoteDetailPacker {
    private final EBGLogger logger = EBGLogger.getInstance()
            .getLogger(NoteDetailPacker.class);

    public String packNoteDetailRequset(BankNoteDetailRequest request, String pageTag, BankAcnt ancAcnt)
            throws EBServiceException {
        BankNoteDetailRequestBody body = request.getBody();
        logger.info("*******待签收票据查询14.51*******");
        // Rejects transaction types with no entry in OPERATIONCODEMAP, which guarantees the ProdNo
        // lookup below never yields null.
        if (CEBHelper.OPERATIONCODEMAP.get(body.getTranType()) == null) {
            throw EBExceiptionUtil.serviceException("没有匹配的业务号");
        }
        Element root = Packer.createNoteHead("b2e003068");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "AcNo",
                ancAcnt.getAccNo()); // 账号
        JDomUtils.addChild(reqData, "BillType", body.getDraftType());//票据类型
        // The status filter is fixed at A1 regardless of the request.
        JDomUtils.addChild(reqData, "BillStatus", "A1");// 票据状态
        JDomUtils.addChild(reqData, "ProdNo", CEBHelper.OPERATIONCODEMAP.get(body.getTranType()));//业务产品号
        // The due-date range is only logged; neither date is written into the request.
        logger.info("------" + body.getStartDueDate()); //开始日期
        logger.info("------" + body.getEndDueDate()); //结束日期
        // pageTag is sent as the starting record number, and QueryNum caps each page at
        // NotePage.PAGE_SIZE records.
        JDomUtils.addChild(reqData, "StartNum", pageTag); //起始记录
        JDomUtils.addChild(reqData, "QueryNum", String.valueOf(NotePage.PAGE_SIZE));
        String encoding = RequestContextUtils.getCharset();
        String str = JDomUtils.root2String(root, encoding);
        return str;
    }

}
