package kd.ebg.note.common.framework.atomic;

/**
 * 原子操作需满足的匹配接口
 * */
public interface IMatch<T> {
	
	/**
	 * 是否匹配
	 * */
	public boolean match(T t);
	
}
