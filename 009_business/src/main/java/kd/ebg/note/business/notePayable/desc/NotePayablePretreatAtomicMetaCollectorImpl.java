/*
 * Registers the note-payable pretreatment (routing) interface with the atomic framework as BIZ
 * type. It uses the same "notePayable" bizName and subBizName as the submission interface
 * registered by NotePayableAtomicMetaCollectorImpl.
 */
package kd.ebg.note.business.notePayable.desc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.business.notePayable.atomic.INotePayablePretreat;
import kd.ebg.note.common.framework.frame.AtomicBizMeta;
import kd.ebg.note.common.framework.frame.AtomicBizMetaCollector;
import kd.ebg.note.common.framework.frame.AtomicMetaType;

public class NotePayablePretreatAtomicMetaCollectorImpl implements AtomicBizMetaCollector {
    @Override
    public List<AtomicBizMeta> getAtomicBizMeta() {
        // Returns a new single-element list on each call.
        return Lists.newArrayList(AtomicBizMeta.builder().bizInterface(
                INotePayablePretreat.class).bizName("notePayable").subBizName("notePayable").bizDesc("应付票据路由").build());
    }

    @Override
    public AtomicMetaType type() {
        return AtomicMetaType.BIZ;
    }
}
