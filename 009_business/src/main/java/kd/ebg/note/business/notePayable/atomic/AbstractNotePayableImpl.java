/*
 * Base for bank-facing payable-note transactions. Each exchange packs a request, opens a
 * connection from the connection factory, writes the request, then reads and parses the response.
 * doBiz chooses between a single exchange and a paged loop according to isNeedPage, and subclasses
 * drive paging through the page hooks, whose defaults describe one unpaged page. Failures once the
 * connection's streams are in use are logged, stored on the current EBContext with
 * setThrowableAfterSend and turned into a null result. Failures before that point are rethrown as
 * service exceptions. doBussiness runs the same exchange for an already packed string and returns
 * the raw response.
 */
package kd.ebg.note.business.notePayable.atomic;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.bank.EBBankNotePayableResponse;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.communication.ConnectionFactory;
import kd.ebg.note.common.framework.communication.IConnection;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.AbstractBankXmlImpl;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;

public abstract class AbstractNotePayableImpl extends AbstractBankXmlImpl implements INotePayableTransfer, INotePayable {
    private final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractNotePayableImpl.class);

    @Override
    public EBBankNotePayableResponse doBiz(BankNotePayableRequest request) {
        if (isNeedPage()) {
            return doBizWithPage(request);
        }
        return doBizNoPage(request);
    }

    /**
     * 是否需要分页
     */
    public boolean isNeedPage() {
        // Returning true makes doBiz use doBizWithPage, which then relies on the three page hooks
        // below.
        return false;
    }

    /**
     * 初始页标记
     */
    public String getFirstPageTag() {
        // The tag passed to pack for the first page request.
        return "0";
    }

    /**
     * 下一页标记
     */
    public String getNextPageTag(String rspStr, String pageTag) {
        // Called after each page is parsed, with that page's response and the tag used to request
        // it. Its result is the tag for the next request, and it is also what isLastPage receives.
        return "0";
    }

    /**
     * 是否是最后页
     */
    public boolean isLastPage(String rspStr, String pageTag) {
        // Evaluated after each page with the response and the already advanced tag. With all
        // defaults the loop sends exactly one request: the first tag is "0", the next tag is "0",
        // and this returns true.
        return true;
    }

    /**
     * 不需要分页
     */
    public EBBankNotePayableResponse doBizNoPage(BankNotePayableRequest request) {
        try {
            // A null page tag marks the unpaged request for pack.
            String requestStr = pack(request, null);
            // 统一管理发送地址
            ConnectionFactory connectionFactory = this.getConnectionFactory();// 获取sdk的连接工厂
            IConnection connection = this.getConnection(connectionFactory);
            this.openConnection(connection);
            logger.info("访问前置机地址[url:" + connection.getUrl());
            // Any Throwable from getting the streams, sending, receiving, parsing or closing lands
            // in one of these catches. Callers of doBizNoPage must therefore handle a null
            // response and look at the context for the cause.
            try (OutputStream out = getOutputStream(connection)) {
                send(out, requestStr);
                try (InputStream in = getInputStream(connection)) {
                    String responseStr = recv(in);
                    return new EBBankNotePayableResponse(parse(request, responseStr));
                } catch (Throwable t) {
                    logger.error("发送异常：" + t.getMessage());
                    EBContext.getContext().setThrowableAfterSend(t);
                    return null;
                }
            } catch (Throwable t) {
                logger.error("发送异常：" + t.getMessage());
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }
        } catch (Exception e) {
            // Reached only for failures before the streams are used, such as in pack, in getting
            // the connection or in opening it.
            throw EBExceiptionUtil.serviceException(e);
        }
    }


    /**
     * 需要分页
     */
    public EBBankNotePayableResponse doBizWithPage(BankNotePayableRequest request) {

        // Collects every parsed page so the caller receives one combined response.
        List<NotePayableInfo> notePayableInfos = new ArrayList<>();

        try {
            String pageTag = getFirstPageTag();
            String responseStr = "";
            do {
                String requestStr = pack(request, pageTag);
                // 统一管理发送地址
                ConnectionFactory connectionFactory = this.getConnectionFactory();// 获取sdk的连接工厂
                // A fresh connection is obtained and opened for every page.
                IConnection connection = this.getConnection(connectionFactory);
                this.openConnection(connection);
                logger.info("访问前置机地址[url:" + connection.getUrl());
                try (OutputStream out = getOutputStream(connection)) {
                    send(out, requestStr);
                    try (InputStream in = getInputStream(connection)) {
                        responseStr = recv(in);
                        List<NotePayableInfo> pageInfos = parse(request, responseStr);
                        // 累加每一页的结果
                        if (pageInfos != null) {
                            notePayableInfos.addAll(pageInfos);
                        }
                        pageTag = getNextPageTag(responseStr, pageTag);
                    } catch (Throwable t) {
                        logger.error("发送异常：" + t.getMessage());
                        EBContext.getContext().setThrowableAfterSend(t);
                        // A failure on any page drops the pages already collected and returns
                        // null.
                        return null;
                    }
                } catch (Throwable t) {
                    logger.error("发送异常：" + t.getMessage());
                    EBContext.getContext().setThrowableAfterSend(t);
                    return null;
                }
            } while (!isLastPage(responseStr, pageTag));

            return new EBBankNotePayableResponse(notePayableInfos);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * Unlike doBizNoPage, the request string arrives already packed and the response is returned
     * unparsed. Failures follow the same split between returning null and rethrowing.
     */
    public String doBussiness(String requestStr) {
        boolean successClose = false;
        try {
            // 统一管理发送地址
            ConnectionFactory connectionFactory = this.getConnectionFactory();// 获取sdk的连接工厂
            IConnection connection = this.getConnection(connectionFactory);
            this.openConnection(connection);
            logger.info("访问前置机地址[url:" + connection.getUrl());
            try (OutputStream out = getOutputStream(connection)) {
                send(out, requestStr);
                logger.info("访问前置机地址[url:" + connection.getUrl());
                try (InputStream in = getInputStream(connection)) {
                    String responseStr = recv(in);
                    logger.info("接收到数据" + responseStr);
                    return responseStr;
                } catch (Throwable t) {
                    logger.error("发送异常：" + t.getMessage());
                    EBContext.getContext().setThrowableAfterSend(t);
                    return null;
                }
            } catch (Throwable t) {
                logger.error("发送异常：" + t.getMessage());
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

}
