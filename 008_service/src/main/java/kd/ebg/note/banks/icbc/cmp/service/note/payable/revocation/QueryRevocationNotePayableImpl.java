/*
 * Builds and reads the QBCBILL status query for a batch revocation of payable notes. pack takes
 * the first note in the request and writes its request serial number as QryfSeqno and its response
 * serial number as QrySerialNo. It then serializes the XML in the context charset, signs it and
 * wraps it with a message head. parse hands the bank reply to the shared payable parser, which
 * updates the request's own note list. RevocationNotePayableImpl names this class as its default
 * query class.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.payable.revocation;

import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NoteParser;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Packer;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 业务批量撤票结果查询
 *
 */
public class QueryRevocationNotePayableImpl extends AbstractQueryNotePayableImpl {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryRevocationNotePayableImpl.class);

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return "QBCBILL";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        // Only element 0 is read, so an empty note array fails here before any XML is built.
        NotePayableInfo[] infos = request.getNotePayableInfosAsArray();
        NotePayableInfo notePayableInfo = infos[0];
        // 1. 生成请求报文
        Element root = ICBC_CMP_Packer.createICBCCMPRoot("QBCBILL");
        Element eb = JDomUtils.getChildElement(root, "eb");
        Element in = JDomUtils.addChild(eb, "in");

        // The two serial numbers cross over: the note's request serial fills QryfSeqno, and its
        // response serial fills QrySerialNo just below.
        JDomUtils.addChild(in, "QryfSeqno", notePayableInfo.getRqstserialno());
        logger.info("getRspserialno:{}", notePayableInfo.getRspserialno());//批量撤票返回申请号
        logger.info("getRqstserialno:{}", notePayableInfo.getRqstserialno());
        JDomUtils.addChild(in, "QrySerialNo", notePayableInfo.getRspserialno());
        JDomUtils.addChild(in, "ReqReserved1", "");
        JDomUtils.addChild(in, "ReqReserved2", "");

        // 2. 转成字符串并签名
        String encoding = RequestContextUtils.getCharset();
        // Signing runs on the string serialized with the context charset, so the signature covers
        // exactly the text that goes into the message.
        String reqstMsg = JDomUtils.root2String(root, encoding);
        String msgSigned = ICBC_CMP_Packer.sign(reqstMsg);

        // 3. 加上报文头
        return ICBC_CMP_Packer.createMessageWithHead(msgSigned, "QBCBILL");
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        // 解析结果
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        // The parser updates the request's list in place, and that same list object is returned
        // rather than a new one.
        ICBC_CMP_NoteParser.parsePayable(infos, responseStr);
        return infos;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }
}
