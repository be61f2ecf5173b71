/*
 * Builds the 6WH026 result-query request in two forms: one for applications and one for replies to
 * them. Both read only the first note of the list and reuse its bank batch sequence id as the
 * header serial. Both ask for page 1 with up to 200 rows.
 */
package kd.ebg.note.banks.ccb.dc.services.note;

import java.util.List;

import kd.ebg.note.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 业务结果查询(6WH026)：BkType2 为查询的业务类型，按第一张票的票号查询，报文头沿用提交时的序列号
 */
public class QueryNoteStatusPacker {

    /**
     * 申请类业务的结果查询，type 为业务类型(如 0007 解质押、0008 提示付款)
     */
    public static String packQueryPay(List<NoteReceivableInfo> infos, String type) {
        // An empty list throws here. Notes after the first are not sent, so the whole batch is
        // looked up through one bill number.
        NoteReceivableInfo info = infos.get(0);
        Element root = CCB_DC_Packer.createTransactionHeader("6WH026", info.getBankBatchSeqId());
        Element txBody = NoteCommonPacker.createTransactionBody(root, "", "");
        JDomUtils.addChild(txBody, "BkType2", type);
        JDomUtils.addChild(txBody, "BkListNo1", info.getBillNo());
        JDomUtils.addChild(txBody, "PAGE", "1");
        JDomUtils.addChild(txBody, "PAGE_SIZE", "200");
        return NoteCommonPacker.root2StringSafeMod(root);
    }

    /**
     * 应答(签收、驳回)结果查询，业务类型 0002，replyFlag 为回复的业务标记
     */
    public static String packQueryResponsePay(List<NoteReceivableInfo> infos, String replyFlag) {
        NoteReceivableInfo info = infos.get(0);
        Element root = CCB_DC_Packer.createTransactionHeader("6WH026", info.getBankBatchSeqId());
        Element txBody = NoteCommonPacker.createTransactionBody(root, "", "");
        // BkType1 narrows the kind of reply, while BkType2 stays fixed at 0002.
        JDomUtils.addChild(txBody, "BkType1", replyFlag);
        JDomUtils.addChild(txBody, "BkType2", "0002");
        JDomUtils.addChild(txBody, "BkListNo1", info.getBillNo());
        JDomUtils.addChild(txBody, "PAGE", "1");
        JDomUtils.addChild(txBody, "PAGE_SIZE", "200");
        return NoteCommonPacker.root2StringSafeMod(root);
    }
}
