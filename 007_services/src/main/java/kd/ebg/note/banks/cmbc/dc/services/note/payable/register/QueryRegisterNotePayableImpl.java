/*
 * Tracks a payable note after its issue request through three bank queries, with the stage kept in
 * reserved1 of the first NotePayableInfo in the request. While reserved1 is empty, doBiz pages
 * through the drawer account's drafts awaiting registration until an entry's rgctId equals the
 * note's contractNo, then sets the stage to "register". The "register" query saves the bank's
 * insId as bankSerialNo and moves the stage to "accepting". The "accepting" query maps the bank's
 * operStatus to a final payment state. pack and parse switch on the same stage value, so each
 * exchange advances at most one stage and the next synchronisation run picks up from there.
 */
package kd.ebg.note.banks.cmbc.dc.services.note.payable.register;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.banks.cmbc.dc.services.util.Parser;
import kd.ebg.note.banks.cmbc.dc.services.util.QueryPackerUtil;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class QueryRegisterNotePayableImpl extends AbstractQueryNotePayableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryRegisterNotePayableImpl.class);
    /**
     * Builds the request XML for the current stage from element 0 only, which matches getBatchSize
     * returning 1; pageTag is read only by the list branch, and doBizNoPage passes null.
     */
    public String pack(BankNotePayableRequest request, String pageTag){
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        logger.info("需要同步的数量为："+notePayableInfos.size());
        NotePayableInfo info = notePayableInfos.get(0);
        // The "accepting" query is keyed on bankSerialNo, which the "register" parse filled from
        // the bank's insId.
        if ("accepting".equals(info.getReserved1()) ){
            return QueryPackerUtil.packerQuery(info.getBankSerialNo(), "1", info.getDrawerAccNo());
        } else if ("register".equals(info.getReserved1())) {  //查询电票是否绑定
            // Sends the rgctId found in the list stage, which is held in contractNo, with
            // bankDetailSeqId as insId.
            Element root = Packer.createMessageWithHead("DraftReg");
            Element xdataBody = JDomUtils.addChild(root, "xDataBody");
            // Each request gets a new trnId, so later pages and retries carry different
            // transaction ids.
            JDomUtils.addChild(xdataBody, "trnId", Sequence.gen16Sequence());
            JDomUtils.addChild(xdataBody, "insId", info.getBankDetailSeqId());
            JDomUtils.addChild(xdataBody, "appAcNo", info.getDrawerAccNo());
            JDomUtils.addChild(xdataBody, "rgctId", info.getContractNo());
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } else {
            // An empty reserved1, or any other value, lists the drafts pending registration for
            // the drawer account, one page at a time.
            Element root = Packer.createMessageWithHead("QryStayRegDraft");
            Element xdataBody = JDomUtils.addChild(root, "xDataBody");
            JDomUtils.addChild(xdataBody, "trnId", Sequence.gen16Sequence());
            //出票人账号
            JDomUtils.addChild(xdataBody, "appAcNo", info.getDrawerAccNo());

            JDomUtils.addChild(xdataBody, "currentIndex", pageTag);

            // isLastPage's current * 100 arithmetic assumes this page size, so change both
            // together.
            JDomUtils.addChild(xdataBody, "pageSize", "100");
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        }
    }

    /**
     * Reads the reply for the stage that pack used and updates the request's list in place,
     * returning that same list; reserved1 is read before branching, so a stage change made here
     * only takes effect on the next pack and parse.
     */
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayable = request.getNotePayableInfoList();
        NotePayableInfo payableInfo = notePayable.get(0);
        if ("accepting".equals(payableInfo.getReserved1())) {
            notePayable = parseAcceptingResult(notePayable,responseStr);
        } else if("register".equals(payableInfo.getReserved1())) {  //查询该笔票据
            String encoding = RequestContextUtils.getCharset();
            Element root = JDomUtils.string2Root(responseStr, encoding);
            BankResponse rsp = Parser.parseResponse(root);
            // A non-"0" code leaves the stage unchanged and marks the list UNKNOWN, so the same
            // query runs again next time.
            if (!"0".equals(rsp.getResponseCode())) {
                EBGNotePayableUtils.setPaymentState(notePayable, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
            } else {
                // A "0" code whose message contains the no-records text is handled like a miss,
                // not a success.
                if (-1 == rsp.getResponseMessage().indexOf("没有相关的交易记录")) {
                    Element xdatabody = root.getChild("xDataBody");
                    // The returned insId becomes bankSerialNo and reserved1 becomes "accepting",
                    // so the next run sends the accepting query keyed on that id.
                    String insId = xdatabody.getChildText("insId");
                    /**
                     * 设置确定唯一跟踪流水号
                     */
                    payableInfo.setBankSerialNo(insId);
                    //查询出票
                    payableInfo.setReserved1("accepting");
                    EBGNotePayableUtils.setPaymentState(notePayable, PaymentState.SUBMITED, rsp.getResponseCode(), "出票登记请求发送银行成功，请同步出票结果");
                } else {
                    EBGNotePayableUtils.setPaymentState(notePayable, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
                }
            }
        } else {
            String encoding = RequestContextUtils.getCharset();
            Element root = JDomUtils.string2Root(responseStr, encoding);
            BankResponse rsp = Parser.parseResponse(root);
            if (!"0".equals(rsp.getResponseCode())) {
                EBGNotePayableUtils.setPaymentState(notePayable, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
            } else {
                if (-1 == rsp.getResponseMessage().indexOf("没有相关的交易记录")) {
                    Element xdatabody = root.getChild("xDataBody");
                    Element draft = xdatabody.getChild("draft");
                    Element dtlListElement = draft.getChild("List");
                    // The do-while skips Map entries until one's rgctId equals contractNo; if the
                    // page has none, the list is returned untouched and doBizWithPage fetches the
                    // next page.
                    List<Element> dtlLists = dtlListElement.getChildren("Map");
                    Iterator iterator = dtlLists.iterator();
                    while(true) {
                        Element rs;
                        String rgctId;
                        do {
                            if (!iterator.hasNext()) {
                                return notePayable;
                            }
                            rs = (Element) iterator.next();
                            rgctId = rs.getChildText("rgctId");
                        } while(!payableInfo.getContractNo().equals(rgctId));
                        // On the first match, reserved1 becomes "register". This also ends
                        // doBizWithPage's loop, because its condition requires reserved1 to be
                        // empty.
                        logger.info("rgctId="+rgctId+",的票据匹配成功");
                        payableInfo.setReserved1("register");
                        EBGNotePayableUtils.setPaymentState(payableInfo, PaymentState.SUBMITED, rsp.getResponseCode(), "新增票据成功，请继续同步获取出票结果");
                        return notePayable;
                    }
                } else {
                    // No records on this page gives UNKNOWN with a hint to keep syncing, and
                    // isLastPage ends paging for the same reply.
                    EBGNotePayableUtils.setPaymentState(notePayable, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage() + "，请继续同步交易结果");
                }
                return notePayable;
            }
        }
        return notePayable;
    }

    /**
     * Reads only the first Map under xDataBody/List and copies its billNo onto the note.
     * operStatus "17" gives SUCCESS with note status "010004", "2" gives FAIL, "1" gives SUBMITED,
     * and anything else gives UNKNOWN; processResult is appended to each message.
     */
    public List<NotePayableInfo> parseAcceptingResult(List<NotePayableInfo> notePayable, String rspStr) {
        NotePayableInfo payableInfo = notePayable.get(0);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = Parser.parseResponse(root);
        if (!"0".equals(rsp.getResponseCode())) {
            EBGNotePayableUtils.setPaymentState(payableInfo, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
        } else if (-1 != rsp.getResponseMessage().indexOf("没有相关的交易记录")) {
            EBGNotePayableUtils.setPaymentState(payableInfo, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            Element xdatabody = root.getChild("xDataBody");
            Element dtlListElement = xdatabody.getChild("List");
            List<Element> dtlLists = dtlListElement.getChildren("Map");
                Element rs = dtlLists.get(0);
                String rgctId = rs.getChildText("rgctId");
                String operStatus = rs.getChildText("operStatus");
                String billNo = rs.getChildText("billNo");
                String processResult = rs.getChildText("processResult");
                payableInfo.setBillNo(billNo);
                //2. 处理出票状态
                if ("17".equals(operStatus)) {
                    payableInfo.setNoteStatus("010004");
                    EBGNotePayableUtils.setPaymentState(payableInfo, PaymentState.SUCCESS, rsp.getResponseCode(), "出票成功" + processResult);
                } else if ("2".equals(operStatus)) {
                    EBGNotePayableUtils.setPaymentState(payableInfo, PaymentState.FAIL, rsp.getResponseCode(), "出票失败" + processResult);
                } else if ("1".equals(operStatus)) {
                    EBGNotePayableUtils.setPaymentState(payableInfo, PaymentState.SUBMITED, rsp.getResponseCode(), "出票处理中" + processResult);
                } else {
                    EBGNotePayableUtils.setPaymentState(payableInfo, PaymentState.UNKNOWN, rsp.getResponseCode(), rsp.getResponseMessage() + processResult);
            }
        }
        // Writes back the same object read from index 0, so the list content is unchanged.
        notePayable.set(0, payableInfo);
        return notePayable;
    }

    /**
     * Only element 0 is ever packed or parsed, so each batch holds one note.
     */
    public int getBatchSize() {
        return 1;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizCode() {
        return null;
    }

    public String getBizDesc() {
        return "出票同步";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request){
        List<NotePayableInfo> notePayable = request.getNotePayableInfoList();
        NotePayableInfo payableInfo = notePayable.get(0);
        if(StringUtils.isEmpty(payableInfo.getReserved1())){
            return this.doBizWithPage(request);
        }
        return this.doBizNoPage(request);
    }

    /**
     * Sends one page per pass and stops when parse sets reserved1 (a match) or isLastPage reports
     * no further pages; list ends as the request's own list returned by the last parse.
     */
    public EBBankNotePayableResponse doBizWithPage(BankNotePayableRequest request) {
        List<NotePayableInfo> list = new ArrayList<>();
        try {
            String pageTag = this.getFirstPageTag();
            String responseStr = "";
            do {
                String requestStr = this.pack(request, pageTag);
                ConnectionFactory factory = this.getConnectionFactory();
                // Content-Length is the byte count in the request charset, which differs from
                // requestStr.length() when the text has multi-byte characters.
                int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
                factory.setHttpHeader("Content-Length", String.valueOf(length));
                factory.setUri(Packer.getURL());

                IConnection connection = this.getConnection(factory);
                this.openConnection(connection);
                try (OutputStream outputStream = this.getOutputStream(connection)) {
                    this.send(outputStream, requestStr);
                    try (InputStream inputStream = this.getInputStream(connection)) {
                        responseStr = this.recv(inputStream);
                        /* 解析 */
                        list = this.parse(request, responseStr);
                        // pageTag advances before isLastPage runs, which subtracts 1 to recover
                        // the page just read.
                        pageTag = this.getNextPageTag(responseStr, pageTag);
                    }
                } catch (Throwable t) {
                    // Failures from requesting the output stream onward are recorded on the
                    // context as happening after send, and the method returns null. Earlier
                    // failures, such as in pack, getBytes or openConnection, reach the outer catch
                    // and become a service exception.
                    EBContext.getContext().setThrowableAfterSend(t);
                    return null;
                }
            } while (StringUtils.isEmpty(request.getNotePayableInfoList().get(0).getReserved1()) && !this.isLastPage(responseStr, pageTag));
            return new EBBankNotePayableResponse(list);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
        }
    }

    /**
     * Performs one exchange for the "register" or "accepting" stage; pack gets a null pageTag
     * because these stages do not page.
     */
    public EBBankNotePayableResponse doBizNoPage(BankNotePayableRequest request) {
        String bizSeqID = request.getHeader().getBizSeqID();
        List list;
        try {
            String requestStr = this.pack(request, null);
            ConnectionFactory factory = this.getConnectionFactory();
            int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());

            IConnection connection = this.getConnection(factory);
            this.openConnection(connection);

            EBBankNotePayableResponse response;
            try (OutputStream outputStream = this.getOutputStream(connection)) {
                this.send(outputStream, requestStr);
                try (InputStream inputStream = this.getInputStream(connection)) {
                    String responseStr = this.recv(inputStream);
                    list = this.parse(request, responseStr);
                    response = new EBBankNotePayableResponse(list);
                }
            } catch (Throwable t) {
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }
            return response;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String getFirstPageTag() {
        return "1";
    }

    /**
     * Returns pageTag + 1 as text and ignores the response; for example, "1" gives "2".
     */
    public String getNextPageTag(String rspStr, String pageTag) {
        int page = Integer.parseInt(pageTag);
        int nextPage = page + 1;
        return "" + nextPage;
    }

    /**
     * Stops paging on a non-"0" code, on the no-records message, or when allNum is 0; otherwise
     * compares the pages read so far against allNum.
     */
    public boolean isLastPage(String rspStr, String pageTag) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr,encoding);
        BankResponse bankResponse = Parser.parseResponse(root);
        if (!"0".equals(bankResponse.getResponseCode())) {
            return true;
        }
        if (-1 != bankResponse.getResponseMessage().indexOf("没有相关的交易记录")) {
            return true;
        }
        Element xDataBodyElement = root.getChild("xDataBody");
        Element draft = xDataBodyElement.getChild("draft");
        String allNum = draft.getChildTextTrim("allNum");
        if (Integer.parseInt(allNum) == 0) {
            return true;
        }
        // Example with allNum 250: after page 2, pageTag is "3", current is 2, and 200 < 250, so
        // paging continues; after page 3, current is 3 and 300 >= 250, so it stops.
        int current = Integer.parseInt(pageTag) - 1;
        if (current * 100 < Integer.parseInt(allNum)) {
            return false;
        }
        return true;
    }
}
