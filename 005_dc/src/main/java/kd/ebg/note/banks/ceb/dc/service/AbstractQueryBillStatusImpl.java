/*
 * Shared base for receivable result queries that ask the bank for one note's status with
 * b2e003073. pack sends the first note's bank reference key and account. parseBillStatus reads
 * BillStatus from the reply and lets each subclass map it to a result through a function, usually
 * built on stateOf. For a known code, the CEBBILLSTATUS table gives both the status text and the
 * internal note status.
 */
package kd.ebg.note.banks.ceb.dc.service;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.bank.info.BankResponse;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * 应收票据的结果查询：按票据id查询票据状态(b2e003073)。各业务只在对应答的判定上不同。
 */
public abstract class AbstractQueryBillStatusImpl extends AbstractQueryNoteReceivableImpl {

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e003073";
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The helper configures the factory for b2e003073 before the base class applies its own
        // configuration.
        CEBHelper.configFactory(factory, "b2e003073");
        super.configFactory(factory);
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        // Every note is accepted.
        return true;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        // Only the first note is queried; its bank reference key is sent as the note id, together
        // with the drawer account.
        NoteReceivableInfo info = request.getNoteReceivableInfosAsArray()[0];
        return Packer.packBillRequest("b2e003073", info.getBankRefKey(), info.getDrawerAccNo()); // 票据id、账号
    }

    /**
     * 按应答的票据状态码(BillStatus)记结果：返回码非 0000 时结果未知，记返回码和返回信息；
     * 状态码未识别或 stateOf 给 null 时结果未知，只记状态码；否则记 stateOf 给的处理状态和状态说明，
     * 第一笔的票据状态记为状态码对应的内部状态。
     */
    protected List<NoteReceivableInfo> parseBillStatus(BankNoteReceivableRequest request, String rspStr,
            Function<String, PaymentState> stateOf) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        // Any return code other than 0000 marks every note unknown, with the bank's code and
        // message.
        if (!"0000".equals(response.getResponseCode())) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    response.getResponseCode(), response.getResponseMessage());
            return infos;
        }
        Namespace ns = root.getNamespace();
        // The namespace is passed at each level because the reply's child elements share the
        // root's namespace.
        String billStatus = root.getChild("TransContent", ns).getChild("RespData", ns).getChildText("BillStatus", ns);
        String[] status = CEBHelper.CEBBILLSTATUS.get(billStatus);
        // The subclass function runs only for codes the table knows; if it returns null, the code
        // takes the unknown branch below.
        PaymentState state = status == null ? null : stateOf.apply(billStatus);
        // 未识别的状态码，或本业务无从判定：结果未知
        if (state == null) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, billStatus, "");
            return infos;
        }
        // Example: for a known code that the subclass maps to SUCCESS, every note gets SUCCESS,
        // the code and the table's text, but only the first note gets a note status.
        EBGNoteReceivableUtils.setPaymentState(infos, state, billStatus, status[0]);
        infos.get(0).setNoteStatus(status[1]);
        return infos;
    }

    /**
     * 状态码在 success 中为成功，在 waiting 中为处理中，在 fail 中为失败，其余为结果未知。
     */
    protected static PaymentState stateOf(String billStatus, String[] success, String[] waiting, String[] fail) {
        // The lists are checked in the order success, waiting, fail, so a code found in two lists
        // takes the earlier result. A code found in none gives UNKNOWN, never null.
        if (Arrays.asList(success).contains(billStatus)) {
            return PaymentState.SUCCESS;
        } else if (Arrays.asList(waiting).contains(billStatus)) {
            return PaymentState.SUBMITED;
        } else if (Arrays.asList(fail).contains(billStatus)) {
            return PaymentState.FAIL;
        }
        return PaymentState.UNKNOWN;
    }
}
