/*
 * Builds request parameters for login, account and catalogue endpoints and posts them through
 * postMeth, which adds channel and timestamp. The userid and pwd values are URL-encoded with the
 * one-argument URLEncoder.encode, which uses the platform default charset, while codes and fixed
 * values are passed raw.
 */
package com.zaltaren.shopmall.service;

import com.zaltaren.shopmall.util.Contast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginService extends BaseService {

  public void login(String username, String pwd, ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map;
    map = new HashMap<String, String>();
    map.put("name", "userid");
    // Encoding keeps '&', '=' or '+' in the user name or password from breaking the form body;
    // "a&b" becomes "a%26b".
    map.put("val", URLEncoder.encode(username));
    param.add(map);
    map = new HashMap<String, String>();
    map.put("name", "pwd");
    map.put("val", URLEncoder.encode(pwd));
    param.add(map);
    postMeth(param, Contast.baseurl + "/checkpwdnew.jsp", icStringCallback);
  }

  public void wxlogin(String code, ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map;
    map = new HashMap<String, String>();
    map.put("name", "code");
    // The code is sent unencoded, so it must not contain '&' or '='; from=android is sent in
    // addition to the channel=android that postMeth appends.
    map.put("val", code);
    param.add(map);
    map = new HashMap<String, String>();
    map.put("name", "from");
    map.put("val", "android");
    param.add(map);
    postMeth(param, Contast.baseurl + "/app_query_token.jsp", icStringCallback);
  }

  public void refresh(String username, ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map;
    map = new HashMap<String, String>();
    map.put("name", "userid");
    map.put("val", URLEncoder.encode(username));
    param.add(map);
    map = new HashMap<String, String>();
    // hasewm is always "0" from this method.
    map.put("name", "hasewm");
    map.put("val", "0");
    param.add(map);
    postMeth(param, Contast.baseurl + "/fans.jsp", icStringCallback);
  }

  /**
   * This and the other list calls without arguments send no fields of their own, only channel and
   * timestamp.
   */
  public void getYm(ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    postMeth(param, Contast.baseurl + "/domain.jsp", icStringCallback);
  }

  public void guaji(ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    postMeth(param, Contast.baseurl + "/guaji_list.jsp", icStringCallback);
  }

  public void jifen(ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    postMeth(param, Contast.baseurl + "/jifen_list_new.jsp", icStringCallback);
  }

  public void getAd(String userid_aes, ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> map;
    map = new HashMap<String, String>();
    map.put("name", "userid");
    // Encoded so any '+', '/' or '=' it holds survives the form body; '+' becomes "%2B".
    map.put("val", URLEncoder.encode(userid_aes));
    param.add(map);
    postMeth(param, Contast.baseurl + "/ads.jsp", icStringCallback);
  }

  public void hyrecharge(ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    postMeth(param, Contast.baseurl + "/vip_list_new.jsp", icStringCallback);
  }

  public void payconfig(ICStringCallback icStringCallback) {
    List<HashMap<String, String>> param = new ArrayList<HashMap<String, String>>();
    // Sends from=android alongside the channel=android added by postMeth.
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("name", "from");
    map.put("val", "android");
    param.add(map);
    postMeth(param, Contast.baseurl + "/pay_config.jsp", icStringCallback);
  }

}
