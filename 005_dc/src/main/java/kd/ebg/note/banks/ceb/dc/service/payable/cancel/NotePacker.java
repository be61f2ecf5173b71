/*
 * Builds the XML body of a cancellation request (b2e003070) for a single note. It fills in the
 * bill id, the drawer's account and the product number. The product number is found by mapping the
 * note's operation code through CEBHelper.OPERATIONCODEMAP.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.cancel;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class NotePacker {

    /**
     * <p>支付撤销请求接口</p>
     * @param notePayableInfos 支付信息
     * @return 拼接好的报文信息
     * @throws EBServiceException 异常信息
     */
    public String packPay(NotePayableInfo[] notePayableInfos) throws EBServiceException {
        // Only the first note is packed; any others in the array are ignored, and an empty array
        // throws an index error.
        NotePayableInfo info = notePayableInfos[0];
        Element root = Packer.createNoteHead("b2e003070");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BillId", info.getObssid());
        JDomUtils.addChild(reqData, "AcNo", notePayableInfos[0].getDrawerAccNo());
        // An operation code with no entry in the map stops packing with a service exception, so no
        // request is sent without a ProdNo.
        if (CEBHelper.OPERATIONCODEMAP.get(info.getOperationCode()) == null) {
            throw EBExceiptionUtil.serviceException("没有匹配的业务号");
        }
        JDomUtils.addChild(reqData, "ProdNo", CEBHelper.OPERATIONCODEMAP.get(info.getOperationCode()));
        //以上为请求数据
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }
}
