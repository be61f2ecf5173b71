/*
 * Holds the fixed code values used with the bank: business types, endorsement roles, a table from
 * bill status code to its Chinese description, and two enums for sender-side and receiver-side
 * handling status. Each enum pairs a two-digit code with a Chinese label. Each enum offers two
 * lookups, code-to-label and label-to-code, and each does a linear scan that returns an empty
 * string when nothing matches. Codes in different groups overlap, so a code means something only
 * within its own group.
 */
package kd.ebg.note.banks.cib.dc.services;

import java.util.HashMap;
import java.util.Map;

/**
 * Final and made only of static members, so it is used only for constant lookups.
 */
public final class Constants {
	
	/**
     * 业务类型
     */
    public static final String REGISTER = "02";//登记
    /**
     * Business-type codes are two-digit strings and are not in numeric order (ENDORSE "07" follows
     * DISCOUNT "09"). Compare them with equals, not by ordering.
     */
    public static final String ACCEPT = "03";//承兑
    public static final String RECIVE = "05";//收票
    public static final String REVOCATION = "06";//撤销
    public static final String DISCOUNT = "09";//贴现 
    public static final String ENDORSE = "07";//背书 
    public static final String PAYMENT = "17";//提示付款
    public static final String LATEPAYMENT = "18"; //逾期提示付款
    public static final String PLEDGE = "15"; //票据质押
    public static final String REPLEDGE = "16"; //票据质押解除
    /** 背书参与方 */
    public static final String INITIATOR = "01";//背书人
    /**
     * RECEIVER shares the value "02" with REGISTER, so a role code cannot be told apart from a
     * business code by value alone.
     */
    public static final String RECEIVER = "02";//被背书人
    
    
    /** 映射票据最新状态 */
    public static final Map<String, String> BILLSTATUSMAP = new HashMap<String, String>() {
		{
			// The map is filled by an instance initializer of an anonymous HashMap subclass. Most
			// keys are six digits, where the last two digits mark the stage: for example, 110101
			// is awaiting signature, 110103 is signed and awaiting clearing, 110105 is signed and
			// queued, and 110106 is signed. A code that is not listed returns null from get.
			put("10004", "出票已登记");
			put("20001", "提示承兑待签收");
			put("20006", "提示承兑已签收");
			put("30001", "提示收票待签收");
			put("30006", "提示收票已签收");
			put("2", "票据已作废");
			put("100001", "背书待签收");
			put("100006", "背书已签收");
			put("110101", "买断式贴现待签收");
			put("110103", "买断式贴现已签收待清算");
			put("110105", "买断式贴现已签收已排队");
			put("110106", "买断式贴现已签收");
			put("110201", "回购式贴现待签收");
			put("110203", "回购式贴现已签收待清算");
			put("110205", "回购式贴现已签收已排队");
			put("110206", "回购式贴现已签收");
			put("110216", "回购式贴现已至赎回开放日");
			put("110218", "回购式贴现已逾赎回截止日");
			put("120001", "回购式贴现赎回待签收");
			put("120003", "回购式贴现赎回已签收待清算");
			put("120005", "回购式贴现赎回已签收已排队");
			put("120006", "回购式贴现赎回已签收");
			put("130101", "买断式转贴现待签收");
			put("130103", "买断式转贴现已签收待清算");
			put("130105", "买断式转贴现已签收已排队");
			put("130106", "买断式转贴现已签收");
			put("130201", "回购式转贴现待签收");
			put("130203", "回购式转贴现已签收待清算");
			put("130205", "回购式转贴现已签收已排队");
			put("130206", "回购式转贴现已签收");
			put("130216", "回购式转贴现已至赎回开放日");
			put("130218", "回购式转贴现已逾赎回截止日");
			put("140001", "回购式转贴现赎回待签收");
			put("140003", "回购式转贴现赎回已签收待清算");
			put("140005", "回购式转贴现赎回已签收已排队");
			put("140006", "回购式转贴现赎回已签收");
			put("150101", "买断式再贴现待签收");
			put("150103", "买断式再贴现已签收待清算");
			put("150105", "买断式再贴现已签收已排队");
			put("150106", "买断式再贴现已签收");
			put("150201", "回购式再贴现待签收");
			put("150203", "回购式再贴现已签收待清算");
			put("150205", "回购式再贴现已签收已排队");
			put("150206", "回购式再贴现已签收");
			put("150216", "回购式再贴现已至赎回开放日");
			put("150218", "回购式再贴现已逾赎回截止日");
			put("160001", "回购式再贴现赎回待签收");
			put("160003", "回购式再贴现赎回已签收待清算");
			put("160005", "回购式再贴现赎回已签收已排队");
			put("160006", "回购式再贴现赎回已签收");
			put("180001", "质押待签收");
			put("180006", "质押已签收");
			put("180020", "质押已至票据到期日");
			put("190001", "质押解除待签收");
			put("190006", "质押解除已签收");
			put("170001", "保证待签收");
			put("200001", "提示付款待签收");
			put("200003", "提示付款已签收待清算");
			put("200005", "提示付款已签收已排队");
			put("0", "票据已结清");
			// These three refusal codes differ only in recourse scope: 200312 allows recourse
			// against the drawer, acceptor and their guarantors only, 200412 against everyone, and
			// 200512 allows none.
			put("200312", "提示付款已拒付（可拒付追索，只能追出票人，承兑人及其保证人）");
			put("200412", "提示付款已拒付（可拒付追索，可以追所有人）");
			put("200512", "提示付款已拒付（不可进行拒付追索）");
			put("210001", "逾期提示付款待签收");
			put("210003", "逾期提示付款已签收待清算");
			put("210005", "逾期提示付款已签收已排队");
			put("210312", "逾期提示付款已拒付（可拒付追索，只能追出票人，承兑人及其保证人）");
			put("210412", "逾期提示付款已拒付（可拒付追索，可以追所有人）");
			put("220607", "拒付追索待清偿");
			put("230601", "拒付追索同意清偿待签收");
			put("230606", "拒付追索同意清偿已签收");
			put("220707", "非拒付追索待清偿");
			put("220710", "非拒付追索已撤销");
			put("230701", "非拒付追索同意清偿待签收");
			put("230706", "非拒付追索同意清偿已签收");
			put("250001", "央行卖票待签收");
			put("250003", "央行卖票已签收待清算");
			put("250005", "央行卖票已签收已排队");
			put("250006", "央行卖票已签收");
			// Short keys such as "0", "2" and "26", and the letter keys below, do not follow the
			// six-digit stage pattern.
			put("26", "已逾票据权利失效日");
			put("AAAAAA", "等待生成票据号码");
			put("BBBBBB", "无效");
		}
	};
    
    
	/**
     * 发送方状态
     */
    public static enum SendDealStatus {
        /**
         * Sender-side statuses carry codes "01" to "08" in declaration order.
         */
        ENTERED("01", "已录入"), SEND("02", "已发送"), SENDCONFIRMED("03", "发送已确认"), SENDCONFIRMEDFAIL(
            "04", "发送已确认失败"), SIGNED("05", "已签收"), REJECTED("06", "已拒绝"), LIQUIDATED("07", "已清算"), LIQUIDATEDFAIL(
            "08", "已清算失败");
        
        /**
         * value is the code exchanged with the bank; name is the Chinese label.
         */
        private final String value;
        private final String name;
        
        SendDealStatus(String value,String name){
            this.value = value;
            this.name = name;
        }
        
        public String getValue() {
            return value;
        }
        
        public String getName() {
            return name;
        }
        
        /**
         * Calls equals on each label, so a null name matches nothing and returns "".
         */
        public static String getValueByName(String name) {
            for (SendDealStatus s : SendDealStatus.values()) {
                if (s.getName().equals(name)) {
                    return s.getValue();
                }
            }
            return "";
        }
        
        /**
         * Calls equals on the argument, so a null value throws NullPointerException rather than
         * returning "".
         */
        public static String getNameByValue(String value) {
            for (SendDealStatus s : SendDealStatus.values()) {
                if (value.equals(s.getValue())) {
                    return s.getName();
                }
            }
            return "";
        }
    }
    
    /**
     * 接收方状态
     */
    public static enum receiveDealStatus {
        /**
         * Receiver-side codes also run "01" to "08" but mean different states: "02" is sent on the
         * sender side and signed here.
         */
        NOTSIGNED("01", "未签收"), SIGNED("02", "已签收"), REJECTED("03", "已拒绝"), CONFIRMED(
            "04", "已确认"), REJECTIONCONFIRMED("05", "驳回已确认"), LIQUIDATED("06",
            "已清算"), LIQUIDATEDFAIL("07", "已清算失败"), CLEAREDFAILED("08", "已清分失败");
        
        private final String value;
        private final String name;
        
        receiveDealStatus(String value,String name){
            this.value = value;
            this.name = name;
        }
        
        public String getValue() {
            return value;
        }
        
        public String getName() {
            return name;
        }
        
        /**
         * Linear scan by label; returns "" when no label matches, and also for a null name.
         */
        public static String getValueByName(String name) {
            for (receiveDealStatus s : receiveDealStatus.values()) {
                if (s.getName().equals(name)) {
                    return s.getValue();
                }
            }
            return "";
        }
        
        /**
         * As with the sender enum, a null value throws NullPointerException, and an unknown code
         * gives "".
         */
        public static String getNameByValue(String value) {
            for (receiveDealStatus s : receiveDealStatus.values()) {
                if (value.equals(s.getValue())) {
                    return s.getName();
                }
            }
            return "";
        }
    }
    
}
