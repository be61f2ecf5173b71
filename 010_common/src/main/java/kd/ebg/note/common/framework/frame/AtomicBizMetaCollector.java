/*
 * Source of atomic business metadata, tagged with the AtomicMetaType it supplies.
 */
package kd.ebg.note.common.framework.frame;

import java.util.List;

/**
 * 原子业务元数据收集
 */
public interface AtomicBizMetaCollector {

    List<AtomicBizMeta> getAtomicBizMeta();

    AtomicMetaType type();
}
