/*
 * Registers a single business-type atomic metadata entry that binds the INoteDetail interface to
 * the business and sub-business name queryNoteDetail, described as the query for notes awaiting
 * signing; type() reports these entries as BIZ metadata.
 */
package kd.ebg.note.business.noteDetail.desc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.note.business.noteDetail.atomic.INoteDetail;
import kd.ebg.note.common.framework.frame.AtomicBizMeta;
import kd.ebg.note.common.framework.frame.AtomicBizMetaCollector;
import kd.ebg.note.common.framework.frame.AtomicMetaType;

public class NoteDetailAtomicMetaCollectorImpl implements AtomicBizMetaCollector {

    @Override
    public List<AtomicBizMeta> getAtomicBizMeta() {
        return Lists.newArrayList(AtomicBizMeta.builder().bizInterface(INoteDetail.class).bizName("queryNoteDetail").subBizName("queryNoteDetail").bizDesc("待签收票据查询").build());
    }

    @Override
    public AtomicMetaType type() {
        return AtomicMetaType.BIZ;
    }
}
