/*
 * Drives paging of the endorsement query in EndorseInfoImpl. The first request carries an empty
 * tag, each later one carries the NextTag read from the previous response, and an empty tag ends
 * the loop. getNextPageTag decodes the response, checks the header code and reads NextTag from the
 * out element.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.detail.endorseInfo;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Parser;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 票据背面信息查询分页
 */
public class NoteInfoDetailPage {

    /**
     * 描述：获取首页标签
     *
     * @return
     */
    public String getFirstPageTag() {
        return "";
    }
    /**
     * 描述：获取下页标签
     *
     * @param rspStr      响应报文
     * @param pageTag  分页标签
     * @return
     */
    public String getNextPageTag(String rspStr, String pageTag) {
		String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rspStr, false);
		String encoding = RequestContextUtils.getCharset();
		Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
		Element eb = JDomUtils.getChildElement(root, "eb");
		// 解析报文头
		Element pub = JDomUtils.getChildElement(eb, "pub");
		BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
		String bankStatus = new StringBuilder("<RetCode>").append(headRsp.getResponseCode()).append("</RetCode>")
				.toString();
		// Unlike the note list paging, only code 0 is accepted here; NoteInfoParser returns an
		// empty list for other codes, so this check is what makes a failed endorsement page throw.
		if (!"0".equals(headRsp.getResponseCode())) {
			throw EBExceiptionUtil.serviceException("背面信息查询分页异常"+bankStatus);
		}
		Element out = JDomUtils.getChildElement(eb, "out");

		String NextTag = JDomUtils.getChildText(out, "NextTag");

		return NextTag;
    }

    /**
     * 描述：是否是最后页
     *
     * @param rspStr      响应报文
     * @param pageTag 分页标签
     * @return
     */
    public boolean isLastPage(String rspStr, String pageTag) {
    	//银企联解析完后返回的PageTag会为空，所以平台中的是否为最后一页判断为其为空即为最后一页
		if (StringUtils.isEmpty(pageTag)) {
			// The response string is ignored; the decision rests only on the tag.
			return true;
		}
		return false;
    }
}
