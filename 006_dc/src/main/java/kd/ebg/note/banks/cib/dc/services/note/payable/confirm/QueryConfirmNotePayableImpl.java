/*
 * Follows up a confirmed note with a two-step, paged query, choosing the step by whether the first
 * note has an rqstserialno yet. With no rqstserialno, `pack` asks for the application list of the
 * note's booking date. `parse` then looks for the CONTENT row whose SRVRID equals the note's
 * obssid, and stores that row's APPLYCODE and SRVRID on the note. Once rqstserialno is set, `pack`
 * asks for that application's details instead. `parse` then maps each matching row's BILLSTATUS,
 * and the shared APPLYSTATUS, onto the note's payment state. Paging uses tags of the form
 * "page_flag": `getFirstPageTag` starts at "1_Y", `getNextPageTag` increments the page and sets
 * the flag, and `isLastPage` reads the flag.
 */
package kd.ebg.note.banks.cib.dc.services.note.payable.confirm;

import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Parser;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

@SuppressWarnings("Duplicates")
public class QueryConfirmNotePayableImpl extends AbstractQueryNotePayableImpl {

    /**
     * This logger is registered under ConfirmNotePayableImpl's class, so its lines appear under
     * that class's logger name.
     */
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(ConfirmNotePayableImpl.class);

    /**
     * pageTag:"[page_loop]_[haveNextPage]"
     * haveNextPage:Y-有下一页，N-没有下一页
     */
    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // Only the first note is read, matching a batch size of 1. An empty rqstserialno selects
        // the list query, otherwise the detail query is built.
        NotePayableInfo info = notePayableInfos.get(0);
        if (StringUtils.isEmpty(info.getRqstserialno())) {
            logger.info("******在线融资出票同步-查询申请列表");
            String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd")
                    + Sequence.gen16Sequence();
            Element cms = CIB_DC_Packer.buildHeadMessage();

            Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1"); //电票分包节点
            Element QUERYDRAWFINDTLTRNRQ = JDomUtils.addChild(msgsv,"QUERYDRAWFINLISTTRNRQ");
            JDomUtils.addChild(QUERYDRAWFINDTLTRNRQ,"TRNUID",TRNUID);
            // The page number is the text before the first underscore, so "3_Y" gives "3". A tag
            // with no underscore makes `indexOf` return -1, and `substring` then throws.
            String pageNo = pageTag.substring(0, pageTag.indexOf("_"));
            Element EBSIGNQUERYTRNRQ_RQBODY = JDomUtils.addChildAttribute(QUERYDRAWFINDTLTRNRQ, "RQBODY", "PAGE", pageNo);
            JDomUtils.addChild(EBSIGNQUERYTRNRQ_RQBODY, "OPERATEFLAG", "1");
            JDomUtils.addChild(EBSIGNQUERYTRNRQ_RQBODY, "BIZCODE", "301");
            JDomUtils.addChild(EBSIGNQUERYTRNRQ_RQBODY, "ACCTID", info.getDrawerAccNo());
            // The start and end dates are both the note's booking date, so the list covers that
            // single day. A null booking date throws here.
            JDomUtils.addChild(EBSIGNQUERYTRNRQ_RQBODY, "STAPPLYDATE", info.getBookingDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(EBSIGNQUERYTRNRQ_RQBODY, "ENDAPPLYDATE", info.getBookingDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));

            String encoding = RequestContextUtils.getCharset();
            String str = JDomUtils.root2String(cms, encoding);
            return str;
        }
        else{
            logger.info("********在线融资出票申请同步-融资申请详情查询");
            String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd")
                    + Sequence.gen16Sequence();
            Element cms = CIB_DC_Packer.buildHeadMessage();

            Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
            Element QUERYDRAWFINDTLTRNRQ = JDomUtils.addChild(msgsv,"QUERYDRAWFINDTLTRNRQ");
            JDomUtils.addChild(QUERYDRAWFINDTLTRNRQ,"TRNUID",TRNUID);

            String pageNo = pageTag.substring(0, pageTag.indexOf("_"));
            Element body =  JDomUtils.addChildAttribute(QUERYDRAWFINDTLTRNRQ,"RQBODY","PAGE",pageNo);
            JDomUtils.addChild(body,"VERSION","2.0");
            JDomUtils.addChild(body,"OPERATEFLAG","1");
            // The detail query names the application by rqstserialno and rspserialno. `parse`
            // fills both in when the list step finds a match.
            JDomUtils.addChild(body,"APPLYCODE",info.getRqstserialno());
            JDomUtils.addChild(body,"SRVRID",info.getRspserialno());

            String encoding = RequestContextUtils.getCharset();
            String str = JDomUtils.root2String(cms, encoding);
            return str;
        }
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        NotePayableInfo notePayableInfo = notePayableInfos.get(0);
        //如果申请编码为空，则是查询申请列表接口
        if(StringUtils.isEmpty(notePayableInfo.getRqstserialno())){
            //转子节点
            Element root = CIB_DC_Parser.parseString2Root(responseStr);
            //获取报文头节点
            Element SECURITIES_MSGSRSV1 = root.getChild("SECURITIES_MSGSRSV1");
            //获取报文体
            Element EBSIGNQUERYTRNRS = SECURITIES_MSGSRSV1.getChild("QUERYDRAWFINLISTTRNRS");
            Element STATUS = EBSIGNQUERYTRNRS.getChild("STATUS");
            String code = JDomUtils.getChildText(STATUS,"CODE");
            String MESSAGE = JDomUtils.getChildText(STATUS,"MESSAGE");
            if(!"0".equals(code)){
                //返回非0数字，如果是没有查询到数据的情景则直接返回，否则抛出异常
                if(!StringUtils.isEmpty(MESSAGE) && MESSAGE.contains("查询无数据")){
                    logger.info("未查询到数据：" + MESSAGE);
                    return notePayableInfos;
                }else{
                    throw EBExceiptionUtil.serviceException(MESSAGE);
                }
            }else{
                //返回0数字，RSBODY为空则未查询到数据
                Element RSBODY = EBSIGNQUERYTRNRS.getChild("RSBODY");
                // A "0" code with no RSBODY also returns the notes unchanged.
                if(RSBODY == null){
                    return notePayableInfos;
                }
                // The note's obssid is compared against each row's SRVRID, and the first equal row
                // wins. If no row matches, rqstserialno stays empty, so the next `pack` builds a
                // list query again.
                String srvrID = notePayableInfo.getObssid();
                logger.info("网银跟踪号："+srvrID);
                List contentList = RSBODY.getChildren("CONTENT");
                for(int i=0;i<contentList.size();i++){
                    Element rs = (Element) contentList.get(i);
                    String applyCode = rs.getChildText("APPLYCODE");
                    if(rs.getChildText("SRVRID") == null || !rs.getChildText("SRVRID").equals(srvrID)){
                        continue;
                    }else{
                        logger.info("匹配成功");
                        // Setting rqstserialno here is what sends later `pack` and `parse` calls
                        // into the detail branch.
                        notePayableInfo.setRspserialno(srvrID);
                        notePayableInfo.setRqstserialno(applyCode);
                        EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED,"ok","融资列表查询成功，将进行详情查询");
                        break;
                    }
                }
                return notePayableInfos;
            }
        }
        //申请编码不为空则是查询详情接口
        else{
            //转子节点
            Element root = CIB_DC_Parser.parseString2Root(responseStr);
            //获取报文头节点
            Element SECURITIES_MSGSRSV1 = root.getChild("SECURITIES_MSGSRSV1");
            //获取报文体
            Element EBSIGNQUERYTRNRS = SECURITIES_MSGSRSV1.getChild("QUERYDRAWFINDTLTRNRS");
            Element STATUS = EBSIGNQUERYTRNRS.getChild("STATUS");
            String code = JDomUtils.getChildText(STATUS,"CODE");
            String MESSAGE = JDomUtils.getChildText(STATUS,"MESSAGE");
            // Unlike the list branch, every non-zero code throws here, including a no-data answer.
            if(!"0".equals(code)){
                throw EBExceiptionUtil.serviceException(MESSAGE);
            }else{
                Element RSBODY = EBSIGNQUERYTRNRS.getChild("RSBODY");
                if (RSBODY == null) {
                    return notePayableInfos;
                }
                String applyStatus = JDomUtils.getChildText(RSBODY,"APPLYSTATUS");//申请状态
                String returnReason = JDomUtils.getChildText(RSBODY,"RETURNREASON");//退回原因
                String applyStatusName = JDomUtils.getChildText(RSBODY,"APPLYSTATUSNAME");//申请状态描述
                List<Element> contentList = RSBODY.getChildren("CONTENT");
                logger.info("******contentList大小：" + contentList.size());
                // The map holds only this note, keyed by its bankSerialNo. A CONTENT row updates
                // the note only when its INDEX text equals that key; every other row is skipped.
                Map<String, NotePayableInfo> notePayableInfoMap = new HashMap<>(10);
                notePayableInfoMap.put(notePayableInfo.getBankSerialNo(),notePayableInfo);
                logger.info("主键值：" + notePayableInfo.getBankSerialNo());

                for(Element content : contentList){
                    String billCode = content.getChildText("BILLCODE");
                    String billStatus = content.getChildText("BILLSTATUS");//票据状态
                    PaymentState noteState = null ;//申请状态对应的支付状态
                    String indx = content.getChildText("INDEX");
                    logger.info("******在线融资出票同步-融资申请详情查询:序号："+indx);
                    NotePayableInfo info = notePayableInfoMap.get(indx);
                    if(info == null){
                        continue;
                    }
                    info.setBillNo(billCode);
                    logger.info("******在线融资出票同步-融资申请详情查询:票据号："+billCode +",状态："+billStatus);

                    // APPLYSTATUS comes from RSBODY and is the same for every row. YT or YF sets
                    // SUBMITED, TH sets UNKNOWN, and any other value leaves noteState null.
                    if("YT".equals(applyStatus) || "YF".equals(applyStatus)){
                        noteState = PaymentState.SUBMITED;
                    }
                    //已退回
                    if("TH".equals(applyStatus)){
                        noteState = PaymentState.UNKNOWN;
                    }
                    info.setNoteStatus(billStatus);
                    // BILLSTATUS picks the payment state first. Codes not listed below, and a
                    // missing status, fall through to the last branch as SUBMITED.
                    if("000002".equals(billStatus)){
                        //已作废
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.FAIL,billStatus,"票据已作废");
                    }else if("010004".equals(billStatus)){
                        //出票已登记
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS,billStatus,"出票已登记");
                    }else if("020001".equals(billStatus)){
                        //承兑-待签收
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED,billStatus,"提示承兑待签收");
                    }else if("020006".equals(billStatus)){
                        //承兑-已签收
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS,billStatus,"提示承兑已签收");
                    }else if("030001".equals(billStatus)){
                        //收票-待签收
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED,billStatus,"提示收票待签收");
                    }else if("030006".equals(billStatus)){
                        //收票-已签收
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS,billStatus,"提示收票已签收");
                    }else if("100001".equals(billStatus)){
                        //背书待签收
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED,billStatus,"背书待签收");
                    }else if("100006".equals(billStatus)){
                        //背书已签收
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.SUCCESS,billStatus,"背书已签收");
                    }
                    else{
                        //银行处理中
                        EBGNotePayableUtils.setPaymentState(info, PaymentState.SUBMITED,billStatus,"银行处理中");
                    }

                    // When APPLYSTATUS set noteState, its id replaces the status, and the status
                    // name and return reason are appended with commas. For example, BILLSTATUS
                    // "010004" with APPLYSTATUS "TH" first sets SUCCESS, then the status becomes
                    // UNKNOWN's id.
                    StringBuilder sb = new StringBuilder(info.getBankMsg());
                    if (noteState != null) {
                        info.setStatus(noteState.getId());
                        sb.append(StringUtils.isEmpty(applyStatusName) ? "" : "," + applyStatusName);
                        sb.append(StringUtils.isEmpty(returnReason) ? "" : "," + returnReason);
                        info.setBankMsg(sb.toString());
                    }
                }
            }
            return notePayableInfos;
        }
    }

    @Override
    public int getBatchSize() {
        // One note per query, so `pack` and `parse` can rely on index 0.
        return 1;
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
        return "出票结果同步";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Always returns false.
        return false;
    }

    @Override
    public boolean isNeedPage() {
        return true;
    }

    @Override
    public String getFirstPageTag() {
        // The first request asks for page 1, with the flag saying more pages may follow.
        return "1" + "_" + "Y";
    }

    @Override
    public String getNextPageTag(String rspStr, String pageTag) {
        // The returned tag carries the next page number, so "1_Y" leads to "2_Y" or "2_N".
        String bagNo = pageTag.substring(0, pageTag.indexOf("_"));
        int currentPage = Integer.parseInt(bagNo) + 1;

        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");
        //判断节点是否为空
        Element eb = eb1.getChild("QUERYDRAWFINLISTTRNRS");
        if(eb == null){
            eb = eb1.getChild("QUERYDRAWFINDTLTRNRS");
        }

        Element status = eb.getChild("STATUS");
        String iRetCode = status.getChildTextTrim("CODE");
        // Code "6421" ends paging with flag N, whatever the body holds.
        if ("6421".equals(iRetCode)) {
            return currentPage + "_" + "N";
        }

        Element stmtrs = eb.getChild("RSBODY");
        // Paging continues only when RSBODY carries MORE="Y". A missing RSBODY, a missing
        // attribute or any other value ends it: "2_Y" becomes "3_Y" with MORE="Y" and "3_N"
        // otherwise.
        String more = stmtrs == null ? null : stmtrs.getAttributeValue("MORE");

        if ("Y".equals(more)) {
            return currentPage + "_" + "Y";
        } else {
            return currentPage + "_" + "N";
        }
    }

    /**
     * 是否为最后一页
     */
    @Override
    public boolean isLastPage(String rspStr, String pageTag) {
        int underlineIndex = pageTag.indexOf("_");
        // The decision comes from the tag alone, using the text after the first underscore: "3_N"
        // is the last page, "3_Y" is not.
        if ("N".equals(pageTag.substring(underlineIndex + 1))) {
            return true;
        } else {
            return false;
        }
    }


}
