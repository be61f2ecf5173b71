/*
 * Fills in, from a payable-note record's sub-business type, which implementation will carry it out
 * and under which package key it is grouped. completeBusiImplInfo first stores the default key. It
 * then asks the subclass for the implementation class name and key matching remit_accept,
 * remit_receive, remit_register, remit_revocation, remit_cancle or remit_confirm. Finally it
 * records the query class reported by an instance of that implementation. Subclasses supply names
 * and keys through the getters, and the remit_confirm getters default to null.
 */
package kd.ebg.note.business.notePayable.atomic;

import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.exception.EBExceiptionUtil;
import kd.ebg.note.common.model.NotePayableInfo;

/**
 * 实现类预处理
 */
public abstract class AbstractNotePayablePretreatImpl implements INotePayablePretreat  {
    @Override
    public void completeBusiImplInfo(NotePayableInfo notePayableInfo) {
        // The default key is set first so that it remains when the type-specific key below is null
        // or empty.
        notePayableInfo.setPackageKey(getDefautPackageKey(notePayableInfo));
        String subBizType = notePayableInfo.getSubBizType();
        String implClass = "";
        String id = "";
        if (subBizType.equals("remit_accept")){
            implClass = getRemitAcceptImplClass();
            id = getRemitAcceptPackageKey(notePayableInfo);
        }else if(subBizType.equals("remit_receive")){
            implClass = getRemitReceiveImplClass();
            id = getRemitReceivePackageKey(notePayableInfo);
        }else if(subBizType.equals("remit_register")){
            implClass = getRemitRegisterImplClass();
            id = getRemitRegisterPackageKey(notePayableInfo);
        }else if(subBizType.equals("remit_revocation")){
            implClass = getRemitRevocationImplClass();
            id = getRemitRevocationPackageKey(notePayableInfo);
        }else if("remit_cancle".equals(subBizType)){//款项撤回
            implClass = getNoteCancleImplClass();
            id = getNoteCanclePackageKey(notePayableInfo);
        }else if(subBizType.equals("remit_confirm")){//确认付款
            implClass = getRemitConfirmImplClass();
            id = getRemitConfirmPackageKey(notePayableInfo);
        }else{
            // Any other sub-business type is rejected here. By then only the default package key
            // has been written to the record.
            throw EBExceiptionUtil.serviceException("未找到" + subBizType + "业务的实现类型。");
        }
        // setImplClass must run before setQueryImplClass, which instantiates the class by the name
        // stored here.
        setImplClass(notePayableInfo, implClass, subBizType);
        setPackageKey(notePayableInfo, id);
        setQueryImplClass(notePayableInfo);
    }

    private void setQueryImplClass(NotePayableInfo notePayableInfo) {
        try {
            // The named class must have an accessible no-argument constructor and extend
            // AbstractNotePayableImpl. Otherwise the exception is swallowed and the query
            // implementation name stays as it was.
            AbstractNotePayableImpl instance = (AbstractNotePayableImpl) Class.forName(notePayableInfo.getImplClassName())
                    .newInstance();//前面设置的implClassName是哪个，就反射一个哪个实体对象出来
            notePayableInfo.setQueryImplClassName(instance.defaultQueryClass().getName());
        } catch (Exception e) {
            // 无法获取查询实现类时忽略
        }
    }

    @Override
    public boolean match(NotePayableInfo notePayable) {
        // Accepts every record.
        return true;
    }

    protected abstract String getDefautPackageKey(NotePayableInfo notePayableInfo);


    /**
     * Each sub-business type has a pair of hooks. The class name must not be null or empty, or
     * completeBusiImplInfo fails, while an empty key simply keeps the default one.
     */
    protected abstract String getRemitAcceptImplClass();

    protected abstract String getRemitAcceptPackageKey(NotePayableInfo notePayableInfo);

    protected abstract String getRemitReceiveImplClass();

    protected abstract String getRemitReceivePackageKey(NotePayableInfo notePayableInfo);

    protected abstract String getRemitRegisterImplClass();

    protected abstract String getRemitRegisterPackageKey(NotePayableInfo notePayableInfo);

    protected abstract String getRemitRevocationImplClass();

    protected abstract String getRemitRevocationPackageKey(NotePayableInfo notePayableInfo);

    protected abstract String getNoteCancleImplClass();

    protected abstract String getNoteCanclePackageKey(NotePayableInfo notePayableInfo);


    /**
     * 设置业务实体对应的Java实现类，用于进行交易
     *
     * @param notePayableInfo 业务实体
     * @param implClassName Java类的全名称，包名+类名
     * @param subBizType  子业务类型、如remit_accept
     */
    private void setImplClass(NotePayableInfo notePayableInfo, String implClassName, String subBizType) {
        // Both null and empty names are rejected, and the message names the sub-business type that
        // had no implementation.
        if (StringUtils.isEmpty(implClassName)) {
            throw EBExceiptionUtil.serviceException("未找到" + subBizType + "业务的实现类型。");
        }
        notePayableInfo.setImplClassName(implClassName);//设置接口的实现类
    }

    /**
     * 设置业务实体对应的连接的key
     *
     * @param notePayableInfo 业务实体
     * @param key 连接对应的key
     */
    private void setPackageKey(NotePayableInfo notePayableInfo, String key) {
        if (!StringUtils.isEmpty(key)) {
            notePayableInfo.setPackageKey(key);
        }
    }

    /**
     * Unless a subclass overrides this, every remit_confirm record fails in setImplClass because
     * the class name is null.
     */
    protected String getRemitConfirmImplClass(){
        return null;
    }

    protected String getRemitConfirmPackageKey(NotePayableInfo notePayableInfo){
        return null;
    }

}
