/*
 * Requests a prepay id for an order by posting its amount, texts, pay type and user to the apppay
 * endpoint through postMeth.
 */
package com.zaltaren.shopmall.service;

import com.zaltaren.shopmall.util.Contast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayService extends BaseService {
  public void getPrepayid(String total_amount, String title, String body, int paytype,
      String phone, ICStringCallback icStringCallback){
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map;
    map = new HashMap<String, String>();
    map.put("name", "userid");
    // A null phone is sent as the text "null".
    map.put("val", phone+"");
    param.add(map);

    map = new HashMap<String, String>();
    map.put("name", "total_amount");
    // The amount string is sent unencoded, so it must already be a plain number string such as
    // "9.90".
    map.put("val", total_amount+"");
    param.add(map);

    map = new HashMap<String, String>();
    map.put("name", "title");
    // Title and body are free text, so they are URL-encoded: "A&B" becomes "A%26B" and spaces
    // become '+'.
    map.put("val", URLEncoder.encode(title));
    param.add(map);

    map = new HashMap<String, String>();
    map.put("name", "body");
    map.put("val", URLEncoder.encode(body));
    param.add(map);

    map = new HashMap<String, String>();
    map.put("name", "paytype");
    map.put("val", paytype+"");
    param.add(map);

    postMeth(param, Contast.baseurl + "/apppay", icStringCallback);
  }

}
