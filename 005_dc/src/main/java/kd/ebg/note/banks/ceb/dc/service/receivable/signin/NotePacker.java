/*
 * Builds the b2e003069 request XML from one receivable note, starting from the head made by
 * Packer.createNoteHead. It fills ReqData, records the request serial on the note, and serializes
 * with the request context's charset.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.signin;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class NotePacker {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePacker.class);

    public String packPay(NoteReceivableInfo[] noteReceivableInfos) throws EBServiceException {
        // Only the first note is packed; an empty array fails here with
        // ArrayIndexOutOfBoundsException.
        NoteReceivableInfo noteReceivableInfo = noteReceivableInfos[0];
        Element head = Packer.createNoteHead("b2e003069");
        Element content = head.getChild("TransContent");

        Element req = content.getChild("ReqData");
        JDomUtils.addChild(req,"BillId", noteReceivableInfo.getBankRefKey());
        JDomUtils.addChild(req,"AcNo", noteReceivableInfo.getDrawerAccNo());

        // An operation code with no product-number mapping stops packing with a service exception
        // before ProdNo is added.
        if (CEBHelper.OPERATIONCODEMAP.get(noteReceivableInfo.getOperationCode()) == null) {
            throw EBExceiptionUtil.serviceException("没有匹配的业务号");
        } else {
            JDomUtils.addChild(req,"ProdNo", CEBHelper.OPERATIONCODEMAP.get(noteReceivableInfo.getOperationCode()));
        }

        // Only other info exactly "SU00" counts as accept, giving Flag "0"; any other value, null
        // included, gives "1".
        boolean b = "SU00".equals(noteReceivableInfo.getOtherInfo());
        JDomUtils.addChild(req,"Flag", b ? "0" : "1");

        // Code "02" refused adds the reason "refuse acceptance"; code "02" accepted adds IsSafety
        // "2" instead.
        if ("02".equals(noteReceivableInfo.getOperationCode()) && !b) {
            JDomUtils.addChild(req,"AcptResult", "拒绝承兑");
        }

        if ("02".equals(noteReceivableInfo.getOperationCode()) && b) {
            JDomUtils.addChild(req,"IsSafety", "2");
        }

        // Code "20" refused sends "presentment for payment refused" as both Result and Reason.
        if ("20".equals(noteReceivableInfo.getOperationCode()) && !b) {
            JDomUtils.addChild(req,"Result", "提示付款拒付");
            JDomUtils.addChild(req,"Reason", "提示付款拒付");
        }

        // The ClientPatchID read back from ReqData is logged and kept on the note as its response
        // serial number.
        String ClientPatchID = req.getChildText("ClientPatchID");
        logger.info("发送的流水号：" + ClientPatchID);
        noteReceivableInfo.setRspserialno(ClientPatchID);
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(head, encoding);
    }
}
