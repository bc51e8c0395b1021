/*
 * Bean that DatabaseManager persists through reflection: each declared non-static field becomes a
 * column of the same name. int fields become INTEGER columns and Strings become TEXT. Renaming a
 * field or changing its type therefore changes the column it reads and writes. WriteContactTask
 * reads the phone of the first stored Account.
 */
package com.zaltaren.shopmall.entity;

/**
 * The logged-in user, stored by DatabaseManager; only the first row is used.
 */
public class Account {
	/**
	 * seqid has only a setter here; it is still stored and loaded as a column, because
	 * DatabaseManager reads fields directly rather than through accessors.
	 */
	private int seqid;
	private int level;
	private int hit;
	private int jifen;
	private String nickname;
	private String headimgurl;
	private String province;
	private String city;
	private String sex;
	private String wxinewm;
	private String wxinid;
	private String mydesc;
	/**
	 * balance and ad_balance are Strings, so they are stored as TEXT and come back exactly as
	 * written; for example, "12.50" stays "12.50" rather than 12.5.
	 */
	private String balance;
	private String lastlogintime;
	private String addtime;
	private String tjr_seqid;
	private String ad_balance;
	private String ad_price_per;
	private String kf_qq;
	private String wxingroupewm;
	private String wxingroupewm_desc;
	/**
	 * WriteContactTask passes this value, from the first stored Account, to reqData.getUserList.
	 */
	private String phone;
	private String userid_aes;

	public void setSeqid(int seqid) {
		this.seqid = seqid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getHit() {
		return hit;
	}

	public void setHit(int hit) {
		this.hit = hit;
	}

	public int getJifen() {
		return jifen;
	}

	public void setJifen(int jifen) {
		this.jifen = jifen;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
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

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setTjr_seqid(String tjr_seqid) {
		this.tjr_seqid = tjr_seqid;
	}

	public String getAd_balance() {
		return ad_balance;
	}

	public void setAd_balance(String ad_balance) {
		this.ad_balance = ad_balance;
	}

	public void setAd_price_per(String ad_price_per) {
		this.ad_price_per = ad_price_per;
	}

	public String getKf_qq() {
		return kf_qq;
	}

	public void setKf_qq(String kf_qq) {
		this.kf_qq = kf_qq;
	}

	public void setWxingroupewm(String wxingroupewm) {
		this.wxingroupewm = wxingroupewm;
	}

	public void setWxingroupewm_desc(String wxingroupewm_desc) {
		this.wxingroupewm_desc = wxingroupewm_desc;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserid_aes() {
		return userid_aes;
	}

	public void setUserid_aes(String userid_aes) {
		this.userid_aes = userid_aes;
	}
}
