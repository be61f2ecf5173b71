/*
 * Runs a note-detail query against the bank front-end machine. doBiz picks either one round trip
 * or a paged loop, depending on isNeedPage. Each round trip packs the request into a string, gets
 * a connection from the factory and opens it, sends over the output stream, reads the reply from
 * the input stream and parses it into Detail records. Failures are thrown as service exceptions.
 * doBussiness offers the same transport for a ready-made request string and returns the raw reply.
 */
package kd.ebg.note.business.noteDetail.atomic;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.frame.AbstractBankXmlImpl;
import kd.ebg.note.common.framework.frame.EBGLogger;

/**
 * The defaults give a non-paged query. Even if a subclass overrides only isNeedPage, the loop
 * stops after the first page, because the default isLastPage returns true.
 */
public abstract class AbstractNoteDetailImpl extends AbstractBankXmlImpl implements INoteDetailTransfer,INoteDetail {
    /**
     * Logs under AbstractNoteDetailImpl's name even when a subclass is the running instance.
     */
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractNoteDetailImpl.class);

    /**
     * 这个方法是执行的入口
     */
    public EBBankDetailResponse doBiz(BankNoteDetailRequest request) {
        if (isNeedPage()) {//判断是否有分页，如果是，则按照指定的分页逻辑查询
            return doBizWithPage(request);
        } else {//如果没有分页，则直接查询
            return doBizNoPage(request);
        }
    }

    /**
     * 是否需要分页
     */
    public boolean isNeedPage() {
        return false;
    }

    /**
     * The tag passed to pack for the first paged request; the default "0" applies only when paging
     * is enabled and this is not overridden.
     */
    public String getFirstPageTag() {
        return "0";
    }

    /**
     * Receives the raw reply and the current tag, and returns the tag for the next request.
     * doBizWithPage stores the result before calling isLastPage.
     */
    public String getNextPageTag(String rspStr, String pageTag) {
        return "0";
    }

    /**
     * Called after every page with that page's reply and the tag that has already been advanced.
     * The loop has no page cap, so only a true result here stops it.
     */
    public boolean isLastPage(String rspStr, String pageTag) {
        return true;
    }

    /**
     * A single request-response cycle; pack receives a null page tag here.
     */
    public EBBankDetailResponse doBizNoPage(BankNoteDetailRequest request) {
        try {
            String requestStr = pack(request, null);
            ConnectionFactory factory = getConnectionFactory();
            IConnection connection = getConnection(factory);
            openConnection(connection);
            logger.info("访问前置机地址[url:" + connection.getUrl());
            // The input block is nested inside this try-with-resources, so the output stream is
            // closed only after the reply has been read and parsed.
            try (OutputStream outputStream = getOutputStream(connection)) {
                send(outputStream, requestStr);
                try (InputStream inputStream = getInputStream(connection)) {
                    String responseStr = recv(inputStream);
                    List<Detail> list = parse(request, responseStr);
                    return new EBBankDetailResponse(list);
                } catch (Exception e) {
                    // When the cause has a non-empty message, it is appended after a colon. For
                    // example, a cause message "Read timed out" yields the base text followed by
                    // ":Read timed out".
                    String errorMsg = "待签收票据查询出现异常";
                    if (!StringUtils.isEmpty(e.getMessage())) {
                        errorMsg = String.format("待签收票据查询出现异常:%s", e.getMessage());
                    }
                    throw EBExceiptionUtil.serviceException(errorMsg, e);
                }
            } catch (Exception e) {
                // This catch covers failures in getOutputStream, in send and in closing the
                // stream, and it also receives the exception thrown by the inner catch.
                String errorMsg = "待签收票据查询出现异常";
                if (!StringUtils.isEmpty(e.getMessage())) {
                    errorMsg = String.format("待签收票据查询出现异常:%s", e.getMessage());
                }
                throw EBExceiptionUtil.serviceException(errorMsg, e);
            }
        } catch (EBServiceException e) {
            throw e;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
        }
    }

    public EBBankDetailResponse doBizWithPage(BankNoteDetailRequest request) {
        // Collects Detail records from every page. If any page fails, the exception propagates and
        // the pages already read are discarded.
        List<Detail> list = new ArrayList<>();
        try {
            String pageTag = getFirstPageTag();
            // Declared outside the loop so isLastPage can see the latest reply after the try
            // blocks have closed.
            String responseStr = "";
            // Each page calls the factory again and opens its own connection.
            while (true) {
                String requestStr = pack(request, pageTag);
                ConnectionFactory factory = getConnectionFactory();
                IConnection connection = getConnection(factory);
                openConnection(connection);
                logger.info("访问前置机地址[url:" + connection.getUrl());
                try (OutputStream outputStream = getOutputStream(connection)) {
                    send(outputStream, requestStr);
                    try (InputStream inputStream = getInputStream(connection)) {
                        responseStr = recv(inputStream);
                        list.addAll(parse(request, responseStr));
                        // The tag advances before the last-page check. For example, with tags "1"
                        // then "2", after page 1 is read, isLastPage gets page 1's reply together
                        // with tag "2".
                        pageTag = getNextPageTag(responseStr, pageTag);
                    } catch (Exception e) {
                        String errorMsg = "待签收票据查询出现异常";
                        if (!StringUtils.isEmpty(e.getMessage())) {
                            errorMsg = String.format("待签收票据查询出现异常:%s", e.getMessage());
                        }
                        throw EBExceiptionUtil.serviceException(errorMsg, e);
                    }
                } catch (Exception e) {
                    String errorMsg = "待签收票据查询出现异常";
                    if (!StringUtils.isEmpty(e.getMessage())) {
                        errorMsg = String.format("待签收票据查询出现异常:%s", e.getMessage());
                    }
                    throw EBExceiptionUtil.serviceException(errorMsg, e);
                }
                if (isLastPage(responseStr, pageTag)) {
                    return new EBBankDetailResponse(list);
                }
            }
        } catch (EBServiceException e) {
            throw e;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
        }
    }

    /**
     * Sends requestStr exactly as given, with no pack or parse, and returns the raw reply string.
     * Its error handling matches doBizNoPage.
     */
    public String doBussiness(String requestStr) {
        try {
            ConnectionFactory factory = getConnectionFactory();
            IConnection connection = getConnection(factory);
            openConnection(connection);
            logger.info("访问前置机地址[url:" + connection.getUrl());
            try (OutputStream outputStream = getOutputStream(connection)) {
                send(outputStream, requestStr);
                try (InputStream inputStream = getInputStream(connection)) {
                    String responseStr = recv(inputStream);
                    return responseStr;
                } catch (Exception e) {
                    String errorMsg = "待签收票据查询出现异常";
                    if (!StringUtils.isEmpty(e.getMessage())) {
                        errorMsg = String.format("待签收票据查询出现异常:%s", e.getMessage());
                    }
                    throw EBExceiptionUtil.serviceException(errorMsg, e);
                }
            } catch (Exception e) {
                String errorMsg = "待签收票据查询出现异常";
                if (!StringUtils.isEmpty(e.getMessage())) {
                    errorMsg = String.format("待签收票据查询出现异常:%s", e.getMessage());
                }
                throw EBExceiptionUtil.serviceException(errorMsg, e);
            }
        } catch (EBServiceException e) {
            throw e;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("票据信息业务出现异常", e);
        }
    }

}
