/*
 * Queries the bank's note business over XML messages and turns the replies into Detail records for
 * one account. Trade type "40" runs a two-step lookup: a 6WH023 request returns a list of
 * BkListNo1 numbers, then one 6WH024 request per number returns its entries. The "reply" sub-type
 * instead pages through 6WH028 results, with the page tag advanced before each last-page check.
 * Every request opens its own connection, sends the packed string and reads the reply on that same
 * connection. Entries are kept only when an account field in them matches the requesting account.
 */
package kd.ebg.note.banks.ccb.dc.services.note.detail;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonPacker;
import kd.ebg.note.banks.ccb.dc.services.note.detail.endorseinfo.EndorseInfoImpl;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.BankAcnt;

import org.jdom.Element;

public class NoteDetailImpl extends AbstractNoteDetailImpl {
    /**
     * isLastPage computes with this value, and packQueryReplayRequst sends it as PAGE_SIZE.
     */
    public static final int PAGE_SIZE = 200;//分页每页显示数量
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteDetailImpl.class);

    public NoteDetailImpl() {
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "6WH028";
    }

    public String getBizDesc() {
        return "待应答查询";
    }

    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        return true;
    }


    public long getBankInterval() {
        return 0;
    }

    public String getFirstPageTag() {
        return "1"; //第一页
    }

    /**
     * The page number comes only from the previous tag, and the response is not read; "1" becomes
     * "2". A non-numeric tag makes Integer.parseInt throw NumberFormatException.
     */
    public String getNextPageTag(String rspStr, String pageTag) {
        Integer page = Integer.parseInt(pageTag);
        Integer integer = page;
        page = page + 1;
        return page + "";
    }

    /**
     * The result is true when the response is not a success, when the total count is empty or "0",
     * or when the pages fetched so far cover the total. Example with total 450: after page 1 the
     * tag is "2", so page = 1 and 200 >= 450 is false. After page 3 the tag is "4", so 600 >= 450
     * is true.
     */
    public boolean isLastPage(String rspStr, String pageTag, BankNoteDetailRequest request) {
        boolean flag = false;
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        String rspCode = response.getResponseCode();
        String subBizType = request.getHeader().getSubBizType();
        String pageTotalNumStr = "";
        // A response code other than "000000" ends paging, so a failed reply cannot cause the same
        // request to repeat.
        if ("000000".equals(rspCode)) {
            Element txBody = JDomUtils.getChildElement(root, "TX_INFO");
            // Both branches read BkTotNum, so the revocation sub-type changes only the log line.
            if ("revocation".equals(subBizType)) {
                logger.info("进入撤销分页");
                pageTotalNumStr = JDomUtils.getChildText(txBody, "BkTotNum");
            } else {
                pageTotalNumStr = JDomUtils.getChildText(txBody, "BkTotNum");
            }
            logger.info("总数为" + pageTotalNumStr);
            if (!StringUtils.isEmpty(pageTotalNumStr) && !"0".equals(pageTotalNumStr)) {
                Integer pageTotalNum = Integer.parseInt(pageTotalNumStr);
                // The caller passes the tag that was already advanced, so subtracting one gives
                // the page just fetched.
                Integer page = Integer.parseInt(pageTag) - 1;
                flag = page * PAGE_SIZE >= pageTotalNum;
                // A total below one page always means a single page. With total 150, page 1 gives
                // 200 >= 150 and reaches the same result.
                if (pageTotalNum < PAGE_SIZE) {
                    flag = true;
                }
            } else {
                flag = true;
            }
        } else {
            flag = true;
        }
        logger.info("进入撤销分页" + flag);
        return flag;
    }

    @Override
    public EBBankDetailResponse doBiz(BankNoteDetailRequest request) {
        String trantype = request.getBody().getTranType();
        String subBizType = request.getHeader().getSubBizType();
        if ("40".equals(trantype)) {
            return noteDetailWithOutPage(request);
        }
        if ("revocation".equals(subBizType)) {
            // Revocation returns null rather than an empty response, so callers must handle a null
            // result.
            return null;
        }
        if ("hold".equals(subBizType))
            throw EBExceiptionUtil.serviceException("该银行暂不支持持票查询");
        return new EBBankDetailResponse(noteDetailWithPage(request, request.getAcnt()));
    }

    /**
     * The first exchange fetches the list of numbers. Each number then gets its own request on a
     * new connection, and the entries from all of them are gathered into one list. If the number
     * list is empty, an empty response is returned without further requests. Any failure is
     * wrapped as a service exception, and the outer catch wraps it again.
     */
    private EBBankDetailResponse noteDetailWithOutPage(BankNoteDetailRequest rqst) {
        BankAcnt ancAcnt = rqst.getAcnt();
        List<Detail> detailList = new ArrayList<>();
        try {
            String rqstStr = packQueryRegisterNo(rqst);
            logger.info("发送数据" + rqstStr);
            ConnectionFactory factory = getConnectionFactory();
            IConnection conn = getConnection(factory);
            openConnection(conn);
            try (OutputStream os = getOutputStream(conn)) {
                send(os, rqstStr);
                try (InputStream is = getInputStream(conn)) {
                    String rspStr = recv(is);
                    logger.info("接收到数据" + rspStr);
                    // getNoLists returns an empty list, not null, when the response code is not
                    // "000000".
                    List<String> list = getNoLists(rqst, rspStr);
                    logger.info("获取到协议号，长度为：" + list.size());
                    if (list == null || list.size() <= 0)
                        return new EBBankDetailResponse(new ArrayList<>());
                    // Numbers are queried one after another in list order. A duplicate number is
                    // queried again and its entries are added again.
                    for (int i = 0; i < list.size(); i++) {
                        logger.info("协议号查询预出票列表，协议号为：" + list.get(i));
                        String billquery = packQueryRegister(rqst, list.get(i));
                        logger.info("发送数据" + billquery);
                        ConnectionFactory factory1 = getConnectionFactory();
                        IConnection conn1 = getConnection(factory1);
                        openConnection(conn1);
                        try (OutputStream os1 = getOutputStream(conn1)) {
                            send(os1, billquery);
                            try (InputStream is1 = getInputStream(conn1)) {
                                String rspStr1 = recv(is1);
                                logger.info("接收到数据" + rspStr1);
                                // parseDeatail keeps only entries whose drawer account matches the
                                // requesting account, or whose drawer account is empty.
                                detailList.addAll(parseDeatail(rspStr1, list.get(i), ancAcnt));
                            } catch (Exception e) {
                                throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
                            }
                        } catch (Exception e) {
                            throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
                        }
                        logger.info("根据协议查询预出票列表：" + billquery);
                    }
                    logger.info("获取到预出票数据，长度为：" + detailList.size());
                    return new EBBankDetailResponse(detailList);
                }
            }
        } catch (Exception ex) {
            throw EBExceiptionUtil.serviceException("票据信息业务出现异常", ex);
        }
    }


    public String pack(BankNoteDetailRequest request, String pageTag) {
        return null;
    }

    public List<Detail> parse(BankNoteDetailRequest request, String responseStr) {
        return null;
    }

    /**
     * The request argument is not read, so this builds the same 6WH024 message as the one-argument
     * overload with the same name.
     */
    public String packQueryRegister(BankNoteDetailRequest request, String no) {
        Element root = CCB_DC_Packer.createTransactionHeader("6WH024", Sequence.gen16Sequence());
        Element txBody = NoteCommonPacker.createTransactionBody(root, "", "");
        JDomUtils.addChild(txBody, "BkFlag1", "0");//0:所有，1:未出票
        JDomUtils.addChild(txBody, "BkListNo1", no);
        return NoteCommonPacker.root2StringSafeMod(root);
    }

    /**
     * The 6WH023 message has only the header and an empty TX_INFO element. The generated sequence
     * is logged so the exchange can be matched in the logs.
     */
    public String packQueryRegisterNo(BankNoteDetailRequest request) {
        String seq = Sequence.gen16Sequence();
        logger.info("获取到的序列号为：" + seq);
        Element root = CCB_DC_Packer.createTransactionHeader("6WH023", seq);
        JDomUtils.addChild(root, "TX_INFO");
        return NoteCommonPacker.root2StringSafeMod(root);
    }

    /**
     * Collects the BkListNo1 text of every DETAILINFO under TX_INFO/DETAILLIST, in document order,
     * with duplicates kept. A response code other than "000000" yields an empty list.
     */
    public List<String> getNoLists(BankNoteDetailRequest rqst, String rspStr) {
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        String rspCode = response.getResponseCode();
        List<String> result = new ArrayList<>();
        if ("000000".equals(rspCode)) {
            Element txBody = JDomUtils.getChildElement(root, "TX_INFO");
            Element detailListNode = JDomUtils.getChildElement(txBody, "DETAILLIST");
            List<Element> detailLists = detailListNode.getChildren("DETAILINFO");
            for (Element node : detailLists) {
                String bkListNo1 = JDomUtils.getChildText(node, "BkListNo1");
                result.add(bkListNo1);
            }
        }
        return result;
    }

    public String packQueryRegister(String no) {
        Element root = CCB_DC_Packer.createTransactionHeader("6WH024", Sequence.gen16Sequence());
        Element txBody = NoteCommonPacker.createTransactionBody(root, "", "");
        JDomUtils.addChild(txBody, "BkFlag1", "0");//0:所有，1:未出票
        JDomUtils.addChild(txBody, "BkListNo1", no);
        return NoteCommonPacker.root2StringSafeMod(root);
    }

    /**
     * Reads the same TX_INFO/DETAILLIST/DETAILINFO structure as getNoLists. A non-success code
     * yields an empty list instead of an exception.
     */
    public List<Detail> parseDeatail(String rspStr, String no, BankAcnt ancAcnt) {
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        String rspCode = response.getResponseCode();
        List<Detail> result = new ArrayList<>();
        if ("000000".equals(rspCode)) {
            Element txBody = JDomUtils.getChildElement(root, "TX_INFO");
            Element detailListNode = JDomUtils.getChildElement(txBody, "DETAILLIST");
            List<Element> detailLists = detailListNode.getChildren("DETAILINFO");
            result = getRegisterDetails(detailLists, ancAcnt, no);
        }
        return result;
    }


    /**
     * Maps each 6WH024 entry to a Detail and tags it with the number that was queried. Entries
     * that belong to another drawer account are left out.
     */
    private List<Detail> getRegisterDetails(List<Element> detailLists, BankAcnt ancAcnt, String no) {
        List<Detail> result = new ArrayList<>(16);
        for (Element node : detailLists) {
            Detail info = new Detail();
            info.setNoteNo(JDomUtils.getChildText(node, "BkListNo1"));
            logger.info("获取到的票号为：" + JDomUtils.getChildText(node, "BkListNo1"));
            String applicationDateStr = JDomUtils.getChildText(node, "Bk8Date3");
            info.setApplicationDate(applicationDateStr);
            info.setContractNumber(no);
            info.setPayeeAccName(JDomUtils.getChildText(node, "Bk60Name2"));
            info.setPayeeAccNo(JDomUtils.getChildText(node, "BkAcctNo2"));
            info.setPayeeCnapsCode(JDomUtils.getChildText(node, "BkBrchNo2"));
            info.setDrawerAccName(JDomUtils.getChildText(node, "Bk60Name1"));
            String applicationAccno = JDomUtils.getChildText(node, "BkAcctNo1");
            // This filter runs after several setters have already been called on info. Skipping
            // the entry drops that object, so the earlier work has no effect. An empty BkAcctNo1
            // does not exclude the entry.
            if (!StringUtils.isEmpty(applicationAccno) && !ancAcnt.getAccNo().equals(applicationAccno))
                continue;
            info.setDrawerAccNo(JDomUtils.getChildText(node, "BkAcctNo1"));
            info.setAcceptorAccName(JDomUtils.getChildText(node, "Bk60Name4"));
            String amount = JDomUtils.getChildText(node, "BkAmt1");
            // Parsing through BigDecimal normalises the text, so "01000.50" becomes "1000.50".
            // Non-numeric text throws NumberFormatException, which ends the whole query through
            // the caller's catch.
            if (!StringUtils.isEmpty(amount))
                info.setAmount(new BigDecimal(amount).toString());
            String dueStartDate = JDomUtils.getChildText(node, "Bk8Date1");
            if (!StringUtils.isEmpty(dueStartDate)) {
                info.setIssueDate(dueStartDate);
            } else {
                logger.info("银行返回出票日期为空，不作处理，票号：" + JDomUtils.getChildText(node, "BkListNo1"));
            }
            String dueDate = JDomUtils.getChildText(node, "Bk8Date2");
            if (!StringUtils.isEmpty(dueDate))
                info.setDueDate(dueDate);
            // Every entry from this path gets the same fixed status, whatever the bank reports.
            info.setNoteStatus("999999");
            result.add(info);
        }
        return result;
    }


    /**
     * Starting from tag "1", each loop pass packs a request, opens a fresh connection, sends,
     * receives, parses and appends the entries, then advances the tag. Exceptions from packing,
     * including the ones packNoteDetailRequset throws for unsupported sub-types, are wrapped again
     * as a service exception here.
     */
    private List<Detail> noteDetailWithPage(BankNoteDetailRequest rqst, BankAcnt ancAcnt) {
        List<Detail> detailList = new ArrayList<>();
        try {
            String pageTag = getFirstPageTag();//1.第一页
            String rspStr = null;
            // A do-while loop sends at least one request, even when the first reply turns out to
            // be the last page.
            do {
                String rqstStr = packNoteDetailRequset(rqst, pageTag, ancAcnt);//组包
                logger.info("发送数据" + rqstStr);
                ConnectionFactory factory = getConnectionFactory();
                IConnection conn = getConnection(factory);
                openConnection(conn);
                try (OutputStream os = getOutputStream(conn)) {
                    send(os, rqstStr);
                    try (InputStream is = getInputStream(conn)) {
                        rspStr = recv(is);
                        logger.info("接收到数据" + rspStr);
                        detailList.addAll(parseNoteInfoDetail(rqst, rspStr, ancAcnt));
                        // The tag is advanced before the loop condition runs. The last-page check
                        // therefore sees the next page number, not the one just fetched.
                        pageTag = getNextPageTag(rspStr, pageTag);
                    }
                }
            } while (!isLastPage(rspStr, pageTag)); //不是最后一页，进入循环。
            return detailList;
        } catch (Exception ex) {
            throw EBExceiptionUtil.serviceException("票据信息业务出现异常", ex);
        }
    }

    /**
     * Only the "reply" sub-type produces a message. "default", "applay" and any other value throw,
     * so the paged path supports the reply query alone.
     */
    public String packNoteDetailRequset(BankNoteDetailRequest request, String pageTag, BankAcnt ancAcnt) {
        String trantype = request.getBody().getTranType();
        logger.info("得到的特征码：" + trantype);
        String subBizType = request.getHeader().getSubBizType();
        if ("default".equals(subBizType)) {
            throw EBExceiptionUtil.serviceException("暂不支持票据信息类查询");
        } else if ("reply".equals(subBizType)) {
            return packQueryReplayRequst(request, pageTag, ancAcnt);
        } else if ("applay".equals(subBizType)) {
            throw EBExceiptionUtil.serviceException("银行不支持申请类查询");
        } else {
            throw EBExceiptionUtil.serviceException("未知的查询业务类型");
        }
    }


    /**
     * Builds a 6WH028 query for draft type AC01 with an empty Bk8Date1. The bank's BkType2 code
     * comes from the trade type, and the message carries the page tag and page size.
     */
    private String packQueryReplayRequst(BankNoteDetailRequest request, String pageTag, BankAcnt ancAcnt) {
        Element root = CCB_DC_Packer.createTransactionHeader("6WH028", Sequence.gen16Sequence());
        Element txBody = NoteCommonPacker.createTransactionBody(root, "", "");
        JDomUtils.addChild(txBody, "BkType1", "AC01");
        JDomUtils.addChild(txBody, "Bk8Date1", "");
        // Trade types "18" and "19" both map to "0001"; getDetails then tells them apart by
        // status. Any trade type not listed throws before the message is finished.
        String type = request.getBody().getTranType();
        if ("03".equals(type)) {
            type = "0003";
        } else if ("10".equals(type)) {
            type = "0004";
        } else if ("11".equals(type)) {
            type = "11";
        } else if ("18".equals(type)) {
            type = "0001";
        } else if ("20".equals(type)) {
            type = "6";
        } else if ("19".equals(type)) {
            type = "0001";
        } else {
            throw EBExceiptionUtil.serviceException("暂不支持的查询类型");
        }
        JDomUtils.addChild(txBody, "BkType2", type);//"0001"，"0003","0004","6","11"
        JDomUtils.addChild(txBody, "PAGE", pageTag);
        JDomUtils.addChild(txBody, "PAGE_SIZE", String.valueOf(PAGE_SIZE));
        return NoteCommonPacker.root2StringSafeMod(root);
    }


    /**
     * Reads the entries only on response code "000000" and otherwise returns an empty list. The
     * mapping and account filter are left to getDetails.
     */
    public List<Detail> parseNoteInfoDetail(BankNoteDetailRequest rqst, String rspStr, BankAcnt ancAcnt) {
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        String rspCode = response.getResponseCode();
        List<Detail> result = new ArrayList<>();
        String type = rqst.getBody().getTranType();
        String subbiztype = rqst.getHeader().getSubBizType();
        if ("000000".equals(rspCode)) {
            Element txBody = JDomUtils.getChildElement(root, "TX_INFO");
            Element detailListNode = JDomUtils.getChildElement(txBody, "DETAILLIST");
            List<Element> detailLists = detailListNode.getChildren("DETAILINFO");
            result = getDetails(rqst, detailLists, ancAcnt);
        }
        return result;
    }


    /**
     * Maps each 6WH028 entry to a Detail that carries the trade type as business code and "AC01"
     * as draft type. The same AC01 type is sent in the request.
     */
    private List<Detail> getDetails(BankNoteDetailRequest rqst, List<Element> detailLists, BankAcnt ancAcnt) {
        List<Detail> result = new ArrayList<>();
        for (Element node : detailLists) {
            Detail info = new Detail();
            info.setBusinessCode(rqst.getBody().getTranType());
            info.setNoteNo(JDomUtils.getChildText(node, "BkListNo1"));
            info.setApplicantAcName(JDomUtils.getChildText(node, "Bk60Name6"));
            info.setApplicantAcNo(JDomUtils.getChildText(node, "BkAcctNo6"));
            info.setApplicantBankCnaps(JDomUtils.getChildText(node, "BkBrchNo6"));
            info.setExplain(JDomUtils.getChildText(node, "BkDetail1"));
            info.setBankRefKey(JDomUtils.getChildText(node, "BkOldSeq"));
            // BkOldSeq and BkOldPlatDate hold the bank's reference key and date, which the entry
            // keeps for later use.
            String applicationDateStr = JDomUtils.getChildText(node, "BkOldPlatDate");
            info.setBankRefDate(applicationDateStr);
            info.setDraftType("AC01");
            info.setPayeeAccName(JDomUtils.getChildText(node, "Bk60Name2"));
            String payeeAcctNo = JDomUtils.getChildText(node, "BkAcctNo2");
            info.setPayeeAccNo(JDomUtils.getChildText(node, "BkAcctNo2"));
            info.setPayeeCnapsCode(JDomUtils.getChildText(node, "BkBrchNo2"));
            String remark = JDomUtils.getChildText(node, "Bk60Name8");
            // When Bk60Name8 is non-empty it replaces the BkDetail1 text set earlier as the
            // explanation.
            if (!StringUtils.isEmpty(remark)) {
                info.setExplain(remark);
            }
            info.setDrawerAccName(JDomUtils.getChildText(node, "Bk60Name1"));
            info.setDrawerAccNo(JDomUtils.getChildText(node, "BkAcctNo1"));
            info.setDrawerCnapsCode(JDomUtils.getChildText(node, "BkBrchNo1"));
            info.setAcceptorAccName(JDomUtils.getChildText(node, "Bk60Name3"));
            info.setAcceptorCnapsCode(JDomUtils.getChildText(node, "BkBrchNo3"));
            String amount = JDomUtils.getChildText(node, "BkAmt1");
            info.setAmount(amount);
            String dueStartDate = JDomUtils.getChildText(node, "Bk8Date1");
            // An empty issue date leaves the field unset, while the due date below is set even
            // when empty.
            if (!StringUtils.isEmpty(dueStartDate)) {
                info.setIssueDate(dueStartDate);
            }

            info.setTransferFlag(JDomUtils.getChildText(node, "BkType3"));

            String dueDate = JDomUtils.getChildText(node, "Bk8Date2");
            info.setDueDate(dueDate);
            // The endorsement lookup runs for every entry before the account filter, so entries
            // that are later dropped are still looked up.
            EndorseInfoImpl impl = new EndorseInfoImpl();
            List<NoteSidesInfo> list = impl.getinfo(JDomUtils.getChildText(node, "BkListNo1"));
            info.setNoteSidesInfo(list);
            logger.info("获取到背书联信息");
            String type = rqst.getBody().getTranType();
            String status = "";
            String BkFlag1 = JDomUtils.getChildText(node, "BkFlag1");
            // Trade types "03", "10", "11" and "20" get fixed statuses. For "18" and "19" the
            // status is the bank's BkFlag1 value, and any other type leaves the status empty.
            if ("03".equals(type)) {
                status = "030001";
            } else if ("10".equals(type)) {
                status = "100001";
            } else if ("11".equals(type)) {
                status = "110101";
            } else if ("18".equals(type)) {
                status = BkFlag1;
            } else if ("20".equals(type)) {
                status = "200001";
            } else if ("19".equals(type)) {
                status = BkFlag1;
            }
            info.setNoteStatus(status);
            String BkAcctNo7 = JDomUtils.getChildText(node, "BkAcctNo7");


            // Only entries whose BkAcctNo7 equals the requesting account are kept.
            if (BkAcctNo7.equals(ancAcnt.getAccNo())) {
                // Trade type "19" adds a status check: BkFlag1 "190001" is kept, and any other
                // value, such as "190002", drops the entry.
                if ("19".equals(type)) {
                    if ("190001".equals(status)) {
                        result.add(info);
                    }
                } else {
                    result.add(info);
                }
            }
        }
        return result;
    }

}
