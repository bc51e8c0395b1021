/*
 * Plain mutable record for one member of a group: two integer keys, a state code, a run of text
 * profile fields and two time values held as text. Every accessor reads or writes its field
 * directly, with no validation, conversion or copying, so whatever a caller or mapper sets,
 * including null, comes back unchanged. Accessor names keep the underscored field names, which
 * matters to any code that maps fields by getter or setter name.
 */
package com.zaltaren.shopmall.entity;

public class GroupUserModel {

	/**
	 * Primitive int, so an instance that was never given a value reports 0 rather than null, and
	 * callers cannot tell an unset id from a real 0.
	 */
	private int seqid;
	private int groupid;
	private String group_user_openid;
	private String group_user_nickname;
	private String group_user_headimgurl;
	private String group_user_country;
	private String group_user_province;
	private String group_user_city;
	private String group_user_wxinid;
	private String group_user_wxinewm;
	private String group_user_phone;
	/**
	 * Also a primitive int that defaults to 0; this class gives the values no meaning and accepts
	 * any int.
	 */
	private int group_user_state;
	/**
	 * Both times are kept as plain strings and no format is checked here, so comparing or sorting
	 * them depends on whatever format the source supplies.
	 */
	private String lastlogintime;
	private String addtime;

	public int getSeqid() {
		return seqid;
	}

	public void setSeqid(int seqid) {
		this.seqid = seqid;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public String getGroup_user_openid() {
		return group_user_openid;
	}

	public void setGroup_user_openid(String group_user_openid) {
		this.group_user_openid = group_user_openid;
	}

	public String getGroup_user_nickname() {
		return group_user_nickname;
	}

	public void setGroup_user_nickname(String group_user_nickname) {
		this.group_user_nickname = group_user_nickname;
	}

	public String getGroup_user_headimgurl() {
		return group_user_headimgurl;
	}

	public void setGroup_user_headimgurl(String group_user_headimgurl) {
		this.group_user_headimgurl = group_user_headimgurl;
	}

	public String getGroup_user_country() {
		return group_user_country;
	}

	public void setGroup_user_country(String group_user_country) {
		this.group_user_country = group_user_country;
	}

	public String getGroup_user_province() {
		return group_user_province;
	}

	public void setGroup_user_province(String group_user_province) {
		this.group_user_province = group_user_province;
	}

	public String getGroup_user_city() {
		return group_user_city;
	}

	public void setGroup_user_city(String group_user_city) {
		this.group_user_city = group_user_city;
	}

	public String getGroup_user_wxinid() {
		return group_user_wxinid;
	}

	public void setGroup_user_wxinid(String group_user_wxinid) {
		this.group_user_wxinid = group_user_wxinid;
	}

	public String getGroup_user_wxinewm() {
		return group_user_wxinewm;
	}

	public void setGroup_user_wxinewm(String group_user_wxinewm) {
		this.group_user_wxinewm = group_user_wxinewm;
	}

	public String getGroup_user_phone() {
		return group_user_phone;
	}

	public void setGroup_user_phone(String group_user_phone) {
		this.group_user_phone = group_user_phone;
	}

	public int getGroup_user_state() {
		return group_user_state;
	}

	public void setGroup_user_state(int group_user_state) {
		this.group_user_state = group_user_state;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
