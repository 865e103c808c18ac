/*
 * Shows the service agreement page. Its layout and views are looked up by resource name at run
 * time, it loads SdkConstant.Agreement_URL into the web view, and it finishes when the back view
 * is clicked.
 */
package com.renreno.yingsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * 服务协议页面
 */
public class AgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIdentifier returns 0 for a name that does not exist, so these layout and id names
		// must exist in the host app's resources.
		setContentView(getResources().getIdentifier("yingsdk_activity_agreement", "layout", getPackageName()));

		findViewById(getResources().getIdentifier("yingsdk_agreement_back", "id", getPackageName()))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		WebView webView = findViewById(getResources().getIdentifier("wbView", "id", getPackageName()));
		webView.loadUrl(SdkConstant.Agreement_URL);
	}
}
