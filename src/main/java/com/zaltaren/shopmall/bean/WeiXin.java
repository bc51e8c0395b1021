package com.zaltaren.shopmall.bean;

/**
 * EventBus event posted by WXEntryActivity; type 1 is a WeChat login answer carrying its auth code.
 */
public class WeiXin {
	private int type;
	private String code;

	public WeiXin(int type, String code) {
		this.type = type;
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public String getCode() {
		return code;
	}
}
