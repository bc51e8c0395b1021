/*
 * Wraps user and goods actions as POST requests. Each method fills name/val maps, most with a
 * userid entry, and passes them, with a fixed endpoint under Contast.baseurl, to the inherited
 * postMeth, which reports back through the caller's ICStringCallback. No state is kept between
 * calls.
 */
package com.zaltaren.shopmall.service;

import com.zaltaren.shopmall.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserService extends BaseService {
    /*
* 签到
* Contast.baseurl + "/qiandao.jsp";
* */

    public void SignIn(String phone, ICStringCallback icStringCallback) {
        // phone is stored as given, without empty-string concatenation, so a null phone goes into
        // the map as null.
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "userid");
        map.put("val", phone);
        param.add(map);

        postMeth(param, Contast.baseurl + "/qiandao.jsp", icStringCallback);
    }

    /*
* 商品置顶
* Contast.baseurl+"/goodszhiding.jsp"
* */

    public void zhiding(String phone, int seqid, ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "userid");
        map.put("val", phone);
        param.add(map);

        HashMap<String, String> map1 = new HashMap<>();
        map1.put("name", "goodsid");
        // seqid is sent as its decimal text under the key goodsid, so 1024 becomes "1024".
        map1.put("val", seqid + "");
        param.add(map1);


        postMeth(param, Contast.baseurl + "/goodszhiding.jsp", icStringCallback);
    }

    /*
* 删除商品
* Contast.baseurl+"/goodsdel.jsp"
* */

    public void delgoods(String phone, int seqid, ICStringCallback icStringCallback) {
        // Same userid and goodsid pair as zhiding; only the endpoint differs.
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "userid");
        map.put("val", phone);
        param.add(map);

        HashMap<String, String> map1 = new HashMap<>();
        map1.put("name", "goodsid");
        map1.put("val", seqid + "");
        param.add(map1);


        postMeth(param, Contast.baseurl + "/goodsdel.jsp", icStringCallback);
    }

    /*
    * 分享返积分
    * Contast.baseurl + "/addlevel.jsp";
    * */
    public void ShareBack(String phone, ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "userid");
        map.put("val", phone);
        param.add(map);

        HashMap<String, String> map1 = new HashMap<>();
        map1.put("name", "level");
        // level is fixed at "1" for every call.
        map1.put("val", "1");
        param.add(map1);


        postMeth(param, Contast.baseurl + "/addlevel.jsp", icStringCallback);
    }

    /*
   * 添加人气
   * */
    public void addRenQi(int seqid, ICStringCallback icStringCallback) {
        // This is the one request here without a userid entry, and the item is keyed as seqid
        // rather than goodsid.
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("name", "seqid");
        map1.put("val", seqid + "");
        param.add(map1);

        postMeth(param, Contast.baseurl + "/addhit_user.jsp", icStringCallback);
    }

    /**
     * Sends only the userid entry to fenxiang.jsp.
     */
    public void getShareScore(String phone, ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "userid");
        map.put("val", phone);
        param.add(map);


        postMeth(param, Contast.baseurl + "/fenxiang.jsp", icStringCallback);
    }

    public void getShareScore(String ym, String phone, ICStringCallback icStringCallback) {
        List<HashMap<String, String>> param = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "userid");
        map.put("val", phone);
        param.add(map);

        postMeth(param, Contast.baseurl + "/fenxiang.jsp", icStringCallback);
    }


}
