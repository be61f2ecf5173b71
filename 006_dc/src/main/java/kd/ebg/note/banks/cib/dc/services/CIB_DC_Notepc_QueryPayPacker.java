/*
 * Builds XML status-query requests for payable and receivable notes. The two date-range packers
 * take the account and bill type from the first note, and a bill number only when one note is
 * passed. They derive a date window from submit-success times and pass everything to createMsg,
 * which checks the inputs and builds the query body under the header from CIB_DC_Packer. The two
 * serial-number packers instead build a batch-status query keyed by the first note's request
 * serial number. Each message gets a transaction ID made of today's date plus a generated
 * sequence, and is serialized in the request context's charset.
 */
package kd.ebg.note.banks.cib.dc.services;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class CIB_DC_Notepc_QueryPayPacker {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(CIB_DC_Notepc_QueryPayPacker.class);

    //应付票据
    public static String packQueryPay(List<NotePayableInfo> notePayableInfos, String operationCode) {
        // The list must not be empty. The account, draft type and logged operation code come from
        // the first note only, and later notes contribute only their submit times.
        NotePayableInfo info = notePayableInfos.get(0);
        convertBusType(info.getOperationCode(), logger);
        String billCode = null;
        // A bill number narrows the query only when exactly one note is passed. With several
        // notes, the query relies on the date window alone.
        if (notePayableInfos.size() == 1)
            billCode = info.getBillNo();

        Date dtStart = null;
        Date dtEnd = null;
        // Finds the earliest and latest submit times and skips nulls. For example, times on the
        // 3rd and the 7th of a month give a window from the 3rd to the 7th.
        for (NotePayableInfo notePayableInfo : notePayableInfos) {
            LocalDateTime nowLocal = notePayableInfo.getSubmitSuccessTime();
            // The conversion uses the system default zone, so the printed day follows the server's
            // zone setting.
            Date date = nowLocal == null ? null : Date.from(nowLocal.atZone(ZoneId.systemDefault()).toInstant());
            if (date == null) {
                logger.info("SubmitSuccessTime为null");
                continue;
            }
            if (dtStart == null || dtStart.getTime() > date.getTime()) {
                dtStart = date;
            }
            if (dtEnd == null || dtEnd.getTime() < date.getTime()) {
                dtEnd = date;
            }

        }
        // If every submit time is null, both bounds stay empty, and createMsg rejects the request
        // unless a single bill number was supplied.
        String stStart = dtStart == null ? "" : DateTimeUtils.format(dtStart, "yyyy-MM-dd");
        String stEnd = dtEnd == null ? "" : DateTimeUtils.format(dtEnd, "yyyy-MM-dd");


        // "01" is the payable operType described on createMsg. The operationCode argument, not the
        // note's own code, becomes BUSINESSTYPE.
        Element cms = createMsg("01", info.getDrawerAccNo(), billCode, stStart, stEnd, operationCode, info.getDraftType());
        String encoding = RequestContextUtils.getCharset();
        String msgXml = JDomUtils.root2String(cms, encoding);
        logger.info("应付票据状态同步报文：" + msgXml);
        return msgXml;
    }

    /**
     * 应收票据
     *
     * @param operationCode
     * @return
     */
    public static String packQueryReceivable(List<NoteReceivableInfo> receivableInfos, String operationCode, String operType) {
        // Only the first receivable supplies the submit time, account and draft type, and its
        // submit time must be non-null before conversion.
        NoteReceivableInfo info = receivableInfos.get(0);
        String billCode = null;
        if (receivableInfos.size() == 1)
            billCode = info.getBillNo();
        convertBusType(info.getOperationCode(), logger);

        //应收票据状态同步有时传递日期范围查询有时传递单个，则开始日期和结束日期相同
        LocalDateTime nowLocal = info.getSubmitSuccessTime();
        Date submitSuccessTime = Date.from(nowLocal.atZone(ZoneId.systemDefault()).toInstant());
        String searchDate = DateTimeUtils.format(submitSuccessTime, "yyyy-MM-dd");


        // Unlike the payable packer, this one takes operType from the caller instead of fixing it.
        Element cms = createMsg(operType, info.getDrawerAccNo(), billCode, searchDate, searchDate, operationCode, info.getDraftType());
        String encoding = RequestContextUtils.getCharset();
        String msgXml = JDomUtils.root2String(cms, encoding);
        logger.info("应收票据状态同步报文：" + msgXml);
        return msgXml;
    }

    /**
     * 构建状态查询报文
     *
     * @param operType:01-应付，02-应收
     * @param acctId
     * @param billCode：票号
     * @param dtStart          开始日期
     * @param dtEnd            截至日期
     * @param businessType
     * @param billType
     * @return
     */
    private static Element createMsg(String operType, String acctId, String billCode, String dtStart, String dtEnd, String businessType, String billType) {
        // operType, account, business type and bill type are all required. If any is empty, a
        // service exception is thrown that lists the values received.
        if (StringUtils.isEmpty(operType) || StringUtils.isEmpty(acctId) || StringUtils.isEmpty(businessType) || StringUtils.isEmpty(billType)) {
            throw EBExceiptionUtil.serviceException("票据状态同步请求参数有误：operType=" + operType + ",acctId=" + acctId + ",businessType=" + businessType + ",billType=" + billType);
        }
        // A query needs either a bill number or both dates. For example, several notes with no
        // submit times give no bill code and empty dates, and are rejected here.
        if (StringUtils.isEmpty(billCode) && (StringUtils.isEmpty(dtStart) || StringUtils.isEmpty(dtEnd))) {
            throw EBExceiptionUtil.serviceException("票据状态同步请求参数有误：billCode=" + billCode + ",dtStart=" + dtStart + ",dtEnd=" + dtEnd);
        }

        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element EBSTMTQUERYTRNRQ = JDomUtils.addChild(msgsv, "EBSTMTQUERYTRNRQ");
        // Today's date as yyyyMMdd is followed by a generated sequence, so IDs made on the same
        // day differ only in the sequence part.
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        JDomUtils.addChild(EBSTMTQUERYTRNRQ, "TRNUID", TRNUID);
        // Only the first page of results is requested.
        Element EBSTMTQUERYTRNRQ_RQBODY = JDomUtils.addChildAttribute(EBSTMTQUERYTRNRQ, "RQBODY", "PAGE", "1");

        JDomUtils.addChild(EBSTMTQUERYTRNRQ_RQBODY, "OPERTYPE", operType);
        JDomUtils.addChild(EBSTMTQUERYTRNRQ_RQBODY, "ACCTID", acctId);
        JDomUtils.addChild(EBSTMTQUERYTRNRQ_RQBODY, "BUSINESSTYPE", businessType);
        JDomUtils.addChild(EBSTMTQUERYTRNRQ_RQBODY, "BILLTYPE", billType);
        // BILLCODE is left out when empty, but DTSTART and DTEND are always written, as empty
        // strings if no window was found.
        if (!StringUtils.isEmpty(billCode))
            JDomUtils.addChild(EBSTMTQUERYTRNRQ_RQBODY, "BILLCODE", billCode);
        JDomUtils.addChild(EBSTMTQUERYTRNRQ_RQBODY, "DTSTART", dtStart);
        JDomUtils.addChild(EBSTMTQUERYTRNRQ_RQBODY, "DTEND", dtEnd);
        return cms;
    }

    //应付票据不同用的 operationCode转 busType
    private static String convertBusType(String operationCode, EBGLogger logger) {
        // Returns the bank business type mapped from an operation code, or null for a code not in
        // the table. It also logs the incoming code.
        logger.info("票据状态同步报文操作编码：" + operationCode);

        // The table is rebuilt on every call as an anonymous HashMap subclass. For example, code
        // "02" maps to "03".
        HashMap<String, String> busType = new HashMap<String, String>() {{
            put("02", "03");//承兑
            put("03", "05");//质押解付
            put("10", "07");//收票
            put("18", "15");//保证登记
            put("20", "17");//质押登记
            put("12", "09");//国股转贴
            put("17", "98");//质押解付
            put("25", "18");//查询-保证解付
            put("19", "16");//保证撤销
        }};
        return busType.get(operationCode);
    }

    //按请求流水号批量查询状态报文
    public static String packQueryPayBySerialNo(List<NotePayableInfo> notePayableInfos) {
        // Only the first note's account and request serial number are sent, so a list of several
        // notes is queried by the first note's serial number alone.
        NotePayableInfo info = notePayableInfos.get(0);
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();

        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element EBBATCHSTATUSTRNRQ = JDomUtils.addChild(msgsv, "EBBATCHSTATUSTRNRQ");

        JDomUtils.addChild(EBBATCHSTATUSTRNRQ, "TRNUID", TRNUID);
        Element EBBATCHSTATUSTRNRQ_RQBODY = JDomUtils.addChildAttribute(EBBATCHSTATUSTRNRQ, "RQBODY", "PAGE", "1");
        JDomUtils.addChild(EBBATCHSTATUSTRNRQ_RQBODY, "ACCTID", info.getDrawerAccNo());
        JDomUtils.addChild(EBBATCHSTATUSTRNRQ_RQBODY, "CLIENTREF", info.getRqstserialno());

        String encoding = RequestContextUtils.getCharset();
        String msgXml = JDomUtils.root2String(cms, encoding);
        logger.info("应付票据状态同步报文：" + msgXml);
        return msgXml;
    }

    /**
     * 应收票据  按请求流水号批量查询状态报文
     *
     * @param receivableInfos
     * @return
     */
    public static String packQueryReceivableBySerialNo(List<NoteReceivableInfo> receivableInfos) {
        // Same message shape as packQueryPayBySerialNo, keyed by the first receivable's account and request
        // serial number.
        NoteReceivableInfo info = receivableInfos.get(0);
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();

        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element EBBATCHSTATUSTRNRQ = JDomUtils.addChild(msgsv, "EBBATCHSTATUSTRNRQ");

        JDomUtils.addChild(EBBATCHSTATUSTRNRQ, "TRNUID", TRNUID);
        Element EBBATCHSTATUSTRNRQ_RQBODY = JDomUtils.addChildAttribute(EBBATCHSTATUSTRNRQ, "RQBODY", "PAGE", "1");
        JDomUtils.addChild(EBBATCHSTATUSTRNRQ_RQBODY, "ACCTID", info.getDrawerAccNo());
        JDomUtils.addChild(EBBATCHSTATUSTRNRQ_RQBODY, "CLIENTREF", info.getRqstserialno());
        String encoding = RequestContextUtils.getCharset();
        String msgXml = JDomUtils.root2String(cms, encoding);
        logger.info("应付票据状态同步报文：" + msgXml);
        return msgXml;
    }

    /**
     * getStartAndEndDate takes its start candidates from application dates, not submit times, for
     * these operation codes.
     */
    private static final String[] billTypes = new String[]{
            "03",//票据贴现
            "05",//单笔托收
            "07",//票据质押
            "16",//转质押
            "17",//同业收票
            "18"//同业贴现
    };
    /**
     * Returns a yyyy-MM-dd window under the keys stStart and stEnd. When operType is "02" and
     * operationCode is in billTypes, each note's start candidate is its application date, with the
     * issue date as fallback. Otherwise the candidate is its submit time. The end bound always
     * comes from submit times. For example, an application date on the 2nd and a submit time on
     * the 5th give a window from the 2nd to the 5th.
     */
    private static Map<String, String> getStartAndEndDate(String operationCode, String operType, List<NoteReceivableInfo> receivableInfos) {
        Map<String, String> map = new HashMap<>();
        Date dtStart = null;
        Date dtEnd = null;
        boolean isExist = Arrays.asList(billTypes).contains(operationCode) && "02".equals(operType);
        for (NoteReceivableInfo noteReceivableInfo : receivableInfos) {
            LocalDateTime nowLocal = noteReceivableInfo.getSubmitSuccessTime();
            Date submitSuccessTime = nowLocal == null ? null : Date.from(nowLocal.atZone(ZoneId.systemDefault()).toInstant());
            // The fallback date is each item's own issue date, fixed at midnight UTC+8,
            // whereas submit times use the system zone. A null issue date leaves no fallback.
            LocalDate issue = noteReceivableInfo.getIssueDate();
            Date IssueDate = issue == null ? null : Date.from(issue.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
            try {
                Date appDate = null;
                if (isExist) {
                    String appDateStr = Common.appDateMap.get(noteReceivableInfo.getBillNo());
                    if (appDateStr == null) {
                        appDateStr = Common.findAppDate(noteReceivableInfo.getBillNo());
                    }
                    // If no application date is found, the item's issue date is used. A
                    // malformed string throws ParseException, which is logged, and that item is
                    // skipped.
                    appDate = appDateStr == null ? IssueDate : DateTimeUtils.parseDate(appDateStr, "yyyy-MM-dd");
                    logger.info("签收操作-获取开始和截止时间：业务时间" + appDateStr + ",出票时间：" + noteReceivableInfo.getIssueDate() + "，取值" + appDate);
                }
                Date date = isExist ? appDate : submitSuccessTime;
                // A note with no chosen date is skipped. A note with a date but no submit time
                // changes nothing either, because both bounds are updated only inside the
                // submit-time check.
                if (date == null) continue;
                if (submitSuccessTime != null) {
                    if (dtStart == null || dtStart.getTime() > date.getTime()) {
                        dtStart = date;
                    }
                    if (dtEnd == null || dtEnd.getTime() < submitSuccessTime.getTime()) {
                        dtEnd = submitSuccessTime;
                    }
                }
            } catch (ParseException e) {
                logger.info("获取开始和截止时间异常：" + e.getMessage());
            }
        }
        // Missing bounds are stored as empty strings, not null, which is the form createMsg treats
        // as absent.
        map.put("stStart", dtStart == null ? "" : DateTimeUtils.format(dtStart, "yyyy-MM-dd"));
        map.put("stEnd", dtEnd == null ? "" : DateTimeUtils.format(dtEnd, "yyyy-MM-dd"));
        return map;
    }
}
