package kd.ebg.note.banks.ceb.dc.service.receivable.repledge;

import java.util.Arrays;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.banks.ceb.dc.service.Parser;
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
 * 解除质押结果查询：按票据id查询票据状态(b2e003073)，P_02 为成功，P_08 为待对方签收。
 */
public class QueryRepledgeInfo extends AbstractQueryNoteReceivableImpl {

    private static final String[] SUCCESS = {"P_02"};
    private static final String[] WAITING = {"P_08"};

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e003073";
    }

    @Override
    public String getBizDesc() {
        return "解除质押结果查询";
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        CEBHelper.configFactory(factory, "b2e003073");
        super.configFactory(factory);
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        NoteReceivableInfo info = request.getNotePayableInfosAsArray()[0];
        Element root = Packer.createNoteHead("b2e003073");
        Element reqData = root.getChild("TransContent").getChild("ReqData");
        JDomUtils.addChild(reqData, "BillId", info.getBankRefKey()); // 票据id
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo()); // 账号
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String rspStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseNoteHeader(root);
        if (!"0000".equals(response.getResponseCode())) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    response.getResponseCode(), response.getResponseMessage());
            return infos;
        }
        Namespace ns = root.getNamespace();
        String billStatus = root.getChild("TransContent", ns).getChild("RespData", ns).getChildText("BillStatus", ns);
        String[] status = CEBHelper.CEBBILLSTATUS.get(billStatus);
        // 未识别的状态码：结果未知
        if (status == null) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, billStatus, "");
            return infos;
        }
        PaymentState state;
        if (Arrays.asList(SUCCESS).contains(billStatus)) {
            state = PaymentState.SUCCESS;
        } else if (Arrays.asList(WAITING).contains(billStatus)) {
            state = PaymentState.SUBMITED;
        } else {
            state = PaymentState.UNKNOWN;
        }
        EBGNoteReceivableUtils.setPaymentState(infos, state, billStatus, status[0]);
        infos.get(0).setNoteStatus(status[1]);
        return infos;
    }
}
