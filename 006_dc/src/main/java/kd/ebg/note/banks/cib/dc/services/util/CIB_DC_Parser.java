/*
 * Turns a reply string into its XML root using the current request's charset and checks the
 * sign-on status before any caller reads the transaction blocks. A failed status is logged and
 * thrown as a service exception carrying the bank's code and message; otherwise the root is
 * returned for the caller to parse further.
 */
package kd.ebg.note.banks.cib.dc.services.util;

import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;

import org.jdom.Element;

/**
 * 兴业银行直连应答报文解析：签到失败（SONRS/STATUS/CODE 非0）时银行不返回交易块，直接抛出
 */
public class CIB_DC_Parser {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CIB_DC_Parser.class);

    public static Element parseString2Root(String rsp) {
        Element root = JDomUtils.string2Root(rsp, RequestContextUtils.getCharset());
        Element signOn = root.getChild("SIGNONMSGSRSV1");
        // If the sign-on block, SONRS or STATUS is missing, the null chain skips the check and the
        // root is returned without a status test.
        Element sonrs = signOn == null ? null : signOn.getChild("SONRS");
        Element status = sonrs == null ? null : sonrs.getChild("STATUS");
        if (status != null) {
            String code = JDomUtils.getChildText(status, "CODE");
            // Only the exact text "0" passes; any other value, a blank code included, is treated
            // as a sign-on failure.
            if (!"0".equals(code)) {
                String message = JDomUtils.getChildText(status, "MESSAGE");
                logger.error("银行签到失败：" + code + "," + message);
                // The bank's code is passed into the exception along with the message, so callers
                // can tell failure kinds apart.
                throw EBExceiptionUtil.serviceException("银行签到失败：" + message, code);
            }
        }
        return root;
    }
}
