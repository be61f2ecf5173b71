/*
 * Submits a note-issuance application in three steps. pack writes the notes into a pipe-separated
 * text file, uploads that file, then builds a Transaction XML with code P1ECDS221 that names the
 * file and carries its MD5 digest. The first note's draft type chooses the layout: AC02 writes 24
 * issuance columns, and any other type writes an 8-column layout keyed by bill number. parse
 * stores the bank's BkListNo1 as the batch number and marks the notes SUBMITED. defaultQueryClass
 * names QueryRegisterNotePayableImpl to fetch the final result.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.payable.register;

import java.time.format.DateTimeFormatter;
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
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 出票申请
 */
public class RegisterNotePayableImpl extends AbstractNotePayableImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(RegisterNotePayableImpl.class);
    /**
     * Every field, the last one included, is followed by this separator, so each header and data
     * line ends with "|".
     */
    private static final String SEPERATOR = "|";

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        // pack takes the file name, layout and BkType2 from the first note, while its row loops
        // write every note in the list.
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        return QueryRegisterNotePayableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "P1ECDS221";
    }

    @Override
    public String getBizDesc() {
        return "出票申请";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        // An empty note list throws IndexOutOfBoundsException here, before any file is written.
        NotePayableInfo paymentInfo = infos.get(0);
        String datestr = DateUtil.formatDate(new Date());
        String custid = RequestContextUtils.getBankParameterValue("custid");
        // The file name is "05", then the formatted date, then a type digit, then custid, then
        // ".txt". With custid "C1" and date text D, the default is "05D4C1.txt", and AC02 replaces
        // the 4 with a 1, giving "05D1C1.txt".
        String fileName = "05" + datestr +"4"+ custid + ".txt";
        StringBuilder sBuffer = new StringBuilder();
        if ("AC02".equals(paymentInfo.getDraftType())){
            fileName = "05" + datestr +"1"+ custid + ".txt";
            // The header line starts with "#" and lists 24 column names; each data row below must
            // append exactly 24 fields in the same order.
            sBuffer.append("#" + "票据种类" + SEPERATOR + "票据金额" + SEPERATOR + "出票日期" + SEPERATOR + "到期日" + SEPERATOR +
                    "不得转让标记"+ SEPERATOR + "出票人名称"+SEPERATOR+"出票人账号"+SEPERATOR+"出票人开户行行号"+SEPERATOR+"出票人开户行名称"+SEPERATOR+
                    "出票人信用等级"+SEPERATOR+"出票人评级机构"+SEPERATOR+"出票人评级到期日"+SEPERATOR+"出票人承诺"+SEPERATOR+"出票人备注"+SEPERATOR+
                    "承兑人名称"+SEPERATOR+"承兑人账号"+SEPERATOR+"承兑人开户行行号"+SEPERATOR+"承兑人开户行名称"+SEPERATOR+
                    "收款人名称"+SEPERATOR+"收款人账号"+SEPERATOR+"收款人开户行行号"+SEPERATOR+"收款人开户行名称"+SEPERATOR+
                    "备注2"+SEPERATOR+"出票流程标记"+SEPERATOR);
            // Lines end with CRLF, both after the header and after each row.
            sBuffer.append("\r\n");
            for (int i = 0; i < infos.size(); i++) {
                NotePayableInfo info = infos.get(i);
                sBuffer.append("AC02").append(SEPERATOR);//票据种类
                sBuffer.append(info.getAmount()).append(SEPERATOR);//票据金额
                // A null issue or due date throws NullPointerException while the file is being
                // built.
                sBuffer.append(info.getIssueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"))).append(SEPERATOR);//出票日期
                sBuffer.append(info.getDueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"))).append(SEPERATOR);//到期日
                sBuffer.append("EM00").append(SEPERATOR);//不得转让标记
                // Only the explanation field is guarded against null; a null name, account or bank
                // field is written as the text "null", because StringBuilder.append renders null
                // that way.
                sBuffer.append(info.getDrawerAccName()).append(SEPERATOR);//出票人名称
                sBuffer.append(info.getDrawerAccNo()).append(SEPERATOR);//出票人账号
                sBuffer.append(info.getDrawerBankCnaps()).append(SEPERATOR);//出票人开户行行号
                sBuffer.append(info.getDrawerBankName()).append(SEPERATOR);//出票人开户行名称
                // The four rating and commitment columns are always left empty.
                sBuffer.append("").append(SEPERATOR);//出票人信用等级
                sBuffer.append("").append(SEPERATOR);//出票人评级机构
                sBuffer.append("").append(SEPERATOR);//出票人评级到期日
                sBuffer.append("").append(SEPERATOR);//出票人承诺
                sBuffer.append(info.getExplanation() == null ? "" : info.getExplanation()).append(SEPERATOR);//出票人备注
                sBuffer.append(info.getAcceptorAccName()).append(SEPERATOR);//承兑人名称
                sBuffer.append(info.getAcceptorAccNo()).append(SEPERATOR);//承兑人账号
                sBuffer.append(info.getAcceptorBankCnaps()).append(SEPERATOR);//承兑人开户行行号
                sBuffer.append(info.getAcceptorBankName()).append(SEPERATOR);//承兑人开户行名称
                sBuffer.append(info.getPayeeAccName()).append(SEPERATOR);//收款人名称
                sBuffer.append(info.getPayeeAccNo()).append(SEPERATOR);//收款人账号
                sBuffer.append(info.getPayeeBankCnaps()).append(SEPERATOR);//收款人开户行行号
                sBuffer.append(info.getPayeeBankName()).append(SEPERATOR);//收款人开户行名称
                sBuffer.append("").append(SEPERATOR);//备注2
                // Every AC02 row carries the fixed flow flag "0001", just as every row carries the
                // fixed "EM00" flag.
                sBuffer.append("0001").append(SEPERATOR);//出票流程标记
                sBuffer.append("\r\n");
            }
        }else {
            // Every other draft type uses this header of 8 column names, and each row below
            // appends exactly 8 fields to match.
            sBuffer.append("#" + "电子票据号码" + SEPERATOR + "回复人名称" + SEPERATOR + "回复人账号" + SEPERATOR +
                    "回复人开户行行号"+ SEPERATOR + "回复标记"+SEPERATOR+"原ECDS平台日期"+SEPERATOR+"原ECDS平台流水"+SEPERATOR+
                    "回复人备注"+SEPERATOR);
            sBuffer.append("\r\n");
            for (int i = 0; i < infos.size(); i++) {
                NotePayableInfo info = infos.get(i);
                sBuffer.append(info.getBillNo()).append(SEPERATOR);//电子票据号码
                sBuffer.append(info.getContractNo()).append(SEPERATOR);//回复人名称
                sBuffer.append("").append(SEPERATOR);//回复人账号
                sBuffer.append("").append(SEPERATOR);//回复人开户行行号
                // Dates in this layout use the same yyyyMMdd pattern as the AC02 layout.
                sBuffer.append(info.getIssueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"))).append(SEPERATOR);//回复标记
                sBuffer.append(info.getDueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"))).append(SEPERATOR);//原ECDS平台日期
                sBuffer.append(info.getExplanation() == null ? "" : info.getExplanation()).append(SEPERATOR);//原ECDS平台流水
                sBuffer.append(info.getTransferFlag()).append(SEPERATOR);//回复人备注
                sBuffer.append("\r\n");
            }
        }
            String fileContent = sBuffer.toString();
            NoteFileUtils fileUtils = new NoteFileUtils();
            // The resulting node holds the file name, the content and an MD5 digest; the digest is
            // sent twice below, as Msg_Smy and as BkDetail1.
            FileInfoNode fileInfoNode = fileUtils.getFileInfoNodes(fileContent, fileName);
            // The upload must succeed before any XML is built; any exception is wrapped in a
            // service exception, so no request is returned that names a file that was never
            // uploaded.
            try {
                logger.info("支付请求文件上传开始:文件名=" + fileInfoNode.getFileName());
                fileUtils.uploadFile(fileInfoNode);
                logger.info("支付请求文件上传成功.文件内容：");
                logger.info(fileInfoNode.getFileContent());
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException("生成支付请求文件上传文件失败", e);
            }
            Element root = new Element("Transaction");
            Element body = JDomUtils.addChild(root, "Transaction_Body");
            // The header code matches getBizCode.
            Element headr = CommonPacker.packCommonHeader("P1ECDS221", Sequence.genSequence());
            Element common = PackerUtil.packComEntity(Sequence.genSequence(), "", "0", "200");
            JDomUtils.addChild(body, common);
            root.addContent(headr);
            Element file = JDomUtils.addChild(common,"FILE_LIST_PACK");
            // FILE_NUM is "1" because exactly one FILE_INFO entry follows.
            JDomUtils.addChild(file,"FILE_NUM" , "1");
            Element fileInfo = JDomUtils.addChild(file,"FILE_INFO");
            JDomUtils.addChild(fileInfo,"FILE_NAME" , fileName);//文件名
            JDomUtils.addChild(fileInfo,"Msg_Smy" , fileInfoNode.getMd5());//文件摘要
            JDomUtils.addChild(common, "BkInstNo", "");
            // BkElctSgn takes its own Sequence.genSequence call, separate from the header and
            // common-entity sequences.
            JDomUtils.addChild(common, "BkElctSgn", Sequence.genSequence());
            JDomUtils.addChild(common, "BkNum1", "1");
            JDomUtils.addChild(common, "BkType", "0001");
            // The first note's draft type is sent here, the same value that chose the file layout
            // and the type digit in the file name.
            JDomUtils.addChild(common, "BkType2",paymentInfo.getDraftType()); //票据分类
            JDomUtils.addChild(common, "BkDetail1",fileInfoNode.getMd5());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        CCBHCBankResponse rsp = CommonParser.getFrontResponse(responseStr);
        // A front-end failure throws, and no note state is set.
        if (!rsp.isSuccess()) {
            throw EBExceiptionUtil.serviceException("金蝶前置机返回异常。"
                    + rsp.getResponseCode()+rsp.getResponseMessage());
        }
        responseStr = rsp.getBankMsg();
        CCBHCBankResponse bankResp = CommonParser.getBankPreResponse(responseStr);
        if (!bankResp.isSuccess()){
            // A bank-level error marks every note UNKNOWN, with the bank's code and message,
            // rather than FAIL.
            EBGNotePayableUtils.setPaymentState(notePayableInfos,PaymentState.UNKNOWN,bankResp.getResponseCode(),bankResp.getResponseMessage());
        }else{
            Element root = JDomExtUtils.string2Root(responseStr, RequestContextUtils.getCharset());
            Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
            Element response = JDomExtUtils.getChildElement(body, "response");
            // getChildText returns null when BkListNo1 is absent, and that null is then stored as
            // the batch number of every note.
            String BkListNo1 = response.getChildText("BkListNo1");
            EBGNotePayableUtils.setBatchNo(notePayableInfos,BkListNo1);
            // Acceptance only means the application was submitted, so the state is SUBMITED; the
            // final SUCCESS or FAIL is set later by the query class.
            EBGNotePayableUtils.setPaymentState(notePayableInfos,PaymentState.SUBMITED,bankResp.getResponseCode(),bankResp.getResponseMessage()+"提交银行成功");
        }
        return notePayableInfos;
    }
}
