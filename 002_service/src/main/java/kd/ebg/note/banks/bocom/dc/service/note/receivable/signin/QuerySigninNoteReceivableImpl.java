/*
 * Queries the result of a signing sent through SigninNoteReceivableImpl, using trade code 420105.
 * pack sends the bank serial number that SigninNoteReceivableImpl.parse saved on the note from the
 * response head's req_no. parse hands the reply to the same parseQueryPay used by the pledge
 * query, which fills in the notes in place.
 */
package kd.ebg.note.banks.bocom.dc.service.note.receivable.signin;

import java.util.List;

import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NotePacker;
import kd.ebg.note.banks.bocom.dc.service.note.util.BOCOM_DC_NoteParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 交易代码        420105 票据查询（质押/解押/承兑/贴现/托收/转让/背书）结果。
 *
 */
public class QuerySigninNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {//查询结果的处理类

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "420105";
    }

    @Override
    public String getBizDesc() {
        return "签收操作记录查询(420105)";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        // Only the first note is queried, matching the single-note signing request whose serial
        // number was stored on index 0.
        NoteReceivableInfo receivableInfo = noteReceivableInfos.get(0);//只拿第一个

        Element root = BOCOM_DC_NotePacker.packRootForNote("420105", "");
        Element body = JDomUtils.addChild(root, "body");

        // qry_no is the only body field; if the signing reply gave no req_no, this sends whatever
        // rspserialno holds, possibly null.
        JDomUtils.addChild(body, "qry_no", receivableInfo.getRspserialno());

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        String encoding = RequestContextUtils.getCharset();//获取字符集
        JDomUtils.string2Root(responseStr, encoding);//解析报文

        List<NoteReceivableInfo> noteReceivableInfos = request.getNoteReceivableInfos();
        // The request's list is updated by parseQueryPay and returned as the same object.
        BOCOM_DC_NoteParser.parseQueryPay(noteReceivableInfos, responseStr);
        return noteReceivableInfos;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }
}
