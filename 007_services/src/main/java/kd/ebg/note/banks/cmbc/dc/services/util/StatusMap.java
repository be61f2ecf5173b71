/*
 * Converts a bill status written as a Chinese description into a status code string, using a
 * lookup table built once when the class loads. The static initializer fills a shared HashMap, and
 * getCode reads from it by exact key equality. Callers must pass the description text exactly as
 * it is stored here, because no trimming or normalising is done.
 */
package kd.ebg.note.banks.cmbc.dc.services.util;

import java.util.HashMap;
import java.util.Map;

public class StatusMap {
    /**
     * This map is public, static and mutable, so any caller can add or replace entries, and a
     * later put with the same key overwrites the earlier code.
     */
    public static Map<String, String> map = new HashMap<>();
    /**
     * The instance holds no state of its own, since all lookups go through the static map and
     * getCode.
     */
    public final static StatusMap INSTANCE = new StatusMap();

    static {
        // Each status suffix, such as 待签收, 已签收, 待清算 or 已排队, needs its own entry, because keys only
        // match as whole strings.
        map.put("出票已登记","010004");
        map.put("提示承兑待签收","020001");
        map.put("提示承兑已签收","020006");
        map.put("提示收票待签收","030001");
        map.put("票据已作废","000002");
        map.put("票据已结清","000000");
        map.put("提示收票已签收","030006");
        map.put("背书待签收","100001");
        map.put("背书已签收","100006");
        map.put("质押解除已签收","190006");
        map.put("回购式贴现赎回已签收","120006");
        map.put("买断式贴现待签收","110101");
        map.put("买断式贴现已签收","110106");

        map.put("回购式贴现已逾赎回截止日","110218");
        map.put("买断式转贴现已签收","130106");
        map.put("回购式转贴现已逾赎回截止日","130218");
        map.put("回购式转贴现赎回已签收","140006");
        map.put("买断式再贴现已签收","150106");
        map.put("回购式再贴现已逾赎回截止日","150218");
        map.put("回购式再贴现赎回已签收","160006");
        // "央行卖票已签收" maps to "250006", with no trailing whitespace in the key.
        map.put("央行卖票已签收","250006");
        map.put("质押待签收","180001");
        map.put("质押已签收","180006");
        map.put("质押已至票据到期日","180020");
        map.put("质押解除待签收","190001");
        map.put("提示付款待签收","200001");
        map.put("提示付款已拒付（可拒付追索，只能追出票人，承兑人及其保证人）","200312");
        // The keys with brackets use full-width parentheses. The 210412 key reads 可以追索所有人 where
        // this one reads 可以追所有人, so each must be passed exactly as written.
        map.put("提示付款已拒付（可拒付追索，可以追所有人）","200412");
        map.put("提示付款已拒付（不可进行拒付追索）","200512");
        map.put("逾期提示付款待签收","210001");
        map.put("逾期提示付款已拒付（可拒付追索，只能追出票人，承兑人及其保证人）","210312");
        map.put("逾期提示付款已拒付（可拒付追索，可以追索所有人）","210412");
        map.put("拒付追索待清偿","220607");
        map.put("托管在池","STS000");
        map.put("质押在池","STS001");
        map.put("委托收款在途","STS002");
        // 未知 is an ordinary key that returns "UNKNOWN"; it is not a fallback for names that are
        // missing.
        map.put("未知","UNKNOWN");
    map.put("买断式贴现已签收待清算","110103");
    map.put("买断式贴现已签收已排队","110105");
    map.put("回购式贴现待签收","110201");
    map.put("回购式贴现已签收待清算","110203");
    map.put("回购式贴现已签收已排队","110205");
    map.put("回购式贴现已至赎回开放日","110216");
    // "回购式贴现已签收" maps to "110206"; the queued status "回购式贴现已签收已排队" maps to "110205".
    map.put("回购式贴现已签收","110206");
    map.put("回购式贴现赎回待签收","120001");
    map.put("回购式贴现赎回已签收待清算","120003");
    map.put("回购式贴现赎回已签收已排队","120005");
    map.put("买断式转贴现待签收","130101");
    map.put("买断式转贴现已签收待清算","130103");
    map.put("买断式转贴现已签收已排队","130105");
    map.put("回购式转贴现待签收","130201");
    map.put("回购式转贴现已签收待清算","130203");
    map.put("回购式转贴现已签收已排队","130205");
    map.put("回购式转贴现已签收","130206");
    map.put("回购式转贴现已至赎回开放日","130216");
    map.put("回购式转贴现赎回待签收","140001");
    map.put("回购式转贴现赎回已签收待清算","140003");
    map.put("回购式转贴现赎回已签收已排队","140005");
    map.put("买断式再贴现待签收","150101");
    map.put("买断式再贴现已签收待清算","150103");
    map.put("买断式再贴现已签收已排队","150105");
    map.put("回购式再贴现待签收","150201");
    map.put("回购式再贴现已签收待清算","150203");
    map.put("回购式再贴现已签收已排队","150205");
    map.put("回购式再贴现已签收","150206");
    map.put("回购式再贴现已至赎回开放日","150216");
    map.put("回购式再贴现赎回待签收","160001");
    map.put("回购式再贴现赎回已签收待清算","160003");
    map.put("回购式再贴现赎回已签收已排队","160005");
    map.put("保证待签收","170001");
    map.put("提示付款已签收待清算","200003");
    map.put("提示付款已签收已排队","200005");
    map.put("逾期提示付款已签收待清算","210003");
    map.put("逾期提示付款已签收已排队","210005");
    map.put("拒付追索同意清偿待签收","230601");
    map.put("拒付追索同意清偿已签收","230606");
    map.put("非拒付追索待清偿","220707");
    map.put("非拒付追索已撤销","220710");
    map.put("非拒付追索同意清偿待签收","230701");
    map.put("非拒付追索同意清偿已签收","230706");
    map.put("央行卖票待签收","250001");
    map.put("央行卖票已签收待清算","250003");
    map.put("央行卖票已签收已排队","250005");


    }

    /**
     * For example, getCode("背书已签收") returns "100006". An unlisted name returns null, and so does a
     * null name, because HashMap accepts null keys and no null key is stored.
     */
    public static String getCode(String name) {
        return map.get(name);
    }
}
