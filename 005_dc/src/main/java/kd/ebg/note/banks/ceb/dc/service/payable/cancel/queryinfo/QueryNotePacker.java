package kd.ebg.note.banks.ceb.dc.service.payable.cancel.queryinfo;

import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 撤销结果查询(b2e003073)：按票据id查询票据当前状态。
 */
public class QueryNotePacker {

    public String packQueryPay(NotePayableInfo[] notePayableInfos) throws EBServiceException {
        NotePayableInfo info = notePayableInfos[0];
        Element root = Packer.createNoteHead("b2e003073");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BillId", info.getObssid()); // 票据id
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo()); // 账号
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
