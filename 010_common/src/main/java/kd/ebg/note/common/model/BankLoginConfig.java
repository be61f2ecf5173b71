/*
 * Describes one configurable login field for a bank version. It holds a key, current value,
 * optional list of source values, name, read-only and nullable flags, description, type and length
 * limit. Methods marked @JsonIgnore set read-only, nullable, password input or the description and
 * return this for chaining. Two getters supply defaults: "text" for input type and 50 for max
 * length.
 */
package kd.ebg.note.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import javax.persistence.Transient;

public class BankLoginConfig {

	private String id;

	private BankLoginConfigKey key;

	private String bankConfigValue;

	private List<String> sourceValues;

	private String bankConfigName;

	/**
	 * Boxed Booleans: readOnly and nullable stay null unless set, and the set2 methods can only
	 * set them to true.
	 */
	private Boolean readOnly;

	private Boolean nullable;

	private String desc;

	private String type;

	private Integer maxLength;


	@Transient
	private String inputType;

	@JsonIgnore
	public BankLoginConfig set2ReadOnly() {
		this.readOnly = true;
		return this;
	}

	@JsonIgnore
	public BankLoginConfig set2Nullable() {
		this.nullable = true;
		return this;
	}

	/**
	 * Returns this instead of void, so desc has no plain void setter.
	 */
	@JsonIgnore
	public BankLoginConfig setDesc(String desc) {
		this.desc = desc;
		return this;
	}

	@JsonIgnore
	public BankLoginConfig set2password() {
		this.inputType = "password";
		return this;
	}

	/**
	 * Stores "text" into a null input type on first read, the same as in BankConfig.
	 */
	public String getInputType() {
		if (inputType == null) inputType = "text";
		return this.inputType;
	}

	/**
	 * Returns a primitive int: a null maxLength is replaced by 50 and stored, so callers never get
	 * null, and setMaxLength(null) brings the default back.
	 */
	public int getMaxLength() {
		if (maxLength == null) maxLength = 50;
		return maxLength;
	}

	public BankLoginConfigKey getKey() {
		return key;
	}

	public void setKey(BankLoginConfigKey key) {
		this.key = key;
	}

	public String getBankConfigValue() {
		return bankConfigValue;
	}

	public void setBankConfigValue(String bankConfigValue) {
		this.bankConfigValue = bankConfigValue;
	}

	public String getBankConfigName() {
		return bankConfigName;
	}

	public void setBankConfigName(String bankConfigName) {
		this.bankConfigName = bankConfigName;
	}

	public Boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	public Boolean getNullable() {
		return nullable;
	}

	public void setNullable(Boolean nullable) {
		this.nullable = nullable;
	}

	public String getDesc() {
		return desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public List<String> getSourceValues() {
		return sourceValues;
	}

	public void setSourceValues(List<String> sourceValues) {
		this.sourceValues = sourceValues;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
