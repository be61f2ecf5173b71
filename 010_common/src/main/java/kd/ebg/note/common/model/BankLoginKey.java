/*
 * Serializable pair of bank login id and custom id that identifies a BankLogin; the field is
 * spelled customId here, unlike customID in the other key classes, which changes the bean property
 * name.
 */
package kd.ebg.note.common.model;

import java.io.Serializable;

public class BankLoginKey implements Serializable{

	private String bankLoginId;
	private String customId;
	
	public String getBankLoginId() {
		return bankLoginId;
	}
	public void setBankLoginId(String bankLoginId) {
		this.bankLoginId = bankLoginId;
	}
	public String getCustomId() {
		return customId;
	}
	public void setCustomId(String customId) {
		this.customId = customId;
	}
	
}
