/*
 * Registers two business interfaces with the atomic framework: the note-payable submission
 * interface and its query interface. Each entry pairs an interface with a business name, a
 * sub-business name and a Chinese description, and the collector reports itself as BIZ type.
 */
package kd.ebg.note.business.notePayable.desc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.business.notePayable.atomic.INotePayable;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.common.framework.frame.AtomicBizMeta;
import kd.ebg.note.common.framework.frame.AtomicBizMetaCollector;
import kd.ebg.note.common.framework.frame.AtomicMetaType;

public class NotePayableAtomicMetaCollectorImpl implements AtomicBizMetaCollector {

    @Override
    public List<AtomicBizMeta> getAtomicBizMeta() {
        // Returns a new two-element list on each call. The "notePayable" bizName equals
        // NoteConstants.NOTE_BIZTYPE_PAYABLE.
        return Lists.newArrayList(
                AtomicBizMeta.builder().bizInterface(INotePayable.class)
                        .bizName("notePayable").subBizName("notePayable").bizDesc("应付票据").build()
                ,
                AtomicBizMeta.builder().bizInterface(IQueryNotePayable.class)
                        .bizName("queryNotePayable").subBizName("queryNotePayable").bizDesc("应付票据同步").build()
        );
    }

    @Override
    public AtomicMetaType type() {
        return AtomicMetaType.BIZ;
    }
}
