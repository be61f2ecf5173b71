/*
 * Describes one bank login for a customer. It holds a BankLoginKey of login id and custom id, plus
 * bank version id and name, bank name, a login count and a login name. It is a mutable bean with
 * plain getters and setters and no logic.
 */
package kd.ebg.note.common.model;

public class BankLogin{
	
	private BankLoginKey key;
	
	private String bankVersionId;
	
	private String bankVersionName;

	private String bankName;
	
	/**
	 * Boxed Integer, so getBankLoginCount returns null until it is set, and unboxing it to int
	 * before then throws NullPointerException.
	 */
	private Integer bankLoginCount;
	
	private String bankLoginName;


	public BankLoginKey getKey() {
		return key;
	}

	public void setKey(BankLoginKey key) {
		this.key = key;
	}

	public String getBankVersionId() {
		return bankVersionId;
	}

	public void setBankVersionId(String bankVersionId) {
		this.bankVersionId = bankVersionId;
	}

	public String getBankVersionName() {
		return bankVersionName;
	}

	public void setBankVersionName(String bankVersionName) {
		this.bankVersionName = bankVersionName;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public Integer getBankLoginCount() {
		return bankLoginCount;
	}

	public void setBankLoginCount(Integer bankLoginCount) {
		this.bankLoginCount = bankLoginCount;
	}

	public String getBankLoginName() {
		return bankLoginName;
	}

	public void setBankLoginName(String bankLoginName) {
		this.bankLoginName = bankLoginName;
	}
}
