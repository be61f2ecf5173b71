/*
 * Sends the same query as NoteCancelUtil with an extra billType field, reusing its exchange and
 * billMap, so reply checks, errors and the empty result behave the same.
 */
package kd.ebg.note.banks.cmbc.dc.services.util;

import java.util.Map;

import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 查询账号下可撤销贴现申请的票据（按票据类型），得到票号与挂账编号 rgctId 的对应
 */
public class NoteDiscountlUtil {

    /**
     * draftType only sets billType. Because equals is called on the literal, a null draftType
     * gives "2" without throwing.
     */
    public Map<String, String> getinfo(String trnCode, String acNo, String draftType) {
        Element root = Packer.createMessageWithHead(trnCode);
        Element xDataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xDataBody, "trnId", Sequence.gen16Sequence());
        JDomUtils.addChild(xDataBody, "appAcNo", acNo);
        // 票据类型：AC01 银承为 1，其余为 2
        JDomUtils.addChild(xDataBody, "billType", "AC01".equals(draftType) ? "1" : "2");
        return NoteCancelUtil.billMap(NoteCancelUtil.exchange(JDomUtils.root2String(root, RequestContextUtils.getCharset())));
    }
}
