package kd.ebg.note.banks.cib.dc.services.note.receivable.cancel;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.ebg.note.banks.cib.dc.services.CommonPacker;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Parser;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.util.EBGNoteReceivableUtils;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

import org.jdom.Element;

/**
 * 撤回：持票人撤回对方尚未签收的业务（operationCode 为被撤回业务的操作码，如 10 背书、18 质押、20 提示付款）。
 * 先按票号查出可操作的指令流水号(SEQ)，再发 EBCANCELTRNRQ。每笔单独成批：撤回结果按交易流水号查询，只读一条结果
 */
public class CancleNoteReceivableImpl extends AbstractNoteReceivableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(CancleNoteReceivableImpl.class);

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return QueryCancleNoteReceivableImpl.class;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        NoteReceivableInfo first = infos.get(0);
        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element EBCANCELTRNRQ = JDomUtils.addChild(msgsv, "EBCANCELTRNRQ");
        Element TRNUID = JDomUtils.addChild(EBCANCELTRNRQ, "TRNUID");
        Element body = JDomUtils.addChild(EBCANCELTRNRQ, "RQBODY");
        JDomUtils.addChild(body, "TOTALCOUNT", infos.size() + "");
        JDomUtils.addChild(body, "ACCTID", first.getDrawerAccNo());
        JDomUtils.addChild(body, "BILLTYPE", first.getDraftType());
        int count = 0;
        for (NoteReceivableInfo info : infos) {
            String seq;
            try {
                Map<String, String> seqInfo = CommonPacker.getSeqInfo(info);
                seq = seqInfo.get("SEQ");
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException("查询可撤回指令失败：" + e.getMessage(), e);
            }
            if (StringUtils.isEmpty(seq)) {
                throw EBExceiptionUtil.serviceException("票据" + info.getBillNo() + "没有可撤回的业务");
            }
            count++;
            Element content = JDomUtils.addChild(body, "CONTENT");
            JDomUtils.addChild(content, "INDX", count + "");
            JDomUtils.addChild(content, "BILLCODE", info.getBillNo());
            JDomUtils.addChild(content, "SEQ", seq);
        }
        // 可操作票据查询已改写 rqstserialno，这里换成撤回报文的交易流水号，同步按它查询
        String trnuid = DateTimeUtils.format(new Date(), "yyyyMMdd") + Sequence.gen16Sequence();
        TRNUID.setText(trnuid);
        for (NoteReceivableInfo info : infos) {
            info.setRqstserialno(trnuid);
        }
        String xml = JDomUtils.root2String(cms, RequestContextUtils.getCharset());
        logger.info("撤回报文：" + xml);
        return xml;
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String responseStr) {
        List<NoteReceivableInfo> infos = request.getNoteReceivableInfos();
        Element root = CIB_DC_Parser.parseString2Root(responseStr);
        Element EBCANCELTRNRS = root.getChild("SECURITIES_MSGSRSV1").getChild("EBCANCELTRNRS");
        Element STATUS = EBCANCELTRNRS.getChild("STATUS");
        String code = JDomUtils.getChildText(STATUS, "CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS, "MESSAGE");
        logger.info("code:" + code + ",MESSAGE:" + MESSAGE);
        if ("0".equals(code)) {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.SUBMITED, code, MESSAGE);
        } else {
            EBGNoteReceivableUtils.setPaymentState(infos, PaymentState.FAIL, code, MESSAGE);
        }
        return infos;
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
        return "撤回";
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
