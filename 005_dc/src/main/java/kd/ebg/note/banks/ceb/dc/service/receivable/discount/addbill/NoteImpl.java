/*
 * Adds one bill to the discount batch created earlier, as a receivable operation in the framework.
 * configFactory applies CEBHelper's settings for the transaction code before the base setup. pack
 * builds the request with NotePacker, which reads only the first note. parse hands the same array
 * to this package's NoteParser and returns it wrapped by Arrays.asList, so any change the parser
 * makes to those notes is what the caller gets back.
 */
package kd.ebg.note.banks.ceb.dc.service.receivable.discount.addbill;

import java.util.Arrays;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.business.noteReceivable.atomic.AbstractNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 贴现第二步：把票据加入第一步取得的贴现批次(b2e003034)。批次由贴现申请查询看到票据后提交。
 */
public class NoteImpl extends AbstractNoteReceivableImpl {

    public static final String transCode = "b2e003034";

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Bank-specific connection settings for this transaction code are applied before the base
        // class's settings.
        CEBHelper.configFactory(factory, transCode);
        super.configFactory(factory);
    }

    /**
     * 每个请求一笔票据，打包只取第一笔。
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryNoteReceivable> defaultQueryClass() {
        return null;
    }

    @Override
    public String pack(BankNoteReceivableRequest request, String pageTag) {
        return new NotePacker().packPay(request.getNoteReceivableInfosAsArray());
    }

    @Override
    public List<NoteReceivableInfo> parse(BankNoteReceivableRequest request, String rspStr) {
        NoteReceivableInfo[] infos = request.getNoteReceivableInfosAsArray();
        new NoteParser().parsePay(infos, rspStr);
        return Arrays.asList(infos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return transCode;
    }

    @Override
    public String getBizDesc() {
        return "新增贴现明细";
    }

    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return false;
    }

    @Override
    public long getBankInterval() {
        return 0;
    }
}
