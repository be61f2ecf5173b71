/*
 * Builds the XML request that confirms one payable note with the bank and maps the bank's answer
 * onto payment states. `pack` reads the first note of the request and sends its reserved4 value as
 * MDKEY and its reserved2 value as CLIENTREF. It also adds a fresh transaction id. `parse` reads
 * the response STATUS and, on success, the RESULT inside RSBODY. It then writes one state onto
 * every note of the request. Notes that end up submitted or unknown are followed up by the query
 * class returned from `defaultQueryClass`.
 */
package kd.ebg.note.banks.cib.dc.services.note.payable.confirm;

import java.util.Date;
import java.util.List;

import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Packer;
import kd.ebg.note.banks.cib.dc.services.util.CIB_DC_Parser;
import kd.ebg.note.business.notePayable.atomic.AbstractNotePayableImpl;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.core.utils.DateTimeUtils;
import kd.ebg.note.common.core.utils.JDomUtils;
import kd.ebg.note.common.core.utils.Sequence;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.framework.context.RequestContextUtils;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

import org.jdom.Element;

public class ConfirmNotePayableImpl extends AbstractNotePayableImpl {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(ConfirmNotePayableImpl.class);


    @Override
    public int getBatchSize() {
        // Each request carries a single note, since `pack` reads only index 0 of the list.
        return 1;
    }

    @Override
    public Class<? extends IQueryNotePayable> defaultQueryClass() {
        // The outcome of a confirm is later settled by this query class, which looks up the
        // application and its bill status.
        return QueryConfirmNotePayableImpl.class;
    }

    @Override
    public String pack(BankNotePayableRequest request, String pageTag) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        // MDKEY and CLIENTREF come from the first note, the only one of its batch. An empty list
        // throws here.
        NotePayableInfo info = notePayableInfos.get(0);
        String md5 = info.getReserved4();

        // The transaction id is today's date as yyyyMMdd followed by a generated sequence, so each
        // call produces a new id.
        String TRNUID = DateTimeUtils.format(new Date(), "yyyyMMdd")
                + Sequence.gen16Sequence();
        Element cms = CIB_DC_Packer.buildHeadMessage();

        Element msgsv = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element REBUILDCONTRACTTRNRQ = JDomUtils.addChild(msgsv,"CONFIRMDRAWFINTRNRQ");
        JDomUtils.addChild(REBUILDCONTRACTTRNRQ,"TRNUID",TRNUID);

        Element body = JDomUtils.addChild(REBUILDCONTRACTTRNRQ,"RQBODY");
        JDomUtils.addChild(body,"SIGNATURE","01");
        JDomUtils.addChild(body,"MDKEY",md5);
        JDomUtils.addChild(body,"CLIENTREF",info.getReserved2());


        String encoding = RequestContextUtils.getCharset();
        // The message is serialized with the charset of the current request context, so the bank
        // must read it with that same charset.
        String str = JDomUtils.root2String(cms, encoding);
        return str;
    }

    @Override
    public List<NotePayableInfo> parse(BankNotePayableRequest request, String responseStr) {
        List<NotePayableInfo> notePayableInfos = request.getNotePayableInfoList();
        //转子节点
        Element root = CIB_DC_Parser.parseString2Root(responseStr);
        //获取报文头节点
        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");
        //获取报文体
        Element EBRECEDETRNRS = eb1.getChild("CONFIRMDRAWFINTRNRS");
        Element STATUS = EBRECEDETRNRS.getChild("STATUS");
        String code = JDomUtils.getChildText(STATUS,"CODE");
        String MESSAGE = JDomUtils.getChildText(STATUS,"MESSAGE");
        logger.info("code:" + code + ",MESSAGE:" + MESSAGE);
        // Any CODE other than "0", including a missing one, marks all notes in the list FAIL,
        // carrying the bank's code and message.
        if(!"0".equals(code)){
            //返回非0数字，直接更新为失败状态
            EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.FAIL,code,MESSAGE);
        }else{
            // On the success path RSBODY and its XFERPRCSTS child are required, and parsing throws
            // if either is absent.
            Element rsbody = EBRECEDETRNRS.getChild("RSBODY");
            String result = JDomUtils.getChildText(rsbody,"RESULT");
            Element xferprcsts = rsbody.getChild("XFERPRCSTS");
            String message = xferprcsts.getChildText("MESSAGE");
            logger.info("result:" + result + ",message:" + message);
            // Only RESULT "CG" counts as submitted. Any other value, null included, is left
            // UNKNOWN for the query step to resolve.
            if("CG".equals(result)){
                EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.SUBMITED,result,message);
            }else{
                //未知交易
                EBGNotePayableUtils.setPaymentState(notePayableInfos, PaymentState.UNKNOWN,result,message);
            }
        }
        return notePayableInfos;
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
        return "确认合同";
    }

    @Override
    public boolean match(NotePayableInfo notePayableInfo) {
        // Matches every note.
        return true;
    }

    @Override
    public long getBankInterval() {
        // Returns 0, so no bank interval is set for this operation.
        return 0;
    }
}
