/*
 * Builds the XML requests for two bank queries (bill endorsements and bills that can still be
 * acted on), sends each through SendMsg and returns what comes back. getEndOrseInfo and getSeqInfo
 * are the entry points. Each first calls its pack method, which stamps a fresh transaction id onto
 * the given info object and writes the XML in the current request charset. It then sends the
 * message and logs both the request and the reply. getSeqInfo also runs parserOperable on the
 * reply and keeps only the three fields filed under the info's own bill number.
 */
package kd.ebg.note.banks.cib.dc.services;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Parser;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 背书验票数据组织报文
 */
public class CommonPacker {
    
    /**
     * One logger shared by every static method here, so log lines from concurrent calls
     * interleave.
     */
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(CommonPacker.class);
    
    public static String getEndOrseInfo(NoteReceivableInfo info) throws Exception {
        
        logger.info("查询背书信息的票据号:"+info.getBillNo());
        String packerStr = packEndOrse(info);
        logger.info("查询背书信息票据报文:"+packerStr);
        // The endorsement reply is returned as raw text with no status check; the caller must
        // parse it and handle bank errors.
        String rsp = new SendMsg().sendAndRecvMsg(packerStr);
        logger.info("背书信息票据返回内容:"+rsp);
        return rsp;
    }
    
    /**
     * 单户查询可操作票据报文
     */
    public static Map<String,String> getSeqInfo(NoteReceivableInfo info) throws Exception{
        
        logger.info("查询可操作票据报文的票据号:"+info.getBillNo());
        String packerStr = packOperable(info);
        logger.info("查询可操作票据报文:"+packerStr);
        String rsp = new SendMsg().sendAndRecvMsg(packerStr);
        logger.info("可操作票据返回内容:"+rsp);
        Map<String,String> result = new HashMap<>();
        
        // The parsed map holds entries for every CONTENT row, so keys are prefixed with this
        // bill's number. For bill "X", the key "XSEQ" gives the sequence number. If the reply has
        // no row for this bill, all three result values are null.
        Map<String,String> map = parserOperable(rsp);
        result.put("SEQ",map.get(info.getBillNo()+"SEQ"));//指令流水号
        result.put("BIZFLAG",map.get(info.getBillNo()+"BIZFLAG"));//可操作标志
        result.put("APPDATE",map.get(info.getBillNo()+"APPDATE"));/*受理日期*/
        return result;
    }
    
    /**
     * 可操作票据报文
     */
    
    public static String packOperable(NoteReceivableInfo info) {
        
        // The id is today's date as yyyyMMdd followed by Sequence.gen16Sequence(). Storing it on
        // info changes the caller's object, and each call replaces the previous id.
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        info.setRqstserialno(TRNUID);
        
        String operationCode = info.getOperationCode();
        String BUSINESSTYPE = "";
        // Maps the operation code to the bank's business type; for example, "10" becomes "24". Any
        // code other than the eight listed throws a service exception before any XML is built.
        if ("02".equals(operationCode)) {
            BUSINESSTYPE = "22";
        } else if ("03".equals(operationCode)) {
            BUSINESSTYPE = "23";
        } else if ("10".equals(operationCode)) {
            BUSINESSTYPE = "24";
        } else if ("18".equals(operationCode)) {
            BUSINESSTYPE = "33";
        } else if ("19".equals(operationCode)) {
            BUSINESSTYPE = "34";
        } else if ("20".equals(operationCode)) {
            BUSINESSTYPE = "35";
        } else if ("25".equals(operationCode)) {
            BUSINESSTYPE = "36";
        }else if("11".equals(operationCode)){
            BUSINESSTYPE = "25";
        }else{
            throw EBExceiptionUtil.serviceException("不支持的撤销类型："+operationCode);
        }
        
        Element cms = CIB_DC_Packer.buildHeadMessage();
        
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        
        Element EBRECEDETRNRQ = JDomUtils.addChild(msgsv, "EBOPRNQUERYTRNRQ");
        
        JDomUtils.addChild(EBRECEDETRNRQ, "TRNUID", TRNUID);
        // PAGE is fixed at "1", so only the first result page is ever requested.
        Element EBRECEDETRNRQ_RQBODY = JDomUtils.addChildAttribute(EBRECEDETRNRQ, "RQBODY", "PAGE", "1");
        JDomUtils.addChild(EBRECEDETRNRQ_RQBODY, "BUSINESSTYPE", BUSINESSTYPE);
        // With an empty bill number, BILLCODE is left out and the query is narrowed only by
        // account and bill type.
        if (!StringUtils.isEmpty(info.getBillNo()))
            JDomUtils.addChild(EBRECEDETRNRQ_RQBODY, "BILLCODE", info.getBillNo());
        JDomUtils.addChild(EBRECEDETRNRQ_RQBODY, "ACCTID", info.getDrawerAccNo());
        JDomUtils.addChild(EBRECEDETRNRQ_RQBODY,"BILLTYPE",info.getDraftType());
        String encoding = RequestContextUtils.getCharset();
        String xml = JDomUtils.root2String(cms, encoding);
        return xml;
        
    }
    
    /**
     * Reads the reply path SECURITIES_MSGSRSV1/EBOPRNQUERYTRNRS/STATUS. Any CODE other than "0"
     * throws a service exception that carries the bank's MESSAGE.
     */
    public static Map<String,String> parserOperable(String rsp){
        
        Element root = CIB_DC_Parser.parseString2Root(rsp);
        Element SECURITIES_MSGSRSV1 = root.getChild("SECURITIES_MSGSRSV1");
        Element EBSIGNQUERYTRNRS = SECURITIES_MSGSRSV1.getChild("EBOPRNQUERYTRNRS");
        Element STATUS = EBSIGNQUERYTRNRS.getChild("STATUS");
        String code = JDomUtils.getChildText(STATUS,"CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS,"MESSAGE");
        if(!"0".equals(code)){
            throw EBExceiptionUtil.serviceException(MESSAGE);
        }
        
        Element RSBODY = EBSIGNQUERYTRNRS.getChild("RSBODY");
        
        List contentList = RSBODY.getChildren("CONTENT");
        
        Element rs = null;
        String billCode = null;
        int size = contentList.size();
        // Each CONTENT row adds three entries, so the capacity is sized from the row count.
        Map<String,String> map = new HashMap<>(size * 4);
        
        // Keys are BILLCODE plus a field suffix: a row with BILLCODE "123" gives "123SEQ",
        // "123BIZFLAG" and "123APPDATE". If two rows share a bill code, the later row overwrites
        // the earlier one.
        for(int i = 0;i < size;i++){
            rs = (Element)contentList.get(i);
            billCode = rs.getChildText("BILLCODE");
            map.put(billCode + "SEQ",rs.getChildText("SEQ"));
            map.put(billCode + "BIZFLAG",rs.getChildText("BIZFLAG"));
            map.put(billCode + "APPDATE",rs.getChildText("APPDATE"));
        }
        return map;
    }
    
    /**
     * 背书查询报文
     */
    public static String packEndOrse(NoteReceivableInfo info) {
        
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        info.setRqstserialno(TRNUID);
        
        Element cms = CIB_DC_Packer.buildHeadMessage();
        
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        
        Element EBBACKQUERYTRNRQ = JDomUtils.addChild(msgsv, "EBBACKQUERYTRNRQ");
        
        JDomUtils.addChild(EBBACKQUERYTRNRQ, "TRNUID", TRNUID);
        Element EBBACKQUERYTRNRQ_RQBODY = JDomUtils.addChildAttribute(EBBACKQUERYTRNRQ, "RQBODY", "PAGE", "1");
        // Unlike the operable query, BILLCODE is always written here, even when the bill number is
        // empty, and no business-type mapping is applied.
        JDomUtils.addChild(EBBACKQUERYTRNRQ_RQBODY, "BILLCODE", info.getBillNo());
        JDomUtils.addChild(EBBACKQUERYTRNRQ_RQBODY, "ACCTID", info.getDrawerAccNo());
        String encoding = RequestContextUtils.getCharset();
        String xml = JDomUtils.root2String(cms, encoding);
        return xml;
        
    }
}
