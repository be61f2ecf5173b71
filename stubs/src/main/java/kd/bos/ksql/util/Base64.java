// Stands in for the host platform's kd.bos.ksql.util.Base64: hands on to java.util.Base64.
package kd.bos.ksql.util;

import java.nio.charset.StandardCharsets;

public class Base64 {

    /** Decodes Base64 text (line breaks allowed) and reads the bytes as UTF-8. */
    public static String decodeToString(String encoded) {
        return new String(java.util.Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
    }
}
