/*
 * Bean of three String fields, url, picturl and title, each null until its setter runs.
 */
package com.zaltaren.shopmall.entity;

public class BannerEntity {
	private String url;
	private String picturl;
	private String title;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicturl() {
		return picturl;
	}

	public void setPicturl(String picturl) {
		this.picturl = picturl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
