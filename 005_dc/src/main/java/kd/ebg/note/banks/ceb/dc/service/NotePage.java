/*
 * Drives paged queries whose page tag is a 1-based starting record number. Tags run "1", "51",
 * "101" because getNextPageTag adds PAGE_SIZE to the previous tag. isLastPage ends the loop when
 * the bank reply fails, has no TransContent, or returns fewer than PAGE_SIZE records.
 */
package kd.ebg.note.banks.ceb.dc.service;

import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * 分页查询：页标记为起始记录号 StartNum（从1开始），每页 QueryNum=50 条。
 */
public class NotePage {

    public static final int PAGE_SIZE = 50;

    public String getFirstPageTag() {
        return "1";
    }

    public String getNextPageTag(String rspStr, String pageTag) {
        // A non-numeric tag throws NumberFormatException; the response text is not read at all.
        return String.valueOf(Integer.parseInt(pageTag) + PAGE_SIZE);
    }

    /**
     * 本页返回不足一页（或银行返回失败、无列表）即为最后一页。
     */
    public boolean isLastPage(String rspStr, String pageTag) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Namespace ns = root.getNamespace();
        Element transContent = root.getChild("TransContent", ns);
        if (transContent == null || !"0000".equals(Parser.parseNoteHeader(root).getResponseCode())) {
            return true;
        }
        Element batchRespList = transContent.getChild("BatchRespList", ns);
        return batchRespList == null || batchRespList.getChildren("RespData", ns).size() < PAGE_SIZE;
    }
}
