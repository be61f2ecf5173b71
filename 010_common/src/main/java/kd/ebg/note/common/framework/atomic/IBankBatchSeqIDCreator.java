/*
 * Bank service contract that also produces a batch sequence ID string.
 */
package kd.ebg.note.common.framework.atomic;

public interface IBankBatchSeqIDCreator extends IBankServiceDesc {

	public abstract String getBankBatchSeqID();

}
