// Stands in for the host platform's kd.bos.dataentity.OperateOption: the options of an operation (none are read).
package kd.bos.dataentity;

public class OperateOption {

    public static OperateOption create() {
        return new OperateOption();
    }
}
