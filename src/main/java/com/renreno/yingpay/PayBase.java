/*
 * Builds and signs payment request parameters: makeQueryString turns a map into a key-sorted,
 * URL-encoded query, and makeSign appends the app secret and returns the lowercase hex MD5 of the
 * result. The class also holds the server base addresses.
 */
package com.renreno.yingpay;

import com.renreno.yingsdk.util.LogUtil;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;

//支付基本对象

public class PayBase {
	public static String Base_URL = "https://payhost.example/";
	protected String LOG_TAG = "TAG";
	
	
	protected String m_yingSvrUrl = Base_URL + "requestPay/"; //支付请求地址
	protected String H5_Pay_URL = "https://payhost.example/h5pay/";  //H5支付地址
	
	
	//对须要加密的参数进行排序
	//返回排序后的参数
	public String makeQueryString(HashMap<String, String> params)
	{
		// Keys sort in natural String order, so {money=6, cpOrderID=A1 B} gives
		// cpOrderID=A1+B&money=6; values are form-encoded as UTF-8, keys are not.
		Object[] key_arr = params.keySet().toArray();
		Arrays.sort(key_arr);
		
		String res = "";
		try
		{		
			for(Object key:key_arr)
			{
				String value = params.get(key);
				
				// res is still the initial literal only before the first pair, so & is added from
				// the second pair on. A null value throws inside encode; the catch then returns
				// the pairs built so far.
				if(res!="")
					res += "&";
				res += key + "=" + URLEncoder.encode(value,"utf-8");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return res;

	}
	//拼接密钥后进行 MD5 签名
	public String makeSign(String queryStr,String appSecret){
		return md5(queryStr + "&key=" + appSecret, "MD5");
	}
	
	
	/**
	 * Returns null for null or blank text, or when the digest fails; a blank algorithm name falls
	 * back to MD5.
	 */
	private String md5(String txt, String algorithName) {
		String s = null;
        if (txt != null && txt.trim().length() != 0) {
            if (algorithName == null || algorithName.trim().length() == 0) {
                algorithName = "MD5";
            }
            try {
                MessageDigest m = MessageDigest.getInstance(algorithName);
                m.reset();
                m.update(txt.getBytes(Charset.forName("UTF-8")));
                byte[] bts = m.digest();
                s = hex(bts);
            } catch (Exception e) {
                LogUtil.e("encrypt error.",e.toString());
            }
        }

        return s;
	}
	
	private String hex(byte[] bts) {
		StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bts.length; i++) {
            // & binds tighter than |, so each byte becomes 0x100 to 0x1FF; dropping the leading 1
            // of its three hex digits leaves a zero-padded pair, e.g. 0x0A → 0x10A → "10a" → "0a".
            sb.append(Integer.toHexString(bts[i] & 0xFF | 0x100).substring(1, 3));
        }

        return sb.toString();
	}
	
}
