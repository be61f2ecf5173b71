/*
 * Holds six fixed Chinese string constants for option values; any comparison must use the exact
 * text.
 */
package kd.ebg.note.common.constant;

public class PropertiesOptions {

    public static final String REMOTE_SFTP_ACHIEVE = "远程sftp获取";
    public static final String FRONT_PROXY = "前置机代理获取";
    public static final String YES = "是";
    public static final String NO = "否";
    public static final String UPLOAD_WAY_CANGQIONG = "苍穹文件服务";
    public static final String UPLOAD_WAY_KINGDEE_CLOUD = "金蝶云盘";
}
