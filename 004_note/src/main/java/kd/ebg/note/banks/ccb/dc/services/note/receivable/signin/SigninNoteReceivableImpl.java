/*
 * Sends sign-in replies for receivable notes, and the request format depends on the batch size.
 * More than one info becomes a pipe-delimited text file that BatchUtil uploads under type "0002",
 * and that call's result is the request string. One info becomes a 6WH014 request. The immediate
 * reply goes to the shared pay parser. Final results come from QuerySigninNoteReceivableImpl,
 * named by defaultQueryClass.
 */
package kd.ebg.note.banks.ccb.dc.services.note.receivable.signin;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.banks.ccb.dc.services.note.BatchUtil;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonPacker;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.model.BankAcnt;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

//签收
public class SigninNoteReceivableImpl extends AbstractNoteReceivableImpl {
    /**
     * Field separator for the batch file.
     */
    private static final String SEPERATOR = "|";

    @Override
    public int getBatchSize() {
        // Matches the page size used by the query class.
        return 200;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QuerySigninNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {

        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        BankAcnt acnt = request.getAcnt();
        if (receivableInfos.size() > 1) {
            StringBuilder sBuffer = new StringBuilder();
            // The header line starts with "#" and has eight named columns followed by four extra
            // separators, 12 separators in all. Each data row below also ends with 12 separators,
            // so the columns line up.
            sBuffer.append("#").append("\u7535\u5b50\u7968\u636e\u53f7\u7801").append(SEPERATOR)
                    .append("\u56de\u590d\u4eba\u540d\u79f0").append(SEPERATOR)
                    .append("\u56de\u590d\u4eba\u8d26\u53f7").append(SEPERATOR)
                    .append("\u56de\u590d\u4eba\u5f00\u6237\u884c\u884c\u53f7").append(SEPERATOR)
                    .append("\u56de\u590d\u6807\u8bb0").append(SEPERATOR)
                    .append("\u539fECDS\u5e73\u53f0\u65e5\u671f").append(SEPERATOR)
                    .append("\u539fECDS\u5e73\u53f0\u6d41\u6c34").append(SEPERATOR)
                    .append("\u56de\u590d\u4eba\u5907\u6ce8").append(SEPERATOR)
                    .append(SEPERATOR)
                    .append(SEPERATOR)
                    .append(SEPERATOR)
                    .append(SEPERATOR);
            sBuffer.append("\r\n");// 第一行
            for (int i = 0; i < receivableInfos.size(); i++) {
                NoteReceivableInfo info = receivableInfos.get(i);
                sBuffer.append(info.getBillNo()).append(SEPERATOR);
                // The second column, the name, is always left empty.
                sBuffer.append("").append(SEPERATOR);
                // Account and bank number come from the request's account, not from the info, so
                // every row carries the same values.
                sBuffer.append(acnt.getAccNo()).append(SEPERATOR);
                sBuffer.append(acnt.getCnaps()).append(SEPERATOR);
                // The info's OtherInfo fills the fifth column, the reply flag. Getters other than
                // the explanation are appended as they are, so a null value is written as the text
                // "null".
                sBuffer.append(info.getOtherInfo()).append(SEPERATOR);
                sBuffer.append(info.getBankRefDate()).append(SEPERATOR);
                sBuffer.append(info.getBankRefKey()).append(SEPERATOR);
                // A null explanation is written as an empty field.
                sBuffer.append(info.getExplanation() == null ? "" : info.getExplanation());
                sBuffer.append(SEPERATOR).append(SEPERATOR).append(SEPERATOR).append(SEPERATOR).append(SEPERATOR);
                // Rows end with CRLF.
                sBuffer.append("\r\n");
            }
            String fileContent = sBuffer.toString();
            return BatchUtil.uploadFile6WH022(fileContent, receivableInfos, "0002");
        }
            // Single reply: the operation code is converted to the bank's reply flag, and the
            // replier role is fixed at RC01.
            NoteReceivableInfo info = receivableInfos.get(0);
            Element root = CCB_DC_Packer.createTransactionHeader("6WH014", info.getBankBatchSeqId());
            Element txBody = NoteCommonPacker.createTransactionBody(root, "", info.getBankDetailSeqId());
            JDomUtils.addChild(txBody, "BkType1", SignTypeUtil.INSTANCE.convert2Bank(info.getOperationCode()));//回复标记
            JDomUtils.addChild(txBody, "BkListNo1", info.getBillNo());//电子票据号码
            JDomUtils.addChild(txBody, "BkRole", "RC01");//回复人角色
            JDomUtils.addChild(txBody, "BkAcctNo1", acnt.getAccNo());//回复人账号
            JDomUtils.addChild(txBody, "BkBrchNo1", acnt.getCnaps());//回复人开户行行号
            JDomUtils.addChild(txBody, "BkBrchNo2", "");//背书人开户行行号
            // Operation code "02" adds the drawer's credit rating fields. The due date must then
            // be non-null, and it is written as eight digits, yyyyMMdd.
            if ("02".equals(info.getOperationCode())) {
                JDomUtils.addChild(txBody, "BkLevel1", info.getDrawerCreditRatings());//出票人信用等级
                JDomUtils.addChild(txBody, "BkPrtFileName", info.getDrawerCreditRatingsAgency());//信用评级机构
                JDomUtils.addChild(txBody, "Bk8Date1", info.getDrawerCreditRatingsDueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            }
            JDomUtils.addChild(txBody, "BkAddr", "");//出票人地址
            JDomUtils.addChild(txBody, "BkListNo4", info.getContractNo());//合同编号
            JDomUtils.addChild(txBody, "BkType2", info.getOtherInfo());//操作类型
            // For "SU01" the explanation is also sent as BkType3; it always goes in BkDetail2 as
            // well.
            if ("SU01".equals(info.getOtherInfo())) {
                JDomUtils.addChild(txBody, "BkType3", info.getExplanation());//驳回原因
            }
            JDomUtils.addChild(txBody, "BkOldPlatDate", info.getBankRefDate());//原ECDS平台日期
            JDomUtils.addChild(txBody, "BkOldSeq", info.getBankRefKey());//原ECDS平台流水
            JDomUtils.addChild(txBody, "BkDetail1", "");//备注
            JDomUtils.addChild(txBody, "BkDetail2", info.getExplanation());//摘要
            return NoteCommonPacker.root2StringSafeMod(root);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        // parsePay updates the infos in place, so the request's own list is returned.
        NoteCommonParser.parsePay(request.getNoteReceivableInfos(), responseStr);
        return request.getNoteReceivableInfos();
    }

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
        return "\u7b7e\u6536";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public long getBankInterval() {  // 以毫秒为单位
        // No wait between bank calls.
        return 0;
    }
}
