/*
 * Builds and parses bank note queries for one bank channel within the platform's note-detail
 * framework: pack produces the request for a page tag, parse maps the response, and the paging
 * methods read the next tag from the same response. pack picks a transaction code and operation
 * type from the request's tran type and hands message assembly to NoteDetailPacker. parse decodes
 * the response, checks the header code and maps each rd record into a Detail. For tran types other
 * than 03 and 02 it also runs a separate, blocking endorsement query per bill through
 * EndorseInfoImpl. Paging goes on while the response's NextTag is non-empty.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.detail;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.detail.endorseInfo.EndorseInfoImpl;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Parser;
import kd.ebg.note.banks.icbc.cmp.service.note.util.NoteDetailPacker;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.ParserUtils;
import kd.ebg.note.common.model.BankAcnt;

import org.jdom.Element;

public class NoteDetailImpl extends AbstractNoteDetailImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteDetailImpl.class);

    /**
     * 描述：模块开发人
     *
     * @return
     */
    @Override
    public String getDeveloper() {
        return "";
    }

    /**
     * 描述：银企联银行业务码
     *
     * @return
     */
    @Override
    public String getBizCode() {
        return "1.1..87 票据查询-查询多笔票据概要信息（421101）";
    }

    /**
     * 描述：银行端业务名称
     *
     * @return
     */
    @Override
    public String getBizDesc() {
        return "票据信息查询";
    }

    /**
     * 若返回值true，表示此实现类被匹配到，使用此实现类完成业务请求。若返回值为false，表示此实现类不处理本次业务请求。 默认实现：无论如何都返回true。 统一类型，多个实现类适配不同的场景控制（比如不同银行账号）。
     *
     * @param noteDetailRequest 业务请求数据
     * @return
     */
    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        return true;
    }

    /**
     * 描述：获取银行间隔时间，单位毫秒
     *
     * @return
     */
    @Override
    public long getBankInterval() {
        // Returns 0 ms, so no wait is requested between bank calls.
        return 0;
    }

    /**
     * 描述：组装请求报文
     *
     * @param request  业务请求数据
     * @param pageTag 分页标签
     * @return
     */
    @Override
    public String pack(BankNoteDetailRequest request, String pageTag) {
        // A hold sub-business type is rejected before anything is packed, so no request goes out
        // for it.
        String subBizType = request.getHeader().getSubBizType();
        if ("hold".equals(subBizType)) {
            throw EBExceiptionUtil.serviceException("该银行暂不支持持票查询");
        }
        BankNoteDetailRequestBody requestBody = request.getBody();
        BankAcnt acnt = request.getAcnt();
        String tranType = requestBody.getTranType();
        String transCode="";
        String opType="";
        // Maps tran type to transaction code and operation type: 03 gives QBPCOLS/11, 02 gives
        // QBACPTL/30 and 10 gives QBENDOS/12, and any other value throws; the tran type must be
        // non-null because equals is called on it.
        if (tranType.equals("03")) {
        	//托收汇票查询
            transCode="QBPCOLS";
            opType="11";
        }else if (tranType.equals("02")) {
        	//代签收票据查询
        	transCode="QBACPTL";
        	opType="30";
        }else if (tranType.equals("10")) {
        	//承兑汇票查询
        	transCode="QBENDOS";
        	opType="12";
        }else {
        	  throw EBExceiptionUtil.serviceException("无法处理的回复类型！请联系管理员！");
        }
        NoteDetailPacker packer = new NoteDetailPacker();
        // The page tag passes through unchanged; on the first page it is the empty string from
        // getFirstPageTag.
        return packer.packNoteDetailReplyRequset(request, pageTag, acnt,transCode,opType);
    }

    /**
     * 描述：解析响应报文
     *
     * @param request        业务请求数据
     * @param responseStr     响应报文
     * @return
     */
    @Override
    public List<Detail> parse(BankNoteDetailRequest request, String responseStr) {
        request.getAcnt();
		BankNoteDetailRequestBody requestbody = request.getBody();
		String tranType = requestbody.getTranType();
		// 解密，解压
		String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(responseStr, true);
		String encoding = RequestContextUtils.getCharset();
		// Parses with the charset of the current request context, the same one getNextPageTag uses
		// for the same response.
		Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
		Element eb = JDomUtils.getChildElement(root, "eb");
        // 解析报文头
        Element pub = JDomUtils.getChildElement(eb, "pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        String bankStatus = new StringBuilder("<RetCode>").append(headRsp.getResponseCode()).append("</RetCode>").toString();
        // Only response code 0 or B0116 lets parsing continue; any other code throws, with the
        // code wrapped as <RetCode>…</RetCode> followed by the bank's message.
        if (!"0".equals(headRsp.getResponseCode()) && !"B0116".equals(headRsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException("银行返回状态码：" + bankStatus + headRsp.getResponseMessage());
        }
        Element out = JDomUtils.getChildElement(eb, "out");
		// Each rd element becomes one Detail in response order; with no rd elements an empty list
		// is returned.
		List<Element> rds = out.getChildren("rd");

        List<Detail> detailList = new ArrayList<>(rds.size());
        for (Element rd : rds) {
            Detail detailInfo = new Detail();

            detailInfo.setIssueDate(JDomUtils.getChildText(rd, "BillOpenDate"));
            detailInfo.setDueDate(JDomUtils.getChildText(rd, "BillDueDate"));
            detailInfo.setNoteNo(JDomUtils.getChildText(rd, "BillNo"));
            detailInfo.setDraftType(JDomUtils.getChildText(rd, "BillType"));

            detailInfo.setAcceptorAccName(JDomUtils.getChildText(rd, "AcceptName"));
        	detailInfo.setAcceptorBankName(JDomUtils.getChildText(rd, "AcceptBank"));
        	detailInfo.setAcceptorCnapsCode(JDomUtils.getChildText(rd, "AcceptBankNo"));
            detailInfo.setAcceptorAccNo(JDomUtils.getChildText(rd, "AcceptAccNo"));
            
            
            detailInfo.setDrawerAccName(JDomUtils.getChildText(rd, "BillOpenName"));
            detailInfo.setDrawerAccNo(JDomUtils.getChildText(rd, "BillOpenAcc"));
            detailInfo.setDrawerBankName(JDomUtils.getChildText(rd, "BillOpenBank"));
            
            detailInfo.setPayeeAccName(JDomUtils.getChildText(rd, "RecvAccName"));
            detailInfo.setPayeeAccNo(JDomUtils.getChildText(rd, "RecvAccNo"));
            detailInfo.setPayeeBankName(JDomUtils.getChildText(rd, "RecvBankName"));
            
            // BillHoldAcc and BillHoldName fill both the applicant fields here and the holder
            // account and previous-holder name below.
            detailInfo.setApplicantAcNo(JDomUtils.getChildText(rd, "BillHoldAcc"));
            detailInfo.setApplicantAcName(JDomUtils.getChildText(rd, "BillHoldName"));
            detailInfo.setApplicantBankName(JDomUtils.getChildText(rd, "BillHoldBank"));
            
            detailInfo.setHolderAccNo(JDomUtils.getChildText(rd, "BillHoldAcc"));
            detailInfo.setPreHolderName(JDomUtils.getChildText(rd, "BillHoldName"));
            
            detailInfo.setTransferFlag(JDomUtils.getChildText(rd, "ReciteFlag"));
          
            
            String billAmt=JDomUtils.getChildText(rd, "BillAmt");
            String billStat = JDomUtils.getChildText(rd, "BillStat");
            // A new EndorseInfoImpl is made for each record; it is only used when the endorsement
            // query below runs.
            EndorseInfoImpl impl=new EndorseInfoImpl();
            String billNo = JDomUtils.getChildText(rd, "BillNo");
			detailInfo.setNoteStatus(billStat);
            logger.info("获取到的电票状态："+billStat);
            
            String Remark = JDomUtils.getChildText(rd, "Remark");
            JDomUtils.getChildText(rd, "RefNo");
            String BankTranSerial = JDomUtils.getChildText(rd, "BankTranSerial");
            // This key is overwritten further down with RefNo, so the value left on the Detail is
            // RefNo and BankTranSerial only reaches the log.
            detailInfo.setBankRefKey(BankTranSerial);
            logger.info("获取到的银行流水号："+BankTranSerial);
            
          
            
            detailInfo.setExplain(Remark);
            detailInfo.setRemark(Remark);
            // The business code comes from the request's tran type, not from a field of the
            // record.
            detailInfo.setBusinessCode(tranType);
            
            //类型不为03、02时，查询票据背面信息
            if(!requestbody.getTranType().equals("03") && !requestbody.getTranType().equals("02")) {
            	List<NoteSidesInfo> list = impl.getMessage(billNo);
            	// Resv1 receives each endorsement's zero-based position across all pages; for
            	// example, three endorsements get "0", "1" and "2".
            	for (int i = 0; i < list.size(); i++) {
            		list.get(i).setResv1(i+"");
                }
            	detailInfo.setNoteSidesInfo(list);
            }
            
            
          

            // A missing or empty BillAmt is stored as "0" without calling the converter; otherwise
            // the text goes through ParserUtils.convertCentStr2Yuan and is stored via
            // String.valueOf.
            if(StringUtils.isEmpty(billAmt)){
                detailInfo.setAmount("0");
            } else {
                detailInfo.setAmount(String.valueOf(ParserUtils.convertCentStr2Yuan(billAmt)));
            }
            
            detailInfo.setBankRefKey(JDomUtils.getChildText(rd, "RefNo"));
            logger.info("amount:"+detailInfo.getAmount());

            detailList.add(detailInfo);
        }
        return detailList;
    }

    /**
     * 描述：是否需要分页
     *
     * @return
     */
    @Override
    public boolean isNeedPage() {
        return true;
    }
    

    /**
     * 描述：获取首页分页标签
     *
     * @return
     */
    @Override
    public String getFirstPageTag() {
        // An empty tag marks the first request.
        return "";
    }

    /**
     * 描述：获取下页分页标签
     *
     * @param rspStr     响应报文
     * @param pageTag 分页标签
     * @return
     */
    @Override
    public String getNextPageTag(String rspStr, String pageTag) {
        // Decodes the response again independently of parse, with false as the second argument,
        // and applies the same 0/B0116 check before reading NextTag from the out element.
        String retMsgDecoded = ICBC_CMP_Parser.decodeRsp(rspStr, false);
        String encoding = RequestContextUtils.getCharset();
		Element root = JDomUtils.string2Root(retMsgDecoded, encoding);
		Element eb = JDomUtils.getChildElement(root, "eb");
        // 解析报文头
        Element pub = JDomUtils.getChildElement(eb, "pub");
        BankResponse headRsp = ICBC_CMP_Parser.parseHeader(pub);
        String bankStatus = new StringBuilder("<RetCode>").append(headRsp.getResponseCode()).append("</RetCode>")
                .toString();
        if (!"0".equals(headRsp.getResponseCode()) && !"B0116".equals(headRsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException("代签收票据查询分页异常：" + bankStatus);
        }
        Element out = JDomUtils.getChildElement(eb, "out");
        
	    String NextTag=JDomUtils.getChildText(out,"NextTag");
	    
	    return NextTag;
    }

    /**
     * 描述：是否是最后一页
     *
     * @param rspStr     响应报文
     * @param pageTag 分页标签
     * @return
     */
    @Override
    public boolean isLastPage(String rspStr, String pageTag) {
    	//银企联解析完后返回的PageTag会为空，所以平台中的是否为最后一页判断为其为空即为最后一页
		if (StringUtils.isEmpty(pageTag)) {
			// The response string is not consulted; paging ends only when StringUtils.isEmpty
			// judges the tag empty.
			return true;
		}
		return false;
    }
}
