/*
 * Packs the QryDraftTransResult request string on Packer's header with a fresh trnId, the
 * instruction's insId, the applicant account and the query type, serialized in the context
 * charset; unlike NoteStatusUtil it does not send the request.
 */
package kd.ebg.note.banks.cmbc.dc.services.util;

import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 票据业务交易结果查询（QryDraftTransResult）：按提交时的指令标识查询该笔业务的操作状态
 */
public class QueryPackerUtil {

    /**
     * @param bankSerialNo 提交时银行返回的指令标识 insId
     * @param qryType      查询类型：1 出票登记，2 撤销出票，12 撤销承兑，6 背书（含撤销背书），10 开票撤销，7 贴现申请撤销
     * @param acNo         申请人账号
     */
    public static String packerQuery(String bankSerialNo, String qryType, String acNo) {
        Element root = Packer.createMessageWithHead("QryDraftTransResult");
        Element xDataBody = JDomUtils.addChild(root, "xDataBody");
        // trnId is new for every request, while insId ties the query to the instruction returned
        // at submission.
        JDomUtils.addChild(xDataBody, "trnId", Sequence.gen16Sequence());
        JDomUtils.addChild(xDataBody, "insId", bankSerialNo);
        JDomUtils.addChild(xDataBody, "appAcNo", acNo);
        JDomUtils.addChild(xDataBody, "qryType", qryType);
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
