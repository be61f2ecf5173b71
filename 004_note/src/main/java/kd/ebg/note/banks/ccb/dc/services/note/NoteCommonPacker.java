/*
 * Adds the TX_INFO body under a root built by CCB_DC_Packer and serializes the finished tree in
 * the request charset. BatchUtil calls createTransactionBody after createTransactionHeader and
 * calls root2StringSafeMod last, once all business fields are in place. Serializing earlier would
 * omit fields added afterwards.
 */
package kd.ebg.note.banks.ccb.dc.services.note;

import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 报文体 TX_INFO 与报文输出
 */
public class NoteCommonPacker {

    /**
     * 在根节点下加入报文体 TX_INFO，先写入电子签名 BkElctSgn 和客户流水号 BkCstSeq，业务字段由调用方追加
     */
    public static Element createTransactionBody(Element root, String elctSgn, String custSeq) {
        Element txInfo = JDomUtils.addChild(root, "TX_INFO");
        JDomUtils.addChild(txInfo, "BkElctSgn", elctSgn);
        JDomUtils.addChild(txInfo, "BkCstSeq", custSeq);
        return txInfo;
    }

    /**
     * 按网银参数的字符集输出报文；输出失败时抛出异常而不返回 null
     */
    public static String root2StringSafeMod(Element root) {
        String str = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        if (str == null) {
            throw EBExceiptionUtil.serviceException("组装请求报文失败");
        }
        return str;
    }
}
