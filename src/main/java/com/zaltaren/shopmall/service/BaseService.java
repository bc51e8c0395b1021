/*
 * Base for the HTTP service classes: postMeth turns a list of name/val maps into an
 * application/x-www-form-urlencoded body, always appending channel=android and a timestamp unless
 * the caller supplied one, and posts it with OkHttpUtils to the given or base-prefixed URL.
 * getJson is a separate path that serialises the protected params map into a URL-encoded JSON
 * string and empties the map afterwards.
 */
package com.zaltaren.shopmall.service;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zaltaren.shopmall.util.Contast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseService {

  /**
   * Shared map read by getJson; it is cleared after each call, so values must be put again before
   * every use.
   */
  protected Map<String, Object> params;

  public static String getTimestamp() {
    // The pattern gives 17 digits down to milliseconds, in the device's default time zone.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    return sdf.format(new Date());
  }

  protected String getJson() {
    if (params == null) {
      params = new HashMap<String, Object>();
    }
    String jsonStr = "";
    JSONObject obj = new JSONObject();
    try {
      Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<String, Object> entry = iter.next();
        String key = entry.getKey();
        Object val = entry.getValue();
        obj.put(key, val);
      }
      // An empty params map gives "{}", which encodes to "%7B%7D"; on a JSON or encoding failure
      // the method returns the empty string instead.
      jsonStr = URLEncoder.encode(obj.toString(), "utf-8");
    } catch (JSONException e) {
      e.printStackTrace();
      return jsonStr;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return jsonStr;
    } finally {
      // Runs on every path, including the early returns, so params never carries values into the
      // next call.
      params.clear();
    }
    return jsonStr;
  }

  public void postMeth(List<HashMap<String, String>> param, String url, StringCallback callback) {
    OkHttpUtils.getInstance();
    PostStringBuilder post = OkHttpUtils.postString();
    boolean ishad = false;
    // Every map must hold a "name" key, or this lookup throws; a timestamp supplied by the caller
    // suppresses the generated one.
    for (HashMap<String, String> mp : param) {
      if (mp.get("name").equals("timestamp")) {
        ishad = true;
      }
    }
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("name", "channel");
    map.put("val", "android");
    // Appends to the caller's list, so the list must be mutable and holds the extra entries after
    // the call.
    param.add(map);
    if (!ishad) {
      map = new HashMap<String, String>();
      map.put("name", "timestamp");
      map.put("val", getTimestamp());
      param.add(map);
    }
    String json = "";
    for (HashMap<String, String> mp : param) {
      // Values are joined raw, so callers must encode any value that can hold '&' or '='. Example:
      // seqid 5 gives "seqid=5&channel=android&timestamp=…".
      json += mp.get("name") + "=" + mp.get("val") + "&";
    }
    // Drops the trailing '&'; the list is never empty here because channel was just added.
    json = json.substring(0, json.length() - 1);
    String posturl = url;
    // Relative paths such as "news/superdata" are joined to Contast.baseurl with a slash; anything
    // starting with "http" is used as given.
    if (!url.startsWith("http")) {
      posturl = Contast.baseurl + "/" + url;
    }
    post.url(posturl)
        .mediaType(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"))
        .content(json)
        .build()
        .execute(callback);
  }

}
