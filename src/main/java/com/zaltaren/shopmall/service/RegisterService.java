/*
 * Sends account requests by packing fields into name/val maps in a fixed order and posting the
 * list through the inherited postMeth to adduser.jsp or resetpwd.jsp under Contast.baseurl, with
 * results delivered to the caller's ICStringCallback.
 */
package com.zaltaren.shopmall.service;

import com.zaltaren.shopmall.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterService extends BaseService {
    /**
     * Fields go out in the order userid, pwd, yzcode, yqm. Only username is concatenated with an
     * empty string, so a null username is sent as the text "null", while the other values go into
     * the maps exactly as passed.
     */
    public void RegisterUser(String username, String code, String pwd, String aoqingcode, ICStringCallback icStringCallback){
        List<HashMap<String, String>> param=new ArrayList<>();
        HashMap<String,String> map=new HashMap<>();
        map.put("name","userid");
        map.put("val",""+username);
        param.add(map);

        HashMap<String,String> map1=new HashMap<>();
        map1.put("name","pwd");
        map1.put("val",pwd);
        param.add(map1);

        HashMap<String,String> map2=new HashMap<>();
        map2.put("name","yzcode");
        map2.put("val",code);
        param.add(map2);

        HashMap<String,String> map3=new HashMap<>();
        map3.put("name","yqm");
        map3.put("val",aoqingcode);
        param.add(map3);

        postMeth(param,Contast.baseurl+ "/adduser.jsp",icStringCallback);

    }


    /*
   * 重置密码
   * Contast.baseurl+"/resetpwd.jsp"
   * */
    public void ResetPwd(String username, String code, String pwd,ICStringCallback icStringCallback){
        // Builds the same userid, pwd and yzcode entries as RegisterUser, in the same order, but
        // with no yqm entry.
        List<HashMap<String, String>> param=new ArrayList<>();
        HashMap<String,String> map=new HashMap<>();
        map.put("name","userid");
        map.put("val",""+username);
        param.add(map);

        HashMap<String,String> map1=new HashMap<>();
        map1.put("name","pwd");
        map1.put("val",pwd);
        param.add(map1);

        HashMap<String,String> map2=new HashMap<>();
        map2.put("name","yzcode");
        map2.put("val",code);
        param.add(map2);

        postMeth(param, Contast.baseurl+"/resetpwd.jsp",icStringCallback);

    }

}
