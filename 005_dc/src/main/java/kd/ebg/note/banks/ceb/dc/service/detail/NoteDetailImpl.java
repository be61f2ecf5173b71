/*
 * Plugs the CEB note detail query into AbstractNoteDetailImpl. The connection factory is set up
 * for bank transaction b2e003068, and pack builds one page of request XML. parse turns the reply
 * into Detail objects. The paging hooks pass the response and page tag to a fresh NotePage on each
 * call, and match returns true for any request.
 */
package kd.ebg.note.banks.ceb.dc.service.detail;

import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.NotePage;
import kd.ebg.note.banks.ceb.dc.service.detail.hold.NoteInfoPacker;
import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.framework.communication.ConnectionFactory;

/**
 * CEB 票据明细查询
 */
public class NoteDetailImpl extends AbstractNoteDetailImpl {

    public long getBankInterval() {
        return 0;
    }

    @Override
    public String getDeveloper() {
        return "ebg-dev";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return "票据明细查询";
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        CEBHelper.configFactory(factory, "b2e003068");
        return factory;
    }

    @Override
    public String pack(BankNoteDetailRequest bankNoteDetailRequest, String pageTag) {
        // Holding queries (subBizType hold) get a request built from the page tag and account
        // number only; every other subtype goes through NoteDetailPacker with the full request.
        String subBizType = bankNoteDetailRequest.getHeader().getSubBizType();
        //持有票据查询使用单独的请求报文
        if ("hold".equals(subBizType)) {
            return new NoteInfoPacker().packNoteInfoRequest(pageTag, bankNoteDetailRequest.getAcnt().getAccNo());
        }
        String detailRequset = new NoteDetailPacker().packNoteDetailRequset(bankNoteDetailRequest, pageTag, bankNoteDetailRequest.getAcnt());
        return detailRequset;
    }

    /**
     * Whatever the subtype, the reply is parsed by NoteDetailParser, which also fetches
     * endorsement sides for each record.
     */
    public List<Detail> parse(BankNoteDetailRequest bankNoteDetailRequest, String rspStr) {
        List<Detail> details = new NoteDetailParser()
                .parseNoteInfoDetail(bankNoteDetailRequest, rspStr, bankNoteDetailRequest.getAcnt());
        return details;
    }

    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        return true;
    }

    @Override
    public boolean isNeedPage() {
        return true;
    }

    @Override
    public String getFirstPageTag() {
        return new NotePage().getFirstPageTag();
    }

    @Override
    public String getNextPageTag(String rspStr, String pageTag) {
        return new NotePage().getNextPageTag(rspStr, pageTag);
    }

    @Override
    public boolean isLastPage(String rspStr, String pageTag) {
        return new NotePage().isLastPage(rspStr, pageTag);
    }
}
