/*
 * Hooks YingSDK into application startup by passing U8's Application to it on proxy create.
 * Attach-base-context and configuration changes are left empty.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.renreno.yingsdk.YingSDK;

public class YingSDKProxyApplication implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        YingSDK.getInstance().ApplicationOnCreat(U8SDK.getInstance().getApplication());
        Log.d("U8Ying","YingSDK Application 成功");

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
