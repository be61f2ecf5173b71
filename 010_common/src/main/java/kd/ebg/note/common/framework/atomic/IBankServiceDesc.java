/*
 * Descriptive metadata that every bank service contract extending it must supply.
 */
package kd.ebg.note.common.framework.atomic;

public interface IBankServiceDesc {
	/**
	 * 开发人员
	 */
	public String getDeveloper();
	
	/**
	 * 编码
	 */
	public String getBizCode();
	
	/**
	 * 编码描述
	 */
	public String getBizDesc();
}
