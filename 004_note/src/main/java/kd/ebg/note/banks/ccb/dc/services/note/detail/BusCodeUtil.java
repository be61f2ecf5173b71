package kd.ebg.note.banks.ccb.dc.services.note.detail;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行待应答业务类型与银企业务类型的对照，与待应答查询(6WH028)发送的类型一致；无对照时为空串
 */
public enum BusCodeUtil {
    INSTANCE;

    private final Map<String, String> bankToEbg = new HashMap<>();

    BusCodeUtil() {
        bankToEbg.put("0003", "03");
        bankToEbg.put("0004", "10");
        bankToEbg.put("11", "11");
        bankToEbg.put("6", "20");
        bankToEbg.put("0001", "19");
    }

    public String convert2Bank(String bankCode) {
        String code = bankToEbg.get(bankCode);
        return code == null ? "" : code;
    }
}
