/*
 * Queries the notes that can be acted on for one account, page by page. pack builds the XML
 * request for a given page tag. isLastPage and getNextPageTag drive paging from a numeric page tag
 * and the response's TOTAL_PAGE. parse unwraps the front-processor and bank layers and hands each
 * returned group to getDetails, which maps it into a Detail. The request's transaction type
 * decides the bank query type in pack and, for type 19, a status filter in getDetails. Each detail
 * also triggers an endorsement lookup.
 */
package kd.ebg.note.banks.ccb.ccip.service.note.detail;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.banks.ccb.ccip.service.note.detail.endorseInfo.EndorseInfoImpl;
import kd.ebg.note.banks.ccb.ccip.service.note.util.CCBHCBankResponse;
import kd.ebg.note.banks.ccb.ccip.service.note.util.CommonPacker;
import kd.ebg.note.banks.ccb.ccip.service.note.util.CommonParser;
import kd.ebg.note.banks.ccb.ccip.service.note.util.JDomExtUtils;
import kd.ebg.note.banks.ccb.ccip.service.note.util.PackerUtil;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.BankAcnt;

import org.jdom.Element;

public class NoteDetailImpl extends AbstractNoteDetailImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(NoteDetailImpl.class);

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "P1ECDS256" ;
    }

    @Override
    public String getBizDesc() {
        return "建设银行 - 可操作票据查询 ";
    }

    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        // Accepts every request; unsupported transaction types are rejected later in pack instead.
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0L;
    }

    @Override
    public boolean isNeedPage() {
        return true;
    }

    @Override
    public String getFirstPageTag() {
        // Page tags are decimal strings starting at 1, and getNextPageTag increments that number.
        return "1";
    }

    @Override
    public String getNextPageTag(String rspStr, String pageTag) {
        // Parses the current tag and returns it plus one, for example "1" becomes "2"; a
        // non-numeric tag throws NumberFormatException.
        Integer page = Integer.parseInt(pageTag);
        page++;
        return page+"";
    }

    @Override
    public boolean isLastPage(String rspStr, String pageTag) {
        // Reads TOTAL_PAGE from Transaction_Header of the raw response; a missing or non-numeric
        // TOTAL_PAGE throws NumberFormatException.
        Element root = JDomExtUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element response = JDomExtUtils.getChildElement(root,"Transaction_Header");
        String TOTAL_PAGE = response.getChildTextTrim("TOTAL_PAGE");
        int total_page = Integer.parseInt(TOTAL_PAGE);
        int page = Integer.parseInt(pageTag);
        // Reports the last page only once the tag has passed the total: with TOTAL_PAGE 3, tags 1
        // to 3 return false and tag 4 returns true.
        if((page-1) >= total_page){
            return true;
        }
        return false;
    }

    @Override
    public String pack(BankNoteDetailRequest request, String pageTag) {
        // The header is added to the root after the body, so it follows Transaction_Body in the
        // output; header and common entity each get their own generated sequence.
        Element root = new Element("Transaction");

        Element body = JDomExtUtils.addChild(root,"Transaction_Body");
        Element headr = CommonPacker.packCommonHeader("P1ECDS256",Sequence.genSequence());
        Element common = PackerUtil.packComEntity(Sequence.genSequence(), "", "0", "200");
        // The common entity is attached before its children are added; JDOM elements are live, so
        // the later addChild calls still appear in the serialised request.
        JDomUtils.addChild(body, common);

        root.addContent(headr);

        JDomUtils.addChild(common,"BkType1",request.getBody().getDraftType());
        JDomUtils.addChild(common,"Bk8Date1","");
        String type = request.getBody().getTranType();
        // 将交易类型映射为银行查询类型
        if("03".equals(type)){
            type = "0003";
        }else if("10".equals(type)){
            type = "0004";
        }else if("18".equals(type)){
            type = "0007";
        }else if("20".equals(type)){
            type = "0008";
        }else if("19".equals(type)){
            type = "0006";
        }else {
            // Any other type, including null, fails here with a service exception naming it, so no
            // request string is produced.
            throw EBExceiptionUtil.serviceException("暂不支持票据类型信息查询："+type);
        }
        JDomUtils.addChild(common,"BkType2",type);
        // Exactly one account is queried: the count is fixed at 1 and the single group holds the
        // request account number.
        JDomUtils.addChild(common,"BkAcctNum","1");
        Element BkAcctQuery_GRP = JDomUtils.addChild(common,"BkAcctQuery_GRP");
        JDomUtils.addChild(BkAcctQuery_GRP,"BkEcdQueryAcct",request.getAcnt().getAccNo());

        return JDomExtUtils.root2String(root,RequestContextUtils.getCharset());
    }

    @Override
    public List<Detail> parse(BankNoteDetailRequest request, String responseStr) {
        // The response is checked in two layers, first the front-processor envelope and then the
        // bank message inside it; either failure raises a service exception with the code and
        // message.
        CCBHCBankResponse rsp = CommonParser.getFrontResponse(responseStr);
        if(!rsp.isSuccess()){
            throw EBExceiptionUtil.serviceException("金蝶前置机返回异常。" + rsp.getResponseCode() + rsp.getResponseMessage());
        }
        responseStr = rsp.getBankMsg();

        CCBHCBankResponse bankResp = CommonParser.getBankPreResponse(responseStr);
        if(!bankResp.isSuccess()){
            throw EBExceiptionUtil.serviceException("查询待签收票据信息银行返回失败。" + bankResp.getResponseCode() + "\n" +bankResp.getResponseMessage());
        }
        Element root = JDomExtUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element body = JDomExtUtils.getChildElement(root,"Transaction_Body");
        Element response = JDomExtUtils.getChildElement(body,"response");
        // Each BkDqs_GRP child is one note; if there are none, getDetails returns an empty list.
        List<Element> list1 = response.getChildren("BkDqs_GRP");

        return getDetails(request, list1, request.getAcnt());
    }

    private List<Detail> getDetails(BankNoteDetailRequest rqst, List<Element> detailLists, BankAcnt ancAcnt) {
        List<Detail> result = new ArrayList<>();
        for (Element node : detailLists) {
            Detail info = new Detail();
            // The business code comes from the request, not the response, so every detail from one
            // query carries the same code.
            String type = rqst.getBody().getTranType();
            info.setBusinessCode(type);
            info.setNoteNo(JDomUtils.getChildText(node,"BkListNo1"));
            info.setApplicantAcName(JDomUtils.getChildText(node,"Bk60Name6"));
            info.setApplicantAcNo(JDomUtils.getChildText(node,"BkAcctNo6"));
            info.setApplicantBankCnaps(JDomUtils.getChildText(node,"BkBrchNo6"));
            // Explain starts as BkDetail1 and is replaced below by Bk60Name8 whenever that is
            // non-empty.
            info.setExplain(JDomUtils.getChildText(node, "BkDetail1"));
            info.setBankRefKey(JDomUtils.getChildText(node, "BkOldSeq"));
            String applicationDateStr =  JDomUtils.getChildText(node,"BkOldPlatDate");
            info.setApplicationDate(applicationDateStr);
            info.setDraftType(rqst.getBody().getDraftType());
            info.setPayeeAccName(JDomUtils.getChildText(node,"Bk60Name2"));

            JDomUtils.getChildText(node,"BkAcctNo2");
            info.setPayeeAccNo(JDomUtils.getChildText(node,"BkAcctNo2"));
            info.setPayeeCnapsCode(JDomUtils.getChildText(node,"BkBrchNo2"));
            String remark = JDomUtils.getChildText(node,"Bk60Name8");
            if(!StringUtils.isEmpty(remark)){
                info.setExplain(remark);
            }


            info.setDrawerAccName(JDomUtils.getChildText(node,"Bk60Name1"));
            info.setDrawerAccNo(JDomUtils.getChildText(node,"BkAcctNo1"));
            info.setDrawerCnapsCode(JDomUtils.getChildText(node,"BkBrchNo1"));

            info.setAcceptorAccName(JDomUtils.getChildText(node,"Bk60Name3"));
            info.setAcceptorCnapsCode(JDomUtils.getChildText(node,"BkBrchNo3"));

            // Amount is left unset when BkAmt1 is missing or empty.
            String amount = JDomUtils.getChildText(node,"BkAmt1");
            if(!StringUtils.isEmpty(amount)){
                info.setAmount(amount);
            }
            String dueStartDate = JDomUtils.getChildText(node,"Bk8Date1");
            info.setIssueDate(dueStartDate);
            info.setTransferFlag(JDomUtils.getChildText(node,"BkType3"));
            // 到期日
            String dueDate = JDomUtils.getChildText(node,"Bk8Date2");
            info.setDueDate(dueDate);

            // One endorsement lookup is made per returned note, keyed by its note number, so a
            // page of n notes causes n further lookups.
            EndorseInfoImpl impl = new EndorseInfoImpl();
            List<NoteSidesInfo> list = impl.getMessage(JDomUtils.getChildText(node,"BkListNo1"));
            info.setNoteSidesInfo(list);
            logger.info("获取到背书联信息");
            String BkFlag1 = JDomUtils.getChildText(node, "BkFlag1");
            info.setNoteStatus(BkFlag1);

            // For type 19 only notes whose BkFlag1 is 190001 are kept, while other types keep
            // every note; the raw flag is stored as the note status either way.
            if("19".equals(type)){
                if("190001".equals(BkFlag1)){
                    result.add(info);
                }
            }else {
                result.add(info);
            }
        }
        return result;
    }
}
