/*
 * Builds and reads the bank message that endorses one receivable note. pack fills an in element
 * from the first note's bill, drawer, settlement-account and payee fields, serializes it, signs it
 * and wraps it with a head under BIENDO. parse hands the raw response to
 * ICBC_CMP_NoteParser.parsePay to write results into the request's own list. When a submit fails
 * or its state is unclear, QueryEndorseNoteReceivableImpl is the query class used to follow it up.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.receivable.endorse;

import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NoteParser;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Packer;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.ParserUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class EndorseNoteReceivableImpl extends AbstractNoteReceivableImpl {
    private EBGLogger logger =
            EBGLogger.getInstance().getLogger(EndorseNoteReceivableImpl.class);

    @Override
    public long getBankInterval() {
        return 0;
    }

    @Override
    public int getBatchSize() {
        // One note per request, matching pack, which reads only the first entry of the list.
        return 1;
    }


    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        //提交失败或者状态未明，触发的查询实现
        return QueryEndorseNoteReceivableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        //指令代码
        return "BIENDO";
    }

    @Override
    public String getBizDesc() {
        //指令中文名称
        return "票据背书";
    }

    /**
     * Accepts every note, so this endorsement path never filters on note contents.
     */
    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        //根据 noteReceivableInfo信息判断，是否支持当前的交易方式
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();

        // An empty note list fails here with IndexOutOfBoundsException, and any entries after the
        // first are not packed.
        NoteReceivableInfo receivableInfo = noteReceivableInfos.get(0);
        String TransCode = "BIENDO";
        Element root = ICBC_CMP_Packer.createICBCCMPRootForPay(TransCode, receivableInfo.getBankBatchSeqId());

        Element eb = root.getChild("eb");
        Element in = JDomUtils.addChild(eb, "in");

        JDomUtils.addChild(in, "BillNo", receivableInfo.getBillNo());//票据号码
        JDomUtils.addChild(in, "BillOpenName", receivableInfo.getRegisterNmae());//出票人全称
        JDomUtils.addChild(in, "BillOpenAcc", receivableInfo.getRegisterAcno());//出票人账号
        JDomUtils.addChild(in, "BillOpenBank", receivableInfo.getRegisterBankName());//出票人开户银行

        JDomUtils.addChild(in, "BillAmt", ParserUtils.convertYuan2CentStr(receivableInfo.getAmount()));//票据金额

        JDomUtils.addChild(in, "AccNo", receivableInfo.getDrawerAccNo());//结算账户帐号

        // Same-bank detection looks only at the payee account name: it is true when the name
        // contains either of the two bank-name strings, and a null name counts as another bank.
        boolean isSameBank = false;
        if (receivableInfo.getPayeeAccName() != null &&
                (receivableInfo.getPayeeAccName().contains("工行") || receivableInfo.getPayeeAccName().contains("工商银行"))) {
            isSameBank = true;
        }
        if (!isSameBank) {
            JDomUtils.addChild(in, "SysFlag", "0");//行内外标志
            JDomUtils.addChild(in, "RecBankName", receivableInfo.getPayeeBankName());//收款人开户银行全称
            JDomUtils.addChild(in, "RecCityName", receivableInfo.getPayeeCity());//收款人银行所在地
            JDomUtils.addChild(in, "RecBankNo", receivableInfo.getPayeeBankCnaps());//收款人开户银行行号
        } else {
            // For the same bank, SysFlag is 1 and the three receiving-bank elements are still
            // added with empty text, so both branches send the same set of elements.
            JDomUtils.addChild(in, "SysFlag", "1");//行内外标志
            JDomUtils.addChild(in, "RecBankName", "");//收款人开户银行全称
            JDomUtils.addChild(in, "RecCityName", "");//收款人银行所在地
            JDomUtils.addChild(in, "RecBankNo", "");//收款人开户银行行号
        }

        JDomUtils.addChild(in, "RecAccName", receivableInfo.getPayeeAccName());//收款人开户名
        JDomUtils.addChild(in, "RecAccNo", receivableInfo.getPayeeAccNo());//收款人开户账号

        JDomUtils.addChild(in, "EndFlag", receivableInfo.getTransferFlag());//可否继续转让标志

        JDomUtils.addChild(in, "SMSFlag", "");//回复短信标志
        JDomUtils.addChild(in, "RecList", "");
        JDomUtils.addChild(in, "PhoneList", "");

        // When the signDate4Test bank parameter is set, it replaces the date part of SignTime; if
        // it is null or empty, the current time is used.
        String signDate4Test = RequestContextUtils.getParameter().getBankParameter("signDate4Test");
        if (StringUtils.isEmpty(signDate4Test)) {
            JDomUtils.addChild(in, "SignTime", DateTimeUtils.format(new Date(), "yyyyMMddHHmmssSSS"));//签名时间
        } else {
            // The parameter is joined to a nine-character HHmmssSSS time, so an eight-character
            // yyyyMMdd value gives the same 17-character layout as the normal branch.
            JDomUtils.addChild(in, "SignTime", signDate4Test + DateTimeUtils.format(new Date(), "HHmmssSSS"));//签名时间
        }
        JDomUtils.addChild(in, "ReqReserved1", "");//请求方保留字段1
        JDomUtils.addChild(in, "ReqReserved2", "");//请求方保留字段2

        String encoding = RequestContextUtils.getCharset();
        String reqstMsg = JDomUtils.root2String(root, encoding);
        // Signing runs on the fully serialized body, so every child must be added before this
        // step; the head is then put around the signed text.
        String msgSigned = ICBC_CMP_Packer.sign(reqstMsg);
        return ICBC_CMP_Packer.createMessageWithHead(msgSigned, TransCode);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();

        //参数1,list 里的付款组合反写
        //参数2,原响应
        ICBC_CMP_NoteParser.parsePay(noteReceivableInfos, responseStr);
        // The request's own list is returned, holding whatever parsePay wrote into it.
        return noteReceivableInfos;
    }

}
