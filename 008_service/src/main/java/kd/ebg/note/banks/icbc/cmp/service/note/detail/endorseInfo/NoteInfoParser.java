/*
 * Turns one page of the endorsement query response into NoteSidesInfo entries, keeping only
 * records whose TranType is 1. The bill number is read once from the out element and copied to
 * every entry. The business code is fixed at 10. Account numbers, names, transfer flag and remark
 * are copied from each rd record, and the sign date is reformatted. A response whose header code
 * is not 0 yields an empty list rather than an error.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.detail.endorseInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Parser;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;

import org.jdom.Element;

/** 背面信息查询（多包）
 */
public class NoteInfoParser {
	private EBGLogger logger = EBGLogger.getInstance().getLogger(NoteInfoParser.class);

	public List<NoteSidesInfo> parseNoteInfoResponse(String rspStr) {
		List<NoteSidesInfo> result = new ArrayList<NoteSidesInfo>();
		String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rspStr, true);
		String encoding = RequestContextUtils.getCharset();
		Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
		Element eb = JDomUtils.getChildElement(root, "eb");
		// 解析报文头
		Element pub = JDomUtils.getChildElement(eb, "pub");
		BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
		new StringBuilder("<RetCode>").append(headRsp.getResponseCode()).append("</RetCode>")
				.toString();
		// Returning an empty list here does not stop the caller; NoteInfoDetailPage raises the
		// failure when it checks the same response.
		if (!"0".equals(headRsp.getResponseCode())) {
			return result;
		}
		Element out = JDomUtils.getChildElement(eb, "out");
		String billNo = JDomUtils.getChildText(out, "BillNo");	
		List<Element> rds = out.getChildren("rd");
		for (Element rd : rds) {
			// 只取背书记录
			String TranType = JDomUtils.getChildText(rd, "TranType");
			// Records with any other TranType, or with none, are skipped and do not count toward
			// the logged total.
			if ("1".equals(TranType)) {
				NoteSidesInfo detailInfo = new NoteSidesInfo();

				detailInfo.setNoteNo(billNo);
				//背书人账号
				String accno = JDomUtils.getChildText(rd, "AccNo");
				detailInfo.setInitiatorAcNo(accno);
				//背书人姓名
				String AccName = JDomUtils.getChildText(rd, "AccName");
				detailInfo.setInitiatorName(AccName);
				//被背书人账号
				String NextAccNo = JDomUtils.getChildText(rd, "NextAccNo");
				//被背书人名称
				String NextAccName = JDomUtils.getChildText(rd, "NextAccName");
				
				detailInfo.setOpponentAcNo(NextAccNo);
				detailInfo.setOpponentName(NextAccName);
				
				//可转让标识
				String ReciteFlag = JDomUtils.getChildText(rd, "ReciteFlag");
				detailInfo.setTransferFlag(ReciteFlag);
				
				//摘要
				String RepReserved5 = JDomUtils.getChildText(rd, "RepReserved5");
				detailInfo.setRemark(RepReserved5);
				// The business code is the constant 10 regardless of the record, matching the only
				// note tran type that requests endorsements.
				detailInfo.setBusinessCode("10");
				
				//时间格式转换
				Date SignDate;
				try {
					// SignDate must be in yyyy-MM-dd form and is re-emitted as yyyyMMdd; an
					// unparseable value aborts the whole page with a service exception.
					SignDate = DateTimeUtils.parseDate(JDomUtils.getChildText(rd, "SignDate"), "yyyy-MM-dd");
					detailInfo.setSignDate(DateTimeUtils.format(SignDate, "yyyyMMdd"));
				} catch (ParseException e) {
					throw EBExceiptionUtil.serviceException("解析到期日出错",e);
				}
				result.add(detailInfo);
			}
		}
		
		
		logger.info("获取到的背面数量："+result.size()); 
		return result;

	}

	private static String[] split(String serial_record) {
		return StringUtils.split(serial_record, "|");
	}
}
