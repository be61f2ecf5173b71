package kd.ebg.note.common.framework.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.ebg.note.common.exception.EBExceiptionUtil;

/**
 * Amount conversions between yuan and fen (cents) for banks that send amounts in fen.
 */
public class ParserUtils {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    /**
     * 100.5 yuan gives "10050". An amount with more than two decimals is rejected rather than
     * rounded.
     */
    public static String convertYuan2CentStr(BigDecimal yuan) {
        if (yuan == null) {
            throw EBExceiptionUtil.serviceException("金额不能为空");
        }
        try {
            return yuan.multiply(HUNDRED).setScale(0, RoundingMode.UNNECESSARY).toPlainString();
        } catch (ArithmeticException e) {
            throw EBExceiptionUtil.serviceException("金额最多两位小数：" + yuan.toPlainString(), e);
        }
    }

    /**
     * "10050" fen gives 100.50 yuan; exact, nothing is rounded.
     */
    public static BigDecimal convertCentStr2Yuan(String cent) {
        if (cent == null || cent.trim().isEmpty()) {
            throw EBExceiptionUtil.serviceException("金额不能为空");
        }
        try {
            return new BigDecimal(cent.trim()).movePointLeft(2);
        } catch (NumberFormatException e) {
            throw EBExceiptionUtil.serviceException("金额格式错误：" + cent, e);
        }
    }
}
