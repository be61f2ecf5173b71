/*
 * Submits prompt-for-acceptance for notes in two steps. pack first writes bill numbers and drawer
 * remarks as pipe-separated rows and uploads them as a file. Only then does pack build the
 * P1ECDS222 XML naming that file and its digest, so an upload failure ends pack before any request
 * text exists. parse unwraps the front-end answer and the bank answer inside it. It then either
 * marks every note FAIL or UNKNOWN, or records the bank's list number as the batch number and
 * marks the notes SUBMITED.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.payable.accept;

import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.ccb.ccip.service.note.util.CCBHCBankResponse;
import kd.ebg.note.banks.ccb.ccip.service.note.util.CommonPacker;
import kd.ebg.note.banks.ccb.ccip.service.note.util.CommonParser;
import kd.ebg.note.banks.ccb.ccip.service.note.util.FileInfoNode;
import kd.ebg.note.banks.ccb.ccip.service.note.util.JDomExtUtils;
import kd.ebg.note.banks.ccb.ccip.service.note.util.NoteFileUtils;
import kd.ebg.note.banks.ccb.ccip.service.note.util.PackerUtil;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.DateUtil;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 提示承兑：写出票据号码文件并上传，再发送带文件名与 MD5 的请求。银行受理的批次号存入 obssid，
 * 结果由 QueryAcceptNotePayableImpl 按批次号查询。
 */
public class AcceptNotePayableImpl extends AbstractNotePayableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(AcceptNotePayableImpl.class);

    /**
     * Column separator; every row, the header included, also ends with it before CRLF.
     */
    private static final String SEPERATOR = "|";

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        // One note per batch; pack can write several rows, but BkType2 is taken from the first
        // note only.
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryAcceptNotePayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "P1ECDS222";
    }

    @Override
    public String getBizDesc() {
        return "提示承兑";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        StringBuilder sBuffer = new StringBuilder();
        // Header row, starting with '#', naming the two columns.
        sBuffer.append("#电子票据号码" + SEPERATOR + "出票人备注" + SEPERATOR);
        sBuffer.append("\r\n");
        for (NotePayableInfo info : notePayableInfos) {
            sBuffer.append(info.getBillNo()).append(SEPERATOR);
            // A null remark leaves its column empty: bill 123 with no explanation gives the row
            // "123||" followed by CRLF.
            sBuffer.append(info.getExplanation() == null ? "" : info.getExplanation()).append(SEPERATOR);
            sBuffer.append("\r\n");
        }
        String fileContent = sBuffer.toString();
        String datestr = DateUtil.formatDate(new Date());
        String custid = RequestContextUtils.getBankParameterValue("custid");
        // The name is "05", the formatted current date, "5" and the custid bank parameter, then
        // ".txt"; the same name is written into FILE_NAME below, so upload and request agree.
        String fileName = "05" + datestr + "5" + custid + ".txt";
        NoteFileUtils fileUtils = new NoteFileUtils();
        // The node built from the content and name supplies the name and MD5 used by both the
        // upload and the request.
        FileInfoNode fileInfoNode = fileUtils.getFileInfoNodes(fileContent, fileName);
        try {
            logger.info("提示承兑文件上传开始:文件名=" + fileInfoNode.getFileName());
            fileUtils.uploadFile(fileInfoNode);
            logger.info("提示承兑文件上传成功.文件内容：");
            logger.info(fileInfoNode.getFileContent());
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("生成支付请求文件上传文件失败", e);
        }
        Element root = new Element("Transaction");
        Element body = JDomExtUtils.addChild(root, "Transaction_Body");
        // Header and common entity each take a fresh Sequence value.
        Element headr = CommonPacker.packCommonHeader("P1ECDS222", Sequence.genSequence());
        Element common = PackerUtil.packComEntity(Sequence.genSequence(), "", "0", "200");
        JDomUtils.addChild(body, common);
        // The body goes into the root before the header, so Transaction_Body comes first in the
        // output.
        root.addContent(headr);
        Element file = JDomUtils.addChild(common, "FILE_LIST_PACK");
        // Exactly one file is declared, with its MD5 in Msg_Smy.
        JDomUtils.addChild(file, "FILE_NUM", "1");
        Element fileInfo = JDomUtils.addChild(file, "FILE_INFO");
        JDomUtils.addChild(fileInfo, "FILE_NAME", fileName);
        JDomUtils.addChild(fileInfo, "Msg_Smy", fileInfoNode.getMd5());
        JDomUtils.addChild(common, "BkInstNo", "");
        JDomUtils.addChild(common, "BkNum1", "1");
        JDomUtils.addChild(common, "BkType", "0001");
        // With an empty note list, get(0) throws IndexOutOfBoundsException here, after the file
        // has already been uploaded.
        JDomUtils.addChild(common, "BkType2", notePayableInfos.get(0).getDraftType());
        // The same MD5 is sent again in BkDetail1.
        JDomUtils.addChild(common, "BkDetail1", fileInfoNode.getMd5());
        return JDomExtUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String bankResponse) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        CCBHCBankResponse rsp = CommonParser.getFrontResponse(bankResponse);
        // A failed front-end answer throws, and this method changes no note.
        if (!rsp.isSuccess()) {
            throw EBExceiptionUtil.serviceException("前置机返回异常。" + rsp.getResponseCode() + rsp.getResponseMessage());
        }
        // From here on bankResponse holds the inner bank message, not the raw reply.
        bankResponse = rsp.getBankMsg();
        CCBHCBankResponse bankResp = CommonParser.getBankPreResponse(bankResponse);
        // A bank answer with a return code rejects the request and opens no batch; an empty bank
        // message says nothing, so the notes stay UNKNOWN.
        if (!bankResp.isSuccess()) {
            EBGNotePayableUtils.setPaymentState(notePayableInfos,
                    StringUtils.isEmpty(bankResp.getResponseCode()) ? PaymentState.UNKNOWN : PaymentState.FAIL,
                    bankResp.getResponseCode(),
                    bankResp.getResponseMessage());
        } else {
            Element root = JDomExtUtils.string2Root(bankResponse, RequestContextUtils.getCharset());
            Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
            Element response = JDomExtUtils.getChildElement(body, "response");
            // The bank's list number is read from response/BkListNo1 and set on every note as the
            // batch number the result query uses.
            String BkListNo1 = response.getChildText("BkListNo1");
            EBGNotePayableUtils.setBatchNo(notePayableInfos, BkListNo1);
            // Success only means the bank took the request: the notes become SUBMITED, and
            // "提交银行成功" is appended to the bank's message.
            EBGNotePayableUtils.setPaymentState(notePayableInfos,
                    PaymentState.SUBMITED,
                    bankResp.getResponseCode(),
                    bankResp.getResponseMessage() + "提交银行成功");
        }
        return notePayableInfos;
    }
}
