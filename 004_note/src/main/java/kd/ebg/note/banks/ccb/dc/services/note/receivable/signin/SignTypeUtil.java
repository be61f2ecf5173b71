/*
 * Singleton lookup from the business being answered to the bank's reply flag. "18" and "19" both
 * give "0001". A code with no entry, or null, gives an empty string, not null.
 */
package kd.ebg.note.banks.ccb.dc.services.note.receivable.signin;

import java.util.HashMap;
import java.util.Map;

/**
 * 签收时回复的业务(银企业务类型)转为银行的回复标记，与待应答查询(6WH028)的类型一致；无对照时为空串
 */
public enum SignTypeUtil {
    INSTANCE;

    private final Map<String, String> ebgToBank = new HashMap<>();

    SignTypeUtil() {
        ebgToBank.put("02", "0002");
        ebgToBank.put("03", "0003");
        ebgToBank.put("10", "0004");
        ebgToBank.put("11", "11");
        ebgToBank.put("18", "0001");
        ebgToBank.put("19", "0001");
        ebgToBank.put("20", "6");
    }

    public String convert2Bank(String operationCode) {
        String code = ebgToBank.get(operationCode);
        return code == null ? "" : code;
    }
}
