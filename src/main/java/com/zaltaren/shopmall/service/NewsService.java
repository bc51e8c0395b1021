/*
 * Sends paged news and video list requests through postMeth, one page number per call.
 */
package com.zaltaren.shopmall.service;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zaltaren.shopmall.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsService extends BaseService {

  public void getNewsList(int page, StringCallback callback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map;
    map = new HashMap<String, String>();
    map.put("name", "page");
    map.put("val", page + "");
    param.add(map);
    // The path is relative, so postMeth prefixes Contast.baseurl; this call takes a plain
    // StringCallback, so the offline dialog and error toasts of ICStringCallback apply only if the
    // caller passes one.
    postMeth(param, "news/superdata", callback);
  }

  public void getVideoList(String userid, int currentPage, ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map;
    map = new HashMap<String, String>();
    map.put("name", "pages");
    map.put("val", currentPage + "");
    param.add(map);
    map = new HashMap<String, String>();
    map.put("name", "userid");
    // A null userid is sent as the text "null".
    map.put("val", userid + "");
    param.add(map);
    postMeth(param, Contast.baseurl + "/videolist.jsp", icStringCallback);
  }
}
