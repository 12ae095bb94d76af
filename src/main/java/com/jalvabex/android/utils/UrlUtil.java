/*
 * Parses the query part of a URL into a key-to-value map, or returns null when the URL or its
 * query is empty.
 */
package com.jalvabex.android.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

    // 截取URL参数部分
    private static String truncateUrlPage(String strURL) {
        String strAllParam = null;
        if(!TextUtils.isEmpty(strURL)) {
            String[] arrSplit = strURL.trim().toLowerCase().split("[?]");
            if(arrSplit.length > 1)
                if(arrSplit[1] != null)
                    strAllParam = arrSplit[1];
        }
        return strAllParam;
    }


    public static Map<String, String> getRequestParamMap(String URL) {
        Map<String, String> mapRequest = null;

        if(!TextUtils.isEmpty(URL)) {
            String strUrlParam = truncateUrlPage(URL);
            if(!TextUtils.isEmpty(strUrlParam)){
                mapRequest = new HashMap<String, String>();
                String[] arrSplit=strUrlParam.split("[&]");
                //每个键值为一组
                for(String strSplit:arrSplit){
                    // String.split drops trailing empty parts, so "b" and "b=" give one part and
                    // are skipped, "b==x" stores "" under "b", and "b=1=2" keeps only "1"; a
                    // repeated key keeps its last value.
                    String[] arrSplitEqual=strSplit.split("[=]");
                    //解析出键值
                    if(arrSplitEqual.length>1){
                        //正确解析
                        if(!TextUtils.isEmpty(arrSplitEqual[1])){
                            mapRequest.put(arrSplitEqual[0],arrSplitEqual[1]);
                        }else{
                            //只有参数没有值，值记为空串
                            mapRequest.put(arrSplitEqual[0], "");
                        }
                    }
                }
            }
        }
        return mapRequest;
    }
}
