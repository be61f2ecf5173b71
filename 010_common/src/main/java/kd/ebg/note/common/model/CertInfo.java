/*
 * Holds a customer's certificate record: expiry time, an alert flag and alert day, and the
 * certificate's file name, content and password. It is a mutable bean with no checks or logic.
 */
package kd.ebg.note.common.model;

import java.time.LocalDateTime;

public class CertInfo {
	
	private String customID;
	
	private LocalDateTime expireTime;

	/**
	 * The field is named isAlert, but its accessors are isAlert() and setAlert(), so bean tools
	 * see a property called alert.
	 */
	private boolean isAlert;

	/**
	 * Kept as a String rather than a number; nothing in this class parses it.
	 */
	private String alertDay;

	private String fileName;

	/**
	 * Content is held as a String, and this class does no encoding or decoding of it.
	 */
	private String fileContent;

	private String certPassword;

	public String getCustomID() {
		return customID;
	}

	public void setCustomID(String customID) {
		this.customID = customID;
	}

	public LocalDateTime getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(LocalDateTime expireTime) {
		this.expireTime = expireTime;
	}

	public boolean isAlert() {
		return isAlert;
	}

	public void setAlert(boolean alert) {
		isAlert = alert;
	}

	public String getAlertDay() {
		return alertDay;
	}

	public void setAlertDay(String alertDay) {
		this.alertDay = alertDay;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileContent() {
		return fileContent;
	}

	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}

	public String getCertPassword() {
		return certPassword;
	}

	public void setCertPassword(String certPassword) {
		this.certPassword = certPassword;
	}
}
