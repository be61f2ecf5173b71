/*
 * Builds and reads the bank's b2e0113 single-note query messages as JDOM XML. The two packer
 * methods hold the LoginAccess from LoginAccessManager.searchLock while they read the token. They
 * fill a head with terminal, customer and operator parameters from the request context and add one
 * b2e0113-rq body for one note. The parser reads the reply and marks receivable notes UNKNOWN on
 * an error code. For each successful entry it fetches a follow-up message through
 * NoteSendMsgHelper, and parseDifferentType maps that message's flag to a payment state and note
 * status for each business type.
 */
package kd.ebg.note.banks.boc.net.service.note;

import java.util.List;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.Packer;
import kd.ebg.note.banks.boc.net.service.login.LoginAccess;
import kd.ebg.note.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.note.banks.boc.net.service.note.util.NoteSendMsgHelper;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * The class has no fields, so each call works only on its arguments and the shared login access.
 */
public class QueryNoteStatus {

    /**
     * 单张查询
     */
    public String queryNotePayableStatusPacker(List<NotePayableInfo> rs,String busiCode,String accno) {
        // The lock from searchLock is held while the token is read and the message is built. The
        // finally block releases it, including when the size check throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            // request root
            Element trn;
            Element root = BocNetUtils.createRoot();
            // head element
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid",
                    RequestContextUtils.getBankParameterValue("termid"));
            // Each request gets its trnid from Packer; termid, custid and cusopr come from the
            // bank parameters of the current request context.
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid",
                    RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr",
                    RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0113");
            JDomUtils.addChild(head, "token", token);
            // trans element
            Element trans = JDomUtils.addChild(root, "trans");
            // trn element
            trn = JDomUtils.addChild(trans, "trn-b2e0113-rq");
                // Only one note is allowed per request: a list of two or more throws before the
                // body is added, and an empty list fails at rs.get(0) with
                // IndexOutOfBoundsException.
                if( rs.size()>1 ){
                    throw EBExceiptionUtil.serviceException("请求最多为1笔");
                }
                Element rq =JDomUtils.addChild(trn,"b2e0113-rq");
                // Only the account, draft number, draft type and transaction type carry values;
                // the bank number, party names and the date, due-date and amount ranges are sent
                // as empty elements.
                JDomUtils.addChild(rq,"ibknum","");
                JDomUtils.addChild(rq,"actacn",accno);
                JDomUtils.addChild(rq,"draftno",rs.get(0).getBillNo());
                JDomUtils.addChild(rq,"draweename","");
                JDomUtils.addChild(rq,"acceptorname","");
                JDomUtils.addChild(rq,"toname","");
                JDomUtils.addChild(rq,"drafttype",rs.get(0).getDraftType());
                JDomUtils.addChild(rq,"transtype",busiCode);
                Element datescope = JDomUtils.addChild(rq, "datescope");
                JDomUtils.addChild(datescope, "from", "");
                JDomUtils.addChild(datescope, "to", "");
                Element duedatescope = JDomUtils.addChild(rq, "duedatescope");
                JDomUtils.addChild(duedatescope, "from", "");
                JDomUtils.addChild(duedatescope, "to", "");
                Element amountscope = JDomUtils.addChild(rq, "amountscope");
                JDomUtils.addChild(amountscope, "from", "");
                JDomUtils.addChild(amountscope, "to", "");
                JDomUtils.addChild(rq,"begnum","1");
                JDomUtils.addChild(rq,"recnum","50");

            // The XML is serialized with the request context charset, which is the same one the
            // parser uses to read the reply.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    /**
     * 应收单张查询
     */
    public String queryNoteReceivableStatusPacker(List<NoteReceivableInfo> rs , String busiCode,String accno) {

        // Builds the same message as the payable packer, taken from a receivable note; only the
        // error text for a multi-note list differs.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            // request root
            Element trn;
            Element root = BocNetUtils.createRoot();
            // head element
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid",
                    RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid",
                    RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr",
                    RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0113");
            JDomUtils.addChild(head, "token", token);
            // trans element
            Element trans = JDomUtils.addChild(root, "trans");
            // trn element
            trn = JDomUtils.addChild(trans, "trn-b2e0113-rq");
            // Lists with more than one note are rejected before any body element exists, and the
            // finally block still releases the lock.
            if(rs.size()>1){
                throw EBExceiptionUtil.serviceException("单次请求最多为1笔");
            }
            Element rq =JDomUtils.addChild(trn,"b2e0113-rq");
            JDomUtils.addChild(rq,"ibknum","");
            JDomUtils.addChild(rq,"actacn",accno);
            JDomUtils.addChild(rq,"draftno",rs.get(0).getBillNo());
            JDomUtils.addChild(rq,"draweename","");
            JDomUtils.addChild(rq,"acceptorname","");
            JDomUtils.addChild(rq,"toname","");
            JDomUtils.addChild(rq,"drafttype",rs.get(0).getDraftType());
            JDomUtils.addChild(rq,"transtype",busiCode);
            Element datescope = JDomUtils.addChild(rq, "datescope");
            JDomUtils.addChild(datescope, "from", "");
            JDomUtils.addChild(datescope, "to", "");
            Element duedatescope = JDomUtils.addChild(rq, "duedatescope");
            JDomUtils.addChild(duedatescope, "from", "");
            JDomUtils.addChild(duedatescope, "to", "");
            Element amountscope = JDomUtils.addChild(rq, "amountscope");
            JDomUtils.addChild(amountscope, "from", "");
            JDomUtils.addChild(amountscope, "to", "");
            JDomUtils.addChild(rq,"begnum","1");
            JDomUtils.addChild(rq,"recnum","50");

            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    /**
     * 应收单张查询结果解析
     */
    public void queryNodeReceivableStatusParser(List<NoteReceivableInfo> rs,String rspStr,String transtype,String queryType) {
        // Parses with the request context charset, matching the one the packers wrote with.
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        // trans
        Element trans = root.getChild("trans");
        //trn
        Element trn = trans.getChild("trn-b2e0113-rs");
        // If there is no trn-b2e0113-rs, the reply is read as a trn-b2eerror-rs block, and its
        // code and message are set on the notes in rs as UNKNOWN, which ends the parse.
        if(null == trn){
            Element b2eerror = trans.getChild("trn-b2eerror-rs");
            Element status = b2eerror.getChild("status");
            String rspcod = status.getChildTextTrim("rspcod");
            String rspmsg = status.getChildTextTrim("rspmsg");
            EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.UNKNOWN, rspcod, rspmsg);
            return;
        }
        Element status = trn.getChild("status");
        // get head data
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        // The top-level response code goes to checkTokenValid on the login access before it is
        // judged, so the token check runs for successful and failed replies alike.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
            // Any code other than B001 marks the notes UNKNOWN with the bank's code and message,
            // and the entries are not read.
            if (!"B001".equals(rspcod)) {
                EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.UNKNOWN, rspcod, rspmsg);
                return;
            }
            // Each b2e0113-rs entry is handled in turn, and each writes its outcome onto the whole
            // rs list. With two entries, an UNKNOWN set by the first is followed by whatever the
            // second sets.
            List<Element> list = trn.getChildren("b2e0113-rs");
            int size = list.size();
            for (int i = 0; i < size ; i++) {
                Element rs01 = list.get(i);
                //status01
                List<Element> statusAll = rs01.getChildren("status");
                Element status01 = statusAll.get(0);
                String rspcod01 = status01.getChildTextTrim("rspcod");
                String rspmsg01 = status01.getChildTextTrim("rspmsg");
                if (!"B001".equals(rspcod01)) {
                    EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.UNKNOWN, rspcod01, rspmsg01);
                }else{
                    // For a B001 entry, its msgseq, the transaction type and the first note's
                    // drawer account are passed to sendAndRecvMsg0114 to get a second message.
                    String msgseq = rs01.getChildTextTrim("msgseq");
                    String msg = new NoteSendMsgHelper().sendAndRecvMsg0114(msgseq,transtype,rs.get(0).getDrawerAccNo());
                    // parseMsgForRev checks that message against the first note's sequence and the
                    // query type and returns a flag. The string noMatch leaves the notes as they
                    // are; any other value goes to parseDifferentType with the entry's code.
                    String bacflg = new NoteSendMsgHelper().parseMsgForRev(msg,rs.get(0).getSequence(),queryType);
                    if(!"noMatch".equals(bacflg)){
                        parseDifferentType(rs,queryType,bacflg,rspcod01);
                    }
                }
            }
    }

    //解析不同的业务
    public void parseDifferentType(List<NoteReceivableInfo> rs,String queryType,String bacflg,String rspcod) {
        // Branches on queryType. In each of the four handled types, an empty bacflg gives UNKNOWN
        // with a pending status code, SU00 gives SUCCESS with another code, SU01 clears the note
        // status, and any other flag throws.
        if("note_endorse".equals(queryType)){//背书转让
            if (StringUtils.isEmpty(bacflg)) {
                EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.UNKNOWN, rspcod, "背书待签收");
                // Only the first note in rs gets a note status, while the payment state is set on
                // the list as a whole.
                rs.get(0).setNoteStatus("100001");
            } else if(bacflg.equals("SU00")){
                EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.SUCCESS, rspcod, "背书已签收");
                rs.get(0).setNoteStatus("100006");
            } else if(bacflg.equals("SU01")){
                EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.FAIL, rspcod, "背书对方拒绝");
                rs.get(0).setNoteStatus("");
            } else {
                // A flag other than empty, SU00 or SU01 throws a service exception instead of
                // leaving the state unchanged.
                throw EBExceiptionUtil.serviceException("0113接口银行返回未知的接受类型");
            }
        }else if("note_discount".equals(queryType)) {//贴现
            if (StringUtils.isEmpty(bacflg)) {
                EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.UNKNOWN, rspcod, "贴现待签收");
                rs.get(0).setNoteStatus("110101");
            } else if (bacflg.equals("SU00")) {
                EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.SUCCESS, rspcod, "买断式贴现已签收");
                rs.get(0).setNoteStatus("110106");
            } else if (bacflg.equals("SU01")) {
                EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.FAIL, rspcod, "贴现拒绝");
                rs.get(0).setNoteStatus("");
            } else {
                throw EBExceiptionUtil.serviceException("0113接口银行返回未知的接受类型");
            }
        }else if("present_payment".equals(queryType)) {//提示付款
            if (StringUtils.isEmpty(bacflg)) {
                EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.UNKNOWN, rspcod, "提示付款待签收");
                rs.get(0).setNoteStatus("200001");
            } else if (bacflg.equals("SU00")) {
                EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.SUCCESS, rspcod, "票据已结清");
                rs.get(0).setNoteStatus("000000");
            } else if (bacflg.equals("SU01")) {
                EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.FAIL, rspcod, "提示付款拒绝");
                rs.get(0).setNoteStatus("");
            } else {
                throw EBExceiptionUtil.serviceException("0113接口银行返回未知的接受类型");
            }
        }else if(queryType.equals("pledge_note")) {//质押
            if (StringUtils.isEmpty(bacflg)) {
                EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.UNKNOWN, rspcod, "质押待签收");
                rs.get(0).setNoteStatus("180001");
            }else if(bacflg.equals("SU00")){
                EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.SUCCESS, rspcod, "质押已签收");
                rs.get(0).setNoteStatus("180006");
            }else if(bacflg.equals("SU01")){
                EBGNoteReceivableUtils.setPaymentState(rs, PaymentState.UNKNOWN, rspcod, "质押拒绝");
                rs.get(0).setNoteStatus("");
            } else {
                throw EBExceiptionUtil.serviceException("0113接口银行返回未知的接受类型");
            }
        }else{
            // Any other queryType throws a service exception asking the user to contact the
            // administrator, so only these four types are accepted.
            throw EBExceiptionUtil.serviceException("暂未实现该业务，请联系管理员！！");
        }
    }


}
