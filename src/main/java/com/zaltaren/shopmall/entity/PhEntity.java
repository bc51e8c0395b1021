/*
 * Bean of four String fields that are filled through setters. The class declares no getters, so
 * the values are not read through any accessor of its own.
 */
package com.zaltaren.shopmall.entity;

public class PhEntity {
	private String headimgurl;
	private String userid;
	private String award;
	private String nickname;

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
