/*
 * Maps an ISO currency code to the bank's own code through BankCurrencyService. The bank version
 * and customer come either from the current EBContext or from the caller.
 */
package kd.ebg.note.common.framework.utils;

import com.google.common.base.Preconditions;

import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.context.EBContext;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.framework.services.BankCurrencyService;

/**
 * 标准币别转银行币别
 */
public class CurrencyUtils {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CurrencyUtils.class);

    /**
     * 按当前上下文的银行版本与客户转换，没有映射时返回 null
     */
    public static String convert2Bank(String isoCurrency) {
        EBContext context = EBContext.getContext();
        // With no bound context this throws NullPointerException with this message instead of
        // returning null.
        Preconditions.checkNotNull(context, "当前业务上下文不存在");
        return convert2Bank(isoCurrency, context.getBankVersionID(), context.getCustomID());
    }

    /**
     * 没有映射时返回 null
     */
    public static String convert2Bank(String isoCurrency, String bankVersionID, String customID) {
        try {
            return BankCurrencyService.getInstance().getBankCurrency(bankVersionID, isoCurrency, customID);
        } catch (EBServiceException e) {
            // Only service exceptions become a null result after a warning; other failures
            // propagate.
            logger.warn(e.getMessage());
            return null;
        }
    }
}
