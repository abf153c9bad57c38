/*
 * Account profile values for the current user, all kept as strings. The flag fields isThirdLogin,
 * isRed and isError are text too, so callers compare them with equals. The class only stores and
 * returns what it is given.
 */
package com.yz.rc.more.activity;

public class SelfInfo {
	private String username;
	private String pwd;
	private String email;
	private String photo;
	private String phone;
	/**
	 * Null until set; nothing here turns it into a boolean.
	 */
	private String isThirdLogin;
	private String isRed;
	private String isError;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIsThirdLogin() {
		return isThirdLogin;
	}

	public void setIsThirdLogin(String isThirdLogin) {
		this.isThirdLogin = isThirdLogin;
	}

	public String getIsRed() {
		return isRed;
	}

	public void setIsRed(String isRed) {
		this.isRed = isRed;
	}

	public String getIsError() {
		return isError;
	}

	public void setIsError(String isError) {
		this.isError = isError;
	}
}
