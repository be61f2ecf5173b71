/*
 * Parses the bank's XML replies for draft operations and writes the outcome onto lists of payable
 * or receivable infos. Each method decodes the reply with the request charset into a JDOM root and
 * reads the head through BOCOM_DC_Parser.parseRoot. Any head code other than "0000" marks the
 * whole list UNKNOWN with the head code and message. Otherwise most methods read body children
 * such as prccd, mesgtype, IdNb or Sts, and use them to pick a PaymentState through
 * EBGNotePayableUtils or EBGNoteReceivableUtils and to set note status, bill number or status
 * text. The methods share only the logger, and each call works on the list it is given.
 */
package kd.ebg.note.banks.bocom.dc.service.note.util;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class BOCOM_DC_NoteParser {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BOCOM_DC_NoteParser.class);



    /**
     * Handles a payable status reply. If prccd is "PE1I0000", every info gets SUCCESS, a note
     * status taken from mesgtype, the status text prcmsg and the bill number IdNb. Any other prccd
     * gives FAIL and copies only prcmsg. When the head code is "0000", the reply must contain a
     * body element, because getChild returns null when the element is absent.
     */
    public static void parseQueryPayable(List<NotePayableInfo> notePayableInfos, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);



        // The constant is on the left, so a null response code from a missing particular_code
        // element falls into the UNKNOWN branch instead of throwing.
        if(!"0000".equals(rsp.getResponseCode())){//错误信息
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
        }else {
            Element body = ap.getChild("body");
            String mesgtype = body.getChildTextTrim("mesgtype");
            String credtim = body.getChildTextTrim("credtim");

            String prccd = body.getChildTextTrim("prccd");
            String prcmsg = body.getChildTextTrim("prcmsg");
            String IdNb = body.getChildTextTrim("IdNb");
            if("PE1I0000".equals(prccd)){
                EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUCCESS, prccd, prcmsg);
                for(NotePayableInfo info : notePayableInfos){
                    // The lookup turns mesgtype "002000" into "020006", and an unlisted mesgtype
                    // into "". A missing mesgtype element yields null, which makes
                    // getMesgtypeValue throw.
                    info.setNoteStatus(BOCOM_DC_Note_Constants.getMesgtypeValue(mesgtype));
                    info.setStatusMsg(prcmsg);
                    info.setBillNo(IdNb);
                }
            }else{
                EBGNotePayableUtils.setPaymentState(notePayableInfos,PaymentState.FAIL, prccd, prcmsg);
                for (NotePayableInfo info : notePayableInfos) {
                    info.setStatusMsg(prcmsg);
                }
            }
        }

    }



    /**
     * Logs the Sts returned with a head code of "0000" but leaves the infos as they are on that
     * path. The infos change only when the head code is not "0000", in which case they become
     * UNKNOWN.
     */
    public static void parseQuery(List<NotePayableInfo> notePayableInfos, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);

        if(!"0000".equals(rsp.getResponseCode())){//错误信息
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
        }else{
            Element body = ap.getChild("body");
            String IdNb = body.getChildTextTrim("IdNb");
            String Sts = body.getChildTextTrim("Sts");
            logger.info("返回状态码："+Sts);
            // The empty check comes before the lookup because getMesgtypeValue calls equals on its
            // argument and cannot take null.
            if(!StringUtils.isEmpty(Sts)){
                BOCOM_DC_Note_Constants.getMesgtypeValue(Sts);
            }
        }


    }

    /**
     * Looks only at the head. "0000" means the bank accepted the request, so the infos become
     * SUBMITED rather than SUCCESS, and the final outcome needs a later status query.
     */
    public static void acceptReceiveCancleParse(List<NotePayableInfo> notePayableInfos, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);

        if("0000".equals(rsp.getResponseCode())){//请求成功
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, rsp.getResponseCode(), rsp.getResponseMessage());
        }else{//错误信息
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
        }

    }

    /**
     * Handles a receivable status reply with three outcomes. "PE1I0000" gives SUCCESS and maps
     * mesgtype to a note status. "P0000000" gives SUBMITED with fixed in-progress messages and
     * leaves note status unchanged. Any other prccd gives UNKNOWN with the raw mesgtype as note
     * status.
     */
    public static void parseQueryPay(List<NoteReceivableInfo> noteReceivableInfos, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);

        if(!"0000".equals(rsp.getResponseCode())){//错误信息
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
        }else {

            Element body = ap.getChild("body");
            String mesgtype = body.getChildTextTrim("mesgtype");
            String credtim = body.getChildTextTrim("credtim");

            String prccd = body.getChildTextTrim("prccd");
            String prcmsg = body.getChildTextTrim("prcmsg");
            String IdNb = body.getChildTextTrim("IdNb");
            if("PE1I0000".equals(prccd)){
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.SUCCESS, prccd, prcmsg);
                for(NoteReceivableInfo info : noteReceivableInfos){
                    // 报文类型映射为票据状态
                    if("031002".equals(mesgtype)){
                        // The mapping is written inline rather than through
                        // BOCOM_DC_Note_Constants. For example, mesgtype "031010" becomes
                        // "100006", while an unlisted value such as "031099" is stored unchanged.
                        info.setNoteStatus("020006");
                    }else if("031003".equals(mesgtype)){
                        info.setNoteStatus("030006");
                    }else if("031010".equals(mesgtype)){
                        info.setNoteStatus("100006");
                    }else if("031018".equals(mesgtype)){
                        info.setNoteStatus("180006");
                    }else if("031011".equals(mesgtype)){
                        info.setNoteStatus("130105");
                    }else if("031020".equals(mesgtype)){
                        info.setNoteStatus("200003");
                    }else{
                        info.setNoteStatus(mesgtype);
                    }
                    info.setStatusMsg(prcmsg);
                }
            }else if("P0000000".equals(prccd)){
                // Only the state and messages are set here. Note status and status text on the
                // infos stay as they were.
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.SUBMITED, "银行处理中", "票交所处理中");
            }else{
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.UNKNOWN, prccd, prcmsg);
                for (NoteReceivableInfo info : noteReceivableInfos) {
                    info.setNoteStatus(mesgtype);
                    info.setStatusMsg(prcmsg);
                }
            }
        }

    }

    /**
     * Handles a single-note status reply and reads type to decide which Sts codes mean success.
     * The list must not be empty, because get(0) runs before the head check. Note status is
     * written only to that first info, but every PaymentState call covers the whole list. A type
     * other than "discount" or "endorse" always ends UNKNOWN.
     */
    public static void QuerySingleNoteInfoByBillNo(List<NoteReceivableInfo> noteReceivableInfos, String rspStr,String type) {
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);

        // An empty list throws IndexOutOfBoundsException here, before the response code is
        // inspected.
        NoteReceivableInfo info = noteReceivableInfos.get(0);
        if(!"0000".equals(rsp.getResponseCode())) {//错误信息
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
        }else{
            Element body = ap.getChild("body");
            String IdNb = body.getChildTextTrim("IdNb");
            String Sts = body.getChildTextTrim("Sts");
            logger.info("420102接口返回票据编号："+IdNb);
            logger.info("420102接口票据状态Sts:"+Sts);

            // The raw Sts is stored as the note status before any state is chosen, so even an
            // unrecognised code is kept on the first info.
            if(!StringUtils.isEmpty(Sts)){
                //返回票据状态加入业务单据
                info.setNoteStatus(Sts);
                // For type "discount", "110101" gives SUBMITED, "110106" or "130106" gives
                // SUCCESS, and any other code gives UNKNOWN with the code quoted in both messages.
                if("discount".equals(type)){
                    //110101提交中   110106成功
                    if("110101".equals(Sts)){//提交中-处理中
                        EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.SUBMITED, "银行处理中", "银行处理中");
                    }else if("110106".equals(Sts)){//交易成功
                        EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.SUCCESS, "银行处理成功", "银行处理成功");
                    }else if("130106".equals(Sts)){//交易成功
                        EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.SUCCESS, "银行处理成功", "银行处理成功");
                    }else {//交易状态未确定
                        EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos,
                                PaymentState.UNKNOWN, "银行交易未确认，返回状态码："+Sts, "银行交易未确认，返回状态码："+Sts);
                    }
                }else if("endorse".equals(type)){
                    //背书状态   100001 提交中   100006 成功
                    if("100001".equals(Sts)){//提交中-处理中
                        EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.SUBMITED, "银行处理中", "银行处理中");
                    }else if("100006".equals(Sts)){//交易成功
                        //持票查询
                        String issueDate = info.getDueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
                        logger.info("到期日为："+issueDate);
                        String result = new HoldNoteUtil().getMessage(info.getBillNo(),info.getDrawerAccNo(),info.getDraftType(),issueDate);
                        // A "false" answer from the hold query is taken as success. A "true"
                        // answer leaves the state UNKNOWN with a message asking for manual
                        // confirmation. Any other answer, including null, also gives UNKNOWN.
                        if("false".equals(result)){
                            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.SUCCESS, "银行处理成功", "银行处理成功");
                        }else if("true".equals(result)){
                            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.UNKNOWN, "交易状态未知", "请人工确认交易状态，可能背书失败或者票据被拒签");
                        }else{//持票查询结果无法识别
                            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.UNKNOWN, "银行交易未确认，返回状态码："+Sts, "持票查询异常，请人工确认");
                        }
                    }else {//交易状态未确定
                        EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos,
                                PaymentState.UNKNOWN, "银行交易未确认，返回状态码："+Sts, "银行交易未确认，返回状态码："+Sts);
                    }
                }else{//交易类型不匹配
                    EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos,
                                    PaymentState.UNKNOWN, "银行交易未确认，返回状态码："+Sts, "银行交易未确认，返回状态码："+Sts);
                }
            }else{
                // Reached when Sts is empty or the element is missing. A missing element leaves
                // Sts null, and the string concatenation then prints "null" after the colon.
                EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos,
                        PaymentState.UNKNOWN, "银行交易未确认，返回状态码："+Sts, "银行交易未确认，返回状态码："+Sts);
            }
        }

    }






    /**
     * Handles a payable register reply. "P0000000" gives SUBMITED. "PE1I0000" gives SUCCESS only
     * if IdNb holds a bill number, and then every info gets note status "010004" and that number.
     * "PE1I0000" without a number stays SUBMITED so a later query can pick up the number. Any
     * other prccd gives UNKNOWN, not FAIL.
     */
    public static void parseQueryRegister(List<NotePayableInfo> notePayableInfos, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);

        if(!"0000".equals(rsp.getResponseCode())){//错误信息
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
        }else{
            Element body = ap.getChild("body");
            String mesgtype = body.getChildTextTrim("mesgtype");
            String credtim = body.getChildTextTrim("credtim");

            String prccd = body.getChildTextTrim("prccd");
            String prcmsg = body.getChildTextTrim("prcmsg");
            String IdNb = body.getChildTextTrim("IdNb");


            if("P0000000".equals(prccd)) {
                EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, "银行处理中", "银行处理中");
            }else if("PE1I0000".equals(prccd)){
                if(!StringUtils.isEmpty(IdNb)) {
                    // The response code is passed as an empty string, so only the message carries
                    // text on this success path.
                    EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUCCESS, "", "出票已成功");
                    for (NotePayableInfo info : notePayableInfos) {
                        info.setNoteStatus("010004");
                        info.setBillNo(IdNb);
                    }
                }else{
                    EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, "银行处理中", "银行处理中");
                }
            }else{
                EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, "交易状态未知", "交易状态未知");
            }

        }

    }

    /**
     * Maps the Sts of a payable status reply to a state. "020001" and "030001" give SUBMITED,
     * while "020006", "030006", "000002" and "010004" give SUCCESS. A recognised code is also
     * written as note status, but only to the first info. Unrecognised or empty codes give UNKNOWN
     * and leave note status untouched. The list must not be empty, because get(0) runs before the
     * head check.
     */
    public static void queryAcceptReceiveCancleParser(List<NotePayableInfo> notePayableInfos, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);

        NotePayableInfo info = notePayableInfos.get(0);
        if(!"0000".equals(rsp.getResponseCode())) {//错误信息
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
        }else {
            Element body = ap.getChild("body");
            String Sts = body.getChildTextTrim("Sts");
            logger.info("票据状态Sts:"+Sts);
            // A missing Sts element yields null. The empty check sends it to the UNKNOWN branch,
            // whose message then ends in "null".
            if(!StringUtils.isEmpty(Sts)){

                if("020001".equals(Sts)){//提交中-处理中
                    EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, "银行处理中", "银行处理中");
                    //票据状态020001
                    info.setNoteStatus("020001");
                }else if("020006".equals(Sts)){//交易成功-银行处理成功
                    EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUCCESS, "银行处理成功", "银行处理成功");
                    //票据状态020006
                    info.setNoteStatus("020006");
                }else if("030001".equals(Sts)){//提交中-处理中
                    EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED, "银行处理中", "银行处理中");
                    //票据状态030001
                    info.setNoteStatus("030001");
                }else if("030006".equals(Sts)){//交易成功-银行处理成功
                    EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUCCESS, "银行处理成功", "银行处理成功");
                    //票据状态030006
                    info.setNoteStatus("030006");
                }else if("000002".equals(Sts)){//交易成功-银行处理成功
                    EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUCCESS, "银行处理成功", "银行处理成功");
                    //000002
                    info.setNoteStatus("000002");
                }else if("010004".equals(Sts)){//交易成功-银行处理成功
                    EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUCCESS, "银行处理成功", "银行处理成功");
                    //010004
                    info.setNoteStatus("010004");
                }else{//交易状态未确定
                    EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, "银行交易未确认，返回状态码："+Sts, "银行交易未确认，返回状态码："+Sts);
                }

            }else{
                EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, "银行交易未确认，返回状态码："+Sts, "银行交易未确认，返回状态码："+Sts);
            }


        }


    }
}
