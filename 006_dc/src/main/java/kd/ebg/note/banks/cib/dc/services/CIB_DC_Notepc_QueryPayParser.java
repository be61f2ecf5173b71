/*
 * Parses the bank's XML replies to note status queries and writes the results onto the
 * NotePayableInfo or NoteReceivableInfo objects the caller passes in, returning nothing. Each
 * public method turns rspStr into a root element and walks SECURITIES_MSGSRSV1 down to a
 * transaction element, then reads STATUS/CODE; any code other than "0" stamps every input note
 * with one state and stops. Otherwise parseQueryPay and parseQueryReceivable pair CONTENT rows
 * with notes by bill number and let getResultState map OPERTYPE plus DEALSTATUS to a PaymentState.
 * The two BySerialNo methods instead map BILLSTATUS codes straight to a state and message. Only
 * the logger is shared, and parseQueryReceivable also removes finished bills through Common.
 */
package kd.ebg.note.banks.cib.dc.services;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Parser;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * All members are static, so callers use the class without an instance and every call works only
 * on its own arguments.
 */
public class CIB_DC_Notepc_QueryPayParser {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(CIB_DC_Notepc_QueryPayParser.class);

    /**
     * Reads an EBSTMTQUERYTRNRS reply and updates the given payable notes in place; a note is
     * touched only when some CONTENT row carries the same BILLCODE as its getBillNo().
     */
    public static void parseQueryPay(List<NotePayableInfo> notePayableInfos,
                                     String rspStr) {

        logger.info("票据同步返回-解析响应报文获取账单状态:[" + rspStr + "]");
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        //SECURITIES_MSGSRSV1
        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");

        //EBSTMTQUERYTRNRS
        Element EBSTMTQUERYTRNRS = eb1.getChild("EBSTMTQUERYTRNRS");
        //STATUS
        Element STATUS = EBSTMTQUERYTRNRS.getChild("STATUS");
        String code = JDomUtils.getChildText(STATUS, "CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
        logger.info("code:" + code + ",MESSAGE:" + MESSAGE);
        // A missing CODE reads as null, and "0".equals(null) is false, so an absent status is also
        // treated as a failure and applied to the whole list.
        if (!"0".equals(code)) {
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.FAIL, code, MESSAGE);
            return;
        }

        //RSBODY
        Element RSBODY = EBSTMTQUERYTRNRS.getChild("RSBODY");
        // JDOM returns a raw List here, so each entry is cast to Element in the loop below.
        List list = RSBODY.getChildren("CONTENT");
        Element rs = null;
        String rsBillNo = "";
        String BILLSTATUS = "";//000002 票据作废 100001 背书待签收
        //把notePayableInfo变成map
        Map<String, NotePayableInfo> infoMap = new HashMap<>(notePayableInfos.size());
        for (NotePayableInfo notePayableInfo : notePayableInfos) {
            infoMap.put(notePayableInfo.getBillNo(), notePayableInfo);
        }
        // Rows are keyed by BILLCODE, so when the reply holds two rows for one bill the later row
        // overwrites the earlier and only its statuses are applied.
        Map<String, Element> elementMap = new HashMap<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            rs = (Element) list.get(i);
            rsBillNo = rs.getChildText("BILLCODE");
            elementMap.put(rsBillNo, rs);
        }

        // The loop runs over reply rows, not over inputs: a note with no matching row keeps
        // whatever state it already had, and a row with no matching note is skipped.
        Iterator<Map.Entry<String, Element>> iter = elementMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Element> element = iter.next();
            NotePayableInfo notePayableInfo = infoMap.get(element.getKey());
            if (notePayableInfo == null) {
                continue;
            }
            rs = element.getValue();
            rsBillNo = rs.getChildText("BILLCODE");
            // The key used for the lookup is this same BILLCODE, so the note's bill number is
            // rewritten with the value it was found under.
            notePayableInfo.setBillNo(rsBillNo);
            String operType = rs.getChildText("OPERTYPE");
            BILLSTATUS = rs.getChildText("BILLSTATUS");
            String DEALSTATUS = rs.getChildText("DEALSTATUS");
            logger.info("票据同步返回-解析响应报文:BILLSTATUS:" + BILLSTATUS + ",rsBillNo:"
                    + rsBillNo + ",DEALSTATUS=" + DEALSTATUS);
            // For an OPERTYPE other than "01" or "02" this yields null, and bankMsg then stays ""
            // because neither branch below runs.
            PaymentState resultState = getResultState(operType, DEALSTATUS);
            String bankMsg = "";
            // The message comes from the status table that matches the operation type, the send
            // table for "01" and the receive table for "02", keyed by the same DEALSTATUS.
            if ("01".equals(operType)) {
                bankMsg = Constants.SendDealStatus.getNameByValue(DEALSTATUS);
            } else if ("02".equals(operType)) {
                bankMsg = Constants.receiveDealStatus.getNameByValue(DEALSTATUS);
            }
            // DEALSTATUS is stored as the bank's return code, while BILLSTATUS is kept separately
            // as the note status.
            EBGNotePayableUtils.setPaymentState(notePayableInfo, resultState, DEALSTATUS, bankMsg);
            notePayableInfo.setNoteStatus(BILLSTATUS);
        }
        elementMap.clear();
        infoMap.clear();
    }

    /**
     * Same pairing and mapping as parseQueryPay, but for receivable notes, and it also clears
     * stored entries for bills that reach a final state.
     */
    public static void parseQueryReceivable(List<NoteReceivableInfo> infos,
                                                       String rspStr) {

        logger.info("票据同步返回-解析响应报文获取账单状态:[" + rspStr + "]");
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        //SECURITIES_MSGSRSV1
        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");

        //EBSTMTQUERYTRNRS
        Element EBSTMTQUERYTRNRS = eb1.getChild("EBSTMTQUERYTRNRS");
        //STATUS
        Element STATUS = EBSTMTQUERYTRNRS.getChild("STATUS");
        String code = JDomUtils.getChildText(STATUS, "CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
        logger.info("code:" + code + ",MESSAGE:" + MESSAGE);
        if (!"0".equals(code)) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, code, MESSAGE);
            return;
        }

        //RSBODY
        Element RSBODY = EBSTMTQUERYTRNRS.getChild("RSBODY");
        List list = RSBODY.getChildren("CONTENT");
        Element rs = null;
        String rsBillNo = "";
        String BILLSTATUS = "";//000002 票据作废 100001 背书待签收
        //把noteReceivableInfo变成map
        Map<String, NoteReceivableInfo> infoMap = new HashMap<>(infos.size());
        for (NoteReceivableInfo noteReceivableInfo : infos) {
            infoMap.put(noteReceivableInfo.getBillNo(), noteReceivableInfo);
        }
        Map<String, Element> elementMap = new HashMap<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            rs = (Element) list.get(i);
            rsBillNo = rs.getChildText("BILLCODE");
            elementMap.put(rsBillNo, rs);
        }

        Iterator<Map.Entry<String, Element>> iter = elementMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Element> element = iter.next();
            NoteReceivableInfo noteReceivableInfo = infoMap.get(element.getKey());
            if (noteReceivableInfo == null) {
                continue;
            }
            rs = element.getValue();
            rsBillNo = rs.getChildText("BILLCODE");
            noteReceivableInfo.setBillNo(rsBillNo);
            String operType = rs.getChildText("OPERTYPE");
            BILLSTATUS = rs.getChildText("BILLSTATUS");
            String DEALSTATUS = rs.getChildText("DEALSTATUS");
            logger.info("票据同步返回-解析响应报文:BILLSTATUS:" + BILLSTATUS + ",rsBillNo:"
                    + rsBillNo + ",DEALSTATUS=" + DEALSTATUS);
            PaymentState resultState = getResultState(operType, DEALSTATUS);
            String bankMsg = "";
            if ("01".equals(operType)) {
                bankMsg = Constants.SendDealStatus.getNameByValue(DEALSTATUS);
            } else if ("02".equals(operType)) {
                bankMsg = Constants.receiveDealStatus.getNameByValue(DEALSTATUS);
            }
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, resultState, DEALSTATUS, bankMsg);
            noteReceivableInfo.setNoteStatus(BILLSTATUS);
            //查询到最终状态（成功或失败），就删除
            if (resultState != null && (resultState.getId() == PaymentState.SUCCESS.getId()
                    || resultState.getId() == PaymentState.FAIL.getId())) {
                // Both removals use the bill number read from the row, first from the in-memory
                // map and then through deletAppDate.
                Common.appDateMap.remove(rsBillNo);
                Common.deletAppDate(rsBillNo);
            }
        }
        elementMap.clear();
        infoMap.clear();
    }

    /**
     * Maps an operation type and a deal status to a PaymentState by testing success codes first,
     * then failure codes, then pending codes, and otherwise UNKNOWN. Example: type "02" with the
     * NOTSIGNED value gives SUBMITED; type "01" with the LIQUIDATEDFAIL value gives FAIL.
     */
    private static PaymentState getResultState(String type, String dealStatus) {
        //出票
        if ("01".equals(type)) {
            // Each comparison calls equals on dealStatus, so the value read from the row is the
            // receiver and the constant's value is the argument.
            if (dealStatus.equals(Constants.SendDealStatus.SIGNED.getValue()) ||
                    dealStatus.equals(Constants.SendDealStatus.LIQUIDATED.getValue()) ||
                    dealStatus.equals(Constants.SendDealStatus.SENDCONFIRMED.getValue())) {
                return PaymentState.SUCCESS;
            } else if (dealStatus.equals(Constants.SendDealStatus.REJECTED.getValue()) ||
                    dealStatus.equals(Constants.SendDealStatus.LIQUIDATEDFAIL.getValue())
            ) {
                return PaymentState.FAIL;
            } else if (dealStatus.equals(Constants.SendDealStatus.ENTERED.getValue()) ||
                    dealStatus.equals(Constants.SendDealStatus.SEND.getValue()))
            {
                // For send operations, both the ENTERED and the SEND value count as still in
                // progress.
                return PaymentState.SUBMITED;
            } else {
                return PaymentState.UNKNOWN;
            }

        } else if ("02".equals(type)) {//收票
            if (dealStatus.equals(Constants.receiveDealStatus.SIGNED.getValue()) ||
                    dealStatus.equals(Constants.receiveDealStatus.CONFIRMED.getValue()) ||
                    dealStatus.equals(Constants.receiveDealStatus.REJECTIONCONFIRMED.getValue()) ||
                    dealStatus.equals(Constants.receiveDealStatus.LIQUIDATED.getValue())) {
                return PaymentState.SUCCESS;
            } else if (dealStatus.equals(Constants.receiveDealStatus.REJECTED.getValue()) ||
                    dealStatus.equals(Constants.receiveDealStatus.LIQUIDATEDFAIL.getValue()) ||
                    dealStatus.equals(Constants.receiveDealStatus.CLEAREDFAILED.getValue())) {
                return PaymentState.FAIL;
            } else if (dealStatus.equals(Constants.receiveDealStatus.NOTSIGNED.getValue())) {
                return PaymentState.SUBMITED;
            } else {
                return PaymentState.UNKNOWN;
            }
        }
        // Reached only when type is neither "01" nor "02". The caller passes this null to
        // setPaymentState, and the cleanup check in parseQueryReceivable is skipped for it.
        return null;
    }


    /***
     * 应付票据状态同步解析
     */
    public static void parseQueryPayBySerialNo(List<NotePayableInfo> notePayableInfos, String rspStr) {
        logger.info("应付票据同步返回报文：" + rspStr);
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        //SECURITIES_MSGSRSV1
        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");
        //EBBATCHSTATUSTRNRS
        Element EBBATCHSTATUSTRNRS = eb1.getChild("EBBATCHSTATUSTRNRS");
        //STATUS
        Element STATUS = EBBATCHSTATUSTRNRS.getChild("STATUS");
        String code = JDomUtils.getChildText(STATUS, "CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
        logger.info("code:" + code + ",MESSAGE:" + MESSAGE);
        if (!"0".equals(code)) {
            // Unlike the other three parsers, a non-"0" code marks every payable note UNKNOWN
            // rather than FAIL.
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN, code, MESSAGE);
            return;
        }

        //RSBODY
        Element RSBODY = EBBATCHSTATUSTRNRS.getChild("RSBODY");
        List list = RSBODY.getChildren("CONTENT");
        Element rs = null;
        String rsBillNo = "";
        String BILLSTATUS = "";//000002 票据作废 100001 背书待签收
        Map<String, NotePayableInfo> infoMap = new HashMap<>(notePayableInfos.size());
        for (NotePayableInfo notePayableInfo : notePayableInfos) {
            infoMap.put(notePayableInfo.getBillNo(), notePayableInfo);
        }
        Map<String, Element> elementMap = new HashMap<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            rs = (Element) list.get(i);
            rsBillNo = rs.getChildText("BILLCODE");
            elementMap.put(rsBillNo, rs);
        }
        Iterator<Map.Entry<String, Element>> iter = elementMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Element> element = iter.next();
            NotePayableInfo notePayableInfo = infoMap.get(element.getKey());
            if (notePayableInfo == null) {
                continue;
            }
            rs = element.getValue();
            BILLSTATUS = rs.getChildText("BILLSTATUS");
            rsBillNo = rs.getChildText("BILLCODE");
            notePayableInfo.setBillNo(rsBillNo);

            logger.info("BILLSTATUS:" + BILLSTATUS + ",rsBillNo:" + rsBillNo);
            // In this table each listed code ending in 0001 maps to SUBMITED, and the other listed
            // codes (000002, 010004 and the x0006 codes) map to SUCCESS. The code itself is passed
            // as the bank code and also saved as the note status.
            if ("000002".equals(BILLSTATUS)) {
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUCCESS, BILLSTATUS, "票据已作废");
                notePayableInfo.setNoteStatus("000002");
            } else if ("010004".equals(BILLSTATUS)) {
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUCCESS, BILLSTATUS, "出票已登记");
                notePayableInfo.setNoteStatus("010004");
            } else if ("020001".equals(BILLSTATUS)) {
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, BILLSTATUS, "提示承兑待签收");
                notePayableInfo.setNoteStatus("020001");
            } else if ("020006".equals(BILLSTATUS)) {
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUCCESS, BILLSTATUS, "提示承兑已签收");
                notePayableInfo.setNoteStatus("020006");
            } else if ("030001".equals(BILLSTATUS)) {
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, BILLSTATUS, "提示收票待签收");
                notePayableInfo.setNoteStatus("030001");
            } else if ("030006".equals(BILLSTATUS)) {
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUCCESS, BILLSTATUS, "提示收票已签收");
                notePayableInfo.setNoteStatus("030006");
            } else if ("100001".equals(BILLSTATUS)) {
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, BILLSTATUS, "背书待签收");
                notePayableInfo.setNoteStatus("100001");
            } else if ("100006".equals(BILLSTATUS)) {
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUCCESS, BILLSTATUS, "背书已签收");
                notePayableInfo.setNoteStatus("100006");
            } else {
                // An unlisted BILLSTATUS leaves the note status unchanged and records SUBMITED, so
                // the note stays pending rather than final.
                EBGNotePayableUtils.setPaymentState(notePayableInfo, PaymentState.SUBMITED, BILLSTATUS, "银行处理中");
            }
        }
        elementMap.clear();
        infoMap.clear();
    }

    /**
     * Handles a reply that is read as a single result: only the first CONTENT row is read and only
     * the first note gets its bill number and note status. It expects at least one row and one
     * note.
     */
    public static void parseQueryReceivableBySerialNo(List<NoteReceivableInfo> infos,
                                                        String rspStr) {

        logger.info("应收票据同步返回报文：" + rspStr);
        Element root = CIB_DC_Parser.parseString2Root(rspStr);
        //SECURITIES_MSGSRSV1
        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");
        //EBBATCHSTATUSTRNRS
        Element EBBATCHSTATUSTRNRS = eb1.getChild("EBBATCHSTATUSTRNRS");
        //STATUS
        Element STATUS = EBBATCHSTATUSTRNRS.getChild("STATUS");
        String code = JDomUtils.getChildText(STATUS, "CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
        logger.info("code:" + code + ",MESSAGE:" + MESSAGE);
        if (!"0".equals(code)) {
            // A non-"0" code marks every note in the list FAIL with the bank's code and message.
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, code, MESSAGE);
            return;
        }

        //RSBODY
        Element RSBODY = EBBATCHSTATUSTRNRS.getChild("RSBODY");
        List list = RSBODY.getChildren("CONTENT");
        // Any CONTENT rows after the first are not looked at, so their statuses have no effect.
        Element rs = (Element) list.get(0);
        String rsBillNo = rs.getChildText("BILLCODE");
        String BILLSTATUS = rs.getChildText("BILLSTATUS");//000002 票据作废 100001 背书待签收
        rs.getChildText("RSLTID");
        rs.getChildText("RSLTMSG");
        // No lookup by bill number happens here: the first note simply takes the first row's
        // BILLCODE, whatever number it had before.
        infos.get(0).setBillNo(rsBillNo);
        logger.info("BILLSTATUS:" + BILLSTATUS + ",rsBillNo:" + rsBillNo);
        // Same status table as parseQueryPayBySerialNo, extended with payment, pledge and pledge-release
        // codes.
        if ("000002".equals(BILLSTATUS)) {
            // setPaymentState receives the whole list, so every note in infos gets the same state,
            // while only infos.get(0) gets the note status.
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, BILLSTATUS, "票据已作废");
            infos.get(0).setNoteStatus("000002");
        } else if ("010004".equals(BILLSTATUS)) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, BILLSTATUS, "出票已登记");
            infos.get(0).setNoteStatus("010004");
        } else if ("020001".equals(BILLSTATUS)) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, BILLSTATUS, "提示承兑待签收");
            infos.get(0).setNoteStatus("020001");
        } else if ("020006".equals(BILLSTATUS)) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, BILLSTATUS, "提示承兑已签收");
            infos.get(0).setNoteStatus("020006");
        } else if ("030001".equals(BILLSTATUS)) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, BILLSTATUS, "提示收票待签收");
            infos.get(0).setNoteStatus("030001");
        } else if ("030006".equals(BILLSTATUS)) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, BILLSTATUS, "提示收票已签收");
            infos.get(0).setNoteStatus("030006");
        } else if ("100001".equals(BILLSTATUS)) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, BILLSTATUS, "背书待签收");
            infos.get(0).setNoteStatus("100001");
        } else if ("100006".equals(BILLSTATUS)) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, BILLSTATUS, "背书已签收");
            infos.get(0).setNoteStatus("100006");
        } else if ("200001".equals(BILLSTATUS)) {//提示 付款 待签收
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, BILLSTATUS, "提示付款待签收");
            infos.get(0).setNoteStatus("200001");
        } else if ("200003".equals(BILLSTATUS)) {//提示付款已签收，待清算
            // Payment signed but not yet cleared still maps to SUCCESS, not SUBMITED.
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, BILLSTATUS, "提示付款已签收待清算");
            infos.get(0).setNoteStatus("200003");
        } else if ("180001".equals(BILLSTATUS)) {//提示 质押 待签收
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, BILLSTATUS, "质押待签收");
            infos.get(0).setNoteStatus("180001");
        } else if ("180006".equals(BILLSTATUS)) {//质押已签收
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, BILLSTATUS, "质押已签收");
            infos.get(0).setNoteStatus("180006");
        } else if ("190001".equals(BILLSTATUS)) {//提示 质押解除 待签收
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, BILLSTATUS, "质押解除待签收");
            infos.get(0).setNoteStatus("190001");
        } else if ("190006".equals(BILLSTATUS)) {//质押解除已签收
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUCCESS, BILLSTATUS, "质押解除已签收");
            infos.get(0).setNoteStatus("190006");
        } else {
            // As in the payable table, an unlisted code records SUBMITED for the list and leaves
            // the first note's status as it was.
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, BILLSTATUS, "银行处理中");
        }
    }

}
