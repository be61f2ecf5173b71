/*
 * Tells whether a submission's return code is one of seven listed rejections; isFailed trims
 * before the lookup, so " B0203 " counts, while null or any unlisted code gives false.
 */
package kd.ebg.note.banks.icbc.cmp.service.note.util;

import com.google.common.collect.Sets;

import java.util.Set;

/**
 * 指令提交时银行明确拒绝受理的返回码：返回这些码的指令未被受理，可直接置为失败；其余返回码结果未知。
 */
public class ICBC_CMP_FailErrorCodes {

    private static final Set<String> FAILED = Sets.newHashSet(
            "B0101", // 报文格式错误
            "B0102", // 签名校验失败
            "B0104", // 不支持的交易代码
            "B0201", // 账号无权操作该票据
            "B0202", // 票据不存在
            "B0203", // 票据状态不允许该业务
            "B0204"  // 票据金额不符
    );

    public static boolean isFailed(String retCode) {
        return retCode != null && FAILED.contains(retCode.trim());
    }
}
