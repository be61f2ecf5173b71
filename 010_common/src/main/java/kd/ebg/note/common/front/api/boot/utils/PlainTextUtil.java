package kd.ebg.note.common.front.api.boot.utils;

import kd.ebg.note.common.entity.api.EBServiceRequest;
import kd.ebg.note.common.entity.api.EBServiceResponse;
import kd.ebg.note.common.entity.auth.AuthRequest;

/**
 * The text a signature covers. Fields are joined in a fixed order with no separator, a null field
 * as nothing, so both ends must build it the same way; the data is the plain (decrypted) data.
 */
public class PlainTextUtil {

    /**
     * customerID + token + data
     */
    public static String getPlainText(AuthRequest request) {
        return text(request.getCustomerID()) + text(request.getToken()) + text(request.getData());
    }

    /**
     * customerID + token + data
     */
    public static String getPlainText(EBServiceRequest request) {
        return text(request.getCustomerID()) + text(request.getToken()) + text(request.getData());
    }

    /**
     * data
     */
    public static String getPlainText(EBServiceResponse response) {
        return text(response.getData());
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
