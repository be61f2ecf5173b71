/*
 * Plugs the revoke-result query into the payable query framework. configFactory applies
 * CEBHelper's settings for the transaction code before the base setup, and pack builds a single
 * request from the first note's drawer account and BillNo. parse hands the whole note list to
 * QueryNoteParser, which updates the notes in place. The same list object from the request is
 * returned, so the framework sees those updates.
 */
package kd.ebg.note.banks.ceb.dc.service.payable.revocation;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.NotePage;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.business.notePayable.atomic.AbstractQueryNotePayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

/**
 * 撤票结果查询(b2e003016)：出票人账号下的票据及其状态，由 QueryNoteParser 按票据号码匹配。
 */
public class QueryRevocationInfo extends AbstractQueryNotePayableImpl {

    public static final String transCode = "b2e003016";

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return transCode;
    }

    @Override
    public String getBizDesc() {
        return "撤票结果查询";
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        CEBHelper.configFactory(factory, transCode);
        super.configFactory(factory);
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        return true;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        // Only the first note is read; its BillNo is the value written back when the revoke reply
        // was accepted.
        NotePayableInfo info = request.getNotePayableInfosAsArray()[0];
        Element root = Packer.createNoteHead(transCode);
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo()); // 出票人账号
        JDomUtils.addChild(reqData, "BillNo", info.getBillNo()); // 票据号码
        // pageTag is ignored and StartNum is fixed at 1, so one request asks for at most 50
        // records.
        JDomUtils.addChild(reqData, "StartNum", "1");
        JDomUtils.addChild(reqData, "QueryNum", String.valueOf(NotePage.PAGE_SIZE));
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> infos = request.getNotePayableInfoList();
        // The array holds the same note objects as infos, so state set by the parser shows in the
        // returned list.
        new QueryNoteParser().parseQueryPay(infos.toArray(new NotePayableInfo[0]), responseStr);
        return infos;
    }
}
