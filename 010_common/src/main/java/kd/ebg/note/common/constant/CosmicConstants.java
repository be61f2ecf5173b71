/*
 * Shared string and char constants for status, enable flags and matching markers; emptySplit is a
 * single space.
 */
package kd.ebg.note.common.constant;

public interface CosmicConstants {

    /**
     * 已审核的状态
     */
    String STATUS_AUDITED = "C";

    /**
     * 开启
     */
    String ENABLE_ENABLE = "1";

    /**
     * 关闭
     */
    String ENABLE_DISABLE = "0";

    String emptySplit = " ";

    /**
     * 分录为空的常量定义
     */
    String MATCH_EMPTY = "e";

    /**
     * 银企匹配增加分录极大值
     */
    char MATCH_APPEND_CHAR = '-';


}
