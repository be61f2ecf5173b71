/*
 * Bank service contract that also produces a detail sequence ID string.
 */
package kd.ebg.note.common.framework.atomic;

public interface IBankDetailSeqIDCreator extends IBankServiceDesc {

	public abstract String getBankDetailSeqID();

}
