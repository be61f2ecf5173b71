/*
 * Builds and reads ICBC CMP messages for a note discount application under transaction code
 * BIDISC. pack takes the first note of the request and writes its bill, drawer, amount, payee bank
 * and discount rate into an "in" element under the packer's root. It then serializes that root in
 * the request charset, signs it and wraps it with a head. parse hands the bank reply and the
 * request's note list to the shared pay parser and returns that list. Follow-up status checks go
 * through QueryDiscountNoteReceivableImpl, which is named as the default query class.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.receivable.discount;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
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
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.utils.ParserUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class DiscountNoteReceivableImpl extends AbstractNoteReceivableImpl {

    @Override
    public long getBankInterval() {
        return 0;
    }

    /**
     * One note per batch, matching pack, which reads only infos[0].
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryDiscountNoteReceivableImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "BIDISC";
    }

    @Override
    public String getBizDesc() {
        return "票据贴现";
    }

    /**
     * Returns true for every note, so match never rules a note out here.
     */
    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo[] infos = request.getNoteReceivableInfosAsArray();
        String TransCode = "BIDISC";
        // The root carries the first note's bank batch sequence id alongside the transaction code.
        Element root = ICBC_CMP_Packer.createICBCCMPRootForPay(TransCode, infos[0].getBankBatchSeqId());
        Element eb = root.getChild("eb");
        Element in = JDomUtils.addChild(eb, "in");
        JDomUtils.addChild(in, "BillNo", infos[0].getBillNo());//票号
        JDomUtils.addChild(in, "BillOpenName", infos[0].getRegisterNmae());//出票人名称
        JDomUtils.addChild(in, "BillOpenAcc", infos[0].getRegisterAcno());//出票人账号
        JDomUtils.addChild(in, "AccNo", infos[0].getDrawerAccNo());
        // The discount amount string is read as yuan and converted to a cent string; a non-numeric
        // value makes the BigDecimal constructor throw NumberFormatException.
        JDomUtils.addChild(in, "BillAmt", ParserUtils.convertYuan2CentStr(new BigDecimal(infos[0].getDisCountAmount())));
        boolean isSameBank = false;//系统外
        // In-system is chosen only when the payee account name contains one of the two bank-name
        // strings; a null name counts as out-of-system.
        if (infos[0].getPayeeAccName() != null && (infos[0].getPayeeAccName().contains("工行") || infos[0].getPayeeAccName().contains("工商银行"))) {
            isSameBank = true;//系统内
        }
        if (!isSameBank) {
            JDomUtils.addChild(in, "SysFlag", "0");//系统外
            JDomUtils.addChild(in, "RecBankName", infos[0].getPayeeBankName());
            JDomUtils.addChild(in, "RecCityName", infos[0].getPayeeCity());
            JDomUtils.addChild(in, "RecBankNo", infos[0].getPayeeBankCnaps());
        } else {
            JDomUtils.addChild(in, "SysFlag", "1");//系统内
            JDomUtils.addChild(in, "RecBankName", infos[0].getPayeeBankName());
            JDomUtils.addChild(in, "RecCityName", infos[0].getPayeeCity());
            // For in-system payees the CNAPS number is required and shortened, while the
            // out-of-system branch sends it unchanged, even if empty.
            String bankno = infos[0].getPayeeBankCnaps();
            if (StringUtils.isEmpty(bankno)) {
                throw EBExceiptionUtil.serviceException("行号为空");
            }
            int length = bankno.length();
            // Keeps the last eight characters, e.g. 123456789012 becomes 56789012, so the number
            // must be at least eight characters long for substring to succeed.
            bankno = bankno.substring(length - 8, length);
            JDomUtils.addChild(in, "RecBankNo", bankno);
        }
        JDomUtils.addChild(in, "TranType", infos[0].getOperationCode());
        JDomUtils.addChild(in, "OnlineFlag", infos[0].getOtherInfo());//电子票据标志
        JDomUtils.addChild(in, "BanFlag", infos[0].getTransferFlag());//禁止背书标志
        // The rate is sent as a decimal fraction produced by getDouble, not as the percentage the
        // note holds.
        JDomUtils.addChild(in, "TranRate", getDouble(infos[0].getDisCountRate()));//交易利率
        JDomUtils.addChild(in, "RedeemOpenDate", "");//签收期限起始日 RedeemOpenDate
        JDomUtils.addChild(in, "RedeemEndDate", "");//签收截止日期 RedeemEndDate
        JDomUtils.addChild(in, "RedeemRate", "");//签收期内利率 RedeemRate
        JDomUtils.addChild(in, "SMSFlag", "");//短信标志 SMSFlag
        JDomUtils.addChild(in, "RecList", "");
        JDomUtils.addChild(in, "PhoneList", "");
        // When the bank parameter signDate4Test is set, it replaces the date part of SignTime and
        // only the time of day (HHmmssSSS) comes from the clock; otherwise the full current
        // timestamp to milliseconds is used.
        String signDate4Test = RequestContextUtils.getParameter().getBankParameter("signDate4Test");
        if (StringUtils.isEmpty(signDate4Test)) {
            JDomUtils.addChild(in, "SignTime", DateTimeUtils.format(new Date(), "yyyyMMddHHmmssSSS"));
        } else {
            JDomUtils.addChild(in, "SignTime", signDate4Test + DateTimeUtils.format(new Date(), "HHmmssSSS"));
        }
        JDomUtils.addChild(in, "ReqReserved1", "");
        JDomUtils.addChild(in, "ReqReserved2", "");
        infos[0].getPayeeAccNo();
        // The signed text is the XML serialized in the request charset, and the head is added only
        // after signing, with the same transaction code.
        String encoding = RequestContextUtils.getCharset();
        String reqstMsg = JDomUtils.root2String(root, encoding);
        String msgSigned = ICBC_CMP_Packer.sign(reqstMsg);//数字签名
        return ICBC_CMP_Packer.createMessageWithHead(msgSigned, TransCode);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        // The returned list is the request's own list, so whatever parsePay sets on those notes is
        // what the caller receives.
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        ICBC_CMP_NoteParser.parsePay(noteReceivableInfos, responseStr);
        return noteReceivableInfos;
    }

    /**
     * Turns a percentage rate string into a fraction rounded to six decimals: "3.5" becomes
     * "3.5%", parses to 0.035, formats as 0.035000 and returns "0.035". An empty or null rate
     * throws a service exception, and text the percent format cannot parse is rethrown as a
     * service exception.
     */
    public static String getDouble(String str) {
        if (StringUtils.isEmpty(str))
            throw EBExceiptionUtil.serviceException("贴现率为空");
        str = str + "%";
        // 通过百分比格式的NumberFormat来转换百分比数
        NumberFormat nf = NumberFormat.getPercentInstance();
        Double num;
        try {
            Number m = nf.parse(str);
            // Rounding follows DecimalFormat's default half-even mode, e.g. 3.1234567 percent
            // gives 0.031234567 and then 0.031235; both formats use the default locale's symbols.
            DecimalFormat myformat = new DecimalFormat("#0.000000");
            num = Double.parseDouble(m.toString());      // 百分比将转为小数
            num = Double.parseDouble(myformat.format(num));
            System.out.println(num);
        } catch (ParseException e) {
            throw EBExceiptionUtil.serviceException("小数转换错误", e);
        }
        return num.toString();
    }
}
