/*
 * Builds name/val parameter maps and passes them, with an endpoint under Contast.baseurl, to the
 * inherited postMeth. One request checks a code and the other asks for numbers for an area code,
 * and replies arrive only through the supplied ICStringCallback.
 */
package com.zaltaren.shopmall.service;

import com.zaltaren.shopmall.util.Contast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneService extends BaseService{

    /*
    * 校验号码
    * */
    public void checkPhone(String code,ICStringCallback icStringCallback){
        List<HashMap<String, String>> param=new ArrayList<>();
        HashMap<String,String> map=new HashMap<>();
        map.put("name","hd");
        map.put("val",""+code);
        param.add(map);
        postMeth(param, Contast.baseurl+"/checkhd.jsp",icStringCallback);
    }


    /*
  * 获取号码
  * ycode:区域码
  * num:数量，提交 num/20，不足 20 时提交 num 本身
  * */

    public void getHd(String ycode, String num, ICStringCallback icStringCallback){
        List<HashMap<String, String>> param=new ArrayList<>();
        HashMap<String,String> map=new HashMap<>();
        map.put("name","areacode");
        map.put("val",""+ycode);
        param.add(map);

        // The count is num divided by 20 using integer division, falling back to num itself when
        // that gives zero or less: "45" sends 2, "7" sends 7 and "-5" sends -5. A non-numeric num
        // throws from parseInt before any request is posted.
        int count=Integer.parseInt(num)/20;
        if(count<=0){
            count=Integer.parseInt(num);
        }

        HashMap<String,String> map1=new HashMap<>();
        map1.put("name","count");
        map1.put("val",""+count);
        param.add(map1);

        postMeth(param, Contast.baseurl+"/gethd.jsp",icStringCallback);
    }
}
