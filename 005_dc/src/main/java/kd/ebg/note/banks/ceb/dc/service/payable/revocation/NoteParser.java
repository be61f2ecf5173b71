package kd.ebg.note.banks.ceb.dc.service.payable.revocation;

import java.util.Arrays;

import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * 撤票(b2e003015)响应：0000 为已提交，回写票据号码供撤票查询匹配；其它返回码为失败。
 */
public class NoteParser {

    public void parsePay(NotePayableInfo[] notePayableInfos, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        if (!"0000".equals(response.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.FAIL,
                    response.getResponseCode(), response.getResponseMessage());
            return;
        }
        Namespace ns = root.getNamespace();
        Element respData = root.getChild("TransContent", ns).getChild("RespData", ns);
        if (respData != null && StringUtils.isNotEmpty(respData.getChildText("BillNo", ns))) {
            notePayableInfos[0].setBillNo(respData.getChildText("BillNo", ns));
        }
        EBGNotePayableUtils.setPaymentState(Arrays.asList(notePayableInfos), PaymentState.SUBMITED,
                response.getResponseCode(), "撤票已提交，请同步撤票结果");
    }
}
