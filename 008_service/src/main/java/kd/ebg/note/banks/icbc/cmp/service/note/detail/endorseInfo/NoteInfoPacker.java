/*
 * Packs one page of the QBIBACK query for one bill: a CMS root with a fresh fSeqno, an in element
 * with the bill number, the page tag and two empty reserved fields, serialized in the context
 * charset and wrapped in ICBC_CMP_Packer's form head.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.detail.endorseInfo;

import kd.ebg.note.banks.icbc.cmp.service.note.util.ICBC_CMP_Packer;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.framework.context.RequestContextUtils;

import org.jdom.Element;

/**
 * 票据背面信息查询（多包）请求报文：QBIBACK
 */
public class NoteInfoPacker {

    private static final String TRANS_CODE = "QBIBACK";

    public String packNoteInfoRequest(String billNo, String pageTag) {
        Element root = ICBC_CMP_Packer.createICBCCMPRoot(TRANS_CODE);
        Element eb = JDomUtils.getChildElement(root, "eb");
        Element in = JDomUtils.addChild(eb, "in");
        JDomUtils.addChild(in, "BillNo", billNo);
        // A null tag is sent as an empty NextTag, so the first call can pass null.
        JDomUtils.addChild(in, "NextTag", pageTag == null ? "" : pageTag);
        JDomUtils.addChild(in, "ReqReserved1", "");
        JDomUtils.addChild(in, "ReqReserved2", "");
        String requestMessage = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        return ICBC_CMP_Packer.createMessageWithHead(requestMessage, TRANS_CODE);
    }
}
