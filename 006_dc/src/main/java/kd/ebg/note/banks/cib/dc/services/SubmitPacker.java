/*
 * Builds the request XML shared by the batch submission services. packBatch writes the common
 * header, the totals and one CONTENT per note, then lets a caller-supplied callback append the
 * fields of one business. packCancel looks up each note's operable instruction sequence before
 * building the cancel request. Both read the account and draft type from the first note, so a
 * batch must be non-empty and its notes are expected to share those values.
 */
package kd.ebg.note.banks.cib.dc.services;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.function.BiConsumer;

import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 提交类报文的公共组织：一批一个报文的应收票据业务（贴现、背书转让、质押、提示付款、质押解除）与撤回
 */
public class SubmitPacker {

    /**
     * 一批一个报文：RQBODY 带笔数、总金额、账号、票据类型、备注（后三项取第一张），每张票据一个 CONTENT，
     * 带序号、票号、金额，其后由 fields 补上本业务的字段；交易流水号记入每张票据的 rqstserialno
     */
    public static String packBatch(String trnName, List<NoteReceivableInfo> infos,
                                   BiConsumer<Element, NoteReceivableInfo> fields) {
        // An empty list fails here with IndexOutOfBoundsException before any XML is built.
        NoteReceivableInfo first = infos.get(0);
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element body = CIB_DC_Packer.addTrnBody(cms, trnName, TRNUID);
        // TOTALCOUNT and TOTALAMT are created empty now so they come before ACCTID in element
        // order. They are filled after the loop, once the totals are known.
        JDomUtils.addChild(body, "TOTALCOUNT");
        JDomUtils.addChild(body, "TOTALAMT");
        JDomUtils.addChild(body, "ACCTID", first.getDrawerAccNo());
        JDomUtils.addChild(body, "BILLTYPE", first.getDraftType());
        JDomUtils.addChild(body, "MEMO", first.getExplanation());
        int count = 0;
        BigDecimal totalAmt = BigDecimal.ZERO;
        for (NoteReceivableInfo info : infos) {
            info.setRqstserialno(TRNUID);
            count++;
            Element content = JDomUtils.addChild(body, "CONTENT");
            JDomUtils.addChild(content, "INDX", count + "");
            JDomUtils.addChild(content, "BILLCODE", info.getBillNo());
            JDomUtils.addChild(content, "BILLAMT", info.getAmount().toPlainString());
            // The callback runs after BILLAMT, so its elements follow INDX, BILLCODE and BILLAMT.
            // Each note's amount must be non-null, because toPlainString is called on it above.
            fields.accept(content, info);
            totalAmt = totalAmt.add(info.getAmount());
        }
        JDomUtils.getChildElement(body, "TOTALCOUNT").addContent(count + "");
        // Example: notes of 100.00 and 50.50 give INDX 1 and 2, TOTALCOUNT 2 and TOTALAMT 150.50.
        JDomUtils.getChildElement(body, "TOTALAMT").addContent(totalAmt.toPlainString());
        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());
    }

    /**
     * CONTENT 中的收款人（被背书人、贴入行、质权人）：账号、户名、行号、行名
     */
    public static void addPayee(Element content, NoteReceivableInfo info) {
        // The signature matches BiConsumer<Element, NoteReceivableInfo>, so it can be passed to
        // packBatch as SubmitPacker::addPayee.
        JDomUtils.addChild(content, "RCVACCTID", info.getPayeeAccNo());
        JDomUtils.addChild(content, "RCVNAME", info.getPayeeAccName());
        JDomUtils.addChild(content, "RCVBANKNO", info.getPayeeBankCnaps());
        JDomUtils.addChild(content, "RCVBANKNAME", info.getPayeeBankName());
    }

    /**
     * 撤回报文 EBCANCELTRNRQ：逐张按票号、操作码查出可撤回的指令流水号(SEQ)，查不到时抛出；
     * 账号与票据类型取第一张。交易流水号记入每张票据的 rqstserialno，同步按它查询
     */
    public static String packCancel(List<NoteReceivableInfo> infos) {
        NoteReceivableInfo first = infos.get(0);
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element body = CIB_DC_Packer.addTrnBody(cms, "EBCANCELTRNRQ", TRNUID);
        // The count can be written up front because every note either gets a CONTENT or aborts the
        // whole pack with an exception.
        JDomUtils.addChild(body, "TOTALCOUNT", infos.size() + "");
        JDomUtils.addChild(body, "ACCTID", first.getDrawerAccNo());
        JDomUtils.addChild(body, "BILLTYPE", first.getDraftType());
        int count = 0;
        for (NoteReceivableInfo info : infos) {
            String seq;
            try {
                seq = CommonPacker.getSeqInfo(info).get("SEQ");
            } catch (Exception e) {
                // A lookup error on any single note stops the whole batch, so no partial request
                // is ever returned.
                throw EBExceiptionUtil.serviceException("查询可撤回指令失败：" + e.getMessage(), e);
            }
            if (StringUtils.isEmpty(seq)) {
                throw EBExceiptionUtil.serviceException("票据" + info.getBillNo() + "没有可撤回的业务");
            }
            count++;
            Element content = JDomUtils.addChild(body, "CONTENT");
            JDomUtils.addChild(content, "INDX", count + "");
            JDomUtils.addChild(content, "BILLCODE", info.getBillNo());
            JDomUtils.addChild(content, "SEQ", seq);
        }
        // 可操作票据查询已改写 rqstserialno，这里换成撤回报文的交易流水号
        for (NoteReceivableInfo info : infos) {
            // This assignment must come after all the lookups. If it were done inside the first
            // loop before getSeqInfo, the lookup would overwrite it.
            info.setRqstserialno(TRNUID);
        }
        return JDomUtils.root2String(cms, RequestContextUtils.getCharset());
    }
}
