/*
 * Parses one page of the endorsement query reply into NoteSidesInfo records, one per RespData
 * under BatchRespList, in reply order. A non-0000 code aborts with a service exception carrying
 * the bank's message. A successful reply without BatchRespList yields an empty list, so callers
 * can tell a failure from a bill with no endorsements.
 */
package kd.ebg.note.banks.ceb.dc.service.detail.endorseinfo;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.Parser;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * 背书联查询(b2e003042)响应：每条 RespData 为票据背面的一次转让记录。
 */
public class NoteInfoParser {

    public List<NoteSidesInfo> parserNoteInfoResponse(String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        // NotePage.isLastPage treats a failed reply as the last page, but this throws instead, so
        // a failure partway through paging surfaces rather than shortening the list.
        if (!"0000".equals(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException("背书联查询失败:" + response.getResponseMessage());
        }
        Namespace ns = root.getNamespace();
        List<NoteSidesInfo> sides = new ArrayList<>();
        // TransContent must exist on a 0000 reply; otherwise this throws NullPointerException.
        Element batchRespList = root.getChild("TransContent", ns).getChild("BatchRespList", ns);
        if (batchRespList == null) {
            return sides;
        }
        List<Element> datas = batchRespList.getChildren("RespData", ns);
        for (Element data : datas) {
            NoteSidesInfo side = new NoteSidesInfo();
            // getChildText returns null for an absent element, so missing fields pass through as
            // null rather than as empty strings.
            side.setNoteNo(data.getChildText("BillNo", ns)); // 票据号码
            side.setBusinessCode(data.getChildText("BusiType", ns)); // 业务类型
            side.setInitiatorAcNo(data.getChildText("EndorserAcct", ns)); // 背书人账号
            side.setInitiatorName(data.getChildText("EndorserName", ns)); // 背书人名称
            side.setOpponentAcNo(data.getChildText("EndorseeAcct", ns)); // 被背书人账号
            side.setOpponentName(data.getChildText("EndorseeName", ns)); // 被背书人名称
            side.setTransferFlag(data.getChildText("Isendo", ns)); // 是否可转让
            side.setSignDate(data.getChildText("SignDate", ns)); // 签收日期
            sides.add(side);
        }
        return sides;
    }
}
