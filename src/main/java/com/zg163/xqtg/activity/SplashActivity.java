/*
 * Shows the splash screen and copies the stored token, city, picture and push settings plus the
 * current Wi-Fi state into the application's static fields. After a three-second delay it opens
 * either the guide or the home tabs and finishes itself. The first-launch flag is read before it
 * is cleared, so the guide is chosen only on the run where the flag was still true. It also starts
 * location lookup, starts or stops Baidu push according to the stored preference, and records the
 * device id.
 */
package com.zg163.xqtg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.baidu.android.pushservice.PushManager;
import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.utils.GetLocation;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
   private String token;
   private String cityId;
   private boolean hasPic;
   private boolean hasPush;
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    // 延迟3秒
    private static final int SPLASH_DELAY_LOGIN = 3000;

    /**
     * Routes the delayed message. Only GO_HOME opens the home tabs; any other what value opens the
     * guide.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GO_HOME) {
                goHome();
            } else {
                goGuide();
            }

        }
    };

    public static final String PUSHAPPID = "YOUR_PUSH_API_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // init must come before the push branch below, because it is what loads hasPush from
        // storage.
        init();
        Resources resource= getResources();
        String pkgName=getPackageName();
        GetLocation getLocation = new GetLocation(getApplicationContext());
        getLocation.startLocation();
        setContentView(resource.getIdentifier("activity_splash", "layout", pkgName));
        // A stored false calls stopWork, so a disabled preference also ends push registration on
        // each launch.
        if (hasPush) {
            LogUtil.e("", " =========== is push true");
            // 0: log in with the API key
            PushManager.startWork(this,
                    0,
                    PUSHAPPID);
        }else{
            LogUtil.e("", " =========== is push false");
            PushManager.stopWork(this);
        }

        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Whatever getDeviceId returns is stored as-is, with no check.
        XiQintgApplication.imei = tm.getDeviceId();
        LogUtil.e("", "---------------device id is "+tm.getDeviceId());

    }
    private  void init(){
        this.token= KeeperInfo.readToken(this);
        this.cityId=KeeperInfo.readCity(this);
        this.hasPic=KeeperInfo.readHasPic(this);
        this.hasPush=KeeperInfo.readHasPush(this);
        XiQintgApplication.token=token;
        XiQintgApplication.cityId=cityId;
        XiQintgApplication.hasPicture=hasPic;
        XiQintgApplication.hasPush=hasPush;
        XiQintgApplication.isWifi=this.isWifi();
        LogUtil.e("", "isfirst is -----"+KeeperInfo.readIsFirst(this));
        // Example: on a fresh install readIsFirst returns true, so GO_GUIDE is posted. On the next
        // launch it returns false, so GO_HOME is posted.
        if(KeeperInfo.readIsFirst(this)){
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_LOGIN);
        }else{
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_LOGIN);
        }
        // The flag is cleared at once. If the user leaves within the three seconds, onDestroy
        // drops the pending message, and the guide is not offered again.
        KeeperInfo.keepIsFirst(this,false);

    }

    @Override
    protected void onDestroy() {
        // 用户提前离开时不再跳转
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goHome() {
        Intent intent = new Intent(SplashActivity.this,
                XqtgTabHomeActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private void goGuide() {
        Intent intent=new Intent(SplashActivity.this,GuideActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Posts the city id to CITYSET and saves it locally only on a successful reply. Any JSON
     * parsing error is swallowed, and the city is then left unsaved.
     */
    private void setCity(final String tId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", tId);
        ApiAsyncTask.getObject(this, "数据加载中...", false, HttpConstants.CITYSET,
                params, new AjaxCallBack() {

                    @Override
                    public void receive(Result result) {
                        if (result.isSuccess()) {
                            LogUtil.e("", "result is --------"+result.getObj().toString());
                            try {
                                JSONObject object=new JSONObject(result.getObj().toString());
                                // Example: status "1" saves tId, while status "0" leaves the
                                // stored city unchanged.
                                if (!object.getString("status").equals("0")) {
                                    KeeperInfo.keepCity(SplashActivity.this,tId);
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                });
    }
    /**
     * True only when there is an active network and its type is Wi-Fi; with no connection it
     * returns false.
     */
    private boolean isWifi(){
        ConnectivityManager connectMgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr
                .getActiveNetworkInfo();
        if ((info != null)&&(info.getType() == ConnectivityManager.TYPE_WIFI)) {
           return true;
        }
        return false;
    }
}
