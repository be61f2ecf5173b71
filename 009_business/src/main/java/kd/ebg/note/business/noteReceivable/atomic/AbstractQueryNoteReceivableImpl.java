/*
 * Runs a receivable-note query against the bank front end over a new connection for each request.
 * pack builds the message, send writes it, recv reads the reply, and parse turns the reply into
 * NoteReceivableInfo records wrapped in an EBBankNoteReceivableResponse. doBiz uses isNeedPage to
 * choose between a single-request flow and a paged flow. The paged flow is driven by overridable
 * page-tag hooks, and their defaults make it run exactly once. doBussiness uses the same transport
 * for a message the caller has built and returns the reply unparsed. Every failure is logged and
 * rethrown as a service exception.
 */
package kd.ebg.note.business.noteReceivable.atomic;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.business.noteDetail.atomic.AbstractNoteDetailImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.frame.AbstractBankXmlImpl;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

public abstract class AbstractQueryNoteReceivableImpl extends AbstractBankXmlImpl implements INoteReceivableTransfer, IQueryNoteReceivable {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractNoteDetailImpl.class);

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest request) {
        // Subclasses turn on paging by overriding isNeedPage; with the default of false, every
        // call takes the single-request path.
        if(isNeedPage()){
            return doBizWithPage(request);
        }else{
            return doBizNoPage(request);
        }
    }

    public long getBankInterval() {
        return 0L;
    }

    /**
     * The default of false keeps doBiz on doBizNoPage; a paged bank overrides this together with
     * the page-tag hooks below.
     */
    public boolean isNeedPage() {
        return false;
    }

    /**
     * The default tag "0" is passed to pack for the first page request.
     */
    public String getFirstPageTag() {
        return "0";
    }

    /**
     * This receives the raw reply and the tag just sent; the tag it returns goes into the next
     * pack call and is also what isLastPage sees.
     */
    public String getNextPageTag(String retStr, String lastPageTag) {
        return "0";
    }

    /**
     * This is called after each page with that page's reply and the already advanced tag, and
     * returning true ends the loop. Because the default returns true, overriding only isNeedPage
     * still produces one request.
     */
    public boolean isLastPage(String retStr, String pageTag) {
        return true;
    }

    public EBBankNoteReceivableResponse doBizNoPage(BankNoteReceivableRequest request) {
        EBBankNoteReceivableResponse bankResponse = null;
        try {
            // The single-request flow has no page tag, so pack receives null for it.
            String reqStr = pack(request, null);
            ConnectionFactory factory = getConnectionFactory();
            IConnection client = getConnection(factory);
            openConnection(client);
            logger.info("访问前置机地址[url:" + client.getUrl());
            try (OutputStream outputStream = getOutputStream(client)) {
                // 发送报文给服务器
                send(outputStream, reqStr);
                // The reply stream is opened only after the request is written, inside the output
                // block, so the output stream stays open until the reply has been read.
                try (InputStream inputStream = getInputStream(client)) {
                    String retStr = recv(inputStream);
                    bankResponse = new EBBankNoteReceivableResponse(parse(request, retStr));
                } catch (Exception e) {
                    String errorMsg = "票据同步出现异常";
                    if (!StringUtils.isEmpty(e.getMessage()))
                        errorMsg = String.format("票据同步出现异常:%s", e.getMessage());
                    logger.error(errorMsg);
                    throw EBExceiptionUtil.serviceException(errorMsg, e);
                }
            } catch (Exception e) {
                String errorMsg = "票据同步出现异常";
                if (!StringUtils.isEmpty(e.getMessage()))
                    errorMsg = String.format("票据同步出现异常:%s", e.getMessage());
                logger.error(errorMsg);
                throw EBExceiptionUtil.serviceException(errorMsg, e);
            }

        } catch (Exception e) {
            logger.error(e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }
        return bankResponse;
    }

    public EBBankNoteReceivableResponse doBizWithPage(BankNoteReceivableRequest request) {
        // This collects records from every page; a page whose parse returns null adds nothing.
        List<NoteReceivableInfo> receivableInfoList = new ArrayList<>();
        try {
            String pageTag = getFirstPageTag();
            // This holds the latest page's reply so the loop condition can inspect it.
            String retStr = "";
            do{
                String reqStr = pack(request, pageTag);
                // A new connection is opened for each page rather than reused across the loop.
                ConnectionFactory factory = getConnectionFactory();
                IConnection client = getConnection(factory);
                openConnection(client);
                logger.info("访问前置机地址[url:" + client.getUrl());
                try (OutputStream outputStream = getOutputStream(client)) {
                    // 发送报文给服务器
                    send(outputStream, reqStr);
                    try (InputStream inputStream = getInputStream(client)) {
                        retStr = recv(inputStream);
                        // 累加每一页的结果
                        List<NoteReceivableInfo> pageList = parse(request, retStr);
                        if (pageList != null)
                            receivableInfoList.addAll(pageList);
                        // The tag is advanced before the loop test, so isLastPage gets the tag for
                        // the next request, not the one just sent.
                        pageTag = getNextPageTag(retStr, pageTag);
                    } catch (Exception e) {
                        String errorMsg = "票据同步出现异常";
                        if (!StringUtils.isEmpty(e.getMessage()))
                            errorMsg = String.format("票据同步出现异常:%s", e.getMessage());
                        logger.error(errorMsg);
                        throw EBExceiptionUtil.serviceException(errorMsg, e);
                    }
                } catch (Exception e) {
                    String errorMsg = "票据同步出现异常";
                    if (!StringUtils.isEmpty(e.getMessage()))
                        errorMsg = String.format("票据同步出现异常:%s", e.getMessage());
                    logger.error(errorMsg);
                    throw EBExceiptionUtil.serviceException(errorMsg, e);
                }
            }while(!isLastPage(retStr, pageTag));
        } catch (Exception e) {
            logger.error(e.getMessage());
            // A failure on any page discards the records gathered from earlier pages.
            throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
        }
        return new EBBankNoteReceivableResponse(receivableInfoList);
    }

    /**
     * Unlike doBiz, this skips pack and parse: the caller supplies the finished message and gets
     * back the raw reply string.
     */
    public String doBussiness(String reqStr) {
        String retStr = "";
        try {
            ConnectionFactory factory = getConnectionFactory();
            IConnection client = getConnection(factory);
            openConnection(client);
            logger.info("访问前置机地址[url:" + client.getUrl());
            try (OutputStream outputStream = getOutputStream(client)) {
                // 发送报文给服务器
                send(outputStream, reqStr);
                try (InputStream inputStream = getInputStream(client)) {
                    retStr = recv(inputStream);
                } catch (Exception e) {
                    String errorMsg = "票据同步出现异常";
                    if (!StringUtils.isEmpty(e.getMessage()))
                        errorMsg = String.format("票据同步出现异常:%s", e.getMessage());
                    logger.error(errorMsg);
                    throw EBExceiptionUtil.serviceException(errorMsg, e);
                }
            } catch (Exception e) {
                String errorMsg = "票据同步出现异常";
                if (!StringUtils.isEmpty(e.getMessage()))
                    errorMsg = String.format("票据同步出现异常:%s", e.getMessage());
                logger.error(errorMsg);
                throw EBExceiptionUtil.serviceException(errorMsg, e);
            }

        } catch (Exception e) {
            logger.error(e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }
        return retStr;
    }
}
