/*
 * Fetches the back-side history of one note. It builds a 6WH029 request with a fresh 16-digit
 * serial and the bill number, sends it over a new exchange connection and reads the full reply.
 * parse checks the return code and turns each DETAILINFO into a NoteSidesInfo tagged with the
 * queried number. Any failure, including a bank error raised in parse, reaches the caller as a
 * service exception under one message.
 */
package kd.ebg.note.banks.ccb.dc.services.note.detail.endorseinfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonPacker;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.IOUtils;

import org.jdom.Element;

/**
 * 票据背面信息查询(6WH029)：按票号查询该票的各手业务记录，每条 DETAILINFO 为一手
 */
public class EndorseInfoImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(EndorseInfoImpl.class);

    public List<NoteSidesInfo> getinfo(String noteNo) {
        try {
            // Each call gets its own serial instead of reusing a batch's serial, unlike the 6WH026
            // result query.
            Element root = CCB_DC_Packer.createTransactionHeader("6WH029", Sequence.gen16Sequence());
            Element txBody = NoteCommonPacker.createTransactionBody(root, "", "");
            JDomUtils.addChild(txBody, "BkListNo1", noteNo);
            String rqstStr = NoteCommonPacker.root2StringSafeMod(root);
            logger.info("背面信息查询，票号：" + noteNo);
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            IConnection conn = factory.createExchangeConnection();
            // The connection is opened before its streams are taken. The try-with-resources blocks
            // close the input and output streams first, and the finally block then closes the
            // connection even when sending or reading throws.
            conn.openConnection();
            try (OutputStream os = conn.getOutputStream()) {
                IOUtils.sendFully(os, rqstStr);
                try (InputStream is = conn.getInputStream()) {
                    String rspStr = IOUtils.readFully(is);
                    logger.info("接收到数据" + rspStr);
                    return parse(noteNo, rspStr);
                }
            } finally {
                conn.closeConnection();
            }
        } catch (Exception e) {
            // Wraps everything, so a failure reply thrown in parse arrives as the cause of this
            // general message.
            throw EBExceiptionUtil.serviceException("查询票据背面信息出现异常", e);
        }
    }

    private List<NoteSidesInfo> parse(String noteNo, String rspStr) {
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        // Only 000000 counts as success; any other code stops parsing before TX_INFO is read.
        if (!"000000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException("查询票据背面信息银行返回失败。" + response.getResponseCode() + response.getResponseMessage());
        }
        List<NoteSidesInfo> result = new ArrayList<>();
        Element txBody = JDomUtils.getChildElement(root, "TX_INFO");
        Element detailList = JDomUtils.getChildElement(txBody, "DETAILLIST");
        // Records are kept in reply order, and an empty DETAILLIST gives an empty list. Fields are
        // taken untrimmed, unlike in the cancel-information query.
        for (Element node : (List<Element>) detailList.getChildren("DETAILINFO")) {
            NoteSidesInfo sidesInfo = new NoteSidesInfo();
            sidesInfo.setNoteNo(noteNo);
            sidesInfo.setBusinessCode(JDomUtils.getChildText(node, "BkType1"));
            sidesInfo.setInitiatorName(JDomUtils.getChildText(node, "Bk60Name1"));
            sidesInfo.setInitiatorAcNo(JDomUtils.getChildText(node, "BkAcctNo1"));
            sidesInfo.setOpponentName(JDomUtils.getChildText(node, "Bk60Name2"));
            sidesInfo.setOpponentAcNo(JDomUtils.getChildText(node, "BkAcctNo2"));
            sidesInfo.setTransferFlag(JDomUtils.getChildText(node, "BkType3"));
            sidesInfo.setSignDate(JDomUtils.getChildText(node, "Bk8Date1"));
            sidesInfo.setRemark(JDomUtils.getChildText(node, "BkSumry"));
            result.add(sidesInfo);
        }
        return result;
    }
}
