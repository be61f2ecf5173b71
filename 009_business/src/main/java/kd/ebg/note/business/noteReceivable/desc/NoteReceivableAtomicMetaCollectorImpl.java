/*
 * Registers the note receivable operations as BIZ-type atomic metadata. One entry binds the submit
 * interface INoteReceivable to the name "noteReceivable". The other binds the query interface
 * IQueryNoteReceivable to "queryNoteReceivable". Each entry uses its business name as its
 * sub-business name and carries a Chinese description.
 */
package kd.ebg.note.business.noteReceivable.desc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.business.noteReceivable.atomic.INoteReceivable;
import kd.ebg.note.business.noteReceivable.atomic.IQueryNoteReceivable;
import kd.ebg.note.common.framework.frame.AtomicBizMeta;
import kd.ebg.note.common.framework.frame.AtomicBizMetaCollector;
import kd.ebg.note.common.framework.frame.AtomicMetaType;

public class NoteReceivableAtomicMetaCollectorImpl implements AtomicBizMetaCollector {
    public NoteReceivableAtomicMetaCollectorImpl() {
    }

    @Override
    public List<AtomicBizMeta> getAtomicBizMeta() {
        // These business names are the same strings the submit and query tasks set on EBContext
        // with setBizName.
        return Lists.newArrayList(new AtomicBizMeta[]{AtomicBizMeta.builder().bizInterface(INoteReceivable.class).bizName("noteReceivable").subBizName("noteReceivable").bizDesc("应收票据").build(), AtomicBizMeta.builder().bizInterface(IQueryNoteReceivable.class).bizName("queryNoteReceivable").subBizName("queryNoteReceivable").bizDesc("应收票据同步").build()});
    }

    @Override
    public AtomicMetaType type() {
        return AtomicMetaType.BIZ;
    }
}
