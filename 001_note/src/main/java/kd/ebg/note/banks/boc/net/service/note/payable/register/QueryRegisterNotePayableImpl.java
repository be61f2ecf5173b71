/*
 * Builds and reads the bank's XML queries that follow one payable note through registration
 * (trncod b2e0529), then the acceptance prompt and the receiving prompt (both trncod b2e0113).
 * pack chooses the request from the first record's query type, and parse reads the reply by the
 * same query type. parse writes payment state, note status, bill number and the next query type
 * back onto that record, so each later pack call sends the next stage's query: register, then
 * accepting, then accepted, then received. Both request builders put a LoginAccess token in the
 * header and release that access in a finally block, and both reply readers pass the header code
 * to checkTokenValid. Only the first record is read, and a request with more than one record
 * raises a service exception.
 */
package kd.ebg.note.banks.boc.net.service.note.payable.register;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.note.banks.boc.net.service.BocNetUtils;
import kd.ebg.note.banks.boc.net.service.Packer;
import kd.ebg.note.banks.boc.net.service.login.LoginAccess;
import kd.ebg.note.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * One instance handles both transaction codes: the query type on the record, not the class,
 * decides which request is built and how the reply is read.
 */
public class QueryRegisterNotePayableImpl extends AbstractQueryNotePayableImpl {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // The code given here is the acceptance query's trncod; the registration request writes
        // b2e0529 into its own header instead.
        return "b2e0113";
    }

    @Override
    public String getBizDesc() {
        return "出票查询";
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Both transaction codes go to this same servlet path; only the trncod and the body
        // elements differ between them.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Returns true for any record, so this query is used whatever fields the record holds.
        return true;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        // Only element 0's query type is read, and pageTag is not used. An empty list throws
        // IndexOutOfBoundsException at get(0) before any branch is chosen.
        List<NotePayableInfo> notePayableInfoList = request.getNotePayableInfoList();
        if ("register".equals(notePayableInfoList.get(0).getQueryType())) {
            return queryRegister(notePayableInfoList);
        } else if ("accepting".equals(notePayableInfoList.get(0).getQueryType())) {
            // "accepting" sends transtype 002; "accepted" and "receiving" send 003.
            return queryAccept(notePayableInfoList, "002");
        } else if ("accepted".equals(notePayableInfoList.get(0).getQueryType())) {
            return queryAccept(notePayableInfoList, "003");
        } else if ("receiving".equals(notePayableInfoList.get(0).getQueryType())) {
            return queryAccept(notePayableInfoList, "003");
        } else {
            // Any other value goes here, including "received", which parse sets after the payee
            // signs, so a record at that point can't be packed again.
            throw EBExceiptionUtil.serviceException("出票同步出错,未知的查询类型！");
        }
    }

    public String queryRegister(List<NotePayableInfo> notePayableInfoList) {
        // The LoginAccess from searchLock supplies the header token, and the finally calls
        // unavailableRelease on every exit, including the exception from the size check below.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0529");
            JDomUtils.addChild(head, "token", token);
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0529-rq");
            // The size check runs after the head is built, so a two-record list still takes and
            // releases the login access before it fails.
            if (notePayableInfoList.size() > 1) {
                throw EBExceiptionUtil.serviceException("请求最多为1笔");
            }
            Element rq = JDomUtils.addChild(trn, "b2e0529-rq");
            // ibknum is always sent empty, and a null bill number becomes an empty string so the
            // draftno element is still written; obssid is passed through unchanged.
            JDomUtils.addChild(rq, "ibknum", "");
            JDomUtils.addChild(rq, "actacn", notePayableInfoList.get(0).getDrawerAccNo());
            JDomUtils.addChild(rq, "draftno", notePayableInfoList.get(0).getBillNo() == null ? "" : notePayableInfoList.get(0).getBillNo()); //票号
            JDomUtils.addChild(rq, "obssid", notePayableInfoList.get(0).getObssid());//外部系统ID
            // The request is serialized with the context charset, and parse reads the reply with
            // the same charset.
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    /**
     * Here queryType holds the bank's transtype code passed in by pack, not the record's
     * query-type word.
     */
    public String queryAccept(List<NotePayableInfo> notePayableInfoList, String queryType) {
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid"));
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0113");
            JDomUtils.addChild(head, "token", token);
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0113-rq");
            if (notePayableInfoList.size() > 1) {
                throw EBExceiptionUtil.serviceException("请求最多为1笔");
            }
            Element rq = JDomUtils.addChild(trn, "b2e0113-rq");
            // Same head layout and same one-record limit as queryRegister; only trncod and the
            // body differ.
            JDomUtils.addChild(rq, "ibknum", "");
            JDomUtils.addChild(rq, "actacn", notePayableInfoList.get(0).getDrawerAccNo());
            JDomUtils.addChild(rq, "draftno", notePayableInfoList.get(0).getBillNo() == null ? "" : notePayableInfoList.get(0).getBillNo());
            JDomUtils.addChild(rq, "draweename", notePayableInfoList.get(0).getDrawerAccName());
            JDomUtils.addChild(rq, "acceptorname", notePayableInfoList.get(0).getAcceptorAccName());
            JDomUtils.addChild(rq, "toname", notePayableInfoList.get(0).getPayeeAccName());
            JDomUtils.addChild(rq, "drafttype", notePayableInfoList.get(0).getDraftType());
            JDomUtils.addChild(rq, "transtype", queryType); //002 承兑 / 003 收票
            Element datescope = JDomUtils.addChild(rq, "datescope");
            // Each scope uses one value for both ends: one insert day, one due date and one exact
            // amount, each date as an eight-digit yyyyMMdd string. The query therefore narrows to
            // the single note that was issued, and a null insert time, due date or amount throws
            // NullPointerException here.
            JDomUtils.addChild(datescope, "from", notePayableInfoList.get(0).getInsertTime().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(datescope, "to", notePayableInfoList.get(0).getInsertTime().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            Element duedatescope = JDomUtils.addChild(rq, "duedatescope");
            JDomUtils.addChild(duedatescope, "from", notePayableInfoList.get(0).getDueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(duedatescope, "to", notePayableInfoList.get(0).getDueDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            Element amountscope = JDomUtils.addChild(rq, "amountscope");
            JDomUtils.addChild(amountscope, "from", notePayableInfoList.get(0).getAmount().toString());
            JDomUtils.addChild(amountscope, "to", notePayableInfoList.get(0).getAmount().toString());
            // Asks for the first page of up to 50 rows, starting at row 1; no later page is ever
            // requested.
            JDomUtils.addChild(rq, "begnum", "1");
            JDomUtils.addChild(rq, "recnum", "50");
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            la.unavailableRelease();
        }
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        // Only record 0 is checked for its query type. The same list is changed in place and then
        // returned.
        List<NotePayableInfo> notePayableInfoList = request.getNotePayableInfoList();
        NotePayableInfo notePayableInfo = notePayableInfoList.get(0);
        if ("register".equals(notePayableInfo.getQueryType())) {
            Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
            Element trans = root.getChild("trans");
            Element trn = trans.getChild("trn-b2e0529-rs");
            // For registration, a response that has only the error envelope is not final: UNKNOWN,
            // as in parseInfo.
            if (trn == null) {
                // When the b2e0529 reply element is absent, the rspcod and rspmsg come from the
                // bank's error envelope instead.
                Element b2eerror = trans.getChild("trn-b2eerror-rs");
                Element status = b2eerror.getChild("status");
                String rspcod = status.getChildTextTrim("rspcod");
                String rspmsg = status.getChildTextTrim("rspmsg");
                EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, rspcod, rspmsg);
                return notePayableInfoList;
            }
            Element status = trn.getChild("status");
            String rspcod = status.getChildTextTrim("rspcod");
            String rspmsg = status.getChildTextTrim("rspmsg");
            trn.getChildTextTrim("totalnum");
            // The token check runs on the header code before the success test, so it sees codes
            // that do not lead on to row parsing.
            LoginAccessManager.searchLock().checkTokenValid(rspcod);
            // Only B001 leads on to the rows here; parseInfo also accepts B003.
            if (!"B001".equals(rspcod)) {
                EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, rspcod, rspmsg);
                return notePayableInfoList;
            }
            // Each row holds two status elements. The first carries that row's rspcod and rspmsg,
            // and the text of the second is the registration state.
            List rsList = trn.getChildren("b2e0529-rs");
            int size = rsList.size();
            for (int i = 0; i < size; i++) {
                Element rs = (Element) rsList.get(i);
                List<Element> statusAll = rs.getChildren("status");
                Element status01 = statusAll.get(0);
                Element status02 = statusAll.get(1);
                String bankStatus = status02.getText();
                String another_rspcod = status01.getChildTextTrim("rspcod");
                String another_rspmsg = status01.getChildTextTrim("rspmsg");
                String draftno = rs.getChildText("draftno"); //票号
                // B001 and B054 both let the row go on; any other row code returns UNKNOWN at
                // once, and the rows after it are not read.
                if (!"B001".equals(another_rspcod) && !"B054".equals(another_rspcod)) {
                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, another_rspcod, another_rspmsg);
                    return notePayableInfoList;
                }
                if ("0".equals(bankStatus)) { //0：数据已接收 1：表示已登记成功 2：表示已登记失败
                    // State 0 also returns at once, so the record stays SUBMITED until a later
                    // query.
                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.SUBMITED, another_rspcod, "银行处理中");
                    return notePayableInfoList;
                }else if ("1".equals(bankStatus)) {
                    // Example: state "1" with autoAccept "1" gives SUBMITED, note status 010004,
                    // the bank's draftno as bill number, and query type "accepting", so the next
                    // pack sends transtype 002. With any other autoAccept the state is SUCCESS,
                    // but the other three fields are set the same way.
                    if("1".equals(notePayableInfo.getAutoAccept())){
                        EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.SUBMITED, another_rspcod, "出票登记银行处理成功");
                    }else{
                        EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.SUCCESS, another_rspcod, "出票登记银行处理成功");
                    }
                    notePayableInfoList.get(0).setNoteStatus("010004");
                    notePayableInfoList.get(0).setBillNo(draftno);
                    notePayableInfoList.get(0).setQueryType("accepting");
                }else if ("2".equals(bankStatus)) { //0：数据已接收 1：表示已登记成功 2：表示已登记失败
                    // State 2 sets FAIL without returning, so a later row can still overwrite it;
                    // a state text other than 0, 1 or 2 changes nothing.
                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.FAIL, another_rspcod, "出票登记银行处理失败");
                }
            }
            // With no b2e0529-rs rows, the records come back unchanged.
            return notePayableInfoList;
        } else if ("accepting".equals(notePayableInfo.getQueryType()) || "accepted".equals(notePayableInfo.getQueryType()) || "receiving".equals(notePayableInfo.getQueryType()) ) {
            // All three stages share one reply layout, so they share one reader; only the messages
            // and note statuses it writes differ by type.
            parseInfo(notePayableInfoList, responseStr);
            return notePayableInfoList;
        } else {
            throw EBExceiptionUtil.serviceException("出票同步出错,未知的查询类型！");
        }
    }

    /**
     * Parses b2e0113 responses for the acceptance and receiving stages; as in registration, the
     * error envelope here yields UNKNOWN.
     */
    private void parseInfo(List<NotePayableInfo> notePayableInfoList, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0113-rs");
        if (trn == null) {
            Element b2eerror = trans.getChild("trn-b2eerror-rs");
            Element status = b2eerror.getChild("status");
            String rspcod = status.getChildTextTrim("rspcod");
            String rspmsg = status.getChildTextTrim("rspmsg");
            EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, rspcod, rspmsg);
            return;
        }
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        trn.getChildTextTrim("totalnum");
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // B001 and B003 both lead on to row parsing; the token check above has already seen the
        // code.
        if (!"B001".equals(rspcod) && !"B003".equals(rspcod)) {
            EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, rspcod, rspmsg);
        } else{
            // Rows are read in order and most outcomes do not return, so the last row's outcome
            // wins. The exception is cdsstatus 2, which returns at once.
            List rsList = trn.getChildren("b2e0113-rs");
            int size = rsList.size();
            for (int i = 0; i < size; i++) {
                Element rs = (Element) rsList.get(i);
                List<Element> statusAll = rs.getChildren("status");
                Element status01 = statusAll.get(0);
                Element status02 = statusAll.get(1);
                String another_rspcod = status01.getChildTextTrim("rspcod");
                String another_rspmsg = status01.getChildTextTrim("rspmsg");
                // The cdsautotran child carries the stage status and rsltreason; the reason is
                // appended to the failure message when the status is 2.
                Element cdsautotrane = rs.getChild("cdsautotran");
                String cdsstatus = cdsautotrane.getChildText("cdsstatus");
                String rsltreason = cdsautotrane.getChildText("rsltreason");//失败原因
                // A row code other than B001 gives UNKNOWN with that row's own code. The branches
                // below pass the header rspcod instead.
                if (!"B001".equals(another_rspcod)) {
                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, another_rspcod, another_rspmsg);
                } else {
                    String draftno = rs.getChildTextTrim("draftno");
                    String msgseq = rs.getChildTextTrim("msgseq");
                    // Status 2 is handled here for both stages, before the msgseq test, and the
                    // message is chosen by query type.
                    if ("2".equals(cdsstatus)) {
                        if("accepting".equals(notePayableInfoList.get(0).getQueryType())){
                            EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.FAIL, rspcod, "提示承兑失败,失败原因"+rsltreason);
                        }else if("accepted".equals(notePayableInfoList.get(0).getQueryType()) || "receiving".equals(notePayableInfoList.get(0).getQueryType())){
                            EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.FAIL, rspcod, "提示收票失败,失败原因"+rsltreason);
                        }else{
                            throw EBExceiptionUtil.serviceException("出票同步出错,未知的查询类型！");
                        }
                        return;
                    }else{
                        // JDOM returns null for an absent child. So without msgseq the bill number
                        // is left as it was, and the state becomes UNKNOWN with the header
                        // message.
                        if(msgseq != null){
                            notePayableInfoList.get(0).setBillNo(draftno);
                            if("accepting".equals(notePayableInfoList.get(0).getQueryType())){
                                if ("1".equals(cdsstatus)) { //1 提示承兑已签收
                                    // autoReceive "1" gives SUBMITED, and any other value gives
                                    // UNKNOWN. Both cases set status 020006 and the next query
                                    // type.
                                    if("1".equals(notePayableInfoList.get(0).getAutoReceive())){
                                        EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.SUBMITED, rspcod, "提示承兑已签收");
                                    }else{
                                        EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, rspcod, "提示承兑已签收");
                                    }
                                    notePayableInfoList.get(0).setNoteStatus("020006");
                                    // Moves on to the receiving stage; pack sends transtype 003
                                    // for "accepted".
                                    notePayableInfoList.get(0).setQueryType("accepted");
                                } else if ("2".equals(cdsstatus)) {
                                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.FAIL, rspcod, "人行拒绝或其他原因失败");
                                } else if ("3".equals(cdsstatus)) { //3 提示承兑待签收
                                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, rspcod, "提示承兑待签收");
                                    // Waiting leaves the query type as "accepting", so the next
                                    // cycle repeats the 002 query.
                                    notePayableInfoList.get(0).setNoteStatus("020001");
                                } else if ("4".equals(cdsstatus)) { //4 提示承兑已拒签
                                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.FAIL, rspcod, "提示承兑已拒签");
                                    // A refusal or withdrawal sets the note status back to 010004,
                                    // the value that registration success writes.
                                    notePayableInfoList.get(0).setNoteStatus("010004");
                                } else if ("5".equals(cdsstatus)) { //5 已经撤回
                                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.FAIL, rspcod, "已经撤回");
                                    notePayableInfoList.get(0).setNoteStatus("010004");
                                } else {
                                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, rspcod, "银行处理中");
                                }
                            }else if("accepted".equals(notePayableInfoList.get(0).getQueryType()) || "receiving".equals(notePayableInfoList.get(0).getQueryType())){
                                if ("1".equals(cdsstatus)) { //1 提示收票已签收
                                    // The receiving stage's sign-off is the only outcome in this
                                    // method that gives SUCCESS. It moves the type to "received",
                                    // which pack does not accept.
                                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.SUCCESS, rspcod, "提示收票已签收");
                                    notePayableInfoList.get(0).setNoteStatus("030006");
                                    notePayableInfoList.get(0).setQueryType("received");
                                } else if ("2".equals(cdsstatus)) {
                                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.FAIL, rspcod, "人行拒绝或其他原因失败");
                                    // Failures in the receiving stage set the note status back to
                                    // 020006, the status written when acceptance was signed.
                                    notePayableInfoList.get(0).setNoteStatus("020006");
                                } else if ("3".equals(cdsstatus)) { //3 提示收票待签收
                                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, rspcod, "提示收票待签收");
                                    // Waiting keeps the query type, so the next cycle sends
                                    // transtype 003 again.
                                    notePayableInfoList.get(0).setNoteStatus("030001");
                                } else if ("4".equals(cdsstatus)) { //4 提示收票已拒签
                                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.FAIL, rspcod, "提示收票已拒签");
                                    notePayableInfoList.get(0).setNoteStatus("020006");
                                } else if ("5".equals(cdsstatus)) { //5 已经撤回
                                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.FAIL, rspcod, "已经撤回");
                                    notePayableInfoList.get(0).setNoteStatus("020006");
                                } else {
                                    // Any other status, or a missing one, gives UNKNOWN and leaves
                                    // the note status and query type as they were.
                                    EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, rspcod, "银行处理中");
                                }
                            }else{
                                throw EBExceiptionUtil.serviceException("出票同步出错,未知的查询类型！");
                            }
                        }else{
                            EBGNotePayableUtils.setPaymentState(notePayableInfoList, PaymentState.UNKNOWN, rspcod, rspmsg);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getBatchSize() {
        // Returns 0; the one-record limit is enforced in the request builders, not here.
        return 0;
    }
}
