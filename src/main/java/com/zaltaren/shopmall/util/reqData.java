/*
 * Wraps the app's server calls as static methods. Each one builds a URL under Contast.baseurl,
 * fetches the reply text through one of a few low-level fetchers, and returns either the trimmed
 * text or a list of model objects filled from a JSON array. Most methods go through getUrlContent,
 * so its rule holds for them too: failures are swallowed and come back as an empty string. The
 * list methods return null rather than an empty list when the reply is short, empty or unreadable.
 * Two image loaders download a picture and decode it at reduced size. Every call blocks the
 * calling thread.
 */
package com.zaltaren.shopmall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zaltaren.shopmall.entity.GoodsModel;
import com.zaltaren.shopmall.entity.GoodsTypeModel;
import com.zaltaren.shopmall.entity.GroupModel;
import com.zaltaren.shopmall.entity.PhEntity;
import com.zaltaren.shopmall.entity.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Holds no fields and only static methods, so nothing is shared between calls and callers never
 * need an instance.
 */
public class reqData {
	
	/**
	 * Opens actionUrl and applies timeOut, in milliseconds, to both connecting and reading. It
	 * returns the body decoded as UTF-8 with its line breaks dropped, because readLine strips them
	 * and nothing puts them back, so a reply of "a\r\nb" comes back as "ab". Any failure returns
	 * the empty string, including an error status of 400 or above, which makes getInputStream
	 * throw.
	 */
	public static String getUrlContent(String actionUrl, int timeOut) {
		String data = "";
		URL aURL = null;
		HttpURLConnection conn;
		try {
			aURL = new URL(actionUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			conn.connect();

			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			String tempRequestAction = null;
			while ((tempRequestAction = br.readLine()) != null) {
				sb.append(tempRequestAction);
			}
			br.close();
			data += sb.toString();

		} catch (IOException e) {

		} catch (Exception exception) {

		}
		return data;
	}
	/**
	 * Performs the same fetch as getUrlContent but appends "\n" after every line, so "a\r\nb"
	 * becomes "a\nb\n". getTgHelp relies on this to keep the reply's layout.
	 */
	public static String getUrlContent1(String actionUrl, int timeOut) {
		String data = "";
		URL aURL = null;
		HttpURLConnection conn;
		try {
			aURL = new URL(actionUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			conn.connect();

			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			String tempRequestAction = null;
			while ((tempRequestAction = br.readLine()) != null) {
				sb.append(tempRequestAction+"\n");
			}
			br.close();
			data += sb.toString();

		} catch (IOException e) {

		} catch (Exception exception) {

		}
		return data;
	}
	// ---------------------------------------------------
		/*HTTP_GET*/
		public static String get(String strurl, Context ctx) {
			// Runs the GET through HttpManager.execute with the caller's Context and keeps the
			// body, decoded as UTF-8, only for status 200. Any other status, or any exception,
			// leaves the empty string.
			String xml = "";
			try {
				HttpGet getMethod = new HttpGet(strurl);
				try {
					// execute
					HttpResponse httpResponse = HttpManager.execute(ctx, getMethod);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// response->string
						xml = EntityUtils.toString(httpResponse.getEntity(),
								"utf-8");
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
			return xml;
		}
	/**
	 * Posts userid and pwd as a form body to checkpwdnew.jsp through OkHttp, with 30-second
	 * connect and read timeouts, and returns the trimmed body. A network error, or a response with
	 * no body, ends in the catch and gives the empty string.
	 */
	public static String loginUser(String userid,String pwd)
	{
		String back = "";
		try {
			Request request = new Request.Builder().url(Contast.baseurl+ "/checkpwdnew.jsp")
					.post(new FormBody.Builder().add("userid", userid).add("pwd", pwd).build()).build();
			String data = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
					.build().newCall(request).execute().body().string();
			String content = data.trim();
			back = content;
		} catch (Exception e) {
		}
		return back;
	}
	/**
	 * Puts userid and type into the query as given, without URL encoding, and returns the trimmed
	 * reply, or the empty string if the fetch fails. The four methods after this one follow the
	 * same pattern with a 30-second timeout.
	 */
	public static String zhiding(String userid,String type)
	{
		String back = "";
		try {
			String url = Contast.baseurl+ "/fans_update.jsp?userid="+ userid
					+ "&type=" + type ;
			String data = reqData.getUrlContent(url, 30000);
			String content = data.trim();
			back = content;
		} catch (Exception e) {
		}
		return back;
	}
	public static String lingquTask(String userid,String ordernum)
	{
		String back = "";
		try {
			// Only the state value passes through the one-argument URLEncoder.encode, which uses
			// the platform default charset. userid and ordernum are appended unchanged.
			String url = Contast.baseurl
					+ "/app_agent_ad_order_get_state_update.jsp?userid="
					+ userid + "&ordernum=" + ordernum + "&state="
					+ URLEncoder.encode("已领取");
			String data = reqData.getUrlContent(url, 30000);
			String content = data.trim();
			back = content;
		} catch (Exception e) {
		}
		return back;
	}
	public static String group_zhiding(String userid)
	{
		String back = "";
		try {
			String url = Contast.baseurl+ "/groupupdate.jsp?userid="+ userid ;
			String data = reqData.getUrlContent(url, 30000);
			String content = data.trim();
			back = content;
		} catch (Exception e) {
		}
		return back;
	}
	public static String checkewm(String userid)
	{
		String back = "";
		try {
			String url = Contast.baseurl+ "/getWxinewm.jsp?userid="+ userid ;
			String data = reqData.getUrlContent(url, 30000);
			String content = data.trim();
			back = content;
		} catch (Exception e) {
		}
		return back;
	}
	public static String delgoods(String userid,int goodsid)
	{
		String back = "";
		try {
			// goodsid is appended in decimal form, so 42 becomes "&goodsid=42".
			String url = Contast.baseurl+ "/goodsdel.jsp?userid="+ userid +"&goodsid="+goodsid;
			String data = reqData.getUrlContent(url, 30000);
			String content = data.trim();
			back = content;
		} catch (Exception e) {
		}
		return back;
	}
	/**
	 * Uses a 50-second timeout and reads only phone and nick from each array element. A null
	 * userid makes encode throw, so the method returns null.
	 */
	public static List<UserInfo> getUserList(String userid)
	{
		List<UserInfo> infos = null;
		try {
			String url = Contast.baseurl + "/getUserList.jsp?userid="
					+ URLEncoder.encode(userid) ;
			String data = reqData.getUrlContent(url, 50000);
			String content = data.trim();
			// A reply of 20 characters or fewer after trimming counts as no data, so "[]" or a
			// short status text leaves infos null. Only longer text is parsed as a JSON array, and
			// text that is not an array throws into the catch, which also gives null.
			if (content.length() > 20) {
				JSONArray dataA = new JSONArray(content);
				if (dataA != null && dataA.length() > 0) {
					// infos is created before the loop. If a later element lacks a required key,
					// the throw from getString is swallowed and the caller receives the elements
					// read up to that point.
					infos = new ArrayList<UserInfo>();
					for (int i = 0; i < dataA.length(); i++) {
						UserInfo info = new UserInfo();
						info.setPhone(dataA.getJSONObject(i).getString("phone"));
						info.setNick(dataA.getJSONObject(i).getString("nick"));
						
						infos.add(info);
					}
				}

			}

		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return infos;
	}
	/**
	 * Builds a fans_page.jsp query from the filters and page number. Each string filter is
	 * encoded, so a null filter makes encode throw and the method return null. cpage goes in as a
	 * plain number.
	 */
	public static List<UserInfo> getUserInfoList(String province,
			String city, String sex, String keyword,String userid,int cpage) {
		List<UserInfo> infos = null;
		try {
			String url = Contast.baseurl + "/fans_page.jsp?province="+URLEncoder.encode(province)+"&city="+URLEncoder.encode(city)
					+"&keyword="+ URLEncoder.encode(keyword)+"&sex="+URLEncoder.encode(sex)+"&userid="+URLEncoder.encode(userid)
					+"&cpage="+cpage;
			String data = reqData.getUrlContent(url, 50000);
			String content = data.trim();
			LogUtils.e("dataA:"+content);
			if (content.length() > 20) {
				JSONArray dataA = new JSONArray(content);
				if (dataA != null && dataA.length() > 0) {
					infos = new ArrayList<UserInfo>();
					for (int i = 0; i < dataA.length(); i++) {
						UserInfo info = new UserInfo();
						info.setCity(dataA.getJSONObject(i).getString("city"));
						info.setProvince(dataA.getJSONObject(i).getString("province"));
						info.setSex(dataA.getJSONObject(i).getString("sex"));
						info.setNick(dataA.getJSONObject(i).getString("nickname"));
						// getInt and getString require their key, so a missing key stops the loop
						// and returns the partial list. optInt and optString below fall back to 0
						// and the empty string instead.
						info.setSeqid(dataA.getJSONObject(i).getInt("seqid"));
						info.setHeadimgurl(dataA.getJSONObject(i).getString("headimgurl"));
						info.setWxinewm(dataA.getJSONObject(i).getString("wxinewm"));
						info.setWxinid(dataA.getJSONObject(i).getString("wxinid"));
						info.setMydesc(dataA.getJSONObject(i).getString("mydesc"));
						info.setJifen(dataA.getJSONObject(i).getInt("jifen"));
						info.setLastlogintime(dataA.getJSONObject(i).getString("lastlogintime"));
						info.setAddtime(dataA.getJSONObject(i).getString("addtime"));
						info.setLevel(dataA.getJSONObject(i).optInt("level"));
						info.setHit(dataA.getJSONObject(i).optInt("hit"));
						info.setUserid(dataA.getJSONObject(i).optString("userid"));
						// Balances arrive as text and are parsed to float, so "12.5" becomes
						// 12.5f. "0" is used only when the key is absent. A value that is present
						// but not numeric throws NumberFormatException, which the catch turns into
						// the partial list.
						info.setAd_balance(Float.parseFloat(dataA.getJSONObject(i).optString("ad_balance", "0")));
						info.setBalance(Float.parseFloat(dataA.getJSONObject(i).optString("balance", "0")));
						info.setAd_price_per(dataA.getJSONObject(i).optString("ad_price_per"));
						infos.add(info);
					}
				}

			}

		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return infos;
	}
	/**
	 * Sends the same query as getUserInfoList plus hasewm=0. It maps the same fields and also
	 * reads the two wxingroupewm fields.
	 */
	public static List<UserInfo> getUserInfoListWithoutEwm(String province,
			String city, String sex, String keyword,String userid,int cpage) {
		List<UserInfo> infos = null;
		try {
			String url = Contast.baseurl + "/fans_page.jsp?province="+URLEncoder.encode(province)+"&city="+URLEncoder.encode(city)
					+"&keyword="+ URLEncoder.encode(keyword)+"&sex="+URLEncoder.encode(sex)+"&userid="+URLEncoder.encode(userid)
					+"&cpage="+cpage+"&hasewm=0";
			String data = reqData.getUrlContent(url, 50000);
			String content = data.trim();
			if (content.length() > 20) {
				JSONArray dataA = new JSONArray(content);
				if (dataA != null && dataA.length() > 0) {
					infos = new ArrayList<UserInfo>();
					for (int i = 0; i < dataA.length(); i++) {
						UserInfo info = new UserInfo();
						info.setCity(dataA.getJSONObject(i).getString("city"));
						info.setProvince(dataA.getJSONObject(i).getString("province"));
						info.setSex(dataA.getJSONObject(i).getString("sex"));
						info.setNick(dataA.getJSONObject(i).getString("nickname"));
						info.setSeqid(dataA.getJSONObject(i).getInt("seqid"));
						info.setHeadimgurl(dataA.getJSONObject(i).getString("headimgurl"));
						info.setWxinewm(dataA.getJSONObject(i).getString("wxinewm"));
						info.setWxinid(dataA.getJSONObject(i).getString("wxinid"));
						info.setMydesc(dataA.getJSONObject(i).getString("mydesc"));
						info.setJifen(dataA.getJSONObject(i).getInt("jifen"));
						info.setLastlogintime(dataA.getJSONObject(i).getString("lastlogintime"));
						info.setAddtime(dataA.getJSONObject(i).getString("addtime"));
						info.setLevel(dataA.getJSONObject(i).optInt("level"));
						info.setHit(dataA.getJSONObject(i).optInt("hit"));
						info.setUserid(dataA.getJSONObject(i).optString("userid"));
						info.setAd_balance(Float.parseFloat(dataA.getJSONObject(i).optString("ad_balance", "0")));
						info.setBalance(Float.parseFloat(dataA.getJSONObject(i).optString("balance", "0")));
						info.setAd_price_per(dataA.getJSONObject(i).optString("ad_price_per"));
						info.setWxingroupewm(dataA.getJSONObject(i).optString("wxingroupewm"));
						info.setWxingroupewm_desc(dataA.getJSONObject(i).optString("wxingroupewm_desc"));
						infos.add(info);
					}
				}

			}

		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return infos;
	}
	/**
	 * Queries qun.jsp with the same filters. It maps the same fields as getUserInfoList except
	 * userid, both balances and ad_price_per, and adds the two wxingroupewm fields.
	 */
	public static List<UserInfo> getQunInfoList(String province,
			String city, String sex, String keyword,String userid,int cpage) {
		List<UserInfo> infos = null;
		try {
			String url = Contast.baseurl + "/qun.jsp?province="+URLEncoder.encode(province)+"&city="+URLEncoder.encode(city)
					+"&keyword="+ URLEncoder.encode(keyword)+"&sex="+URLEncoder.encode(sex)+"&userid="+URLEncoder.encode(userid)
					+"&cpage="+cpage;
			String data = reqData.getUrlContent(url, 50000);
			String content = data.trim();
			Log.i("content", content);
			if (content.length() > 20) {
				JSONArray dataA = new JSONArray(content);
				if (dataA != null && dataA.length() > 0) {
					infos = new ArrayList<UserInfo>();
					for (int i = 0; i < dataA.length(); i++) {
						UserInfo info = new UserInfo();
						info.setCity(dataA.getJSONObject(i).getString("city"));
						info.setProvince(dataA.getJSONObject(i).getString("province"));
						info.setSex(dataA.getJSONObject(i).getString("sex"));
						info.setNick(dataA.getJSONObject(i).getString("nickname"));
						info.setSeqid(dataA.getJSONObject(i).getInt("seqid"));
						info.setHeadimgurl(dataA.getJSONObject(i).getString("headimgurl"));
						info.setWxinewm(dataA.getJSONObject(i).getString("wxinewm"));
						info.setWxinid(dataA.getJSONObject(i).getString("wxinid"));
						info.setMydesc(dataA.getJSONObject(i).getString("mydesc"));
						info.setJifen(dataA.getJSONObject(i).getInt("jifen"));
						info.setLastlogintime(dataA.getJSONObject(i).getString("lastlogintime"));
						info.setAddtime(dataA.getJSONObject(i).getString("addtime"));
						info.setLevel(dataA.getJSONObject(i).optInt("level"));
						info.setHit(dataA.getJSONObject(i).optInt("hit"));
						info.setWxingroupewm(dataA.getJSONObject(i).optString("wxingroupewm"));
						info.setWxingroupewm_desc(dataA.getJSONObject(i).optString("wxingroupewm_desc"));
						infos.add(info);
					}
				}

			}

		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return infos;
	}
	public static List<GoodsModel> getGoodsInfoList(String seqid,String goodstype,String keyword,String userid,int cpage)
	{
		List<GoodsModel> infos = null;
		try {
			// seqid goes into the query unencoded, while goodstype, keyword and userid are
			// encoded. A null in any of those three makes the method return null.
			String url = Contast.baseurl + "/goods_page.jsp?seqid="+seqid+"&goodstype="+URLEncoder.encode(goodstype)+"&keyword="
					+ URLEncoder.encode(keyword)+"&userid="+URLEncoder.encode(userid)
					+"&cpage="+cpage;
			String data = reqData.getUrlContent(url, 50000);
			String content = data.trim();
			if (content.length() > 20) {
				JSONArray dataA = new JSONArray(content);
				if (dataA != null && dataA.length() > 0) {
					infos = new ArrayList<GoodsModel>();
					for (int i = 0; i < dataA.length(); i++) {
						GoodsModel goods = new GoodsModel();
						infos.add(goods);
					}
				}

			}

		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return infos;
	}
	/**
	 * Fetches the full type list with no parameters. seqid is read as text and converted with
	 * Integer.parseInt, so "7" becomes 7. A value such as "7.0" throws and leaves the types read
	 * before it.
	 */
	public static List<GoodsTypeModel> getGoodsTypeList()
	{
		List<GoodsTypeModel> infos = null;
		// the outer catch also swallows failures raised while logging
		try {
			try {
				String url = Contast.baseurl + "/getGoodstype.jsp";
				String data = reqData.getUrlContent(url, 50000);
				String content = data.trim();
				if (content.length() > 20) {
					JSONArray dataA = new JSONArray(content);
					if (dataA != null && dataA.length() > 0) {
						infos = new ArrayList<GoodsTypeModel>();
						for (int i = 0; i < dataA.length(); i++) {
							GoodsTypeModel goods = new GoodsTypeModel();
							goods.setSeqid(Integer.parseInt(dataA.getJSONObject(i).getString("seqid")));
							goods.setMall_goods_typename(dataA.getJSONObject(i).getString("mall_goods_typename"));
							infos.add(goods);
						}
					}

				}

			} catch (Exception e) {
				// Unlike most list methods, this Exception branch logs the message instead of
				// staying silent. infos keeps whatever was built before the failure.
				Log.i("content", e.getMessage());
			}
		} catch (Throwable e) {
		}
		return infos;
	}
	/**
	 * seqid is sent as given, while keyword and userid are encoded. Several JSON keys differ from
	 * their setters: "nickname" feeds the leader nickname and "logo" feeds the group logo. Both
	 * user counts arrive as text and go through Integer.parseInt, so a non-integer count stops the
	 * loop.
	 */
	public static List<GroupModel> getGroupInfoList(String seqid,String keyword,String userid,int cpage)
	{
		List<GroupModel> infos = null;
		// the outer catch also swallows failures raised while logging
		try {
			try {
				String url = Contast.baseurl + "/group_page.jsp?seqid="+seqid+"&keyword="+ URLEncoder.encode(keyword)
						+"&userid="+URLEncoder.encode(userid)
						+"&cpage="+cpage;
				String data = reqData.getUrlContent(url, 50000);
				String content = data.trim();
				if (content.length() > 20) {
					JSONArray dataA = new JSONArray(content);
					if (dataA != null && dataA.length() > 0) {
						infos = new ArrayList<GroupModel>();
						for (int i = 0; i < dataA.length(); i++) {
							GroupModel goods = new GroupModel();
							goods.setSeqid(Integer.parseInt(dataA.getJSONObject(i).getString("seqid")));
							goods.setGroup_city(dataA.getJSONObject(i).getString("group_city"));
							goods.setGroup_desc(dataA.getJSONObject(i).getString("group_desc"));
							goods.setGroup_leader_headimgurl(dataA.getJSONObject(i).getString("group_leader_headimgurl"));
							goods.setGroup_leader_nickname(dataA.getJSONObject(i).getString("nickname"));
							goods.setGroup_logo(dataA.getJSONObject(i).getString("logo"));
							goods.setGroup_name(dataA.getJSONObject(i).getString("group_name"));
							goods.setGroup_shopewm(dataA.getJSONObject(i).getString("group_shopewm"));
							goods.setGroup_user_count(Integer.parseInt(dataA.getJSONObject(i).getString("group_user_count")));
							goods.setGroup_user_count_all(Integer.parseInt(dataA.getJSONObject(i).getString("group_user_count_all")));
							goods.setGroup_wxinewm(dataA.getJSONObject(i).getString("group_wxinewm"));
							goods.setGroup_wxinid(dataA.getJSONObject(i).getString("group_wxinid"));
							goods.setLastlogintime(dataA.getJSONObject(i).getString("lastlogintime"));
							infos.add(goods);
						}
					}

				}

			} catch (Exception e) {
				LogUtils.e("err:"+e.getMessage());
			}
		} catch (Throwable e) {
		}
		return infos;
	}
	/**
	 * Fetches ph.jsp with no parameters and maps four required string keys from each element. The
	 * 20-character threshold and the partial-list behavior apply here as in the other list
	 * methods.
	 */
	public static List<PhEntity> getPhList()
	{
		List<PhEntity> infos = null;
		try {
			String url = Contast.baseurl + "/ph.jsp";
			String data = reqData.getUrlContent(url, 50000);
			String content = data.trim();
			if (content.length() > 20) {
				JSONArray dataA = new JSONArray(content);
				if (dataA != null && dataA.length() > 0) {
					infos = new ArrayList<PhEntity>();
					for (int i = 0; i < dataA.length(); i++) {
						PhEntity ent = new PhEntity();
						ent.setHeadimgurl(dataA.getJSONObject(i).getString("headimgurl"));
						ent.setUserid(dataA.getJSONObject(i).getString("userid"));
						ent.setAward(dataA.getJSONObject(i).getString("award"));
						ent.setNickname(dataA.getJSONObject(i).getString("nickname"));
						infos.add(ent);
					}
				}

			}

		} catch (Exception e) {
		} catch (Throwable e) {
		}
		return infos;
	}
	/**
	 * 加载网络图片
	 * @param url
	 * @return
	 */
	public static Bitmap returnBitMap(String url) {
		// Returns null for a malformed URL or an IOException. Otherwise it returns whatever
		// decodeStream gives, which is also null when the downloaded bytes are not a decodable
		// image.
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();   
			// RGB_565 uses 2 bytes per pixel and has no alpha channel, half the memory of
			// ARGB_8888.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;   
			opt.inPurgeable = true;   
			opt.inInputShareable = true;   

			opt.inJustDecodeBounds=false;
			// A sample size of 2 halves both sides: an 800x600 image decodes to 400x300, which
			// takes 240000 bytes in RGB_565.
			opt.inSampleSize = 2;
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			
			bitmap = BitmapFactory.decodeStream(is, null, opt);   
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * 加载网络图片
	 * @param url
	 * @return
	 */
	public static Bitmap returnBitMap_headimg(String url) {
		// Works like returnBitMap except for a much larger sample size, which produces a small
		// thumbnail.
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();   
			opt.inPreferredConfig = Bitmap.Config.RGB_565;   
			opt.inPurgeable = true;   
			opt.inInputShareable = true;   

			opt.inJustDecodeBounds=false;
			// BitmapFactory rounds a sample size down to a power of two, so 20 acts as 16 and a
			// 640x640 image decodes to 40x40.
			opt.inSampleSize = 20;
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			
			bitmap = BitmapFactory.decodeStream(is, null, opt);   
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Sends phone as the userid parameter. Unlike the other wrappers, it returns the reply
	 * untrimmed. The 1000*50 timeout is 50 seconds for connecting and for reading.
	 */
	public static String getEwm(String phone) {
		String data = reqData.getUrlContent(Contast.baseurl + "/ewm?userid="
				+ phone, 1000*50);
		return data;
	}
	/**
	 * Uses getUrlContent1 so the help text keeps its line breaks. The result is untrimmed and is
	 * the empty string on failure.
	 */
	public static String getTgHelp(String userid) {
		String data = reqData.getUrlContent1(Contast.baseurl + "/app_tg_help.jsp?userid="
				+ userid, 1000*50);
		return data;
	}
	
}
