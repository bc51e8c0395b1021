/*
 * Holds one group_bbs record: seqid, groupid and group_bbs_state as ints and every other field,
 * addtime included, as a string. Each field sits behind a getter and setter that only read or
 * write it.
 */
package com.zaltaren.shopmall.entity;

/**
 * Unlike GoodsModel and GoodsTypeModel, it does not implement Serializable, so it cannot go into a
 * Bundle or an ObjectOutputStream as it stands.
 */
public class GroupBbsModel {
	/**
	 * With no constructor, new instances hold 0 and null until setters run.
	 */
	private int seqid;
	private int groupid;
	private String group_bbs_wxinid;
	private String group_bbs_pic;
	private String group_bbs_info;
	private String group_bbs_openid;
	private String group_bbs_nickname;
	private String group_bbs_headimgurl;
	private int group_bbs_state;
	/**
	 * addtime is the raw string; nothing here parses or validates it.
	 */
	private String addtime;

	public String getGroup_bbs_wxinid() {
		return group_bbs_wxinid;
	}

	public void setGroup_bbs_wxinid(String group_bbs_wxinid) {
		this.group_bbs_wxinid = group_bbs_wxinid;
	}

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

	public String getGroup_bbs_pic() {
		return group_bbs_pic;
	}

	public void setGroup_bbs_pic(String group_bbs_pic) {
		this.group_bbs_pic = group_bbs_pic;
	}

	public String getGroup_bbs_info() {
		return group_bbs_info;
	}

	public void setGroup_bbs_info(String group_bbs_info) {
		this.group_bbs_info = group_bbs_info;
	}

	public String getGroup_bbs_openid() {
		return group_bbs_openid;
	}

	public void setGroup_bbs_openid(String group_bbs_openid) {
		this.group_bbs_openid = group_bbs_openid;
	}

	public String getGroup_bbs_nickname() {
		return group_bbs_nickname;
	}

	public void setGroup_bbs_nickname(String group_bbs_nickname) {
		this.group_bbs_nickname = group_bbs_nickname;
	}

	public String getGroup_bbs_headimgurl() {
		return group_bbs_headimgurl;
	}

	public void setGroup_bbs_headimgurl(String group_bbs_headimgurl) {
		this.group_bbs_headimgurl = group_bbs_headimgurl;
	}

	public int getGroup_bbs_state() {
		return group_bbs_state;
	}

	public void setGroup_bbs_state(int group_bbs_state) {
		this.group_bbs_state = group_bbs_state;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
