/*
 * Looks up the original application that a cancellation must point at. It sends one 6WH027 query
 * with the first note's bill number and drawer account and reads the reply. It then scans
 * DETAILLIST for rows whose bill number matches and copies the original platform date and serial
 * into a map keyed by the tag names. Callers read the map by those keys, and an empty map means no
 * row matched.
 */
package kd.ebg.note.banks.ccb.dc.services.note.payable.cancle.queryinfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonPacker;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.IOUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 可撤销业务查询(6WH027)：按票号和申请人账号查询尚未被应答的原申请，取其原ECDS平台日期 BkOldPlatDate
 * 与原ECDS平台流水 BkOldSeq；查不到时返回空 Map。
 */
public class QueryCancelInfoImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryCancelInfoImpl.class);

    public Map<String, String> getinfo(List<NotePayableInfo> notePayableInfos) {
        // Only the first note is looked up. This line runs before the try, so an empty list throws
        // without being wrapped.
        NotePayableInfo info = notePayableInfos.get(0);
        Map<String, String> result = new HashMap<>();
        try {
            Element root = CCB_DC_Packer.createTransactionHeader("6WH027", Sequence.gen16Sequence());
            Element txBody = NoteCommonPacker.createTransactionBody(root, "", "");
            JDomUtils.addChild(txBody, "BkListNo1", info.getBillNo());
            JDomUtils.addChild(txBody, "BkAcctNo1", info.getDrawerAccNo());
            String rqstStr = NoteCommonPacker.root2StringSafeMod(root);
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            IConnection conn = factory.createExchangeConnection();
            conn.openConnection();
            // Declared outside the stream block so the reply can be parsed after the finally block
            // has closed the connection.
            String rspStr;
            try (OutputStream os = conn.getOutputStream()) {
                IOUtils.sendFully(os, rqstStr);
                try (InputStream is = conn.getInputStream()) {
                    rspStr = IOUtils.readFully(is);
                }
            } finally {
                conn.closeConnection();
            }
            logger.info("可撤销业务查询应答：" + rspStr);
            Element rspRoot = CCB_DC_Parser.parseString2Root(rspStr);
            BankResponse response = CCB_DC_Parser.parseResponse(rspRoot);
            if (!"000000".equals(response.getResponseCode())) {
                throw EBExceiptionUtil.serviceException("查询原业务信息银行返回失败。" + response.getResponseCode() + response.getResponseMessage());
            }
            Element detailList = JDomUtils.getChildElement(JDomUtils.getChildElement(rspRoot, "TX_INFO"), "DETAILLIST");
            for (Element node : (List<Element>) detailList.getChildren("DETAILINFO")) {
                // Matching uses the trimmed bill number, so padding in the reply does not hide a
                // row. When several rows match, the last row's values overwrite the earlier ones.
                if (info.getBillNo().equals(JDomUtils.getChildTextTrim(node, "BkListNo1"))) {
                    result.put("BkOldPlatDate", JDomUtils.getChildTextTrim(node, "BkOldPlatDate"));
                    result.put("BkOldSeq", JDomUtils.getChildTextTrim(node, "BkOldSeq"));
                }
            }
        } catch (Exception e) {
            // Also catches the failure-code exception thrown above, which then becomes the cause
            // of this message.
            throw EBExceiptionUtil.serviceException("查询原业务信息出现异常", e);
        }
        return result;
    }
}
