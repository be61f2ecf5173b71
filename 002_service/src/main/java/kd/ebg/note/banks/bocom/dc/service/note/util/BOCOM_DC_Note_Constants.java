/*
 * Holds a fixed lookup from three mesgtype codes to note status codes, used by parseQueryPayable,
 * where an unlisted code maps to "".
 */
package kd.ebg.note.banks.bocom.dc.service.note.util;

import java.util.HashMap;
import java.util.Map;

public class BOCOM_DC_Note_Constants {


    private static final Map<String, String> mesgtypeCodeMap = new HashMap<String, String>();
    static {
        mesgtypeCodeMap.put("001000", "010004");
        mesgtypeCodeMap.put("002000", "020006");
        mesgtypeCodeMap.put("003000", "030006");

    }

    /**
     * Scans the entries for an exact key match and returns "" when none is found. A null key
     * throws, because equals is called on it.
     */
    public static String getMesgtypeValue(String key) {
        for (Map.Entry<String, String> entry : mesgtypeCodeMap.entrySet()) {
            if (key.equals(entry.getKey())) {
                return entry.getValue();
            }
        }
        return "";
    }
}
