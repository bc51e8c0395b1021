/*
 * Builds the parameter lists for goods endpoints and hands them to postMeth, which adds channel
 * and timestamp and sends the request; results arrive through the supplied ICStringCallback.
 */
package com.zaltaren.shopmall.service;

import com.zaltaren.shopmall.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsService extends BaseService {

  /**
   * Sends no fields of its own, so the body holds only channel and timestamp.
   */
  public void goodsType(ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    postMeth(param, Contast.baseurl + "/getGoodstype.jsp", icStringCallback);
  }

  public void addRenQi(int seqid, ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map;
    map = new HashMap<String, String>();
    map.put("name", "seqid");
    map.put("val", seqid + "");
    param.add(map);
    postMeth(param, Contast.baseurl + "/addhit_goods.jsp", icStringCallback);
  }

  /**
   * The cycle argument is sent under the name "hour", with the phone as userid; neither value is
   * URL-encoded.
   */
  public void Guaji(String phone, String cycle, ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map;
    map = new HashMap<String, String>();
    map.put("name", "userid");
    map.put("val", phone + "");
    param.add(map);
    map = new HashMap<String, String>();
    map.put("name", "hour");
    map.put("val", cycle + "");
    param.add(map);
    postMeth(param, Contast.baseurl + "/guaji.jsp", icStringCallback);
  }
}
