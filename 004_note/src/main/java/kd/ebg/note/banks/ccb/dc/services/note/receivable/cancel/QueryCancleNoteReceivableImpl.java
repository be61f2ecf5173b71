/*
 * Queries a bank for the result of cancelling a note receivable, by one of two routes chosen in
 * doBiz from the first note's operation code and dates. The paged route packs a 6WH042 request for
 * each page number and sends it on a new connection. It scans each reply's detail list for the
 * first note's bill number and asks isLastPage whether to stop; a note that never appears in a
 * clean search is marked SUCCESS. The single-request route converts the operation code to a bank
 * type, sends one status query, and maps each matching detail's processing flag to SUCCESS or
 * UNKNOWN. In both routes a failure while sending or receiving is stored on the EBContext and null
 * is returned, while other exceptions are wrapped as service exceptions.
 */
package kd.ebg.note.banks.ccb.dc.services.note.receivable.cancel;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonPacker;
import kd.ebg.note.banks.ccb.dc.services.note.QueryNoteStatusPacker;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * @Description: 预约提示付款结果查询
 */
public class QueryCancleNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryCancleNoteReceivableImpl.class);
    /**
     * Rows requested per page; isLastPage also uses it to decide whether the pages already fetched
     * cover the total the bank reports.
     */
    public static final int PAGE_SIZE = 200;
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    //预约查询
    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        // Only the first note is read: its batch sequence id goes into the header, and its
        // redemption end date is sent as both the start and end date, so the search covers that
        // single day.
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        NoteReceivableInfo info = noteReceivableInfos.get(0);
        Element header = CCB_DC_Packer.createTransactionHeader("6WH042", info.getBankBatchSeqId());
        Element tx = JDomUtils.addChild(header,"TX_INFO");
        JDomUtils.addChild(tx,"BkType1","AC01");
        JDomUtils.addChild(tx,"Bk8Date1",info.getRedemptionEDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(tx,"Bk8Date2",info.getRedemptionEDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // pageTag is sent as it stands, so it must be the decimal page number produced by
        // getFirstPageTag or getNextPageTag.
        JDomUtils.addChild(tx,"PAGE",pageTag);
        JDomUtils.addChild(tx,"PAGE_SIZE",String.valueOf(PAGE_SIZE));
        return NoteCommonPacker.root2StringSafeMod(header);
    }

    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        return null;
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    @Override
    public String getFirstPageTag() {
        return "1";
    }

    @Override
    public String getNextPageTag(String rspStr, String pageTag) {
        // Page tags are plain decimal numbers, so "1" becomes "2"; a non-numeric tag makes
        // parseInt throw NumberFormatException, and the response string is not read.
        Integer page=Integer.parseInt(pageTag);
        page+=1;
        return page+"";
    }

    @Override
    public boolean isLastPage(String rspStr, String pageTag) {
        boolean flag=false;
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        String rspCode = response.getResponseCode();
        String pageTotalNumStr="";
        // Only a 000000 reply can continue paging; any other code ends the loop at once, and
        // parseQuery has then already marked the note UNKNOWN.
        if("000000".equals(rspCode)){
            Element txBody = JDomUtils.getChildElement(root,"TX_INFO");
            pageTotalNumStr = JDomUtils.getChildText(txBody, "BkTotNum");
            logger.info("总数为" + pageTotalNumStr);
            if (StringUtils.isEmpty(pageTotalNumStr) || "0".equals(pageTotalNumStr)) {
                // 返回的总数为空或为0，直接不分页
                flag = true;
            } else {
                // 否则根据总数和分页判断
                Integer pageTotalNum = Integer.parseInt(pageTotalNumStr);
                Integer page = Integer.parseInt(pageTag);
                // Pages fetched so far cover page*PAGE_SIZE rows: with BkTotNum 450, page 2 gives
                // 400 < 450 so paging continues, and page 3 gives 600 >= 450 so it stops.
                flag = page * PAGE_SIZE >= pageTotalNum;
                // A total under one page size stops after the first reply, whatever the page
                // number.
                if (pageTotalNum < PAGE_SIZE) {
                    flag = true;
                }
            }
        }else {
            flag = true;
        }
        logger.info("进入预约付款结果查询分页" + flag);
        return flag;
    }

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        // 是否需要分页查询
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        // Only the first note decides the route. The due date, taken at midnight, and the
        // submit-success time are both pinned to UTC+8 before they become Date values for
        // DateTimeUtils.dayAfter.
        LocalDate nowLocalDate= noteReceivableInfos.get(0).getDueDate();
        Date duedate = Date.from(nowLocalDate.atStartOfDay(ZoneOffset.ofHours(8)).toInstant());
        Date succ = Date.from(noteReceivableInfos.get(0).getSubmitSuccessTime().atZone(ZoneOffset.ofHours(8)).toInstant());
        // 操作类型为20且日期判断成立时，分页查询
        boolean start = "20".equals(noteReceivableInfos.get(0).getOperationCode()) && DateTimeUtils.dayAfter(duedate, succ);
        // Operation code 20 together with the dayAfter check selects the paged 6WH042 search;
        // anything else, including a null operation code, goes through packNormal and
        // parseQueryRece.
        if (start) {
            return doBizWithPage(request);
        } else {
            return doBizNoPage(request);
        }

    }

    @Override
    public EBBankNoteReceivableResponse doBizWithPage(BankNoteReceivableRequest request) {
        boolean successClose = false;
        List<NoteReceivableInfo> list = request.getNoteReceivableInfos();
        try {
            String pageTag = getFirstPageTag();//“1”
            String responseStr="";
            // Records whether the first note's bill number turned up on any page; a hit keeps the
            // note out of SUCCESS.
            boolean isfound= false;
            boolean lastPage = false;
            do {
                String requestStr = pack(request, pageTag);//code=6WH042
                logger.info("发送数据" + requestStr);
                //发送建行
                ConnectionFactory factory = getConnectionFactory();
                IConnection connection = getConnection(factory);
                openConnection(connection);
                try (
                        OutputStream outputStream = getOutputStream(connection);
                ) {
                    send(outputStream, requestStr);
                    //接收建行返回的数据
                    try (
                            InputStream inputStream = getInputStream(connection);
                    ) {
                        responseStr = recv(inputStream);
                        logger.info("接收到数据" + responseStr);
                        // The flag stays set once any page contains the note.
                        isfound = parseQuery(list, responseStr) || isfound;//预约


                        // The last-page check uses the page just received, before the tag is advanced.
                        lastPage = isLastPage(responseStr, pageTag);
                        pageTag = getNextPageTag(responseStr, pageTag);//第一次进来2，第2次进来3
                    }
                } catch (Throwable t) {
                    // A failure while sending or receiving any page is handed to the EBContext,
                    // and the search returns null instead of a response, even if earlier pages
                    // were already parsed.
                    EBContext.getContext().setThrowableAfterSend(t);
                    return null;
                }
            } while (!lastPage);

            // An error reply ends paging and leaves the note UNKNOWN (parseQuery); only a search
            // whose last reply was 000000 may end in SUCCESS.
            String lastCode = CCB_DC_Parser.parseResponse(CCB_DC_Parser.parseString2Root(responseStr)).getResponseCode();
            // When the bill number was found, parseQuery has already set UNKNOWN, so only a note
            // absent from a clean search becomes SUCCESS.
            if (!isfound && "000000".equals(lastCode)) {//isfound==true不成功，不然成功
                setSuccess(list);
            }



            return new EBBankNoteReceivableResponse(list);
        } catch (Exception e) {
            // Exceptions from packing, opening a connection or the final parse of the last reply
            // are wrapped with a service message.
            throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
        }
    }

    //查找返回明细中是否包含该票据
    public boolean parseQuery(List<NoteReceivableInfo> noteReceivableInfos, String str){
        // Only the first note is checked. On a 000000 reply the first DETAILINFO whose BkListNo1
        // equals the bill number marks the note UNKNOWN and returns true. A non-000000 reply also
        // marks UNKNOWN but returns false, so the loop ends through isLastPage rather than through
        // the found flag.
        NoteReceivableInfo noteReceivableinfo=noteReceivableInfos.get(0);
        Element root=CCB_DC_Parser.parseString2Root(str);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        //建行返回成功
        if (response.getResponseCode().equals("000000")) {
            // A 000000 reply must carry TX_INFO with a DETAILLIST inside; the detail entries are
            // read from there.
            Element txBody = root.getChild("TX_INFO");
            Element detaillist = txBody.getChild("DETAILLIST");
            List<Element> lists = detaillist.getChildren("DETAILINFO");
            //循环建行的返回报文，通过流水号bill no对账，更新对账状态，标志位等信息
                for (Element list : lists) {
                    String BkListNo1 = JDomUtils.getChildTextTrim(list, "BkListNo1");//流水号
                    if (BkListNo1.equals(noteReceivableinfo.getBillNo())) {
                        EBGNoteReceivableUtils.setPaymentState(noteReceivableinfo, PaymentState.UNKNOWN, response.getResponseCode(), response.getResponseMessage());
                        return true;
                    }
                }
        } else {
            EBGNoteReceivableUtils.setPaymentState(noteReceivableinfo, PaymentState.UNKNOWN, response.getResponseCode(), response.getResponseMessage());
        }
        return false;
    }

    public void  setSuccess(List<NoteReceivableInfo> noteReceivableInfos) {
        // Marks only the first note SUCCESS with an empty code; any other notes in the list keep
        // their current state.
        NoteReceivableInfo noteReceivableinfo=noteReceivableInfos.get(0);
        EBGNoteReceivableUtils.setPaymentState(noteReceivableinfo,PaymentState.SUCCESS, "","预约提示付款撤销成功");
    }

    @Override//撤销提示付款
    public EBBankNoteReceivableResponse doBizNoPage(BankNoteReceivableRequest request) {
        try {
            // One round trip with no paging; packNormal ignores the page tag, so null is passed.
            String requestStr = packNormal(request,null);
            logger.info("发送数据"+requestStr);
            //发送建行
            ConnectionFactory factory = getConnectionFactory();
            IConnection connection = getConnection(factory);
            openConnection(connection);
            try (
                    OutputStream outputStream = getOutputStream(connection);
            ) {
                send(outputStream, requestStr);
                try (
                        InputStream inputStream = getInputStream(connection);
                ) {
                    //接收建行返回的数据
                    String responseStr = recv(inputStream);
                    logger.info("接收到数据"+responseStr);
                    //解析数据
                    return new EBBankNoteReceivableResponse(parseQueryRece(request, responseStr));
                }
            } catch (Throwable t) {
                // As in the paged route, a send or receive failure is stored on the EBContext and
                // null is returned.
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String  packNormal(BankNoteReceivableRequest request,String pageTag){
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        //获取操作类型，并转换为建行的操作类型
        NoteReceivableInfo info = noteReceivableInfos.get(0);
        // QueryCancleTypeUtil maps the operation code to a bank transaction type; an empty result
        // aborts with a service exception before anything is sent.
        String cancleType = QueryCancleTypeUtil.INSTANCE.convert2Bank(info.getOperationCode());
        if(StringUtils.isEmpty(cancleType)){
            throw EBExceiptionUtil.serviceException("无法将银企类型"+info.getOperationCode()+"转换为银行交易类型");
        }
        // Unlike pack, the whole note list is handed to the packer along with the converted type.
        return QueryNoteStatusPacker.packQueryPay(noteReceivableInfos,cancleType);
    }

    public List<NoteReceivableInfo>  parseQueryRece(BankNoteReceivableRequest request, String rsp){
        List<NoteReceivableInfo> receivableInfos=request.getNoteReceivableInfos();
        NoteReceivableInfo noteReceivableinfo=receivableInfos.get(0);
        Element root=CCB_DC_Parser.parseString2Root(rsp);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        //建行返回失败
        if (!response.getResponseCode().equals("000000")) {
            EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN, response.getResponseCode(), response.getResponseMessage());
        }else {
            Element txBody = root.getChild("TX_INFO");
            Element detaillist = txBody.getChild("DETAILLIST");
            List<Element> lists = detaillist.getChildren("DETAILINFO");
            //循环建行的返回报文，通过流水号bill no对账，更新对账状态，标志位等信息
            for (NoteReceivableInfo info : receivableInfos) {
                for (Element list : lists) {
                    String BkListNo1 = JDomUtils.getChildTextTrim(list, "BkListNo1");//流水号
                    String BkFlag1 = JDomUtils.getChildTextTrim(list, "BkFlag1");//票据状态
                    String BkFlag2 = JDomUtils.getChildTextTrim(list, "BkFlag2");//处理类型
                    String BkSumry = JDomUtils.getChildTextTrim(list, "BkSumry");//摘要
                    if (!BkListNo1.equals(info.getBillNo())) {
                        continue;
                    }
                    // Processing flag 00 gives SUCCESS with the bank serial number as the code;
                    // any other flag gives UNKNOWN with the entry's summary. In every matched case
                    // BkFlag1 becomes the note status.
                    if (BkFlag2.equals("00")) {//00成功
                        info.setNoteStatus(BkFlag1);//当前票据状态

                        // 处理成功的票据其他信息不单独处理
                        EBGNoteReceivableUtils.setPaymentState(info,PaymentState.SUCCESS, BkListNo1,"撤销操作成功");
                    }else if(BkFlag2.equals("22") || BkFlag2.equals("03") ||BkFlag2.equals("05") ||BkFlag2.equals("09") || BkFlag2.equals("11")
                            ||BkFlag2.equals("14") ||BkFlag2.equals("23")){
                        EBGNoteReceivableUtils.setPaymentState(info,PaymentState.UNKNOWN,BkListNo1,BkSumry);
                        info.setNoteStatus(BkFlag1);//当前票据状态
                    }else {
                        EBGNoteReceivableUtils.setPaymentState(info,PaymentState.UNKNOWN,BkListNo1,BkSumry);
                        info.setNoteStatus(BkFlag1);//当前票据状态
                    }
                }
            }
        }
        return receivableInfos;
    }
}
