/*
 * JPA @Embeddable composite key for a login configuration entry, made of bank version id, custom
 * id, bank login id and bank config id.
 */
package kd.ebg.note.common.model;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * Embeddable, so an owning entity keeps these four values inline; JPA needs composite key classes
 * like this to be Serializable.
 */
@Embeddable
public class BankLoginConfigKey implements Serializable{
	private String bankVersionId;

	private String customID;

	private String bankLoginId;

	private String bankConfigId;

	public String getBankVersionId() {
		return bankVersionId;
	}

	public void setBankVersionId(String bankVersionId) {
		this.bankVersionId = bankVersionId;
	}

	public String getCustomID() {
		return customID;
	}

	public void setCustomID(String customID) {
		this.customID = customID;
	}

	public String getBankLoginId() {
		return bankLoginId;
	}

	public void setBankLoginId(String bankLoginId) {
		this.bankLoginId = bankLoginId;
	}

	public String getBankConfigId() {
		return bankConfigId;
	}

	public void setBankConfigId(String bankConfigId) {
		this.bankConfigId = bankConfigId;
	}
}
