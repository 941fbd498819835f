/*
 * Sets up process-wide state when the app starts. It reloads stored hot search keys and cached
 * product data, configures the shared image loader, records the installed version name and starts
 * the Baidu map SDK. The public static fields act as global state that screens read and assign
 * directly. They keep the defaults below until code such as SplashActivity overwrites them.
 */
package com.zg163.xqtg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zg163.xqtg.model.Advers;
import com.zg163.xqtg.model.Data;
import com.zg163.xqtg.model.UserInfo;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XiQintgApplication extends FrontiaApplication {

    public static String APPID = "YOUR_APP_ID";
    public static boolean isLogin = false;
    public static boolean hasPicture = true;
    public static Data data;
    public static List<String> hotKeys;
    public static boolean hasPush = true;
    public static ArrayList<Advers> adversList;
    public static UserInfo userInfo;
    public static String token = "";
    public static boolean isWifi;
    /**
     * Default city id, kept until SplashActivity copies the stored city into this field.
     */
    public static String cityId = "15";
    public static String imei = "";
    public static String versionName;
    public static String address;
    public static double longitude;
    public static double latituede;
    public static String pushUserId = "";
    public static String pushChannelId = "";
    @Override
    public void onCreate() {
        super.onCreate();
        data = new Data();
        hotKeys = new ArrayList<>();
        adversList = new ArrayList<>();
        // The stored keys replace the empty list created two lines up.
        hotKeys = KeeperInfo.readHotKey(this);
        data=KeeperInfo.readProduct(this);
        // When readProduct returns null a fresh Data is used, so data is non-null once onCreate
        // returns.
        if (data==null) {
            data=new Data();
        }
        initImageLoader(getApplicationContext());
        try {
            PackageManager pm = getPackageManager();
            // If this lookup throws, the exception is only printed and versionName stays null.
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = pinfo.versionName;
            LogUtil.e("", "version----" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SDKInitializer.initialize(this);

    }

    /**
     * Disk cache lives in the app's own cache subfolder named by Constants.FOLDER_NAME and is
     * never trimmed. Cache files are named by an MD5 of the image URI. Only one decoded size per
     * image is kept in memory, and LIFO order starts the most recently queued image first.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
                Constants.FOLDER_NAME);
        // Thread.NORM_PRIORITY - 2 is 5 - 2 = 3, so loader threads run below normal priority.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).discCache(new UnlimitedDiscCache(cacheDir))
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

}
