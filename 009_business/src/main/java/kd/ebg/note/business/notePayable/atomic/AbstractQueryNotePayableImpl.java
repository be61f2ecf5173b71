/*
 * Base class for bank-specific payable-note queries. doBiz picks either a single request or a
 * page-by-page exchange. Both paths build the request text with pack, send it over a connection
 * from getConnectionFactory, read the reply with recv and turn it into note records with parse. A
 * subclass turns paging on by overriding isNeedPage and supplies the page-tag hooks, whose
 * defaults describe a single page. doBussiness sends an already built request string and returns
 * the raw reply, and every path logs failures and rethrows them as service exceptions.
 */
package kd.ebg.note.business.notePayable.atomic;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.frame.AbstractBankXmlImpl;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 应付票据查询接口实现抽象类
 */
public abstract class AbstractQueryNotePayableImpl extends AbstractBankXmlImpl implements INotePayableTransfer, IQueryNotePayable {


    /**
     * Shared by all calls on this instance and used for info and error logging of the sent and
     * received text.
     */
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractQueryNotePayableImpl.class);

    /**
     * 根据是否需要分页选择查询方式
     */

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {

        // The default isNeedPage is false, so unless a subclass overrides it, each call takes the
        // single-request path.
        if (isNeedPage()) {
            return doBizWithPage(request);
        } else {
            return doBizNoPage(request);
        }
    }

    /**
     * 自定义银行请求时间间隔/单位ms
     *
     * @return 自定义银行请求时间间隔
     */
    public long getBankInterval() {
        // A subclass gives its own interval in milliseconds by overriding this; the base value is
        // zero.
        return 0;
    }

    /**
     * 查询业务是否需要分页处理
     * true：需要
     *
     * @return true
     */
    public boolean isNeedPage() {
        return false;
    }

    /**
     * 返回第一页的标识
     */
    public String getFirstPageTag() {
        // The tag passed to pack for the first request of a paged query; a paging subclass
        // overrides it together with getNextPageTag and isLastPage.
        return "0";
    }

    /**
     * 返回下一页的标识
     *
     * @param rspStr  当前页返回数据
     * @param pageTag 上一页标识
     */
    public String getNextPageTag(String rspStr, String pageTag) {
        // The default ignores both arguments and keeps returning "0", so it only works together
        // with the default isLastPage, which stops after one page.
        return "0";
    }

    /**
     * 是否最后一页
     *
     * @param rspStr  当前页返回数据
     * @param pageTag 当前页标识
     */
    public boolean isLastPage(String rspStr, String pageTag) {
        // Called after getNextPageTag has run, so pageTag here is already the tag for the next
        // page, not the one just received; the default true ends paging after the first response.
        return true;
    }

    /**
     * Sends one request and wraps everything parse returns in the response; no records are
     * gathered across pages.
     */
    public EBBankNotePayableResponse doBizNoPage(BankNotePayableRequest request) {
        request.getHeader().getBizSeqID();
        try {
            // No page tag is passed in the single-request mode.
            String content = pack(request, null);
            logger.info("发送数据" + content);

            ConnectionFactory connectionFactory = getConnectionFactory();

            IConnection connection = getConnection(connectionFactory);
            // The connection is opened before its streams are requested, and the
            // try-with-resources blocks close both streams whether the exchange returns or throws.
            openConnection(connection);

            try (OutputStream os = getOutputStream(connection)) {
                send(os, content);
                try (InputStream is = getInputStream(connection)) {
                    String response = recv(is);
                    logger.info("接收到数据" + response);
                    // The reply is logged in full before parsing, so the raw text is in the log
                    // even when parse throws.
                    return new EBBankNotePayableResponse(parse(request, response));
                } catch (Exception e) {
                    String errMsg = "票据同步出现异常";
                    // The cause's message is appended only when it is non-empty: a cause with
                    // message "timeout" gives "票据同步出现异常:timeout", and one with no message gives
                    // the bare text.
                    if (!StringUtils.isEmpty(e.getMessage())) {
                        errMsg = String.format("票据同步出现异常:%s", e.getMessage());
                    }
                    logger.error(errMsg);
                    throw EBExceiptionUtil.serviceException(errMsg, e);
                }
            } catch (Exception e) {
                String errMsg = "票据同步出现异常";
                if (!StringUtils.isEmpty(e.getMessage())) {
                    errMsg = String.format("票据同步出现异常:%s", e
                            .getMessage());
                }
                logger.error(errMsg);
                throw EBExceiptionUtil.serviceException(errMsg, e);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public EBBankNotePayableResponse doBizWithPage(BankNotePayableRequest request) {
        // Collects the records of all pages; across iterations, only this list, the page tag and
        // the last reply carry over.
        List<NotePayableInfo> notePayableInfoList = new ArrayList<>();
        try {
            String nextPageTag = getFirstPageTag();
            // Starts empty, and every pass reassigns it before isLastPage reads it.
            String response = "";
            do {
                String content = pack(request, nextPageTag);
                // A new connection is obtained and opened for every page.
                ConnectionFactory connectionFactory = getConnectionFactory();
                IConnection connection = getConnection(connectionFactory);
                openConnection(connection);
                try (OutputStream os = getOutputStream(connection)) {
                    send(os, content);
                    try (InputStream is = getInputStream(connection)) {
                        response = recv(is);
                        // 累加每一页的结果
                        List<NotePayableInfo> pageList = parse(request, response);
                        // A page that parses to null adds nothing, but it does not stop the loop.
                        if (pageList != null) {
                            notePayableInfoList.addAll(pageList);
                        }
                        // The tag moves on before the loop condition runs, so isLastPage receives
                        // this page's reply with the next tag. With all the defaults, tag "0" is
                        // sent, getNextPageTag returns "0", isLastPage returns true, and exactly
                        // one request is made.
                        nextPageTag = getNextPageTag(response, nextPageTag);
                    } catch (Exception e) {
                        String errMsg = "票据同步出现异常";
                        if (!StringUtils.isEmpty(e.getMessage())) {
                            errMsg = String.format("票据同步出现异常:%s", e
                                    .getMessage());
                        }
                        logger.error(errMsg);
                        throw EBExceiptionUtil.serviceException(errMsg, e);
                    }
                } catch (Exception e) {
                    String errMsg = "票据同步出现异常";
                    if (!StringUtils.isEmpty(e.getMessage())) {
                        errMsg = String.format("票据同步出现异常:%s", e
                                .getMessage());
                    }
                    logger.error(errMsg);
                    throw EBExceiptionUtil.serviceException(errMsg, e);
                }
            } while (!isLastPage(response, nextPageTag));
            // Reached only once isLastPage returns true; a failure on any page throws, so the
            // records of earlier pages are not returned.
            return new EBBankNotePayableResponse(notePayableInfoList);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Raw exchange for a caller that has already built the request text. There is no pack, no
     * parse and no logging of the content; the reply string is returned as recv produced it.
     */
    public String doBussiness(String request) {
        try {
            ConnectionFactory connectionFactory = getConnectionFactory();

            IConnection connection = getConnection(connectionFactory);
            openConnection(connection);

            try (OutputStream os = getOutputStream(connection)) {
                send(os, request);
                try (InputStream is = getInputStream(connection)) {
                    return recv(is);
                } catch (Exception e) {
                    String errMsg = "票据同步出现异常";
                    if (!StringUtils.isEmpty(e.getMessage())) {
                        errMsg = String.format("票据同步出现异常:%s", e.getMessage());
                    }
                    logger.error(errMsg);
                    throw EBExceiptionUtil.serviceException(errMsg, e);
                }
            } catch (Exception e) {
                String errMsg = "票据同步出现异常";
                if (!StringUtils.isEmpty(e.getMessage())) {
                    errMsg = String.format("票据同步出现异常:%s", e.getMessage());
                }
                logger.error(errMsg);
                throw EBExceiptionUtil.serviceException(errMsg, e);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw EBExceiptionUtil.serviceException(e);
        }

    }
}
