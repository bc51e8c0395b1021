/*
 * Bean for one recharge plan. The two flags are read through istj() and issel() rather than
 * isIstj() or isIssel(). Both flags start out false.
 */
package com.zaltaren.shopmall.entity;

/**
 * A recharge plan. content stays null unless set; the adapter then shows the title.
 */
public class ChargeEntity {
	private String title;
	private String price;
	private String content;
	/**
	 * istj, like issel below, is a primitive, so a plan never given a value reads false.
	 */
	private boolean istj;
	private boolean issel;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean istj() {
		return istj;
	}

	public void setIstj(boolean istj) {
		this.istj = istj;
	}

	public boolean issel() {
		return issel;
	}

	public void setIssel(boolean issel) {
		this.issel = issel;
	}
}
