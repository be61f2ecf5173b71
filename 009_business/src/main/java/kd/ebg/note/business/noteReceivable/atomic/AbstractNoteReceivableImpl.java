/*
 * Base for bank note-receivable implementations: it sends a packed request to the front-end
 * machine over a connection from the factory and parses the reply into note records. doBiz chooses
 * single-shot or paged mode through isNeedPage, and the paging hooks default to a single page.
 * Failures while opening the streams, sending, receiving or parsing are logged, stored on the
 * current EBContext with setThrowableAfterSend, and turned into a null return. Failures before
 * that point, in pack or while obtaining or opening the connection, are wrapped as service
 * exceptions.
 */
package kd.ebg.note.business.noteReceivable.atomic;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.business.noteReceivable.bank.EBBankNoteReceivableResponse;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.AbstractBankXmlImpl;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NoteReceivableInfo;

public abstract class AbstractNoteReceivableImpl extends AbstractBankXmlImpl implements INoteReceivableTransfer,INoteReceivable {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractNoteReceivableImpl.class);

    @Override
    public EBBankNoteReceivableResponse doBiz(BankNoteReceivableRequest req) {
        // The mode is decided on every call, so a subclass can switch to paging by overriding
        // isNeedPage alone.
        if (isNeedPage()) {
            return doBizWithPage(req);
        } else {
            return doBizNoPage(req);
        }
    }

    /**
     * Defaults are no paging, first tag "0", next tag "0" and isLastPage true. A subclass that
     * turns paging on must also override isLastPage, or the loop stops after the first page.
     */
    public boolean isNeedPage() {
        return false;
    }

    public String getFirstPageTag() {
        return "0";
    }

    public String getNextPageTag(String rspStr, String pageTag) {
        return "0";
    }

    public boolean isLastPage(String rspStr, String pageTag) {
        return true;
    }

    /**
     * Packs with a null page tag and makes exactly one send and receive on a fresh connection.
     */
    public EBBankNoteReceivableResponse doBizNoPage(BankNoteReceivableRequest request) {
        try {
            //报文拼接工作
            String requestStr = pack(request, null);
            ConnectionFactory connectionFactory = getConnectionFactory();
            IConnection connection = getConnection(connectionFactory);
            openConnection(connection);

            logger.info("访问前置机地址[url:" + connection.getUrl());
            // Errors while getting the streams, sending, receiving or parsing are caught as
            // Throwable here. They are logged and stored in the context, and the method falls
            // through to return null instead of throwing.
            try (OutputStream os = getOutputStream(connection);) {
                try {
                    send(os, requestStr);
                    try (InputStream is = getInputStream(connection);) {
                        //收报
                        String rspStr = recv(is);
                        //解析返回报文
                        return new EBBankNoteReceivableResponse(parse(request, rspStr));
                    }
                } catch (Throwable e) {
                    logger.error("发送异常：" + e.getMessage());
                    // 设置发送异常状态标识
                    EBContext.getContext().setThrowableAfterSend(e);
                }
            } catch (Throwable e) {
                logger.error("发送异常：" + e.getMessage());
                // 设置发送异常状态标识
                EBContext.getContext().setThrowableAfterSend(e);
            }
            // Reaching this line means a send-side failure has been recorded in the context.
            return null;
        } catch (Exception e) {
            // Only exceptions raised before the output stream is requested arrive here: from pack,
            // from the factory or from opening the connection.
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Opens a new connection for each page, packs the current page tag, adds the parsed records to
     * one list, and advances the tag from each response.
     */
    public EBBankNoteReceivableResponse doBizWithPage(BankNoteReceivableRequest request) {
        boolean breakFlag = false;
        List<NoteReceivableInfo> noteReceivableInfoList = new ArrayList<>();
        try {
            String pageTag = getFirstPageTag();
            String rspStr = "";
            do {
                String requestStr = pack(request, pageTag); //报文拼接工作
                ConnectionFactory connectionFactory = getConnectionFactory();
                IConnection connection = getConnection(connectionFactory);
                openConnection(connection);

                logger.info("访问前置机地址[url:" + connection.getUrl());
                try (OutputStream os = getOutputStream(connection);) {
                    try {
                        send(os, requestStr);
                        try (InputStream is = getInputStream(connection);) {
                            //收报
                            rspStr = recv(is);
                            //解析返回报文
                            List<NoteReceivableInfo> pageList = parse(request, rspStr);
                            // A null page adds nothing but does not end the loop.
                            if (pageList != null) {
                                noteReceivableInfoList.addAll(pageList);
                            }
                            // The next tag is computed before isLastPage, so isLastPage sees both
                            // the raw response and the new tag.
                            pageTag = getNextPageTag(rspStr, pageTag);
                        }
                    } catch (Throwable e) {
                        logger.error("发送异常：" + e.getMessage());
                        // 设置发送异常状态标识
                        breakFlag = true;
                        EBContext.getContext().setThrowableAfterSend(e);
                    }
                } catch (Throwable e) {
                    logger.error("发送异常：" + e.getMessage());
                    // 设置发送异常状态标识
                    EBContext.getContext().setThrowableAfterSend(e);
                    breakFlag = true;
                }
                // A failure on any page drops the pages already collected and returns null.
                if (breakFlag) {
                    // 发送或接收过程出现异常，直接返回
                    return null;
                }
                if (isLastPage(rspStr, pageTag)) {
                    break;
                }
            } while (true);
            // Example: pages of 10, 10 and 5 records give one response with 25 records, in page
            // order.
            return new EBBankNoteReceivableResponse(noteReceivableInfoList);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Uses the same send and receive path for a string that is already packed, and returns the raw
     * response text without parsing. It returns null after a send-side failure, as doBizNoPage
     * does.
     */
    public String doBussiness(String requestStr) {
        try {
            ConnectionFactory connectionFactory = getConnectionFactory();
            IConnection connection = getConnection(connectionFactory);
            openConnection(connection);

            logger.info("访问前置机地址[url:" + connection.getUrl());
            try (OutputStream os = getOutputStream(connection);) {
                try {
                    send(os, requestStr);
                    try (InputStream is = getInputStream(connection);) {
                        String rspStr = recv(is);
                        return rspStr;
                    }
                } catch (Throwable e) {
                    logger.error("发送异常：" + e.getMessage());
                    // 设置发送异常状态标识
                    EBContext.getContext().setThrowableAfterSend(e);
                }
            } catch (Throwable e) {
                logger.error("发送异常：" + e.getMessage());
                // 设置发送异常状态标识
                EBContext.getContext().setThrowableAfterSend(e);
            }
            return null;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
