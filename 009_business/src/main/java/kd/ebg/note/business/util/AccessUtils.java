package kd.ebg.note.business.util;

import java.util.Objects;

import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.repository.TenantRespository;
import kd.ebg.note.common.utils.SpringContextUtil;

/**
 * 访问权限校验：客户须已开通，且上下文中已有该客户的银行账号
 */
public class AccessUtils {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AccessUtils.class);

    public static void checkQueryAllowed(EBContext context) {
        if (Objects.isNull(context)) {
            throw EBExceiptionUtil.preCheckException("当前业务上下文不存在");
        }
        String customID = context.getCustomID();
        if (Objects.isNull(SpringContextUtil.getBean(TenantRespository.class).findByCustomNo(customID))) {
            logger.error("客户不存在，不允许访问：{}", customID);
            throw EBExceiptionUtil.preCheckException("客户不存在或未开通：" + customID);
        }
        if (Objects.isNull(context.getBankAcnt())) {
            throw EBExceiptionUtil.preCheckException("当前业务上下文中没有银行账号");
        }
    }
}
