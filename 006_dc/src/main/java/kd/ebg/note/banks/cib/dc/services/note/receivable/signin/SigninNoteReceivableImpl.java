/*
 * Submits a sign-in for receivable notes, one note per batch, as an EBRECEDETRNRQ message and
 * parses the reply under the EBRECEDETRNRS tag. pack takes the account, draft type and memo from
 * the first note only, and stamps each note with the transaction serial number it generates.
 * QuerySigninNoteReceivableImpl later uses that stored serial to find the result, so the stamping
 * in pack has to happen before any query runs.
 */
package kd.ebg.note.banks.cib.dc.services.note.receivable.signin;

import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.cib.dc.services.SubmitParser;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 签收：本账户签收等待它签收的票据（提示承兑、提示收票、背书等，见待签收票据查询），发 EBRECEDETRNRQ。
 * 每笔单独成批：签收结果按交易流水号查询（EBBATCHSTATUSTRNRQ），只读一条结果
 */
public class SigninNoteReceivableImpl extends AbstractNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(SigninNoteReceivableImpl.class);

    @Override
    public int getBatchSize() {
        // This matches the result query's batch size of one, so each serial number stands for
        // exactly one note.
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QuerySigninNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        // The header fields come from this note alone; an empty list fails here before any message
        // is built.
        NoteReceivableInfo first = infos.get(0);
        // The serial is the current date in yyyyMMdd form followed by the value of
        // Sequence.gen16Sequence, so it changes with every call to pack.
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element body = CIB_DC_Packer.addTrnBody(cms, "EBRECEDETRNRQ", TRNUID);
        // TOTALCOUNT is the size of the list, which with a batch size of one is 1.
        JDomUtils.addChild(body, "TOTALCOUNT", infos.size() + "");
        JDomUtils.addChild(body, "ACCTID", first.getDrawerAccNo());
        JDomUtils.addChild(body, "BILLTYPE", first.getDraftType());
        JDomUtils.addChild(body, "MEMO", first.getExplanation());
        int count = 0;
        for (NoteReceivableInfo info : infos) {
            // The stored serial is what QuerySigninNoteReceivableImpl packs into its query; if it
            // is missing, the result cannot be looked up.
            info.setRqstserialno(TRNUID);
            count++;
            Element content = JDomUtils.addChild(body, "CONTENT");
            // INDX numbers the entries from 1 in list order, so a single-note batch has the one
            // entry 1.
            JDomUtils.addChild(content, "INDX", count + "");
            JDomUtils.addChild(content, "BILLCODE", info.getBillNo());
        }
        String xml = JDomUtils.root2String(cms, RequestContextUtils.getCharset());
        logger.info("签收报文：" + xml);
        return xml;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        // The reply tag EBRECEDETRNRS has to stay paired with the EBRECEDETRNRQ request type used
        // in pack.
        return SubmitParser.parseNoteReceivable(request.getNoteReceivableInfos(), responseStr, "EBRECEDETRNRS");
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
        return "签收";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }
}
