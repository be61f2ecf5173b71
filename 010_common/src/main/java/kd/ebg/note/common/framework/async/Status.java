package kd.ebg.note.common.framework.async;

/**
 * Load of a bank task executor.
 */
public enum Status {
    FREE,
    NORMAL,
    BUSY
}
