package kd.ebg.note.banks.ceb.dc.service.receivable.signin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * 签收结果查询：按票据id查询票据状态(b2e003073)。票据仍处于本业务的待签收状态为处理中，
 * 离开待签收状态（已签收或已拒签）即签收处理完成。
 */
public class QuerySignInfo extends AbstractQueryNoteReceivableImpl {

    /**
     * 业务号对应的待签收状态码
     */
    private static final Map<String, String[]> WAITING = new HashMap<String, String[]>() {
        {
            put("02", new String[]{"B_08", "B_11"});
            put("03", new String[]{"C_08"});
            put("10", new String[]{"E_08"});
            put("19", new String[]{"P_08"});
            put("20", new String[]{"R_08", "R_11"});
        }
    };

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
        return "签收结果查询";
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
        JDomUtils.addChild(reqData, "AcNo", info.getDrawerAccNo()); // 签收人账号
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
        String[] waiting = WAITING.get(infos.get(0).getOperationCode());
        // 未识别的状态码或业务号：结果未知
        if (status == null || waiting == null) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.UNKNOWN, billStatus, "");
            return infos;
        }
        PaymentState state = Arrays.asList(waiting).contains(billStatus) ? PaymentState.SUBMITED : PaymentState.SUCCESS;
        EBGNoteReceivableUtils.setPaymentState(infos, state, billStatus, status[0]);
        infos.get(0).setNoteStatus(status[1]);
        return infos;
    }
}
