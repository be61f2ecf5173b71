/*
 * Fetches the endorsement (back-side) records of one note from the bank, page by page, and gathers
 * them into one list. Each pass packs a request for the current page tag and sends it over a fresh
 * exchange connection set up for b2e003042. It then parses the reply and appends its records.
 * NotePage decides the next tag and whether the reply was the last page. Any failure along the way
 * reaches the caller as an EBServiceException.
 */
package kd.ebg.note.banks.ceb.dc.service.detail.endorseinfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.banks.ceb.dc.service.CEBHelper;
import kd.ebg.note.banks.ceb.dc.service.NotePage;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.utils.IOUtils;

public class EndorseInfoImpl {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(EndorseInfoImpl.class);


    /**
     * Returns every record across all pages in the order received. Nothing is returned until every
     * page has been read, so a failure on a later page drops the records already gathered.
     */
    public List<NoteSidesInfo> getinfo(String billNo, String accno) throws EBServiceException {
        List<NoteSidesInfo> list = new ArrayList<>();
        try {
            //传参
            NoteInfoPacker packer = new NoteInfoPacker();
            String rspStr = "";
            NoteInfoParser parse = new NoteInfoParser();
            NotePage page = new NotePage();
            // The first request is built from the starting tag; each later request uses the tag
            // worked out from the previous reply.
            String pageTag = page.getFirstPageTag();
            do {
                String rqstStr = packer.packNoteInfoRequest(billNo, pageTag, accno);
                logger.info("*******背书联查询的票号：" + billNo);

                // A new factory and connection are made for each page, and the finally block
                // closes each one before the next page is requested.
                ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
                CEBHelper.configFactory(factory, "b2e003042");
                IConnection conn = factory.createExchangeConnection();
                conn.openConnection();

                try (OutputStream os = conn.getOutputStream()) {
                    IOUtils.sendFully(os, rqstStr);
                    try (InputStream is = conn.getInputStream()) {
                        rspStr = IOUtils.readFully(is);
                    } catch (Exception ex) {
                        throw EBExceiptionUtil.serviceException("票据信息业务出现异常", ex);
                    }
                } catch (Exception ex) {
                    throw EBExceiptionUtil.serviceException("票据信息业务出现异常", ex);
                } finally {
                    conn.closeConnection();
                }

                // Records are appended, so list.size() in the log is the running total over all
                // pages read so far.
                list.addAll(parse.parserNoteInfoResponse(rspStr));
                logger.info("获取到的背面信息合集" + list.size());

                // The tag must be advanced before the loop test, because isLastPage is judged on
                // the new tag together with the latest reply.
                pageTag = page.getNextPageTag(rspStr, pageTag);

            }
            while (!page.isLastPage(rspStr, pageTag));
        } catch (Exception ex) {
            // Exceptions raised inside, including the service exceptions thrown above, are wrapped
            // once more here.
            throw EBExceiptionUtil.serviceException(ex);
        }
        return list;
    }
}
