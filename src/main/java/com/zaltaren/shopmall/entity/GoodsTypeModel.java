/*
 * Holds a goods type's seqid and name plus an issel flag that starts false and is changed by
 * setIssel, the same issel()/setIssel naming the two adapters call on their entries.
 */
package com.zaltaren.shopmall.entity;

import java.io.Serializable;

public class GoodsTypeModel implements Serializable {
	private int seqid;
	private String mall_goods_typename;
	private boolean issel = false;

	public int getSeqid() {
		return seqid;
	}

	public void setSeqid(int seqid) {
		this.seqid = seqid;
	}

	public String getMall_goods_typename() {
		return mall_goods_typename;
	}

	public void setMall_goods_typename(String mall_goods_typename) {
		this.mall_goods_typename = mall_goods_typename;
	}

	public boolean issel() {
		return issel;
	}

	public void setIssel(boolean isel) {
		this.issel = isel;
	}
}
