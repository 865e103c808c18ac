/*
 * Opens a web payment page for one order and turns its outcome into a YingErrorCode result.
 * onCreate reads the PayParam and Vo_Ying_Data extras and stores them in the PayYingSDK singleton.
 * It then builds and signs a sorted query string with PayBase and loads the resulting URL in a
 * WebView. While the page runs, wallet deep links go to external apps and web links reload in
 * place. Outcomes arrive through onActivityResult when it gets data, through any key press, or
 * through page script calling YingSDK.closeWindow; each reports via
 * YingSDK.getInstance().onPayResult and then finishes the activity.
 */
package com.renreno.yingpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renreno.yingpay.vopay.Vo_Ying_Data;
import com.renreno.yingsdk.YingErrorCode;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivityWeb extends Activity {
	
	
	private PayYingSDK payYingSDK;
	private String LOG_TAG = PayActivityWeb.class.getSimpleName();
	
	
	/**
	 * Supplies the query building, MD5 signing and H5 base address used in onCreate.
	 */
	private PayBase payBase = new PayBase();  //请求工具类

	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources are looked up by name at runtime rather than through R constants, so the
		// layout and view names must exist in the host app's package; getIdentifier returns 0 when
		// they don't.
		int id = getResources().getIdentifier("pay_activity_web", "layout",getPackageName());
		setContentView(id);
		
		int webviewId = getResources().getIdentifier("pay_webview", "id", getPackageName());
		int progressbarId = getResources().getIdentifier("pay_progressbar", "id", getPackageName());
		
		
		final WebView pay_webview=findViewById(webviewId);
		// pay_progressbar is final because the WebChromeClient set below captures it.
		final ProgressBar pay_progressbar=findViewById(progressbarId);
		
		// JavaScript must be on for the page to reach the YingSDK bridge registered next; wide
		// viewport with overview mode fits the page to the screen width on first load.
		WebSettings webSettings = pay_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);//设置支持js
		webSettings.setBuiltInZoomControls(true);//设置支持缩放
		webSettings.setSupportZoom(true);//设置是否支持缩放
		webSettings.setUseWideViewPort(true);//扩大比例的缩放
		webSettings.setLoadWithOverviewMode(true);
		
		// Enabled Javascript Path
		pay_webview.addJavascriptInterface(new JSHook(), "YingSDK");
		
		pay_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				if(url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://") || url.startsWith("alipay")){ //微信、支付宝支付信息
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}else if(url.startsWith("http") || url.startsWith("https")){
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", "http://payhost.example");
					view.loadUrl(url, extraHeaders);
				}

				return true ;
			}
			//证书不合法时取消加载
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}
		});
		
		payYingSDK = PayYingSDK.getInstance();
		
		//接收对象参数
		PayParam payParam = getIntent().getParcelableExtra("PAY_KEY");
		// Both extras are required: a missing one yields null, and the first dereference below
		// throws.
		Vo_Ying_Data vo_Ying_Data = getIntent().getParcelableExtra("YING_KEY");
		
		// Must run before getVo_Ying_Data, because it replaces the singleton's Vo_Ying_Data with a
		// new one built from this activity; copying earlier would write into an object about to be
		// discarded, or into null on first use.
		payYingSDK.onCreate(PayActivityWeb.this);
	
		// Only app ID, secret and channel ID are copied from the extra into the fresh object.
		payYingSDK.getVo_Ying_Data().setYing_AppID(vo_Ying_Data.getYing_AppID());
		payYingSDK.getVo_Ying_Data().setYing_AppSecret(vo_Ying_Data.getYing_AppSecret());
		payYingSDK.getVo_Ying_Data().setYing_ChannelID(vo_Ying_Data.getYing_ChannelID());
		payYingSDK.setPayParam(payParam);
		
		LogUtil.d(LOG_TAG,"Vo_Ying_Data: "+payYingSDK.getVo_Ying_Data().toString());
		LogUtil.d(LOG_TAG,"payParam: " + payParam.toString());
		
		LogUtil.d(LOG_TAG,"拿到以上参数后，真正调用H5支付");
		
		// Insertion order does not matter: makeQueryString sorts the keys, so this map yields
		// channelID, cpOrderID, extension, gameCallbackUrl, money, payPlatformData, productID, ts,
		// userID, yingID.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("channelID", payYingSDK.getVo_Ying_Data().getYing_ChannelID());
		hashMap.put("cpOrderID", payYingSDK.getPayParam().getCpOrderID());
		hashMap.put("extension", payYingSDK.getPayParam().getExtension());
		hashMap.put("gameCallbackUrl", payYingSDK.getPayParam().getGameCallbackUrl());
		hashMap.put("money", ""+payYingSDK.getPayParam().getMoney());
		// Carries product name as subject and product ID as body, sent as a JSON string that is
		// URL-encoded with the other values.
		JSONObject payPlatformData = new JSONObject();
		try {
			payPlatformData.put("subject", payYingSDK.getPayParam().getProductName());
			payPlatformData.put("body", payYingSDK.getPayParam().getProductID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put("payPlatformData", payPlatformData.toString());
		hashMap.put("productID", payYingSDK.getPayParam().getProductID());
		// Seconds, not milliseconds: 1234567890123 ms becomes 1234567890.
		hashMap.put("ts", ""+(System.currentTimeMillis() / 1000L));
		hashMap.put("userID", payYingSDK.getPayParam().getUserID());
		hashMap.put("yingID", payYingSDK.getPayParam().getYingID());
		
		LogUtil.d(LOG_TAG,"hashMap==="+hashMap.toString());
		//签名
		String sign_query = payBase.makeQueryString(hashMap);
		// The secret signs only the sorted query; sign and signType are appended afterwards, so
		// neither is part of the signed text.
		String sign = payBase.makeSign(sign_query, payYingSDK.getVo_Ying_Data().getYing_AppSecret());
		sign_query = sign_query + "&sign=" + sign + "&signType=rsa";
		// H5_Pay_URL followed by the app ID as a path segment, a question mark and the signed
		// query.
		String H5url = payBase.H5_Pay_URL + payYingSDK.getVo_Ying_Data().getYing_AppID() + "?" + sign_query;
		LogUtil.d(LOG_TAG,"H5url==="+H5url);
		
		pay_webview.loadUrl(H5url);
		
		//加载完成前显示进度条
		pay_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar shows for every progress value below 100 and hides once the page reports
				// 100.
				if (newProgress == 100) {
					pay_progressbar.setVisibility(View.GONE);
				} else {
					pay_progressbar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(LOG_TAG,"requestCode="+requestCode);
		LogUtil.d(LOG_TAG,"resultCode="+resultCode);
		LogUtil.d(LOG_TAG,"data="+data);
		// Defaults to failure, so a pay_result string other than success, fail or cancel still
		// reports YEC_PAY_FAILED.
		YingErrorCode retCode = YingErrorCode.YEC_PAY_FAILED;
		// With null data nothing is reported and the activity stays open; otherwise pay_result is
		// matched case-insensitively.
		if ( null != data) {
			String str = data.getExtras().getString("pay_result");
			if(str.equalsIgnoreCase("success")){
				if (data.hasExtra("result_data")){
					data.getExtras().getString("result_data");
				}
				retCode = YingErrorCode.YEC_SUCCESS;
			}else if(str.equalsIgnoreCase("fail")){
				retCode = YingErrorCode.YEC_PAY_FAILED;
			}else if(str.equalsIgnoreCase("cancel")){
				retCode = YingErrorCode.YEC_PAY_USER_CANCEL;
			}
			YingSDK.getInstance().onPayResult(retCode);
			finish();
		}
	}

	@Override
	protected void onResume() {
		LogUtil.d(LOG_TAG,"onResume called.");
		super.onResume();
	}

	@Override
	public void onStop() {
		LogUtil.d(LOG_TAG,"onStop called.");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		LogUtil.d(LOG_TAG,"onDestroy");
		super.onDestroy();
	}
	
	
	/**
	 * Every key, not only Back, reports YEC_PAY_FINISH and finishes the activity; the super call
	 * still runs afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		LogUtil.d(LOG_TAG,"onKeyDown界面取消");
		YingErrorCode retCode = YingErrorCode.YEC_PAY_FINISH;
		
		YingSDK.getInstance().onPayResult(retCode);
		finish();
		
		return super.onKeyDown(keyCode, event);
	}
	
	// Create JSHook Class
		public class JSHook
		{
			/**
			 * Exposed to page script as YingSDK.closeWindow(); a call has the same effect as a key
			 * press, reporting YEC_PAY_FINISH and closing the activity.
			 */
			@JavascriptInterface
			public void closeWindow() {
				Log.d(LOG_TAG, "JSHook.JavaMethod() called! + close");
				YingErrorCode retCode = YingErrorCode.YEC_PAY_FINISH;
				YingSDK.getInstance().onPayResult(retCode);
				finish();
			}
		}
		
}
