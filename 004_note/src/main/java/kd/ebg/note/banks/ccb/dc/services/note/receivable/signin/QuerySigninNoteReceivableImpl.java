/*
 * Queries the outcome of sign-in replies in one of two modes, chosen by how many infos the request
 * holds. With more than one info, pack builds a paged 6WH048 query keyed by the first info's
 * Obssid, and doBiz routes through doBizWithPage. Page tags start at "1" and count up until
 * isLastPage reads BkTotNum as done. With one info, pack builds a per-bill query and doBiz uses
 * doBizNoPage. pack, parse and doBiz each repeat the same size test, so they must stay in step.
 * Each mode maps the bank's flags to payment states with its own set of codes.
 */
package kd.ebg.note.banks.ccb.dc.services.note.receivable.signin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.note.banks.ccb.dc.services.note.NoteCommonPacker;
import kd.ebg.note.banks.ccb.dc.services.note.QueryNoteStatusPacker;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class QuerySigninNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {
    /**
     * This value is both sent as PAGE_SIZE and used in the last-page arithmetic of isLastPage.
     */
    public static final int PAGE_SIZE = 200;
    /**
     * The logger records empty replies and bills missing from a reply on the single-bill path.
     */
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(QuerySigninNoteReceivableImpl.class);

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {

        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        NoteReceivableInfo info = receivableInfos.get(0);
        // 多条时分页查询，单条时按票查询
        if (receivableInfos.size() > 1) {
            Element header = CCB_DC_Packer.createTransactionHeader("6WH048", info.getBankBatchSeqId());
            Element txBody = NoteCommonPacker.createTransactionBody(header, "", "");
            // The first info's Obssid fills BkListNo1 for the whole batch; the page number comes
            // from pageTag.
            JDomUtils.addChild(txBody, "BkListNo1", info.getObssid());
            JDomUtils.addChild(txBody, "PAGE", pageTag);
            JDomUtils.addChild(txBody, "PAGE_SIZE", PAGE_SIZE + "");
            return NoteCommonPacker.root2StringSafeMod(header);
        }
        // The info's operation code is converted to the bank's reply flag, which becomes the query
        // type.
        return QueryNoteStatusPacker.packQueryResponsePay(receivableInfos,SignTypeUtil.INSTANCE.convert2Bank(info.getOperationCode()));
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {

        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        if (receivableInfos.size() > 1) {
            NoteReceivableInfo noteReceivableinfo = receivableInfos.get(0);
            Element root = CCB_DC_Parser.parseString2Root(responseStr);
            BankResponse response = CCB_DC_Parser.parseResponse(root);
            // The batch path accepts "YBLECDA66261" as well as "000000". The single-bill path
            // below accepts only "000000".
            if (!response.getResponseCode().equals("000000")
                    && !response.getResponseCode().equals("YBLECDA66261")) {
                //响应码非成功时 整个批次标记为状态未知
                EBGNoteReceivableUtils.setPaymentState(receivableInfos, PaymentState.UNKNOWN, response.getResponseCode(), response.getResponseMessage());
            }
            else {
                Element txBody = root.getChild("TX_INFO");
                Element detaillist = txBody.getChild("DETAILLIST");
                List<Element> lists = detaillist.getChildren("DETAILINFO");
                // Each info is compared with every row; an info with no matching row is left
                // unchanged.
                for (NoteReceivableInfo info : receivableInfos) {
                    for (Element list : lists) {
                        String BkListNo1 = JDomUtils.getChildTextTrim(list, "BkListNo1");
                        if (BkListNo1.equals(info.getBillNo())) {
                            String BkFlag2 = JDomUtils.getChildTextTrim(list, "BkFlag2");
                            String BkFlag1 = JDomUtils.getChildTextTrim(list, "BkFlag1");
                            String BkSumry = JDomUtils.getChildTextTrim(list, "BkSumry");
                            String BkBrchNo6 = JDomUtils.getChildTextTrim(list, "BkBrchNo6");
                            // For "SU01" infos, only BkFlag2 "00" changes anything, setting
                            // SUCCESS and note status BkFlag1. Any other flag leaves the info
                            // untouched, and continue skips the normal mapping.
                            if ("SU01".equals(info.getOtherInfo())){
                                if ("00".equals(BkFlag2)){
                                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUCCESS, BkFlag2, "\u9a73\u56de\u6210\u529f");   //驳回成功
                                    info.setNoteStatus(BkFlag1);
                                }
                                continue;
                            }
                            // SUCCESS also applies when BkFlag1 alone is "180006". For example,
                            // BkFlag2 "99" with BkFlag1 "180006" counts as success. Only this
                            // branch copies BkBrchNo6 into the drawer's bank number.
                            if (BkFlag2.equals("00") || BkFlag2.equals("06") || BkFlag1.equals("180006")) {
                                info.setNoteStatus(BkFlag1);
                                info.setDrawerBankCnaps(BkBrchNo6);
                                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUCCESS, BkFlag2, "\u7b7e\u6536\u6210\u529f");
                            } else if (BkFlag2.equals("02")) {
                                info.setNoteStatus(BkFlag1);
                                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUBMITED, BkListNo1, BkSumry + "\u94f6\u884c\u5df2\u63a5\u6536");
                            } else if (BkFlag2.equals("22") || BkFlag2.equals("03") || BkFlag2.equals("05") || BkFlag2.equals("09")
                                    || BkFlag2.equals("11") || BkFlag2.equals("14") || BkFlag2.equals("23")) {
                                info.setNoteStatus(BkFlag1);
                                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.FAIL, BkListNo1, BkSumry);
                            } else if (BkFlag2.equals("07")) {
                                info.setNoteStatus(BkFlag1);
                                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.FAIL, BkListNo1, "\u7b7e\u6536\u65b9\u9a73\u56de");
                            }
                            else {
                                // Unlike the single-bill path, the unknown case here leaves the
                                // note status unchanged.
                                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.UNKNOWN, BkListNo1, BkSumry);
                            }

                        }
                    }
                }
            }
        } else {
            // Single-bill path: one info, and its reply is looked up by bill number.
            NoteReceivableInfo info = receivableInfos.get(0);
            Element header = CCB_DC_Parser.parseString2Root(responseStr);
            BankResponse response = CCB_DC_Parser.parseResponse(header);
            // Only 000000 is accepted on the single-bill path. Any other code leaves the info
            // unknown and returns without parsing the body.
            if (!response.getResponseCode().equals("000000")) {
                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.UNKNOWN, response.getResponseCode(), response.getResponseMessage());
                return receivableInfos;
            }

            Element txbody = header.getChild("TX_INFO");
            Element detaillist = txbody.getChild("DETAILLIST");
            List<Element> lists = detaillist.getChildren("DETAILINFO");
            // An empty list is only logged. Processing goes on, and the bill's status lookup then
            // yields null.
            if (lists.size() == 0) {
                logger.info("\u8fd4\u56de\u7684\u8282\u70b9\u957f\u5ea6\u4e3a0");
            }
            // 建立票号和BkFlag2的映射关系
            Map<String, String> map = new HashMap<>(lists.size());
            Map<String, String> map2 = new HashMap<>(lists.size());// 映射关系，key=票号 value=BkBrchNo6
            Map<String, String> map3 = new HashMap<>(lists.size());// 映射关系，key=票号 value=票据状态

            // If rows repeat a bill number, the later row overwrites the earlier one in all three
            // maps.
            for (Element element : lists) {
                String BkListNo1 = element.getChildTextTrim("BkListNo1");
                String BkFlag2 = element.getChildTextTrim("BkFlag2");
                String BkBrchNo6 = element.getChildTextTrim("BkBrchNo6");
                String BkFlag1 = element.getChildTextTrim("BkFlag1");
                map.put(BkListNo1, BkFlag2);
                map2.put(BkListNo1, BkBrchNo6);
                map3.put(BkListNo1, BkFlag1);
            }
            // Null here means the bill was absent from the reply; it is logged, and the checks
            // below then treat it as unmatched.
            String status = map.get(info.getBillNo());
            if (status == null) {
                logger.info("\u7968\u53f7\u627e\u4e0d\u5230\u8fd4\u56de\u6570\u636e\uff1a" + info.getBillNo());
            }
            // As on the batch path, an "SU01" info changes only on "00"; any other status leaves
            // it untouched.
            if ("SU01".equals(info.getOtherInfo())){
                if ("00".equals(status)){
                    EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUCCESS, status, "\u9a73\u56de\u6210\u529f");   //驳回成功
                    info.setNoteStatus(map3.get(info.getBillNo()));
                }
            }
            else if ("00".equals(status)) {
                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUCCESS, status, "\u7b7e\u6536\u6210\u529f");
                info.getOperationCode();
                info.setNoteStatus(map3.get(info.getBillNo()));
                info.setDrawerBankCnaps(map2.get(info.getBillNo()));
            } else if ("22".equals(status)) {
                info.setNoteStatus(map3.get(info.getBillNo()));
                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.FAIL, status, "\u7b7e\u6536\u5931\u8d25");   //签收失败
            } else if ("07".equals(status)) {
                info.setNoteStatus(map3.get(info.getBillNo()));
                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.FAIL, status, "\u7b7e\u6536\u65b9\u9a73\u56de");
            } else if ("02".equals(status)) {
                info.setNoteStatus(map3.get(info.getBillNo()));
                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.SUBMITED, status, "\u94f6\u884c\u5df2\u63a5\u6536");
            } else {
                // The note status is set even when unknown, and it becomes null if the bill was
                // not in the reply.
                info.setNoteStatus(map3.get(info.getBillNo()));
                EBGNoteReceivableUtils.setPaymentState(info, PaymentState.UNKNOWN, status, "\u72b6\u6001\u672a\u77e5");
            }
        }
        return receivableInfos;
    }

    @Override
    public int getBatchSize() {
        // Equal to PAGE_SIZE.
        return 200;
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
        return "\u7b7e\u6536\u7ed3\u679c\u540c\u6b65";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }



    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {

        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        if (noteReceivableInfos.size() > 1) {
            // Same more-than-one test as pack and parse, so multi-info requests are paged.
            return super.doBizWithPage(request);
        }
        return super.doBizNoPage(request);
    }

    @Override
    public String getFirstPageTag() {
        // Pages are numbered from 1.
        return "1";
    }

    @Override
    public String getNextPageTag(String rspStr, String pageTag) {
        // pageTag must be a decimal integer, or parseInt throws; "1" becomes "2".
        Integer page = Integer.parseInt(pageTag);
        page++;
        return page + "";
    }

    @Override
    public boolean isLastPage(String rspStr, String pageTag) {

        boolean flag = false;
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        String rspCode = response.getResponseCode();
        String pageTotalNumStr = "";

        // Any code other than "000000" ends paging.
        if ("000000".equals(rspCode)) {
            Element txBody = JDomUtils.getChildElement(root, "TX_INFO");
            pageTotalNumStr = JDomUtils.getChildText(txBody, "BkTotNum");
            // A missing, empty or "0" BkTotNum is treated as the last page.
            if (StringUtils.isEmpty(pageTotalNumStr) || "0".equals(pageTotalNumStr)) {
                flag = true;
            } else {
                Integer pageTotalNum = Integer.parseInt(pageTotalNumStr);
                Integer page = Integer.parseInt(pageTag);
                // BkTotNum is compared as a record count against the records on earlier pages.
                // With 250 records, page 2 gives 200 >= 250, false, and page 3 gives 400 >= 250,
                // true.
                page--;
                flag = page * PAGE_SIZE >= pageTotalNum;
                // A total below 200 ends paging after the current page, whatever the page number.
                if (pageTotalNum < PAGE_SIZE) {
                    flag = true;
                }
            }

        } else {
            flag = true;
        }
        return flag;
    }

}
