/*
 * Pages a list of views through a ViewPager, and the last page carries two city buttons. A click
 * on either sets the application-wide city id, sends that id to the server through setCity, starts
 * XqtgTabHomeActivity and finishes the host activity. In the server callback, the id is kept
 * locally through KeeperInfo only when the reply's "status" is not "0". The adapter saves and
 * restores no state of its own.
 */
package com.zg163.xqtg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.XqtgTabHomeActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ViewPagerAdapterHome extends PagerAdapter{

    //界面列表
    private List<View> views;
    /**
     * Host activity: it starts the home screen, it is finished afterwards, and it is the context
     * for the request and for KeeperInfo.
     */
    private Activity activity;
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    
    /**
     * Both references are stored as given, so the page count and the page views follow whatever
     * the caller's list holds.
     */
    public ViewPagerAdapterHome (List<View> views, Activity activity){
        this.views = views;
        this.activity = activity;
    }

    //销毁position位置的界面
    @Override
    public void destroyItem(View container, int position, Object arg2) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public void finishUpdate(View container) {
        
    }

    //获得当前界面数
    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        if (views != null)
        {
            return views.size();
        }
        return 0;
    }

    //初始化position位置的界面
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        // The buttons are wired only when the last page is added, for example position 2 of 3
        // views. The lookup runs on the pager container, so it searches every page currently
        // attached and not only the new one.
        if(position == views.size()-1) {
        	Button cityZG = (Button)container.findViewById(R.id.city_zigong);
        	Button cityNJ = (Button)container.findViewById(R.id.city_neijiang);
            cityZG.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                   // Each button passes its own id string, and goHome does the rest.
                   goHome("15");
                }

            });
            cityNJ.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                   goHome("18");
                }

            });
        }
        // The page view itself is the key object, which is what makes the identity check in
        // isViewFromObject work.
        return views.get(position);
    }

    /**
     * Sets the global city id and starts the server update before launching the home activity.
     * finish() takes this screen off the back stack, so Back does not return to the city choice.
     */
    private void goHome(String idNum) {
    	XiQintgApplication.cityId = idNum;
    	setCity(idNum);
        Intent intent = new Intent(activity, XqtgTabHomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
    
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison is enough because instantiateItem returns the very view it added.
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
        
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no adapter state, and restoreState ignores what it is given, so the
        // two match.
        return null;
    }

    @Override
    public void startUpdate(View container) {
        
    }
    
    /**
     * Sends a single "id" entry to HttpConstants.CITYSET. For example, a reply of {"status":"1"}
     * stores tId through KeeperInfo.keepCity, while {"status":"0"}, a failed result or unparsable
     * text stores nothing.
     */
    private void setCity(final String tId){

        Map<String, String> map = new HashMap<String, String>();
        map.put("id", tId);
        ApiAsyncTask.getObject(activity, "数据加载中...", false, HttpConstants.CITYSET, map, new AjaxCallBack(){

            @Override
            public void receive(Result t) {
                if(t.isSuccess()){
                    LogUtil.e("", "result is --------" + t.getObj().toString());
                    try{
                        JSONObject jo = new JSONObject(t.getObj().toString());
                        // getString throws when "status" is missing, and the catch below swallows
                        // it, so nothing is saved in that case.
                        if(!jo.getString("status").equals("0")){
                            KeeperInfo.keepCity(activity, tId);
                        }
                    }catch(Exception e) {
                    	
                    }
                } 
            }
            
        });
    
    }
}
