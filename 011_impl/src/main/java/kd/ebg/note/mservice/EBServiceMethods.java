/*
 * Routes a service call by business name to one of seven registered implementations. execute
 * checks the request header and builds a context from it; for implementations that need an
 * account, it looks the account up and copies its bank version and login into the context. The
 * context is bound to the thread only for the call, and the one bound before is restored
 * afterwards, so a call made inside another keeps the outer binding.
 */
package kd.ebg.note.mservice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.common.collect.Lists;

import kd.ebg.note.business.noteDetail.NoteDetailMethod;
import kd.ebg.note.business.notePayable.NotePayableMethod;
import kd.ebg.note.business.notePayable.QueryNotePayableMethod;
import kd.ebg.note.business.noteReceivable.NoteReceivableMethod;
import kd.ebg.note.business.noteReceivable.QueryNoteReceivableMethod;
import kd.ebg.note.business.noteUpdateStatus.NoteStatusUpdateMethod;
import kd.ebg.note.business.noteinfo.QueryNoteInfoMethod;
import kd.ebg.note.common.entity.EBHeader;
import kd.ebg.note.common.entity.EBRequest;
import kd.ebg.note.common.exception.EBBaseException;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.biz.EBServiceMethod;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.services.BankAcntService;
import kd.ebg.note.common.model.BankAcnt;

/**
 * 微服务到业务实现的分派：按请求头构建业务上下文，调用 bizName 相同的业务实现
 */
final class EBServiceMethods {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(EBServiceMethods.class);

    /**
     * The map is filled once in the static block and only read afterwards; it is keyed by each
     * implementation's bizName, so two implementations with one name would leave only the later
     * one.
     */
    private static final Map<String, EBServiceMethod> METHODS = new HashMap<>();

    static {
        List<EBServiceMethod> methods = Lists.newArrayList(new NoteDetailMethod(), new QueryNoteInfoMethod(),
                new NoteStatusUpdateMethod(), new NotePayableMethod(), new QueryNotePayableMethod(),
                new NoteReceivableMethod(), new QueryNoteReceivableMethod());
        for (EBServiceMethod method : methods) {
            METHODS.put(method.bizName(), method);
        }
    }

    private EBServiceMethods() {
    }

    @SuppressWarnings("unchecked")
    static <T> T execute(String bizName, EBRequest request) {
        // An unknown name fails before the request is looked at, even if the request is null.
        EBServiceMethod method = METHODS.get(bizName);
        if (Objects.isNull(method)) {
            throw new EBBaseException(String.format("未知的业务类型，bizType=%s", bizName));
        }
        if (Objects.isNull(request) || Objects.isNull(request.getHeader())) {
            throw EBExceiptionUtil.preCheckException("请求头不能为空");
        }
        EBHeader header = request.getHeader();
        // Only header values go into the context here; bank version and login stay unset unless
        // the account step below fills them.
        EBContext context = EBContext.builder().createTime(System.currentTimeMillis())
                .customID(header.getCustomId())
                .bizName(bizName)
                .subBizName(header.getSubBizType())
                .requestSeqID(header.getRequestSeqID())
                .logRequestSeqID(header.getLogRequestSeqID())
                .logBizSeqID(header.getLogBizSeqID())
                .build();
        if (method.needCheckAccNo()) {
            BankAcnt acnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(header.getAccNo(), header.getCustomId());
            if (Objects.isNull(acnt)) {
                throw EBExceiptionUtil.preCheckException("账号不存在：" + header.getAccNo());
            }
            context.setBankAcnt(acnt);
            context.setBankVersionID(acnt.getBankVersionId());
            context.setBankLoginID(acnt.getBankLoginId());
        }
        // The previous context is saved so the finally block can put back the caller's context
        // instead of clearing it.
        EBContext previous = EBContext.getContext();
        EBContext.setContext(context);
        logger.info("业务请求，业务类型：{}，子业务类型：{}", bizName, header.getSubBizType());
        try {
            // The unchecked cast is not verified here; a caller expecting another response type
            // fails with ClassCastException at its own assignment.
            return (T) method.executeClientRequest(request, context);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        } finally {
            if (Objects.nonNull(previous)) {
                EBContext.setContext(previous);
            } else {
                EBContext.destroy();
            }
        }
    }
}
