/*
 * Mutable holder for one push, with title, message, optional description and extras, a sender id
 * and a numeric user type, filled through setters and read back through getters. It does no
 * validation, so a null or empty title is stored as given, and any check on it must happen where
 * the object is sent.
 */
package cn.sellelia.web.kthd.zbus.vo;

/**
 * 推送记录
 */
public class PushRecordVo {

	private String title;
	private String description;
	private String extras;
	private String message;
	private String senderId;
	/**
	 * Stays 0 until setUserType is called, since it is a primitive and cannot be null.
	 */
	private int userType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
