/*
 * Bean for one payment choice. tj has only a setter. issel starts out false until setIssel is
 * called.
 */
package com.zaltaren.shopmall.entity;

/**
 * type 0 = WeChat, 1 = Alipay; payicon is a drawable id.
 */
public class PayTypeEntity {
	private int type;
	private String desc;
	private int tj;
	private boolean issel;
	/**
	 * Holds a resource id as an int, so 0 means no drawable was ever set.
	 */
	private int payicon;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTj(int tj) {
		this.tj = tj;
	}

	public boolean issel() {
		return issel;
	}

	public void setIssel(boolean issel) {
		this.issel = issel;
	}

	public int getPayicon() {
		return payicon;
	}

	public void setPayicon(int payicon) {
		this.payicon = payicon;
	}
}
