/*
 * Singleton lookup from an internal business code to the 6WH026 query type. For example, "19"
 * gives "0007", while "12" or null gives "".
 */
package kd.ebg.note.banks.ccb.dc.services.note.receivable.cancel;

import java.util.HashMap;
import java.util.Map;

/**
 * 撤销的原业务(银企业务类型)转为结果查询(6WH026)的业务类型；无对照时为空串，表示不支持
 */
public enum QueryCancleTypeUtil {
    INSTANCE;

    private final Map<String, String> ebgToBank = new HashMap<>();

    QueryCancleTypeUtil() {
        ebgToBank.put("19", "0007");
        ebgToBank.put("20", "0008");
    }

    public String convert2Bank(String operationCode) {
        String code = ebgToBank.get(operationCode);
        return code == null ? "" : code;
    }
}
