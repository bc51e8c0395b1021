/*
 * Holds one group record as 18 fields: seqid, group_level, group_state and the two user counts as
 * ints, and the rest, including group_leader_phone, lastlogintime and addtime, as strings. Each
 * field has one getter and setter that only read or write it, so no value is checked or derived.
 */
package com.zaltaren.shopmall.entity;

/**
 * Like GroupBbsModel, it does not implement Serializable, so it cannot be put in a Bundle or an
 * ObjectOutputStream as it stands.
 */
public class GroupModel {
	/**
	 * All fields start at 0 or null; no constructor sets them.
	 */
	private int seqid;
	private String group_leader_openid;
	/**
	 * Stored as a string, which keeps leading zeros and a leading + that an int would lose ("0123"
	 * parsed as an int gives 123). A string also holds an 11-digit number, which is above int's
	 * maximum of 2,147,483,647.
	 */
	private String group_leader_phone;
	private String group_leader_nickname;
	private String group_leader_headimgurl;
	private String group_logo;
	private String group_name;
	private String group_city;
	private int group_level;
	private int group_state;
	private String group_wxinid;
	private String group_wxinewm;
	private String group_shopewm;
	private String group_desc;
	/**
	 * group_user_count and group_user_count_all are set independently; nothing keeps the first at
	 * or below the second.
	 */
	private int group_user_count;
	private int group_user_count_all;
	/**
	 * lastlogintime and addtime stay raw strings with no parsing or format check.
	 */
	private String lastlogintime;
	private String addtime;

	public int getGroup_user_count() {
		return group_user_count;
	}

	public int getGroup_user_count_all() {
		return group_user_count_all;
	}

	public void setGroup_user_count_all(int group_user_count_all) {
		this.group_user_count_all = group_user_count_all;
	}

	public void setGroup_user_count(int group_user_count) {
		this.group_user_count = group_user_count;
	}

	public String getGroup_leader_headimgurl() {
		return group_leader_headimgurl;
	}

	public void setGroup_leader_headimgurl(String group_leader_headimgurl) {
		this.group_leader_headimgurl = group_leader_headimgurl;
	}

	public String getGroup_leader_nickname() {
		return group_leader_nickname;
	}

	public void setGroup_leader_nickname(String group_leader_nickname) {
		this.group_leader_nickname = group_leader_nickname;
	}

	public int getSeqid() {
		return seqid;
	}

	public void setSeqid(int seqid) {
		this.seqid = seqid;
	}

	public String getGroup_leader_openid() {
		return group_leader_openid;
	}

	public void setGroup_leader_openid(String group_leader_openid) {
		this.group_leader_openid = group_leader_openid;
	}

	public String getGroup_leader_phone() {
		return group_leader_phone;
	}

	public void setGroup_leader_phone(String group_leader_phone) {
		this.group_leader_phone = group_leader_phone;
	}

	public String getGroup_logo() {
		return group_logo;
	}

	public void setGroup_logo(String group_logo) {
		this.group_logo = group_logo;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_city() {
		return group_city;
	}

	public void setGroup_city(String group_city) {
		this.group_city = group_city;
	}

	public int getGroup_level() {
		return group_level;
	}

	public void setGroup_level(int group_level) {
		this.group_level = group_level;
	}

	public int getGroup_state() {
		return group_state;
	}

	public void setGroup_state(int group_state) {
		this.group_state = group_state;
	}

	public String getGroup_wxinid() {
		return group_wxinid;
	}

	public void setGroup_wxinid(String group_wxinid) {
		this.group_wxinid = group_wxinid;
	}

	public String getGroup_wxinewm() {
		return group_wxinewm;
	}

	public void setGroup_wxinewm(String group_wxinewm) {
		this.group_wxinewm = group_wxinewm;
	}

	public String getGroup_shopewm() {
		return group_shopewm;
	}

	public void setGroup_shopewm(String group_shopewm) {
		this.group_shopewm = group_shopewm;
	}

	public String getGroup_desc() {
		return group_desc;
	}

	public void setGroup_desc(String group_desc) {
		this.group_desc = group_desc;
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
