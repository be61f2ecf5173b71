/*
 * Reads and writes note_payable records. Queries load DynamicObjects through the kd.bos helpers,
 * and NotePayableTransFormer packs them into NotePayableInfo; writes turn infos back into
 * DynamicObjects. Updates use optimistic versioning: updateWithVersion judges success by whether
 * the transformer raised the info's version by one. save requires every update to pass, while
 * compareAndSetState uses the same check as a compare-and-set on status, so only one node moves a
 * record out of a given state.
 */
package kd.ebg.note.common.framework.services;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.NotePayableInfo;
import kd.ebg.note.common.model.transform.NotePayableTransFormer;
import kd.ebg.note.common.utils.SpringContextUtil;

import org.springframework.stereotype.Service;

/*
应付票据记录的存取
 */
@Service
public class NotePayableInfoService {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(NotePayableInfoService.class);
    private static final String ENTITY = "note_payable";

    /**
     * Returns the Spring bean, so the Spring context must be running before this is called.
     */
    public static NotePayableInfoService getInstance() {
        return SpringContextUtil.getBean(NotePayableInfoService.class);
    }

    private NotePayableTransFormer transFormer() {
        return NotePayableTransFormer.getInstance();
    }

    public boolean batchSeqIDExist(String batchSeqID) {
        return QueryServiceHelper.exists(ENTITY, QFilter.of("batch_seq_id=?", batchSeqID).toArray());
    }

    public List<NotePayableInfo> selectByBatchSeqID(String batchSeqID) {
        return select(QFilter.of("batch_seq_id=?", batchSeqID));
    }

    public List<NotePayableInfo> selectByBatchSeqIDAndDetailSeqID(String batchSeqID, String detailSeqID) {
        return select(QFilter.of("batch_seq_id=? and detail_seq_id=?", batchSeqID, detailSeqID));
    }

    private List<NotePayableInfo> select(QFilter filter) {
        // A null load result gives an empty list, never null.
        DynamicObject[] objects = BusinessDataServiceHelper.load(ENTITY, NotePayableTransFormer.SELECT_ALL_PROPERTIES, filter.toArray());
        List<NotePayableInfo> infos = new ArrayList<>();
        if (objects != null) {
            for (DynamicObject object : objects) {
                infos.add(transFormer().packNotePayable(object));
            }
        }
        return infos;
    }

    /**
     * 新增记录；id 为空时由数据层分配，并回写到记录上
     */
    public void insert(List<NotePayableInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        DynamicObject[] objects = new DynamicObject[infos.size()];
        for (int i = 0; i < infos.size(); i++) {
            // Each info becomes a fresh DynamicObject, keeping index i of objects aligned with
            // infos.
            objects[i] = transFormer().transNotePayable(BusinessDataServiceHelper.newDynamicObject(ENTITY), infos.get(i));
        }
        SaveServiceHelper.save(objects);
        // Ids are read back by index after the save, so this loop relies on objects keeping the
        // order of infos.
        for (int i = 0; i < infos.size(); i++) {
            infos.get(i).setId(objects[i].getLong("id"));
        }
    }

    /**
     * 按版本号逐条更新，版本不符时抛出异常
     */
    public void save(List<NotePayableInfo> infos) {
        if (infos == null) {
            return;
        }
        // Updates run one at a time. When one fails, the records before it stay updated and the
        // rest are not tried. Null entries are skipped.
        for (NotePayableInfo info : infos) {
            if (info != null && !updateWithVersion(info)) {
                throw EBExceiptionUtil.serviceException("付款记录更新失败，id：" + info.getId());
            }
        }
    }

    /**
     * 只把仍处于 from 状态的记录改为 to 状态；版本号已变的记录不改，返回实际修改的记录
     */
    public List<NotePayableInfo> compareAndSetState(List<NotePayableInfo> infos, PaymentState from, PaymentState to) {
        Preconditions.checkNotNull(from, "原状态不能为空");
        Preconditions.checkNotNull(to, "目标状态不能为空");
        if (infos == null || infos.isEmpty()) {
            return Collections.emptyList();
        }
        List<NotePayableInfo> changed = new ArrayList<>(infos.size());
        for (NotePayableInfo info : infos) {
            // Null records and records not in the from state are left untouched and out of the
            // result.
            if (info == null || !Objects.equals(info.getStatus(), from.getId())) {
                continue;
            }
            // The old name and message are kept so a failed update can restore the in-memory
            // record.
            String statusName = info.getStatusName();
            String statusMsg = info.getStatusMsg();
            info.setStatus(to.getId());
            // The target state's English name goes into statusName and its Chinese name into
            // statusMsg.
            info.setStatusName(to.getEnName());
            info.setStatusMsg(to.getCnName());
            boolean updated;
            try {
                updated = updateWithVersion(info);
            } catch (EBServiceException e) {
                updated = false;
            }
            if (updated) {
                changed.add(info);
            } else {
                logger.warn("记录状态修改失败，可能已被其他节点处理，id:{}", info.getId());
                // Puts the record back so its fields match what is still stored.
                info.setStatus(from.getId());
                info.setStatusName(statusName);
                info.setStatusMsg(statusMsg);
            }
        }
        return changed;
    }

    /**
     * Maps info to a new DynamicObject and lets the transformer update it against the stored
     * version. Example: a version of 3 before the call succeeds only if info now holds 4; a null
     * version succeeds only at 2.
     */
    private boolean updateWithVersion(NotePayableInfo info) {
        Integer version = info.getVersion();
        DynamicObject object = transFormer().transNotePayable(BusinessDataServiceHelper.newDynamicObject(ENTITY), info);
        List<NotePayableInfo> list = new ArrayList<>(1);
        list.add(info);
        transFormer().updateWithVersion(new DynamicObject[]{object}, list);
        // 版本号只在数据库更新成功后加一
        return version == null ? Objects.equals(info.getVersion(), 2) : Objects.equals(info.getVersion(), version + 1);
    }
}
