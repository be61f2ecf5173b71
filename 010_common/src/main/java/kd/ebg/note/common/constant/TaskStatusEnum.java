/*
 * Enumerates task states in order. Each state has a numeric id from 1 to 11 in declaration order,
 * a Chinese label, and an English name equal to the constant's own name. Code storing or comparing
 * ids relies on these numbers staying fixed.
 */
package kd.ebg.note.common.constant;

/**
 * 任务状态
 */
public enum TaskStatusEnum {
    CREATE(1, "创建", "CREATE"),
    PROCESSING(2, "预处理中", "PROCESSING"),
    COMPLETED(3, "预处理完成", "COMPLETED"),
    DOWNLOADING(4, "下载中", "DOWNLOADING"),
    DOWNLOADED(5, "下载完成", "DOWNLOADED"),
    RETRYING(6, "失败待重试", "RETRYING"),
    CHECKING(7, "完整度检查中", "CHECKING"),
    CHECKED(8, "完整度检查完成", "CHECKED"),
    MATCHING(9, "回单码匹配中", "MATCHING"),
    FINISH(10,"完成", "FINISH"),
    FAILED(11,"失败", "FAILED");
    ;
    private int id;

    private String cnName;

    private String enName;

    TaskStatusEnum(int id, String cnName,String enName) {
        this.id = id;
        this.cnName = cnName;
        this.enName = enName;
    }
    public int getId() {
        return id;
    }
    public String getCnName() {
        return cnName;
    }
    public String getEnName() {
        return enName;
    }

}
