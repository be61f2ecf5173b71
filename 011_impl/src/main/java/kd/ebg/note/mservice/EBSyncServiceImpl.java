/*
 * Exposes note detail, note info and status update as micro-service methods, each passing its
 * request under a fixed business name to EBServiceMethods.execute, which handles routing, context
 * binding and errors.
 */
package kd.ebg.note.mservice;

import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailResponse;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoResponse;
import kd.ebg.note.common.entity.biz.noteupdate.NoteStatusUpdateRequest;
import kd.ebg.note.common.entity.biz.noteupdate.NoteStatusUpdateResponse;

/**
 * 同步微服务：调用方等待银行或数据库的处理结果
 */
public class EBSyncServiceImpl {

    public NoteDetailResponse queryNoteDetail(NoteDetailRequest request) {
        return EBServiceMethods.execute("queryNoteDetail", request);
    }

    public NoteInfoResponse queryNoteInfo(NoteInfoRequest request) {
        return EBServiceMethods.execute("queryNoteInfo", request);
    }

    /**
     * The string must match a registered bizName exactly, or execute throws the unknown-business
     * error.
     */
    public NoteStatusUpdateResponse noteStatusUpdate(NoteStatusUpdateRequest request) {
        return EBServiceMethods.execute("noteStatusUpdate", request);
    }
}
