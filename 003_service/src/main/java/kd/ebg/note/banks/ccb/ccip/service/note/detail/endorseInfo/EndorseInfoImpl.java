/*
 * Fetches the back-side history of one electronic note by its number through P1ECDS257 over its
 * own exchange connection, outside any pack/parse framework method. getMessage builds the request
 * with pack, sends it, reads the whole reply on the same connection, and hands the text to parse.
 * parse checks the front-end answer first, then the bank answer inside it, and maps each group in
 * the response to one NoteSidesInfo. Every failure, including a rejection raised by parse, reaches
 * the caller as one wrapped service exception.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.detail.endorseInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.banks.ccb.ccip.service.note.util.CCBHCBankResponse;
import kd.ebg.note.banks.ccb.ccip.service.note.util.CommonPacker;
import kd.ebg.note.banks.ccb.ccip.service.note.util.CommonParser;
import kd.ebg.note.banks.ccb.ccip.service.note.util.JDomExtUtils;
import kd.ebg.note.banks.ccb.ccip.service.note.util.PackerUtil;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.IOUtils;

import org.jdom.Element;

/**
 * 票据背面信息查询(P1ECDS257)：按电子票据号码查询该票的各手业务记录，每条 Bkbmxx_GRP 为一手
 */
public class EndorseInfoImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(EndorseInfoImpl.class);

    public List<NoteSidesInfo> getMessage(String noteNo) {
        try {
            String rqstStr = pack(noteNo);
            logger.info("背面信息查询，票号：" + noteNo);
            // Each call opens its own connection; the finally block closes it whether sending,
            // reading or parsing succeeds or not.
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            IConnection conn = factory.createExchangeConnection();
            conn.openConnection();
            // The output stream stays open until the reply has been read and parsed, because the
            // input block is nested inside it.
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
            throw EBExceiptionUtil.serviceException("查询票据背面信息出现异常", e);
        }
    }

    private String pack(String noteNo) {
        Element root = new Element("Transaction");
        Element body = JDomExtUtils.addChild(root, "Transaction_Body");
        // Header and common entity each take a fresh Sequence value.
        Element headr = CommonPacker.packCommonHeader("P1ECDS257", Sequence.genSequence());
        Element common = PackerUtil.packComEntity(Sequence.genSequence(), "", "0", "200");
        JDomUtils.addChild(body, common);
        // The body goes into the root before the header, so Transaction_Body comes first in the
        // output.
        root.addContent(headr);
        JDomUtils.addChild(common, "BkInstNo", "");
        // The note number in BkListNo1 is the only selecting value sent; BkInstNo stays empty.
        JDomUtils.addChild(common, "BkListNo1", noteNo);
        return JDomExtUtils.root2String(root, RequestContextUtils.getCharset());
    }

    private List<NoteSidesInfo> parse(String noteNo, String responseStr) {
        CCBHCBankResponse rsp = CommonParser.getFrontResponse(responseStr);
        // The bank message is read only after the front-end answer reports success.
        if (!rsp.isSuccess()) {
            throw EBExceiptionUtil.serviceException("前置机返回异常。" + rsp.getResponseCode() + rsp.getResponseMessage());
        }
        String bankMsg = rsp.getBankMsg();
        CCBHCBankResponse bankResp = CommonParser.getBankPreResponse(bankMsg);
        if (!bankResp.isSuccess()) {
            throw EBExceiptionUtil.serviceException("查询票据背面信息银行返回失败。" + bankResp.getResponseCode() + bankResp.getResponseMessage());
        }
        // The same bank message is parsed again as XML, in the request context's charset, to reach
        // Transaction_Body/response.
        Element root = JDomExtUtils.string2Root(bankMsg, RequestContextUtils.getCharset());
        Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
        Element response = JDomExtUtils.getChildElement(body, "response");
        List<NoteSidesInfo> result = new ArrayList<>();
        // With no groups the result is empty; every entry carries the queried number rather than
        // one read from the answer.
        for (Element node : (List<Element>) response.getChildren("Bkbmxx_GRP")) {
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
        logger.info("获取到的背面数量：" + result.size());
        return result;
    }
}
