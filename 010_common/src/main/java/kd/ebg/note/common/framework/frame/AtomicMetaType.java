/*
 * Kind of atomic metadata a collector supplies; BIZ is its only value.
 */
package kd.ebg.note.common.framework.frame;

/**
 * 原子业务元数据类型
 */
public enum AtomicMetaType {
    BIZ
}
