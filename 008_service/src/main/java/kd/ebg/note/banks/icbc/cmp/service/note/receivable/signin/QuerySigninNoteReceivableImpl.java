package kd.ebg.note.banks.icbc.cmp.service.note.receivable.signin;

import java.util.List;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NotePacker;
import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_NoteParser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * Queries sign-in operation records. The transaction is chosen from the first note's operation
 * code.
 */
public class QuerySigninNoteReceivableImpl extends AbstractQueryNoteReceivableImpl {
    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "签收操作记录查询";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    /**
     * QBSPCOL   提示承兑签收操作记录查询
     * QBSENDO   背书签收操作记录查询
     * QBSPPAY   提示付款签收操作记录查询
     * <p>
     * <?xml version="1.0" encoding="GBK"?>
     * <ap>
     * <sec>
     * <sgn>XXX</sgn>
     * <cert>XXX</cert>
     * </sec>
     * <infp>
     * <pkgnm>GUACP00QBSPCOL</pkgnm>
     * <ver>200901</ver>
     * <orgid></orgid>
     * <sysid>01</sysid>
     * <pufn>N</pufn>
     * <bid>GUACP00QBSPCOL</bid>
     * <serialno></serialno>
     * <stm>8</stm>
     * </infp>
     * <body>
     * <QBSPCOL>
     * <BillNo></BillNo>
     * <BillOpenName>Y</BillOpenName>
     * <BillOpenAcc></BillOpenAcc>
     * <QrySeqno></QrySeqno>
     * <ReqReserved1></ReqReserved1>
     * <ReqReserved2></ReqReserved2>
     * </QBSPCOL>
     * </body>
     * </ap>
     *
     * @param request
     * @param pageTag
     * @return
     */
    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        // Only the first note is used. An empty array throws ArrayIndexOutOfBoundsException.
        NoteReceivableInfo[] noteReceivableInfoarr = request.getNoteReceivableInfosAsArray();
        String operationCode = noteReceivableInfoarr[0].getOperationCode();
        String TransCode = "QBSPCOL";
        // "10" maps to QBSENDO and "20" to QBSPPAY. Anything else, including null and "02", falls
        // back to QBSPCOL.
        if ("10".equals(operationCode)) {
            TransCode = "QBSENDO";
        } else if ("20".equals(operationCode)) {
            TransCode = "QBSPPAY";
        }
        return ICBC_CMP_NotePacker.packQueryStatusXml(noteReceivableInfoarr, TransCode);
    }

    /**
     * QBSPCOL   提示承兑签收操作记录查询
     * QBSENDO   背书签收操作记录查询
     * QBSPPAY   提示付款签收操作记录查询
     * <?xml version="1.0" encoding="GBK"?>
     * <ap><!--请求报文中（加密前）,含有汉字，surelink2.6(及SURE Link 2.0)统一缺省GBK字符集；保留surelink2.3仍缺省GB2312-->
     * <sec>
     * <rc>
     * <ret>0</ret>
     * </rc>
     * <sgn></sgn>
     * </sec>
     * <infp>
     * <pkgnm>GUACP00QBSPCOL</pkgnm>
     * <ver>200109</ver>
     * <orgid>01000</orgid>    -------------------成功才返回[可缺省]
     * <sysid>36</sysid>    -------------------成功才返回[可缺省]
     * <pufn>N</pufn>    -------------------成功才返回[可缺省]
     * <bid>GUACP00QBSPCOL</bid>
     * <serialno>xxxxxxxxxxxxxxxxxxxxx</serialno>
     * <stm>3</stm>
     * </infp>
     * <rc>
     * <ret></ret>
     * <msg></msg>
     * </rc>
     * <body>
     * <ACP00QDETAIL>
     * <res>
     * <billNo></billNo>
     * <signTime></signTime>
     * <billStatus></billStatus>
     * <rejReason></rejReason>
     * <PressFlag></PressFlag>
     * <PressTime></PressTime>
     * </res>
     * </ACP00QDETAIL>
     * </body>
     * </ap>
     *
     * @param request
     * @param responseStr
     * @return
     */
    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> noteReceivableInfoList = request.getNoteReceivableInfos();
        // The same list is returned. Results reach the caller only through what
        // parseQueryNoteMessage sets on these note objects.
        ICBC_CMP_NoteParser.parseQueryNoteMessage(noteReceivableInfoList, responseStr);
        return noteReceivableInfoList;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }
}
