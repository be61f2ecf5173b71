/*
 * Builds the common request envelope for the bank's note transactions. It holds a SystemHead
 * filled from bank parameters, a TransHead with the transaction code, serial and journal date and
 * time, and a TransContent/ReqData seeded with the same serial as ClientPatchID. Callers take the
 * root from createNoteHead, append business fields to ReqData, then serialise with the request
 * charset. packBillRequest does this for the common bill id plus account case.
 */
package kd.ebg.note.banks.ceb.dc.service;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.note.banks.ceb.dc.CebDcMetaDataImpl;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 电票请求报文头：Transaction/SystemHead、TransHead，以及 TransContent/ReqData（已含本次请求流水号 ClientPatchID）。
 */
public class Packer {

    /**
     * 返回根节点；调用方向 TransContent/ReqData 追加业务字段。
     */
    public static Element createNoteHead(String transCode) {
        Element root = JDomUtils.createRoot("Transaction");
        Element systemHead = JDomUtils.addChild(root, "SystemHead");
        JDomUtils.addChild(systemHead, "Language", "zh_CN");
        JDomUtils.addChild(systemHead, "Encoding", RequestContextUtils.getCharset());
        JDomUtils.addChild(systemHead, "CifNo", RequestContextUtils.getBankParameterValue(CebDcMetaDataImpl.CIF_NO));
        JDomUtils.addChild(systemHead, "UserID", RequestContextUtils.getBankParameterValue(CebDcMetaDataImpl.USER_ID));
        JDomUtils.addChild(systemHead, "OperatorID", RequestContextUtils.getBankParameterValue(CebDcMetaDataImpl.OPERATOR_ID));

        // 测试环境日期与系统日期不同时，交易日期取配置的测试服务器日期(yyyy-MM-dd)
        LocalDateTime now = LocalDateTime.now();
        // now is captured once, so JnlDate and JnlTime agree unless the test date below replaces
        // the date.
        String jnlDate = now.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String signDate = RequestContextUtils.getBankParameterValue(CebDcMetaDataImpl.SIGNDATE4Test);
        if (StringUtils.isNotEmpty(signDate)) {
            // The configured value must be ISO yyyy-MM-dd, with surrounding spaces trimmed, and is
            // reformatted to yyyyMMdd; any other format throws DateTimeParseException.
            jnlDate = LocalDate.parse(signDate.trim()).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
        // One serial is generated per request and written both as BatchID in the header and as
        // ClientPatchID in ReqData, tying the two together.
        String serial = Sequence.genSequence();
        Element transHead = JDomUtils.addChild(root, "TransHead");
        JDomUtils.addChild(transHead, "TransCode", transCode);
        JDomUtils.addChild(transHead, "BatchID", serial);
        JDomUtils.addChild(transHead, "JnlDate", jnlDate);
        JDomUtils.addChild(transHead, "JnlTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));

        Element transContent = JDomUtils.addChild(root, "TransContent");
        Element reqData = JDomUtils.addChild(transContent, "ReqData");
        JDomUtils.addChild(reqData, "ClientPatchID", serial);
        return root;
    }

    /**
     * 只带票据id(BillId)和账号(AcNo)的请求报文。
     */
    public static String packBillRequest(String transCode, String billId, String acNo) {
        Element root = createNoteHead(transCode);
        // Relies on createNoteHead having created TransContent/ReqData; a root built elsewhere
        // would give null here.
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BillId", billId); // 票据id
        JDomUtils.addChild(reqData, "AcNo", acNo); // 账号
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
