/*
 * Builds the XML request for cancellation transaction "b2e003070" from the first receivable info
 * only. It starts from the standard head made by Packer.createNoteHead and adds BillId, AcNo and
 * ProdNo under TransContent/ReqData. It also copies the head's ClientPatchID onto the info. The
 * result is serialized with the request context's charset.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.cancel;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class NotePacker {
    public NotePacker() {
    }

    public String packPay(NoteReceivableInfo[] receivableInfos) throws EBServiceException {
        // Only element 0 is used, and an empty array throws ArrayIndexOutOfBoundsException.
        NoteReceivableInfo info = receivableInfos[0];
        Element root = Packer.createNoteHead("b2e003070");
        // This relies on createNoteHead having already built the TransContent/ReqData path, and
        // that path already contains ClientPatchID.
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BillId", info.getBankRefKey());
        JDomUtils.addChild(reqData, "AcNo", receivableInfos[0].getDrawerAccNo());
        // When an operation code has no product number, the request is aborted with a service
        // exception before anything is recorded on the info.
        if (CEBHelper.OPERATIONCODEMAP.get(info.getOperationCode()) == null) {
            throw EBExceiptionUtil.serviceException("没有匹配的业务号");
        } else {
            String ClientPatchID = reqData.getChildText("ClientPatchID");
            // The batch id generated in the head is stored on the info as its rspserialno.
            info.setRspserialno(ClientPatchID);
            JDomUtils.addChild(reqData, "ProdNo", CEBHelper.OPERATIONCODEMAP.get(info.getOperationCode()));
            String encoding = RequestContextUtils.getCharset();
            return JDomUtils.root2String(root, encoding);
        }
    }
}
