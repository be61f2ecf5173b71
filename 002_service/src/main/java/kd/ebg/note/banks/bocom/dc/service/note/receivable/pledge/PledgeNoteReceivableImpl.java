/*
 * Builds the bank's 420305 pledge request for a single receivable note and turns the bank's
 * immediate reply into a provisional payment state. pack reads only the first note of the request
 * and writes its drawer account, bill number, detail sequence id and explanation into a fixed XML
 * body. parse checks the response code and marks every note in the request. The final pledge
 * result does not come from this reply but from QueryPledgeNoteReceivableImpl, which
 * defaultQueryClass names as the follow-up query.
 */
package kd.ebg.note.banks.bocom.dc.service.note.receivable.pledge;

import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_Parser;
import kd.ebg.note.banks.bocom.dc.service.note.util.CommonUtils;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.DateUtil;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

public class PledgeNoteReceivableImpl extends AbstractNoteReceivableImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(PledgeNoteReceivableImpl.class);


    @Override
    public int getBatchSize() {
        return 1;//批量为1
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryPledgeNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        List<NoteReceivableInfo> receivableInfos = request.getNoteReceivableInfos();
        // Only index 0 is packed, since getBatchSize returns 1 and a request carries a single
        // note; an empty list would fail here before any XML is built.
        NoteReceivableInfo receivableInfo = receivableInfos.get(0);//只拿第一个
        // The trade code here must match getBizCode, which returns the same 420305.
        Element root = BOCOM_DC_NotePacker.packRootForNote("420305", "");
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "QryAcct", receivableInfo.getDrawerAccNo());//出票人账户
        JDomUtils.addChild(body, "IdNb", receivableInfo.getBillNo());//票号
        // OperateFlag and Biztyp are both fixed to 0, so this class only ever sends a pledge,
        // never a release.
        JDomUtils.addChild(body, "OperateFlag", "0");//操作标示//0-质押 1-解质押
        // The application date is read from the clock at pack time, so a request packed again on a
        // later day carries that later date.
        JDomUtils.addChild(body, "ApplDt", DateUtil.formatDate(new Date()));//申请日期
        JDomUtils.addChild(body, "BtchNb", receivableInfo.getDetailSeqId());//批次号，根据流水单号
        JDomUtils.addChild(body, "RmrkByPropsr", receivableInfo.getExplanation());//申请人备注
        JDomUtils.addChild(body, "Biztyp", "0"); //质押0
        JDomUtils.addChild(body, "CollztnAcctId", ""); //质押账户编号，非必输
        JDomUtils.addChild(body, "PawneeName", ""); //质权人名称，非必输
        JDomUtils.addChild(body, "PawneeAcctSvcr", ""); //质权人开户行，非必输
        JDomUtils.addChild(body, "QryDt", CommonUtils.createClientTime());//查询时间

        // The charset comes from the request context here and again in parse, so the request and
        // the response use the same encoding.
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        String encoding = RequestContextUtils.getCharset();//获取字符集
        Element ap = JDomUtils.string2Root(responseStr, encoding);//转换为根元素
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);// root元素转换为银行响应

        if ("0000".equals(rsp.getResponseCode())) {//返回码为0000表示交易成功
            // A pledge, like signing, only reaches SUBMITED on "0000"; the final state comes
            // from the query.
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.SUBMITED, rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Any other code, including a null one, leaves the notes UNKNOWN with a message that
            // staff must confirm the state, rather than marking them failed.
            EBGNoteReceivableUtils.setPaymentState(noteReceivableInfos, PaymentState.UNKNOWN, "银行返回非正常状态码，需要人工确认交易状态", rsp.getResponseCode(), rsp.getResponseMessage());
        }
        // The returned list is the request's own list, updated in place by setPaymentState.
        return noteReceivableInfos;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "420305";
    }

    @Override
    public String getBizDesc() {
        return "质押";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }


    @Override
    public long getBankInterval() {
        return 0;// 0代表无间隔
    }
}
