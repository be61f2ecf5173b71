/*
 * Holds the CEB status lookup tables and two helpers shared by the channel's services.
 * configFactory points a ConnectionFactory at the bank path for a transaction code. getNoteState
 * turns a bank bill status into a PaymentState by matching it against success and fail lists
 * supplied by the caller. The tables use double-brace initialisers, so each is an anonymous
 * HashMap subclass; final fixes only the reference, not the contents.
 */
package kd.ebg.note.banks.ceb.dc.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.context.RequestContextUtils;

public class CEBHelper {
    /**
     * Maps two-digit operation codes to D-prefixed bank codes. Calling get with a code outside the
     * five keys returns null.
     */
    public static final Map<String, String> OPERATIONCODEMAP = new HashMap<String, String>() {
        {
            put("02", "D02");
            put("03", "D03");
            put("10", "D04");
            put("19", "D06");
            put("20", "D07");
        }
    };
    //光大业务状态码表
    public static final Map<String, String[]> CEBBILLSTATUS = new HashMap<String, String[]>() {
        {
            // Each value is a {description, status code} pair, and several bank statuses share one
            // code: B_08 and B_11 both give 020001, and R_22, R_23 and R_24 all give 200312.
            put("A_01", new String[]{"出票已登记", "010004"});
            put("B_08", new String[]{"提示承兑待签收", "020001"});
            put("B_11", new String[]{"承兑准签收", "020001"});
            put("B_02", new String[]{"提示承兑已签收", "020006"});
            put("C_08", new String[]{"提示收票待签收", "030001"});
            put("C_02", new String[]{"提示收票已签收", "030006"});
            put("D_07", new String[]{"结束已作废", "000002"});
            put("E_02", new String[]{"背书已签收", "100006"});
            put("E_08", new String[]{"背书待签收", "100001"});
            put("F_02", new String[]{"买断式贴现已签收", "110106"});
            put("F_08", new String[]{"买断式贴现待签收", "110101"});
            put("F_11", new String[]{"贴现准签收", "110101"});
            put("O_02", new String[]{"质押已签收", "180006"});
            put("O_08", new String[]{"质押待签收", "180001"});
            put("O_11", new String[]{"质押准签收", "180001"});
            put("O_21", new String[]{"质押已至票据到期日", "180020"});
            put("P_02", new String[]{"质押解除已签收", "190006"});
            put("P_08", new String[]{"质押解除待签收", "190001"});
            put("R_08", new String[]{"提示付款待签收", "200001"});
            put("R_11", new String[]{"提示付款准签收", "200001"});
            put("R_16", new String[]{"提示付款已签收", "200005"});
            put("R_22", new String[]{"提示付款已拒付", "200312"});
            put("R_23", new String[]{"提示付款已拒付", "200312"});
            put("R_24", new String[]{"提示付款已拒付", "200312"});
            put("S_02", new String[]{"逾期提示付款已签收", "210005"});
            put("S_08", new String[]{"逾期提示付款待签收", "210001"});
            put("S_11", new String[]{"逾期提示付款准签收", "210001"});
            put("S_22", new String[]{"逾期提示付款已拒付", "210312"});
            put("S_23", new String[]{"逾期提示付款已拒付", "210312"});
            put("S_24", new String[]{"逾期提示付款已拒付", "210312"});
        }
    };
    /**
     * Reverse lookup from description to bank status. The refusal descriptions are put three times
     * each, and a later put replaces an earlier one. So 提示付款已拒付 ends as R_24 and 逾期提示付款已拒付 as
     * S_24, leaving 26 entries from 30 puts.
     */
    public static final Map<String, String> BILLSTATUS = new HashMap<String, String>() {
        {
            put("出票已登记", "A_01");
            put("承兑待签收", "B_08");
            put("承兑准签收", "B_11");
            put("承兑已签收", "B_02");
            put("交付待签收", "C_08");
            put("交付已签收", "C_02");
            put("票据已作废", "D_07");
            put("背书已签收", "E_02");
            put("背书待签收", "E_08");
            put("贴现已签收", "F_02");
            put("贴现待签收", "F_08");
            put("贴现准签收", "F_11");
            put("质押已签收", "O_02");
            put("质押待签收", "O_08");
            put("质押准签收", "O_11");
            put("质押已至票据到期日", "O_21");
            put("质押解除已签收", "P_02");
            put("质押解除待签收", "P_08");
            put("提示付款待签收", "R_08");
            put("提示付款准签收", "R_11");
            put("提示付款已签收", "R_16");
            put("提示付款已拒付", "R_22");
            put("提示付款已拒付", "R_23");
            put("提示付款已拒付", "R_24");
            put("逾期提示付款已签收", "S_02");
            put("逾期提示付款待签收", "S_08");
            put("逾期提示付款准签收", "S_11");
            put("逾期提示付款已拒付", "S_22");
            put("逾期提示付款已拒付", "S_23");
            put("逾期提示付款已拒付", "S_24");
        }
    };
    /**
     * Maps acceptance-processing stage labels to {description, code} pairs, reusing the
     * CEBBILLSTATUS pairs. Both 未提交承兑 and 承兑撤销 lead back to 出票已登记.
     */
    public static final Map<String, String[]> BATCHCODEMAP = new HashMap<String, String[]>() {
        {
            put("未提交承兑", new String[]{"出票已登记", "010004"});
            put("已提交承兑", new String[]{"提示承兑待签收", "020001"});
            put("承兑受理", new String[]{"提示承兑待签收", "020001"});
            put("承兑完成", new String[]{"提示承兑已签收", "020006"});
            put("承兑撤销", new String[]{"出票已登记", "010004"});
            put("出票登记处理中", new String[]{"出票登记处理中", ""});
        }
    };

    /**
     * Builds a relative URI: transCode T01 with CifNo a b gives
     * /ent/T01.do?cifNo=a+b&userPassword=...&Sigdata=1. CifNo and UserPassword are read from the
     * current request context by literal name, so they must match the login config keys. For a
     * missing value, encodeQueryValue returns null and StringBuilder appends it as the text null.
     */
    public static void configFactory(ConnectionFactory factory, String transCode) throws EBServiceException {
        StringBuilder sb = new StringBuilder();
        sb.append("/ent/");
        sb.append(transCode);
        sb.append(".do?");
        sb.append("cifNo=").append(encodeQueryValue(RequestContextUtils.getBankParameterValue("CifNo")));
        sb.append("&userPassword=").append(encodeQueryValue(RequestContextUtils.getBankParameterValue("UserPassword")));
        sb.append("&Sigdata=1");
        factory.setUri(sb.toString());
    }

    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        // Every Java platform must support UTF-8, so the catch only turns the checked exception
        // into an unchecked one.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The success list is checked first, so a status in both lists yields SUCCESS. A status in
     * neither yields SUBMITED: B_11 with success {B_02} and fail {D_07} gives SUBMITED. A null
     * array makes Arrays.asList throw NullPointerException.
     */
    public static PaymentState getNoteState(String[] success, String[] fail, String billStatus) throws EBServiceException {
        PaymentState noteState;
        if (Arrays.asList(success).contains(billStatus)) {
            noteState = PaymentState.SUCCESS;
        } else if (Arrays.asList(fail).contains(billStatus)) {
            noteState = PaymentState.FAIL;
        } else {
            noteState = PaymentState.SUBMITED;
        }
        return noteState;
    }


}
