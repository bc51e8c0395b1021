/*
 * Posts requests for the recommended goods pages and the index ads; postMeth adds channel and
 * timestamp to each.
 */
package com.zaltaren.shopmall.service;

import com.zaltaren.shopmall.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrganService extends BaseService {

  /**
   * page is sent as cpage and state under its own name, both as decimal strings: page 2 and state
   * 1 give "cpage=2&state=1" ahead of the added fields.
   */
  public void getRecommend(int page, int state, ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("name", "cpage");
    map.put("val", page + "");
    param.add(map);

    map = new HashMap<String, String>();
    map.put("name", "state");
    map.put("val", state + "");
    param.add(map);

    postMeth(param, Contast.baseurl + "/goods_page.jsp", icStringCallback);
  }

  public void getAds(ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    postMeth(param, Contast.baseurl + "/ads_index.jsp", icStringCallback);
  }

}
