/*
 * Registers one BIZ-type atomic entry for the pretreatment (routing) interface
 * INoteReceivablePretreat. It uses the "noteReceivable" business and sub-business names.
 */
package kd.ebg.note.business.noteReceivable.desc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.business.noteReceivable.atomic.INoteReceivablePretreat;
import kd.ebg.note.common.framework.frame.AtomicBizMeta;
import kd.ebg.note.common.framework.frame.AtomicBizMetaCollector;
import kd.ebg.note.common.framework.frame.AtomicMetaType;

public class NoteReceivablePretreatAtomicMetaCollectorImpl implements AtomicBizMetaCollector {
    public NoteReceivablePretreatAtomicMetaCollectorImpl() {
    }

    @Override
    public List<AtomicBizMeta> getAtomicBizMeta() {
        // Same bizName and subBizName as the INoteReceivable entry in the other collector; only
        // the interface and the description differ.
        return Lists.newArrayList(new AtomicBizMeta[]{AtomicBizMeta.builder().bizInterface(INoteReceivablePretreat.class).bizName("noteReceivable").subBizName("noteReceivable").bizDesc("应收票据路由").build()});
    }

    @Override
    public AtomicMetaType type() {
        return AtomicMetaType.BIZ;
    }
}
