package kd.ebg.note.banks.ceb.dc.service.receivable.cancel;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.Packer;
import kd.ebg.note.business.noteReceivable.atomic.AbstractQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 撤销结果查询(b2e003073)：按票据id查询票据状态，由 QueryParser 判断撤销结果。
 */
public class QueryCancelInfo extends AbstractQueryNoteReceivableImpl {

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
        return "撤销结果查询";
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
        new QueryParser().parseQueryPay(infos.toArray(new NoteReceivableInfo[0]), rspStr);
        return infos;
    }
}
