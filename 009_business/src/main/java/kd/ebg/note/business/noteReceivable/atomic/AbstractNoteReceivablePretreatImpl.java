/*
 * Fills a note record's routing fields according to its sub-business type: the package key, the
 * implementation class name and the query implementation class name. completeBusiImplInfo first
 * sets a default package key. It then takes a type-specific key and implementation class from
 * abstract hooks for eight known types, and throws a service exception for any other type. The
 * type-specific key replaces the default only when it is non-empty, while an empty class name is
 * an error. The query class is then found by instantiating the implementation class reflectively.
 */
package kd.ebg.note.business.noteReceivable.atomic;

import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.model.NoteReceivableInfo;

public abstract class AbstractNoteReceivablePretreatImpl implements INoteReceivablePretreat {


    @Override
    public void completeBusiImplInfo(NoteReceivableInfo noteReceivableInfo) {
        // The default is set first, so an empty type-specific key leaves it in place.
        noteReceivableInfo.setPackageKey(getDefautPackageKey(noteReceivableInfo));
        String subBizType = noteReceivableInfo.getSubBizType();
        String implClass = "";
        String id = "";
        if (subBizType.equals("note_discount")) {
            id = getNoteDiscountPackageKey(noteReceivableInfo);
            implClass = getNoteDiscountImplClass();
        } else if (subBizType.equals("note_endorse")) {
            id = getNoteEndoresePackageKey(noteReceivableInfo);
            implClass = getNoteEndoreseImplClass();
        } else if (subBizType.equals("note_signin")) {
            id = getNoteSignInPackageKey(noteReceivableInfo);
            implClass = getNoteSignInImplClass();
        } else if (subBizType.equals("pledge_note")) {
            id = getPledgeNotePackageKey(noteReceivableInfo);
            implClass = getPledgeNoteImplClass();
        } else if (subBizType.equals("present_payment")) {
            id = getPresentPaymentPackageKey(noteReceivableInfo);
            implClass = getPresentPaymentImplClass();
        } else if (subBizType.equals("remove_pledge")) {
            id = getRemovePledgePackageKey(noteReceivableInfo);
            implClass = getRemovePledgeImplClass();
        } else if ("note_discountAmount".equals(subBizType)) {
            id = getNoteDiscountAmountPackageKey(noteReceivableInfo);
            implClass = getNoteDiscountAmountImplClass();
        } else if ("note_cancle".equals(subBizType)) {
            id = getNoteCanclePackageKey(noteReceivableInfo);
            implClass = getNoteCancleImplClass();
        } else {
            // Any sub-business type outside the eight listed fails here, before any field other
            // than the default package key has been changed.
            throw EBExceiptionUtil.serviceException("未找到" + subBizType + "业务的实现类型。");
        }
        setPackageKey(noteReceivableInfo, id);
        // The implementation class must be set before setQueryImplClass, because that method reads
        // it back through getImplClassName.
        setImplClass(noteReceivableInfo, implClass, subBizType);
        // 设置查询类
        setQueryImplClass(noteReceivableInfo);
    }

    /**
     * 设置查询类
     */
    private void setQueryImplClass(NoteReceivableInfo noteReceivableInfo) {
        // Loads the implementation class by name, creates it with its no-argument constructor,
        // casts it to AbstractNoteReceivableImpl and asks it for defaultQueryClass. Any exception
        // along the way, such as an unknown class, a failed cast or a failure inside
        // defaultQueryClass, leaves queryImplClassName unchanged and is not reported.
        try {
            // 默认的查询Impl
            AbstractNoteReceivableImpl impl = (AbstractNoteReceivableImpl) Class.forName(noteReceivableInfo.getImplClassName()).newInstance();
            noteReceivableInfo.setQueryImplClassName(impl.defaultQueryClass().getName());
        } catch (Exception e) {
            // 可能未找到银行对应的查询类
        }
    }


    protected abstract String getDefautPackageKey(NoteReceivableInfo receivableInfo);

    protected abstract String getNoteDiscountPackageKey(NoteReceivableInfo receivableInfo);

    protected abstract String getNoteDiscountImplClass();

    protected abstract String getNoteEndoresePackageKey(NoteReceivableInfo receivableInfo);

    protected abstract String getNoteEndoreseImplClass();

    protected abstract String getNoteSignInPackageKey(NoteReceivableInfo receivableInfo);

    protected abstract String getNoteSignInImplClass();

    protected abstract String getPledgeNotePackageKey(NoteReceivableInfo receivableInfo);

    protected abstract String getPledgeNoteImplClass();

    protected abstract String getPresentPaymentPackageKey(NoteReceivableInfo receivableInfo);

    protected abstract String getPresentPaymentImplClass();

    protected abstract String getRemovePledgePackageKey(NoteReceivableInfo receivableInfo);

    protected abstract String getRemovePledgeImplClass();

    // 贴现金额
    protected abstract String getNoteDiscountAmountPackageKey(NoteReceivableInfo receivableInfo);

    protected abstract String getNoteDiscountAmountImplClass();

    // 票据注销
    protected abstract String getNoteCanclePackageKey(NoteReceivableInfo receivableInfo);

    protected abstract String getNoteCancleImplClass();

    /**
     * An empty key keeps the package key that was already on the record.
     */
    private void setPackageKey(NoteReceivableInfo receivableInfo, String key) {
        if (!StringUtils.isEmpty(key)) {
            receivableInfo.setPackageKey(key);
        }
    }

    /**
     * An empty class name throws the same service exception as an unknown type, so a hook
     * returning nothing is treated as having no implementation.
     */
    private void setImplClass(NoteReceivableInfo receivableInfo, String implClass, String subBizType) {
        if (StringUtils.isEmpty(implClass)) {
            throw EBExceiptionUtil.serviceException("未找到" + subBizType + "业务的实现类型。");
        }
        receivableInfo.setImplClassName(implClass);
    }

    /**
     * Always true, so this pretreatment accepts every record; a subclass can override it to narrow
     * the match.
     */
    @Override
    public boolean match(NoteReceivableInfo noteReceivableInfo) {
        return true;
    }
}
