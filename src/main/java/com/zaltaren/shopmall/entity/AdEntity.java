/*
 * Bean with a getter and setter for every field. status is an int, so an ad whose status was never
 * set reads 0.
 */
package com.zaltaren.shopmall.entity;

/**
 * Pop-up ad. status 0 = not clicked yet, 1 = clicked.
 */
public class AdEntity {
	private String id;
	private String pic;
	private String url;
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
