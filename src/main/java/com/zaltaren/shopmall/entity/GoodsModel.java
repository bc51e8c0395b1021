/*
 * Carries one goods record as 36 plain fields of int, String, float and double type. Each field
 * has a getter and setter that only read or write it, so values such as negative counts or prices
 * pass through unchanged and nothing is derived. Implementing Serializable lets a whole instance
 * travel through Java serialization, for example in an Android Bundle.
 */
package com.zaltaren.shopmall.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's shape; adding, removing
 * or retyping a field changes it, and data serialized before the change then fails to deserialize.
 */
public class GoodsModel implements Serializable {
	/**
	 * With no constructor, a new instance reports 0 for numbers and null for strings until a
	 * setter runs.
	 */
	private int id;
	private int shop_id;
	private String shop_name;
	private String Pro_Owner;
	private String Pro_Ageid;
	private String Pro_Name;
	private String Pro_Desc;
	private String sell_type;
	private int buycount_per;
	private int postfee_per;
	private int pintuan_count;
	private int Pro_Scancount;
	private String Pro_Addtime;
	private int hot;
	private int sj;
	private int sh;
	private String typename;
	private String Pro_Pic;
	private int sort;
	/**
	 * scprice, bzprice, addprice and startprice are float while needjifen and needprice are
	 * double; widening a float keeps its binary rounding, so 0.1f read as a double is
	 * 0.10000000149011612.
	 */
	private float scprice;
	private float bzprice;
	private float addprice;
	private float startprice;
	/**
	 * starttime and endtime, like Pro_Addtime, stay raw strings; nothing here parses them or
	 * checks their order.
	 */
	private String starttime;
	private String endtime;
	/**
	 * sellcount, like the other counts, is an int: values above 2,147,483,647 do not fit, and a
	 * long cast to int on the way in wraps, so 2,147,483,648 becomes -2,147,483,648.
	 */
	private int sellcount;
	private float tg_yongjin;
	private float tjr_award;
	private int award_count;
	private int product_weight;
	private int closetime;
	private int give_postfee;
	private double needjifen;
	private double needprice;
	/**
	 * Pro_Pics is a separate string from Pro_Pic; this class neither splits nor relates them.
	 */
	private String Pro_Pics;
	private float postfee_one;


	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public String getPro_Pic() {
		return Pro_Pic;
	}

	/**
	 * The parameter pro_Pic differs from the field Pro_Pic only in case, and Java identifiers are
	 * case-sensitive, so the unqualified assignment writes the field. Renaming the parameter to
	 * Pro_Pic would turn the assignment into a self-assignment and leave the field unchanged. The
	 * other Pro_ setters follow the same pattern.
	 */
	public void setPro_Pic(String pro_Pic) {
		Pro_Pic = pro_Pic;
	}

	public float getScprice() {
		return scprice;
	}

	public void setScprice(float scprice) {
		this.scprice = scprice;
	}

	public float getStartprice() {
		return startprice;
	}

	public void setStartprice(float startprice) {
		this.startprice = startprice;
	}

	public float getAddprice() {
		return addprice;
	}

	public void setAddprice(float addprice) {
		this.addprice = addprice;
	}

	public float getBzprice() {
		return bzprice;
	}

	public void setBzprice(float bzprice) {
		this.bzprice = bzprice;
	}

	public String getPro_Pics() {
		return Pro_Pics;
	}

	public void setPro_Pics(String pro_Pics) {
		Pro_Pics = pro_Pics;
	}


	public int getAward_count() {
		return award_count;
	}

	public void setAward_count(int award_count) {
		this.award_count = award_count;
	}

	public float getTjr_award() {
		return tjr_award;
	}

	public void setTjr_award(float tjr_award) {
		this.tjr_award = tjr_award;
	}

	public float getTg_yongjin() {
		return tg_yongjin;
	}

	public void setTg_yongjin(float tg_yongjin) {
		this.tg_yongjin = tg_yongjin;
	}

	public int getSellcount() {
		return sellcount;
	}

	public void setSellcount(int sellcount) {
		this.sellcount = sellcount;
	}

	public int getProduct_weight() {
		return product_weight;
	}

	public void setProduct_weight(int product_weight) {
		this.product_weight = product_weight;
	}

	public int getGive_postfee() {
		return give_postfee;
	}

	public void setGive_postfee(int give_postfee) {
		this.give_postfee = give_postfee;
	}

	public int getClosetime() {
		return closetime;
	}

	public void setClosetime(int closetime) {
		this.closetime = closetime;
	}

	public float getPostfee_one() {
		return postfee_one;
	}

	public void setPostfee_one(float postfee_one) {
		this.postfee_one = postfee_one;
	}

	public int getPintuan_count() {
		return pintuan_count;
	}

	public void setPintuan_count(int pintuan_count) {
		this.pintuan_count = pintuan_count;
	}

	public int getBuycount_per() {
		return buycount_per;
	}

	public void setBuycount_per(int buycount_per) {
		this.buycount_per = buycount_per;
	}

	public String getSell_type() {
		return sell_type;
	}

	public void setSell_type(String sell_type) {
		this.sell_type = sell_type;
	}

	public int getPostfee_per() {
		return postfee_per;
	}

	public void setPostfee_per(int postfee_per) {
		this.postfee_per = postfee_per;
	}

	public int getSh() {
		return sh;
	}

	public void setSh(int sh) {
		this.sh = sh;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getPro_Owner() {
		return Pro_Owner;
	}

	public void setPro_Owner(String pro_Owner) {
		Pro_Owner = pro_Owner;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPro_Ageid() {
		return Pro_Ageid;
	}

	public void setPro_Ageid(String pro_Ageid) {
		Pro_Ageid = pro_Ageid;
	}

	public String getPro_Name() {
		return Pro_Name;
	}

	public void setPro_Name(String pro_Name) {
		Pro_Name = pro_Name;
	}

	public String getPro_Desc() {
		return Pro_Desc;
	}

	public void setPro_Desc(String pro_Desc) {
		Pro_Desc = pro_Desc;
	}

	public int getPro_Scancount() {
		return Pro_Scancount;
	}

	public void setPro_Scancount(int pro_Scancount) {
		Pro_Scancount = pro_Scancount;
	}

	public String getPro_Addtime() {
		return Pro_Addtime;
	}

	public void setPro_Addtime(String pro_Addtime) {
		Pro_Addtime = pro_Addtime;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getSj() {
		return sj;
	}

	public void setSj(int sj) {
		this.sj = sj;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public double getNeedjifen() {
		return needjifen;
	}

	public void setNeedjifen(double needjifen) {
		this.needjifen = needjifen;
	}

	public double getNeedprice() {
		return needprice;
	}

	public void setNeedprice(double needprice) {
		this.needprice = needprice;
	}
}
