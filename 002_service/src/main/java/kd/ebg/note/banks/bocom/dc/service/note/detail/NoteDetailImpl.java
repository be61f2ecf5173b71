/*
 * Turns a note detail request into one 421101 XML request and turns the answer into Detail
 * records. pack takes the party role from the header's sub-business type, sends a fixed currency
 * and amount range, and passes on the request's draft type and its issue and due date bounds.
 * parse checks the response code, then reads each rcd under body/tran. When the request names a
 * note, parse keeps only the matching records. format and nullAsBlank let absent values go out as
 * empty elements instead of nulls.
 */
package kd.ebg.note.banks.bocom.dc.service.note.detail;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_Parser;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;

import org.jdom.Element;

/**
 * 票据明细查询（421101 多笔票据概要信息查询）：
 * hold 查询本账户持有的票据（Role 3 持票人），其他查询本账户待签收的票据（Role 0 被背书人）
 */
public class NoteDetailImpl extends AbstractNoteDetailImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteDetailImpl.class);

    /**
     * Shared and immutable; it writes a date as eight digits (year, month, day) with no
     * separators, for every date bound in pack.
     */
    private static final DateTimeFormatter YYYYMMDD = DateTimeFormatter.ofPattern("yyyyMMdd");

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "421101";
    }

    @Override
    public String getBizDesc() {
        return "票据明细查询";
    }

    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        // Accepts every request; the hold-or-pending choice is made later, in pack.
        return true;
    }

    public long getBankInterval() {
        return 0;
    }

    @Override
    public String pack(BankNoteDetailRequest request, String pageTag) {
        BankNoteDetailRequestBody body = request.getBody();
        // Only the exact sub-business type "hold" gives role 3; anything else, including an empty
        // or null type, gives role 0, so one class serves both listings.
        String role = "hold".equals(request.getHeader().getSubBizType()) ? "3" : "0";
        Element root = BOCOM_DC_NotePacker.packRootForNote("421101", "");
        Element bodyElement = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(bodyElement, "QryAcct", request.getAcnt().getAccNo());
        // A null draft type goes out as an empty Tp element rather than being left out.
        JDomUtils.addChild(bodyElement, "Tp", nullAsBlank(body.getDraftType()));
        //Role	票据当事人类型	0.被背书人，1.背书人，2.贴现人，3.持票人
        JDomUtils.addChild(bodyElement, "Role", role);
        // Currency and amount bounds are fixed: from 0 up to 999999999, so the request never
        // narrows by amount inside that range.
        JDomUtils.addChild(bodyElement, "Ccy", "CNY");
        JDomUtils.addChild(bodyElement, "IsseAmtMin", "0");
        JDomUtils.addChild(bodyElement, "IsseAmtMax", "999999999");
        // Each null bound is sent as an empty element; a set bound is written through YYYYMMDD.
        JDomUtils.addChild(bodyElement, "IsseDtMin", format(body.getStartIssueDate()));
        JDomUtils.addChild(bodyElement, "IsseDtMax", format(body.getEndIssueDate()));
        JDomUtils.addChild(bodyElement, "DueDtMin", format(body.getStartDueDate()));
        JDomUtils.addChild(bodyElement, "DueDtMax", format(body.getEndDueDate()));
        JDomUtils.addChild(bodyElement, "DrwrPayeeAcctId", "");
        // Serialized without an XML declaration in the request context's charset; parse reads the
        // answer back in the same charset.
        return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    }

    @Override
    public List<Detail> parse(BankNoteDetailRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        List<Detail> details = new ArrayList<>();
        // E014 表示无符合条件的记录
        if ("E014".equals(rsp.getResponseCode())) {
            return details;
        }
        if (!"0000".equals(rsp.getResponseCode())) {
            // Any other code fails the whole query with the bank's code and message, and no
            // partial list is returned.
            throw EBExceiptionUtil.serviceException("银行返回状态码：" + rsp.getResponseCode() + "，" + rsp.getResponseMessage());
        }
        // A successful answer without body or tran gives an empty list instead of a
        // NullPointerException.
        Element tran = root.getChild("body") == null ? null : root.getChild("body").getChild("tran");
        if (tran == null) {
            return details;
        }
        // When isEmpty holds for this number, every rcd is kept; otherwise only rcds whose IdNb
        // equals it exactly are kept, and repeated matches are all kept.
        String noteNo = request.getBody().getNoteNo();
        List<Element> rcds = tran.getChildren("rcd");
        for (Element rcd : rcds) {
            String idNb = rcd.getChildTextTrim("IdNb");
            // 421101 不支持按票号查询，指定票号时在结果中筛选
            if (!StringUtils.isEmpty(noteNo) && !noteNo.equals(idNb)) {
                continue;
            }
            Detail detail = new Detail();
            // Values are trimmed texts; JDOM's getChildTextTrim gives null for an absent child, so
            // that Detail field stays null.
            detail.setNoteNo(idNb);
            detail.setDraftType(rcd.getChildTextTrim("Tp"));
            detail.setAmount(rcd.getChildTextTrim("IsseAmt"));
            detail.setIssueDate(rcd.getChildTextTrim("IsseDt"));
            detail.setDueDate(rcd.getChildTextTrim("DueDt"));
            detail.setDrawerAccNo(rcd.getChildTextTrim("DrwrAcctId"));
            detail.setDrawerAccName(rcd.getChildTextTrim("DrwrNm"));
            detail.setPayeeAccNo(rcd.getChildTextTrim("PyeeAcctId"));
            detail.setPayeeAccName(rcd.getChildTextTrim("PyeeNm"));
            detail.setAcceptorAccNo(rcd.getChildTextTrim("AccptrAcctId"));
            detail.setAcceptorAccName(rcd.getChildTextTrim("AccptrNm"));
            detail.setTransferFlag(rcd.getChildTextTrim("BanEndrsmtMk"));
            detail.setNoteStatus(rcd.getChildTextTrim("Sts"));
            details.add(detail);
        }
        // Counts the records after filtering, not the rcds received.
        logger.info("421101查询返回票据数：" + details.size());
        return details;
    }

    /**
     * Null-safe rendering used for the four date bounds in pack.
     */
    private static String format(LocalDate date) {
        return date == null ? "" : date.format(YYYYMMDD);
    }

    private static String nullAsBlank(String value) {
        return value == null ? "" : value;
    }
}
