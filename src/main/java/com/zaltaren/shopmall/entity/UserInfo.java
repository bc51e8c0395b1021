/*
 * Bean for one user's profile. In WriteContactTask, reqData.getUserList returns a list of these.
 * That task reads only nick, as the contact's display name, and phone, as its mobile number. The
 * other fields only carry data.
 */
package com.zaltaren.shopmall.entity;

public class UserInfo {
	/**
	 * Written as Phone.NUMBER of the new contact, with type TYPE_MOBILE.
	 */
	private String phone;
	/**
	 * Written as StructuredName.DISPLAY_NAME; a null nick is passed to the contacts provider
	 * unchanged.
	 */
	private String nick;
	private String city;
	private String province;
	private String sex;
	private int seqid;
	private String headimgurl;
	private String wxinewm;
	private String wxinid;
	private String mydesc;
	private int jifen;
	private String lastlogintime;
	private String addtime;
	private int level;
	private int hit;
	private String userid;
	/**
	 * ad_balance and balance are floats, so they keep about seven significant digits; for example,
	 * 12345678.9 is held as 12345679.
	 */
	private float ad_balance;
	private float balance;
	private String ad_price_per;
	private String wxingroupewm;
	private String wxingroupewm_desc;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSeqid(int seqid) {
		this.seqid = seqid;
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

	public void setWxinid(String wxinid) {
		this.wxinid = wxinid;
	}

	public void setMydesc(String mydesc) {
		this.mydesc = mydesc;
	}

	public void setJifen(int jifen) {
		this.jifen = jifen;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setHit(int hit) {
		this.hit = hit;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setAd_balance(float ad_balance) {
		this.ad_balance = ad_balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public void setAd_price_per(String ad_price_per) {
		this.ad_price_per = ad_price_per;
	}

	public String getWxingroupewm() {
		return wxingroupewm;
	}

	public void setWxingroupewm(String wxingroupewm) {
		this.wxingroupewm = wxingroupewm;
	}

	public void setWxingroupewm_desc(String wxingroupewm_desc) {
		this.wxingroupewm_desc = wxingroupewm_desc;
	}
}
