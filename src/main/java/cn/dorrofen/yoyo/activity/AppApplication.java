/*
 * Application subclass that initialises Fresco and JPush at start and keeps app-wide state in
 * static fields: the application context, the logged-in user, the region and service-type lists,
 * an image cache path and a shared thread pool. It also holds a list of open activities. Screens
 * such as the login screen add themselves to this list and remove themselves again, so that
 * finishAllActivities can close them together.
 */
package cn.dorrofen.yoyo.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import cn.dorrofen.yoyo.model.Location;
import cn.dorrofen.yoyo.model.Consumer;
import cn.dorrofen.yoyo.model.Province;
import cn.dorrofen.yoyo.util.Logger;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppApplication extends Application{

    /**
     * Set in onCreate from getApplicationContext, so it is null until the application has been
     * created.
     */
    public static Context context;
    /** 登录用户信息 */
    public static Consumer userInfo = new Consumer();
    /** 外部存储的根路径 */
    private static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    /** 省市区数据 */
    public static ArrayList<Province> provinces = new ArrayList<Province>();//省
    public static ArrayList<Location> serviceTypes = new ArrayList<Location>();//服务类型
    public static int dateCountOffset = 2;
    public static int timeoutSeconds = 30;
    /** 图片缓存根目录 */
    public static String imageCachePath = externalStoragePath + "/ifm360/images/";
    /**
     * A fixed pool of five threads, created when the class loads. Tasks beyond five wait in the
     * pool's queue.
     */
    public static ExecutorService threadPool = Executors.newFixedThreadPool(5);
    /** 保存当前已打开的Activity以便于从最底层的Activity退出后同时finish所有打开的Activity */
    public ArrayList<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("初始化开始");
        // 允许使用fresco
        Fresco.initialize(this);
        context = getApplicationContext();

        // The return value is not kept here; the call only logs the channel name.
        getChannelName();
        JPushInterface.setDebugMode(true); //正式版的时候设置false，关闭调试
        JPushInterface.init(this);
    }
    /** 获取渠道名称 */
    public String getChannelName(){
        // Reads CHANNEL_NAME from the manifest meta-data. The value stays "yoyo" only when the
        // package lookup throws NameNotFoundException.
        String channelName = "yoyo";
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = null;

            applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channelName = applicationInfo.metaData.getString("CHANNEL_NAME");
            Logger.log("reg_channel=" + channelName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }
    /**
     * 关闭所有Activity
     */
    public void finishAllActivities(){
        // Finishes each tracked activity, skipping null entries, then empties the list.
        for(Activity a : activities){
            if(a != null){
                a.finish();
            }
        }
        activities.clear();
    }
}
