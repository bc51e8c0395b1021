/*
 * Mutable bundle of text fields gathered for one upload, each with a getter and setter that store
 * and return the value as given. Every field is a String, including sex, userid and the location
 * fields, so numeric or coded values arrive unparsed and an unset field reads as null.
 */
package com.zaltaren.shopmall.entity;

public class UpLoadInfo {
	private String headimgurl;
	private String wxinewm;
	private String wxingroupewm;
	private String nickname;
	private String wxinid;
	private String userid;
	/**
	 * The two free-text fields carry no length or content limits here, so any check must happen
	 * where the values are read or sent.
	 */
	private String mydesc;
	private String wxingroupewm_desc;
	private String sex;
	private String province;
	private String city;

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getWxinewm() {
		return wxinewm;
	}

	public void setWxinewm(String wxinewm) {
		this.wxinewm = wxinewm;
	}

	public String getWxingroupewm() {
		return wxingroupewm;
	}

	public void setWxingroupewm(String wxingroupewm) {
		this.wxingroupewm = wxingroupewm;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getWxinid() {
		return wxinid;
	}

	public void setWxinid(String wxinid) {
		this.wxinid = wxinid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMydesc() {
		return mydesc;
	}

	public void setMydesc(String mydesc) {
		this.mydesc = mydesc;
	}

	public String getWxingroupewm_desc() {
		return wxingroupewm_desc;
	}

	public void setWxingroupewm_desc(String wxingroupewm_desc) {
		this.wxingroupewm_desc = wxingroupewm_desc;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
