/*
 * Each page costs one list request plus one endorsement request for every note returned. pack and
 * parse both call isHold on the same request, so they agree on the query and reply block names.
 * getNextPageTag is not given the request, so it finds the block by name instead. A failed list
 * reply throws, while a failed endorsement reply only leaves that note's back-side list empty.
 */
package kd.ebg.note.banks.cib.dc.services.note.detail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.cib.dc.services.Common;
import kd.ebg.note.banks.cib.dc.services.CommonPacker;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Parser;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 银票明细查询：子业务 hold 查本账户持有的票据（EBHOLDQUERYTRNRQ），其余查等待本账户签收的票据（EBSIGNQUERYTRNRQ）；
 * 分页标记同融资申请列表 "[页号]_[Y/N]"。每张票据再按背书查询（EBBACKQUERYTRNRQ）取背面信息；
 * 待签收票据的受理日期记入 Common，签收后的同步用它
 */
public class NoteDetailImpl extends AbstractNoteDetailImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteDetailImpl.class);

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
        return "银票明细查询";
    }

    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        // Accepts every request, whatever its content.
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }

    private static boolean isHold(BankNoteDetailRequest request) {
        // Only the exact value "hold" selects the held-note query. Null or any other sub-business
        // type selects the to-be-signed query.
        return "hold".equals(request.getHeader().getSubBizType());
    }

    @Override
    public String pack(BankNoteDetailRequest request, String pageTag) {
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element trnrq = JDomUtils.addChild(msgsv, isHold(request) ? "EBHOLDQUERYTRNRQ" : "EBSIGNQUERYTRNRQ");
        JDomUtils.addChild(trnrq, "TRNUID", TRNUID);
        // Takes the page number before the underscore, e.g. "3_Y" gives "3". A tag without an
        // underscore fails here with StringIndexOutOfBoundsException.
        String pageNo = pageTag.substring(0, pageTag.indexOf("_"));
        // The page number is sent as the PAGE attribute of RQBODY, not as a child element.
        Element body = JDomUtils.addChildAttribute(trnrq, "RQBODY", "PAGE", pageNo);
        JDomUtils.addChild(body, "ACCTID", request.getAcnt().getAccNo());
        // Draft type and note number are optional filters, added only when non-empty. Without them
        // the request carries only the account.
        if (!StringUtils.isEmpty(request.getBody().getDraftType())) {
            JDomUtils.addChild(body, "BILLTYPE", request.getBody().getDraftType());
        }
        if (!StringUtils.isEmpty(request.getBody().getNoteNo())) {
            JDomUtils.addChild(body, "BILLCODE", request.getBody().getNoteNo());
        }
        String xml = JDomUtils.root2String(cms, RequestContextUtils.getCharset());
        logger.info((isHold(request) ? "持有票据查询报文：" : "待签收票据查询报文：") + xml);
        return xml;
    }

    @Override
    public List<Detail> parse(BankNoteDetailRequest request, String responseStr) {
        List<Detail> details = new ArrayList<>();
        Element root = CIB_DC_Parser.parseString2Root(responseStr);
        Element trnrs = root.getChild("SECURITIES_MSGSRSV1").getChild(isHold(request) ? "EBHOLDQUERYTRNRS" : "EBSIGNQUERYTRNRS");
        Element STATUS = trnrs.getChild("STATUS");
        String code = JDomUtils.getChildText(STATUS, "CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
        // 6421 查询无数据
        if ("6421".equals(code)) {
            logger.info("未查询到数据：" + MESSAGE);
            return details;
        }
        // The no-data code is checked before this general failure test, so an empty page ends with
        // an empty list instead of an exception.
        if (!"0".equals(code)) {
            throw EBExceiptionUtil.serviceException("票据明细查询失败：" + MESSAGE, code);
        }
        Element RSBODY = trnrs.getChild("RSBODY");
        // A successful reply without RSBODY is treated the same as no data.
        List<Element> contents = RSBODY == null ? new ArrayList<>() : RSBODY.getChildren("CONTENT");
        String accNo = request.getAcnt().getAccNo();
        for (Element rs : contents) {
            Detail detail = new Detail();
            String billCode = rs.getChildText("BILLCODE");
            detail.setNoteNo(billCode);
            detail.setDraftType(rs.getChildText("BILLTYPE"));
            detail.setAmount(rs.getChildText("BILLAMT"));
            detail.setIssueDate(rs.getChildText("ISSUEDATE"));
            detail.setDueDate(rs.getChildText("DUEDATE"));
            detail.setNoteStatus(rs.getChildText("BILLSTATUS"));
            detail.setTransferFlag(rs.getChildText("TRANSFLAG"));
            detail.setBusinessCode(rs.getChildText("BUSINESSTYPE"));
            detail.setApplicationDate(rs.getChildText("APPDATE"));
            detail.setBankRefKey(rs.getChildText("SEQ"));
            // FROMNAME fills both the applicant name and the previous holder's name.
            detail.setApplicantAcName(rs.getChildText("FROMNAME"));
            detail.setApplicantAcNo(rs.getChildText("FROMACCTID"));
            detail.setPreHolderName(rs.getChildText("FROMNAME"));
            detail.setHolderAccNo(rs.getChildText("HOLDERACCTID"));
            detail.setDrawerAccName(rs.getChildText("DRAWERNAME"));
            detail.setDrawerAccNo(rs.getChildText("DRAWERACCTID"));
            detail.setDrawerBankName(rs.getChildText("DRAWERBANKNAME"));
            detail.setDrawerCnapsCode(rs.getChildText("DRAWERBANKNO"));
            detail.setPayeeAccName(rs.getChildText("PAYEENAME"));
            detail.setPayeeAccNo(rs.getChildText("PAYEEACCTID"));
            detail.setPayeeBankName(rs.getChildText("PAYEEBANKNAME"));
            detail.setPayeeCnapsCode(rs.getChildText("PAYEEBANKNO"));
            detail.setAcceptorAccName(rs.getChildText("ACPTNAME"));
            detail.setAcceptorAccNo(rs.getChildText("ACPTACCTID"));
            detail.setAcceptorBankName(rs.getChildText("ACPTBANKNAME"));
            detail.setAcceptorCnapsCode(rs.getChildText("ACPTBANKNO"));
            // One endorsement round trip is made per note while parsing. If that call throws, the
            // whole page fails with a service exception.
            detail.setNoteSidesInfo(endorseInfo(billCode, accNo));
            if (!isHold(request)) {
                // This runs once per to-be-signed note on every page parsed. Held-note queries
                // never write it.
                Common.saveAppDate(billCode, rs.getChildText("APPDATE"));
            }
            details.add(detail);
        }
        logger.info("票据明细查询返回票据数：" + details.size());
        return details;
    }

    /**
     * 背书查询，取票据背面的各手记录
     */
    private List<NoteSidesInfo> endorseInfo(String billCode, String accNo) {
        // A temporary receivable info with only the bill number and the queried account is enough
        // to build the endorsement request.
        NoteReceivableInfo info = new NoteReceivableInfo();
        info.setBillNo(billCode);
        info.setDrawerAccNo(accNo);
        String rsp;
        try {
            rsp = CommonPacker.getEndOrseInfo(info);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("背书查询失败：" + e.getMessage(), e);
        }
        List<NoteSidesInfo> sides = new ArrayList<>();
        Element rs = CIB_DC_Parser.parseString2Root(rsp).getChild("SECURITIES_MSGSRSV1").getChild("EBBACKQUERYTRNRS");
        String code = JDomUtils.getChildText(rs.getChild("STATUS"), "CODE");
        Element RSBODY = rs.getChild("RSBODY");
        // Unlike the list query, a non-zero code or a missing body here is only logged and yields
        // no sides, so the detail is still returned.
        if (!"0".equals(code) || RSBODY == null) {
            logger.info("票据" + billCode + "无背书信息：" + JDomUtils.getChildText(rs.getChild("STATUS"), "MESSAGE"));
            return sides;
        }
        for (Object o : RSBODY.getChildren("CONTENT")) {
            // org.jdom's getChildren returns an untyped List, hence the cast to Element.
            Element content = (Element) o;
            NoteSidesInfo side = new NoteSidesInfo();
            side.setNoteNo(billCode);
            side.setBusinessCode(content.getChildText("BUSINESSTYPE"));
            side.setInitiatorName(content.getChildText("FROMNAME"));
            side.setInitiatorAcNo(content.getChildText("FROMACCTID"));
            side.setOpponentName(content.getChildText("TONAME"));
            side.setOpponentAcNo(content.getChildText("TOACCTID"));
            side.setTransferFlag(content.getChildText("TRANSFLAG"));
            side.setSignDate(content.getChildText("SIGNDATE"));
            sides.add(side);
        }
        return sides;
    }

    @Override
    public boolean isNeedPage() {
        return true;
    }

    @Override
    public String getFirstPageTag() {
        return "1" + "_" + "Y";
    }

    @Override
    public String getNextPageTag(String rspStr, String pageTag) {
        // Computes the next page number from the current tag, then copies the reply's MORE flag
        // into the new tag. With tag "1_Y", MORE="Y" gives "2_Y". A missing RSBODY or any other
        // MORE value gives "2_N".
        int nextPage = Integer.parseInt(pageTag.substring(0, pageTag.indexOf("_"))) + 1;
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        Element msgsrs = root.getChild("SECURITIES_MSGSRSV1");
        // The block is found by trying the held-note name first and falling back to the
        // to-be-signed name.
        Element trnrs = msgsrs.getChild("EBHOLDQUERYTRNRS");
        if (trnrs == null) {
            trnrs = msgsrs.getChild("EBSIGNQUERYTRNRS");
        }
        Element RSBODY = trnrs.getChild("RSBODY");
        if (RSBODY != null && "Y".equals(RSBODY.getAttributeValue("MORE"))) {
            return nextPage + "_" + "Y";
        }
        return nextPage + "_" + "N";
    }

    @Override
    public boolean isLastPage(String rspStr, String pageTag) {
        // Returns true only when the text after the underscore is exactly "N". The first tag,
        // "1_Y", therefore never counts as last.
        return "N".equals(pageTag.substring(pageTag.indexOf("_") + 1));
    }
}
