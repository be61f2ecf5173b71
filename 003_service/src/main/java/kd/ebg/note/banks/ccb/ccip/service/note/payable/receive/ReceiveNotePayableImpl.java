/*
 * Submits bills for receipt by uploading a pipe-separated text file and then sending a P1ECDS224
 * XML message that points to that file by name and MD5. pack writes the file, uploads it, and only
 * then builds the XML, because the XML needs the MD5 computed for the file. parse marks every bill
 * SUBMITED and stores the bank's BkListNo1 as their batch number on success, or FAIL or UNKNOWN
 * when the bank rejects the request. Final outcomes are read later through
 * QueryReceiveNotePayableImpl, the default query class.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.payable.receive;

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

public class ReceiveNotePayableImpl extends AbstractNotePayableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(ReceiveNotePayableImpl.class);


    /**
     * Column terminator in the upload file. Each column, including the last, is followed by it.
     */
    private static final String SEPERATOR = "|";

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryReceiveNotePayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0108";
    }

    @Override
    public String getBizDesc() {
        return "提示收票(b2e0108)";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String patchId) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        StringBuilder sBuffer = new StringBuilder();
        // Each line has three "|"-terminated columns and ends in CRLF. The order-number column is
        // always empty, so bill "123" with remark "abc" gives "123|abc||\r\n". A null remark is
        // written as an empty column.
        sBuffer.append("#电子票据号码" + SEPERATOR + "出票人备注" + SEPERATOR + "订单号" + SEPERATOR);
        // The header row also ends in CRLF, so the first bill starts on the second line.
        sBuffer.append("\r\n");
        // One file line per bill, in list order. An empty list gives a file with only the header
        // row.
        for (int i = 0; i < notePayableInfos.size(); i++) {
            NotePayableInfo info = notePayableInfos.get(i);
            sBuffer.append(info.getBillNo()).append(SEPERATOR);
            sBuffer.append(info.getExplanation() == null ? "" : info.getExplanation()).append(SEPERATOR);
            sBuffer.append("").append(SEPERATOR);
            sBuffer.append("\r\n");
        }
        //文件内容
        String fileContent = sBuffer.toString();
        // 获取系统时间
        final String datestr = DateUtil.formatDate(new Date());
        // The file name is "05", then the formatted current date, then "6", then the custid bank
        // parameter, then ".txt". With date D and custid C1 it is "05D6C1.txt".
        String custid = RequestContextUtils.getBankParameterValue("custid");
        //文件名
        String fileName = "05" + datestr + "6" + custid + ".txt";
        // The FileInfoNode carries the content, the name and the MD5, which is reused below in
        // Msg_Smy and BkDetail1.
        NoteFileUtils fileUtils = new NoteFileUtils();
        FileInfoNode fileInfoNode = fileUtils.getFileInfoNodes(fileContent, fileName);
        // 文件上传
        try {
            // A failed upload is rethrown as a service exception, so no XML is built and no
            // request goes to the bank.
            logger.info("支付请求文件上传开始:文件名=" + fileInfoNode.getFileName());
            fileUtils.uploadFile(fileInfoNode);
            logger.info("支付请求文件上传成功.文件内容：");
            logger.info(fileInfoNode.getFileContent());
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("生成支付请求文件上传文件失败", e);
        }
        Element root = new Element("Transaction");
        Element body = JDomExtUtils.addChild(root, "Transaction_Body");
        // The submission uses P1ECDS224, while its follow-up query uses P1ECDS277.
        Element headr = CommonPacker.packCommonHeader("P1ECDS224", Sequence.genSequence());
        Element common = PackerUtil.packComEntity(Sequence.genSequence(), "", "0", "200");
        JDomUtils.addChild(body, common);
        root.addContent(headr);
        // The file block declares exactly one file, matching the single upload above.
        Element file = JDomUtils.addChild(common, "FILE_LIST_PACK");
        JDomUtils.addChild(file, "FILE_NUM", "1");
        Element fileInfo = JDomUtils.addChild(file, "FILE_INFO");
        JDomUtils.addChild(fileInfo, "FILE_NAME", fileName);
        JDomUtils.addChild(fileInfo, "Msg_Smy", fileInfoNode.getMd5());
        JDomUtils.addChild(common, "BkInstNo", "");
        JDomUtils.addChild(common, "BkNum1", "1");
        JDomUtils.addChild(common, "BkType", "0001");
        // The draft type comes from the first bill only, so every bill in one file is sent under
        // that type.
        JDomUtils.addChild(common, "BkType2", notePayableInfos.get(0).getDraftType());
        JDomUtils.addChild(common, "BkDetail1", fileInfoNode.getMd5());

        return JDomExtUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String bankResponse) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // A front-end failure throws, and the bills keep their state.
        CCBHCBankResponse rsp = CommonParser.getFrontResponse(bankResponse);
        if (!rsp.isSuccess()) {
            throw EBExceiptionUtil.serviceException("金蝶前置机返回异常。" + rsp.getResponseCode() + rsp.getResponseMessage());
        }
        bankResponse = rsp.getBankMsg();
        CCBHCBankResponse bankResp = CommonParser.getBankPreResponse(bankResponse);
        // A bank answer with a return code rejects the request and opens no batch, so every bill
        // is FAIL; an empty bank message says nothing, so the bills stay UNKNOWN.
        if (!bankResp.isSuccess()) {
            EBGNotePayableUtils.setPaymentState(notePayableInfos,
                    StringUtils.isEmpty(bankResp.getResponseCode()) ? PaymentState.UNKNOWN : PaymentState.FAIL,
                    bankResp.getResponseCode(),
                    bankResp.getResponseMessage());
        } else {
            Element root = JDomExtUtils.string2Root(bankResponse, RequestContextUtils.getCharset());
            Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
            Element response = JDomExtUtils.getChildElement(body, "response");
            // The bank's BkListNo1 becomes the batch number of every bill, and all of them are
            // marked SUBMITED. The bank message gets "提交银行成功" appended, so a message "M" becomes
            // "M提交银行成功".
            String BkListNo1 = response.getChildText("BkListNo1");
            EBGNotePayableUtils.setBatchNo(notePayableInfos, BkListNo1);
            EBGNotePayableUtils.setPaymentState(notePayableInfos,
                    PaymentState.SUBMITED,
                    bankResp.getResponseCode(),
                    bankResp.getResponseMessage() + "提交银行成功");

        }
        return notePayableInfos;
    }

}
