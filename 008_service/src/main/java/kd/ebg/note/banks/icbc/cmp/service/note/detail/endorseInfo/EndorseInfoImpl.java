/*
 * Fetches every endorsement record for one bill by paging through a separate bank query, opening a
 * new connection for each page. getMessage packs a request for the bill and current page tag with
 * NoteInfoPacker. It sends the request to the exchangeUri bank parameter with a text/xml content
 * type in the request charset. The response goes to NoteInfoParser for records and to
 * NoteInfoDetailPage for the next tag. Records from all pages are appended in arrival order.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.detail.endorseInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.IOUtils;

public class EndorseInfoImpl {
	
	private EBGLogger logger = EBGLogger.getInstance().getLogger(EndorseInfoImpl.class);
	
	public List<NoteSidesInfo> getMessage(String billNo) {
	
		List<NoteSidesInfo> list = new ArrayList<NoteSidesInfo>();
		
		
		try {
			
			NoteInfoPacker packer=new NoteInfoPacker();
	     	NoteInfoParser parse = new NoteInfoParser();
	    	NoteInfoDetailPage page = new NoteInfoDetailPage();
	    	
	    	String pageTap = page.getFirstPageTag();
	    	String rspStr="";
		    // rspStr and pageTap carry over between iterations; the loop exits once getNextPageTag
		    // yields an empty tag.
		    do{
			    //组装请求报文
				String rqstStr=packer.packNoteInfoRequest(billNo, pageTap);
				logger.info("发送数据"+rqstStr);	
				ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
				String encoding = RequestContextUtils.getCharset();
				factory.setHttpHeader("content-type", "text/xml; charset="+encoding);
				factory.setUri(RequestContextUtils.getBankParameterValue("exchangeUri"));
				IConnection conn = factory.createExchangeConnection();
				conn.openConnection();
				try {
				try(OutputStream os = conn.getOutputStream()) {
					IOUtils.sendFully(os, rqstStr);
					try(InputStream is = conn.getInputStream()) {
						rspStr = IOUtils.readFully(is);
						logger.info("接收到数据"+rspStr);	
						list.addAll(parse.parseNoteInfoResponse(rspStr));
						//设置下页标签
						pageTap = page.getNextPageTag(rspStr, pageTap);
					}
				}
				} finally {
					// Closing in finally releases the connection even when sending, reading or
					// parsing throws.
					conn.closeConnection();
				}
		    }while(!page.isLastPage(rspStr, pageTap));
		    return list;
		} catch (Exception e) {
			// Any failure, including the paging header check, surfaces as a service exception, and
			// records gathered so far are not returned.
			throw EBExceiptionUtil.serviceException(e);
		}
		
	}

}
