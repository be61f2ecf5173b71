/*
 * Turns a raw reply into XML text and reads its pub header: decodeRsp removes an optional reqData=
 * prefix and Base64-decodes anything not starting with '<', and parseHeader copies RetCode and
 * RetMsg from a pub element into a BankResponse.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.util;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;

import org.jdom.Element;

/**
 * 工行财资管理(CMP)返回报文的公共部分：解码与 pub 报文头。
 */
public class ICBC_CMP_Parser {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(ICBC_CMP_Parser.class);

    /**
     * 返回报文为 Base64 编码的 XML（也接受 reqData= 前缀或未编码的 XML），解码后按银行字符集还原
     *
     * @param rsp  银行返回的原始报文
     * @param flag 是否记录解码后的报文
     */
    public static String decodeRsp(String rsp, boolean flag) {
        // Whitespace-only replies throw here, as empty ones do.
        if (StringUtils.isEmpty(rsp) || StringUtils.isEmpty(rsp.trim())) {
            throw EBExceiptionUtil.serviceException("银行返回报文为空");
        }
        String data = rsp.trim();
        if (data.startsWith("reqData=")) {
            data = data.substring("reqData=".length());
        }
        if (!data.startsWith("<")) {
            String charset = RequestContextUtils.getCharset();
            try {
                // The MIME decoder skips line breaks inside the Base64 text; invalid Base64 or an
                // unknown charset throws with the raw reply in the message.
                data = new String(Base64.getMimeDecoder().decode(data), charset);
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                throw EBExceiptionUtil.serviceException("银行返回报文解码失败：" + rsp, e);
            }
        }
        if (flag) {
            logger.info("银行返回报文（解码后）：{}", data);
        }
        return data;
    }

    /**
     * pub/RetCode 为返回码（0 为成功），pub/RetMsg 为返回信息
     */
    public static BankResponse parseHeader(Element pub) {
        if (pub == null) {
            throw EBExceiptionUtil.serviceException("银行返回报文缺少pub报文头");
        }
        BankResponse response = new BankResponse();
        // Both values are copied as read and may be null; only a missing pub throws.
        response.setResponseCode(pub.getChildTextTrim("RetCode"));
        response.setResponseMessage(pub.getChildTextTrim("RetMsg"));
        return response;
    }
}
