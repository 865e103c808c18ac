/*
 * Wires a single login screen to the YingSDK singleton: the login, buy and logout buttons call
 * into the SDK, and the SDK reports back through listener callbacks. A successful login stores
 * yingID and userID in fields, and the buy handler later copies them into each PayParam, so a
 * purchase made before login sends the initial empty strings. Each activity lifecycle and result
 * callback calls super and is then forwarded to the SDK. Order numbers for payments come from
 * generateOutTradeNo.
 */
package com.demo.cn1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renreno.yingpay.PayListener;
import com.renreno.yingpay.PayParam;
import com.renreno.yingsdk.LoginListener;
import com.renreno.yingsdk.YingSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class MainActivity extends Activity
{
    private String LOG_TAG = "MainActivity";
    /**
     * Set to this activity in onCreate; the SDK callbacks use it as the Toast context.
     */
    Context context;
    /**
     * Both IDs start empty and change only when a login reports errcode 0 with all three keys
     * present.
     */
    private String yingID = "";
    private String userID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_login);
        Log.d(LOG_TAG,  "[MainActivity.onCreate]");
        this.context = this;

        // The SDK receives onCreate before any button listener is registered, so a click can reach
        // the SDK only after this call.
        YingSDK.getInstance().onCreate(this);


        View btnLogin = findViewById(R.id.login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YingSDK.getInstance().login(new LoginListener()
                {
                    @Override
                    public void onFinish(int errcode, String data) {
                        try {
                            Log.d(LOG_TAG,"MainActivity LoginListener: ret:=== " + errcode + " , data: " + data);
                            // The data is parsed before errcode is checked. getString throws if
                            // yingID, userID or token is missing, and the catch below then shows
                            // the failure.
                            JSONObject json = new JSONObject(data);
                            if (errcode == 0){
                                // 登录成功

                                yingID = json.getString("yingID");
                                userID = json.getString("userID");
                                String token = json.getString("token");

                                ((TextView)findViewById(R.id.textViewUserID)).setText("userID:" + userID);
                                ((TextView)findViewById(R.id.textViewLoingPlatform)).setText("token:" + token);

                                Toast.makeText(MainActivity.this.context,"登录成功", Toast.LENGTH_SHORT).show();
                            }else {
                                // A non-zero errcode shows the code, but only when data still
                                // parsed as JSON; unparseable data goes to the catch instead.
                                Toast.makeText(MainActivity.this.context,"登录失败，错误码=" + errcode, Toast.LENGTH_SHORT).show();
                            }

                        }catch (Exception e){
                            // This is the same message as the non-zero branch, so a login with
                            // errcode 0 but no token key shows error code 0.
                            Toast.makeText(MainActivity.this.context,"登录失败，错误码=" + errcode, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });

        Button btnBuy = findViewById(R.id.buy);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayParam param = new PayParam();
                param.money = "0.01";
                // Each click builds a new PayParam with a fresh order ID, so repeated taps are
                // sent as separate orders.
                param.cpOrderID = generateOutTradeNo();
                param.userID = userID;
                param.yingID = yingID;
                param.extension = "xxx";
                param.gameCallbackUrl = "http://callback.example:8081/pay/yingsdk/payCallback/10000";
                param.productID = "item10";
                param.productName = "群侠传-新手大礼包";
                YingSDK.getInstance().pay(param, new PayListener()
                {
                    @Override
                    public void onFinish(int ret) {
                        // Codes 0, 1 and 2 map to success, cancelled and failed; any other value
                        // falls through to a generic "payment process finished" message.
                        String result = null;
                        if (ret == 0) {
                            result = "支付成功";
                        } else if (ret == 1) {
                            result = "支付取消";
                        } else if (ret == 2) {
                            result = "支付失败";
                        } else {
                            result = "支付过程完成";
                        }

                        Log.d("MainActivity","str=" + result);
                        Toast.makeText(MainActivity.this.context, result, Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });


        Button btnLogout = findViewById(R.id.logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YingSDK.getInstance().logout();
            }
        });
    }





    /**
     * Sends fixed literal role strings to the SDK. Any exception is printed and logged, then
     * swallowed, so the caller carries on normally.
     */
    public void submitExtraData(){
        Log.d("U8SDK", "submitExtraData start");
        try {
            YingSDK.getInstance().submitExtraData("roleid", "rolename",
                    "rolelevel", "viplevel");
            Log.d("U8SDK", "submitRoleData end");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("U8SDK", "e :" + e.toString());
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        YingSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YingSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YingSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YingSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YingSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        YingSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Logs first, then forwards the new intent to super and to the SDK.
        Log.d(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);
        YingSDK.getInstance().onNewIntent(intent);
    }

    private String generateOutTradeNo() {
        // 订单号（共15位）：时间(MMddHHmmss，10位) + 随机数，截取前15位
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date now = new Date();
        String orderID = dateFormat.format(now);

        Random r = new Random();
        // nextInt(999999) returns 0 to 999998, so the suffix is 100000 to 1099998 and has six or
        // seven digits.
        orderID += (r.nextInt(999999) + 100000);
        // The joined string is 16 or 17 characters long, so substring(0, 15) cannot throw. For
        // example, "0315142530" + 1054321 gives "03151425301054321", which is cut to
        // "031514253010543". Two calls in the same second can still produce the same ID.
        orderID = orderID.substring(0, 15);
        Log.d("generateOutTradeNo", "orderID = " + orderID);
        return orderID;
    }

}
