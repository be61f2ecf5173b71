package kd.ebg.note.business.util;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;

import kd.ebg.note.common.utils.StrUtil;

/**
 * 请求字段校验
 */
public class CheckUtil {

    /**
     * 金额校验：不能为空、须为数字、最多两位小数；返回两位小数的金额，
     * 使 "10"、"10.0"、"10.00" 得到相同的金额。
     */
    public static BigDecimal checkBigDecimal(String value, String fieldLabel) {
        Preconditions.checkArgument(StrUtil.isNotBlank(value), fieldLabel + "不能为空");
        BigDecimal amount;
        try {
            amount = new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(fieldLabel + "格式不正确：" + value);
        }
        Preconditions.checkArgument(amount.stripTrailingZeros().scale() <= 2, fieldLabel + "最多两位小数：" + value);
        return amount.setScale(2);
    }
}
