/*
 * Defines two framework-wide parameters as PropertyConfigItem constants and reads them through
 * typed getters. Each call therefore sees the current system property or, failing that, the
 * default.
 */
package kd.ebg.note.common.framework.properties;

import com.google.common.collect.Lists;

/**
 * 框架的业务参数
 */
public class BusinessPropertyConfig {

    private static final PropertyConfigItem QUERY_PAY_LIMIT_NUM = PropertyConfigItem.builder()
            .name("同步次数上限").key("queryPayLimitNum")
            .desc("同一笔票据向银行同步结果的最大次数")
            .defaultValues(Lists.newArrayList("100"))
            .build();

    private static final PropertyConfigItem CERT_CHAIN = PropertyConfigItem.builder()
            .name("证书链验签").key("isCertChain")
            .desc("读取公钥时是否按证书链查找别名")
            .sourceNames(Lists.newArrayList("是", "否")).sourceValues(Lists.newArrayList("true", "false"))
            .defaultValues(Lists.newArrayList("false"))
            .build();

    public static int getQueryPayLimitNum() {
        // The default is 100; a non-numeric value throws NumberFormatException.
        return Integer.parseInt(QUERY_PAY_LIMIT_NUM.getCurrentValue().trim());
    }

    public static boolean isCertChain() {
        // Only "true" in any letter case gives true; any other value, including null, means false.
        return Boolean.parseBoolean(CERT_CHAIN.getCurrentValue());
    }
}
