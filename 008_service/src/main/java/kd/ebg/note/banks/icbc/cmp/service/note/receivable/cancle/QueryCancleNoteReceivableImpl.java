/*
 * Checks the outcome of a receivable-note withdrawal. pack picks the query code from the first
 * note's operation code: 03 gives QBCPCOL, 10 gives QBCENDO, 11 gives QBCDISC and 20 gives
 * QBCPPAY; any other code throws. If the reply has a non-zero head code or no out element, parse
 * marks the first note UNKNOWN. Otherwise it sends a second, detail query through StatusUtil,
 * stores that reply's bill state as the note status, and maps the Result code to a payment state.
 * Only the first note is changed; the whole list is returned.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.receivable.cancle;

import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.payable.cancle.StatusUtil;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NotePacker;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Parser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 应收票据撤回申请结果查询
 *
 */
public class QueryCancleNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {


    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "通用撤回申请查询";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {

        // 先判断状态
    	//业务操作码
        NoteReceivableInfo[] receivableInfos = request.getNoteReceivableInfosAsArray();
        
        // The code table matches CancleNoteReceivableImpl, with each transaction code given a Q
        // prefix.
        String operationCode = receivableInfos[0].getOperationCode();
        //提示承兑
        if ("02".equals(operationCode)) {
        	// 02 is refused here as it is when the withdrawal is submitted, so no query is ever
        	// built for it.
        	throw EBExceiptionUtil.serviceException("暂时不支持的撤销类型");
        //提示付款
        }else if ("03".equals(operationCode)) {
        	return ICBC_CMP_NotePacker.packQueryStatusXml(receivableInfos,"QBCPCOL");
        //背书
        }else if ("10".equals(operationCode)) {
        	return ICBC_CMP_NotePacker.packQueryStatusXml(receivableInfos,"QBCENDO"); 
        //贴现
        }else if ("11".equals(operationCode)) {
        	return ICBC_CMP_NotePacker.packQueryStatusXml(receivableInfos,"QBCDISC");
        //解付
        }else if("20".equals(operationCode)) {
        	return ICBC_CMP_NotePacker.packQueryStatusXml(receivableInfos,"QBCPPAY");
        //exception
        }else {
        	throw EBExceiptionUtil.serviceException("暂时不支持的撤销类型");
        }
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
    	//获取解析的报文msg
    	List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
    	// Every state and status set below goes on this first note only.
    	NoteReceivableInfo noteReceivableInfo = noteReceivableInfos.get(0);
    	
    	String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(responseStr, true);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");

        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        String bankMsg = headRsp.getResponseMessage();
        
        // A non-zero head code and a missing out element are both marked UNKNOWN with the bank's
        // message. In that branch no detail query is sent and no note status is set.
        if (!"0".equals(headRsp.getResponseCode()) || eb.getChild("out") == null) {
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.UNKNOWN,
            		"同步交易结果失败", bankMsg);
            
        } else {
        	Element out = eb.getChild("out");
        	
        	String billNo =out.getChildTextTrim("BillNo");   //票据号码
        	String openDate = out.getChildTextTrim("BillOpenDate");  
        	String dueDate = out.getChildTextTrim("BillDueDate");
        	
        	String result = out.getChildTextTrim("Result");  //签约结果码
        	//根据请求bank返回码返回状态
        	
        	
        	NoteReceivableInfo[] noteReceivableInfosAsArray = request.getNoteReceivableInfosAsArray();
        	// A second bank round trip happens inside parse. The detail query is packed from all
        	// the request's notes and sent at once through StatusUtil.
        	String msg = ICBC_CMP_NotePacker.packQueryDetailXml(noteReceivableInfosAsArray);
  		    
    		String returnmsg = new StatusUtil().sendAndRecvMsg(msg);	

        	// The note status is set before the Result mapping. If getstatus throws on a failed
        	// detail reply, parse exits before any payment state is set.
        	noteReceivableInfo.setNoteStatus(getstatus(noteReceivableInfosAsArray,returnmsg));
            
    		// 3. 签约结果码:0-提交成功;1-授权成功;2-提交成功，等待授权(预留);6-被银行拒绝;7-指令提交成功;9-银行正在处理;15-指令提交成功，人行处理成功;16-指令提交成功，人行处理失败
            if (result.equals("0")){
            	// The bank's Result code is passed as the state code, alongside a fixed
            	// description for that code.
            	EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUBMITED, result, "提交成功,等待银行处理");
            }else if (result.equals("1")){
            	EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUBMITED, result, "授权成功,等待银行处理（预留）");
            }else if (result.equals("2")){
            	EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUBMITED, result, "提交成功，等待授权（预留）");
            }else if (result.equals("6")){
            	EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.FAIL, result, "被银行拒绝");
            }else if (result.equals("7")){
            	EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUBMITED, result, "指令提交成功");
            }else if (result.equals("9")){
            	EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUBMITED, result, "银行正在处理");
            }else if (result.equals("15")){
            	EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.SUCCESS, result, "指令提交成功，人行处理成功");
            }else if (result.equals("16")){
            	EBGNoteReceivableUtils.setPaymentState(noteReceivableInfo, PaymentState.FAIL, result, "指令提交成功，人行处理失败");
            }
       }
        // The same list from the request is returned, holding the updated first note.
        return noteReceivableInfos;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }
    
    /**
     * Decodes and parses the detail-query reply in the context charset, then returns the trimmed
     * BillState text from its out element. A non-zero head code throws a service exception instead
     * of returning.
     */
    public String getstatus(NoteReceivableInfo[] receivableInfos ,String rsp) {
    	//根据返回报文获取票据状态
		String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rsp, true);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
        Element eb = root.getChild("eb");

        Element pub = eb.getChild("pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        String bankMsg = headRsp.getResponseMessage();
        
        // Unlike parse, which records UNKNOWN, a failed head code here raises an exception that
        // propagates out of parse.
        if (!"0".equals(headRsp.getResponseCode())) {
        	throw EBExceiptionUtil.serviceException("同步撤销结果失败");
        }else {
        	Element out = eb.getChild("out");
        	
	    	String billNo =out.getChildTextTrim("BillNo");   //票据号码
	
	    	String result = out.getChildTextTrim("BillState");  //票据状态
        	//返回相应码
        	return result;
        }
		
	}
}
