/*
 * Process-wide state kept on the Application: a static instance, a stack of open activities, the
 * logged-in user and shop id cached in statics and saved in the "user_info" store, and one shared
 * OkHttp client. onCreate sets the instance first, then sets up Glide's disk cache, the image
 * preview loader, the debug flag, the third-party platform and the analytics agent. The client is
 * built lazily and also serves cancelByTag, which finds calls by their string tag. The user and
 * the shop id are read from storage on first access, and writing a null user clears the store.
 */
package com.renvolio.vt.youlucky;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.renvolio.vt.youlucky.activity.MainActivity;
import com.renvolio.vt.youlucky.bean.FreightInfo;
import com.renvolio.vt.youlucky.bean.UserInfo;
import com.renvolio.vt.youlucky.common.ZoomImageLoader;
import com.renvolio.vt.youlucky.common.pay.ThirdLogin;
import com.renvolio.vt.youlucky.common.pay.ThirdPlatform;
import com.renvolio.vt.youlucky.utils.FileUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.renvolio.vt.youlucky.utils.XmlUtil;
import com.google.gson.Gson;
import com.previewlibrary.ZoomMediaLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class MyApp extends Application
{

    /**
     * In ms, used separately for the read, write and connect timeouts.
     */
    private static final int TIMEOUT = 8 * 1000;

    /**
     * Assigned in onCreate, so getInstance returns null before the application is created.
     */
    private static MyApp INSTANCE;

    /**
     * Created lazily by addActivity; the most recently added activity is the top.
     */
    private Stack<AppCompatActivity> stackActivity;
    private Map<String, FreightInfo> freigthInfoMap;

    private static UserInfo userInfo;
    private static String shopId;

    private static OkHttpClient okHttpClient;

    private ThirdLogin thirdLogin;

    public static MyApp getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Set before any other step so getInstance returns this app for the rest of startup.
        INSTANCE = this;

        initGlide();
        syncIsDebug(this);

        ThirdPlatform.init("YOUR_WEIXIN_APP_ID", null);

        UMConfigure.init(getApplicationContext(), 1, null);
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCatchUncaughtExceptions(true);
        // Automatic activity tracking is off; fragments report pages themselves through
        // onPageStart and onPageEnd.
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Before any other class is loaded from a secondary dex file.
        MultiDex.install(this);
    }

    private void initGlide()
    {
        GlideBuilder config = new GlideBuilder();
        config.setDiskCache(new DiskCache.Factory()
        {
            @Override
            public DiskCache build()
            {
                // The cache lives at FileUtil's image cache location with a limit of
                // 1024*1024*1024 bytes, i.e. 1 GiB; Glide calls this factory when it needs the
                // cache.
                return DiskLruCacheWrapper.create(FileUtil.getInstance().getImgCacheFile(), 1024 * 1024 * 1024);
            }
        });

        Glide.init(this, config);

        ZoomMediaLoader.getInstance().init(new ZoomImageLoader());
    }

    /**
     * Null means not yet computed; syncIsDebug fills it once from the manifest's debuggable flag,
     * and isDebug() reports false until then.
     */
    private Boolean isDebug = null;

    private void syncIsDebug(Context context)
    {
        if (isDebug == null)
        {
            isDebug = context.getApplicationInfo() != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public boolean isDebug()
    {
        return isDebug == null ? false : isDebug;
    }

    public void addActivity(AppCompatActivity activity)
    {
        if (stackActivity == null)
            stackActivity = new Stack<>();

        if (null != activity)
            stackActivity.add(activity);
    }

    /**
     * Returns the last added entry, cast to BaseActivity, so the top must be a BaseActivity or the
     * cast throws.
     */
    public BaseActivity getTopActivity()
    {
        if (stackActivity != null && !stackActivity.isEmpty())
        {
            return (BaseActivity) stackActivity.get(stackActivity.size() - 1);
        }

        return null;
    }

    /**
     * Scans from the bottom of the stack and returns the first MainActivity found.
     */
    public MainActivity getMainActivity()
    {
        if (stackActivity != null)
        {
            for (AppCompatActivity appCompatActivity : stackActivity)
            {
                if (appCompatActivity instanceof MainActivity)
                {
                    return (MainActivity) appCompatActivity;
                }
            }
        }

        return null;
    }

    public void removeActivity(AppCompatActivity activity)
    {
        if (stackActivity != null && null != activity)
        {
            stackActivity.remove(activity);
        }
    }

    public void removeAllActivity()
    {
        if (stackActivity != null)
        {
            for (AppCompatActivity activity : stackActivity)
            {
                activity.finish();
            }

            stackActivity.clear();
        }
    }

    /**
     * Matches are gathered into a separate list first so the stack is not changed while it is
     * being iterated.
     */
    public void removeAllActivityWithoutMain()
    {
        List<AppCompatActivity> list = new ArrayList<>();

        if (stackActivity != null)
        {
            for (AppCompatActivity activity : stackActivity)
            {
                try
                {
                    if (!(activity instanceof MainActivity))
                    {
                        list.add(activity);
                    }
                }
                catch (Exception ignored)
                {
                    list.add(activity);
                }
            }
        }

        if (ValidatorUtil.isValidList(list))
        {
            for (AppCompatActivity activity : list)
            {
                activity.finish();
                stackActivity.remove(activity);
            }

            list.clear();
        }
    }

    /**
     * Built once under a lock on OkHttpClient.class, with 8000 ms each for read, write and
     * connect.
     */
    public OkHttpClient getOkInstance()
    {
        if (okHttpClient == null)
        {
            synchronized (OkHttpClient.class)
            {
                if (okHttpClient == null)
                {
                    okHttpClient = new OkHttpClient.Builder()
                            .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                            .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                            .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }

        return okHttpClient;
    }

    /**
     * Does nothing if the client was never built; otherwise it cancels each queued and each
     * running call whose request tag equals tag. Calls carrying other tags are left running.
     */
    public void cancelByTag(String tag)
    {
        if (tag == null)
            return;

        if (okHttpClient == null)
            return;

        for (Call call : okHttpClient.dispatcher().queuedCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                Util.log("cancelQueuedCalls:" + tag);
                call.cancel();
            }
        }

        for (Call call : okHttpClient.dispatcher().runningCalls())
        {
            if (tag.equals(call.request().tag()))
            {
                Util.log("cancelRunningCalls:" + tag);
                call.cancel();
            }
        }
    }

    /**
     * Loaded from the JSON under "user_info" on first use; while the store holds no valid string
     * the cache stays null and the store is read again on the next call.
     */
    public UserInfo getUserInfo()
    {
        if (userInfo == null)
        {
            XmlUtil xmlUtil = new XmlUtil("user_info");
            String json = xmlUtil.getString("user_info");
            if (ValidatorUtil.isValidString(json))
            {
                userInfo = new Gson().fromJson(json, UserInfo.class);
            }
        }

        return userInfo;
    }

    public void setUserInfo(UserInfo info)
    {
        XmlUtil xmlUtil = new XmlUtil("user_info");

        // Passing null calls clear() on the same "user_info" store that getShopId reads, and
        // drops the cached shop id with it.
        if (info != null)
        {
            // A non-null user replaces the saved JSON and the cache, and leaves the shop id as it
            // is.
            String json = new Gson().toJson(info);
            xmlUtil.put("user_info", json);
        }
        else
        {
            xmlUtil.clear();
            shopId = null;
        }

        userInfo = info;
    }

    /**
     * Cached after the first read; if the store holds no "shopId" the value stays null and is read
     * again next time.
     */
    public String getShopId()
    {
        if (shopId == null)
        {
            XmlUtil xmlUtil = new XmlUtil("user_info");
            shopId = xmlUtil.getString("shopId");
        }

        return shopId;
    }

    public void setShopId(String id)
    {
        // A null id removes the saved key rather than storing a null value.
        if (id == null)
        {
            XmlUtil xmlUtil = new XmlUtil("user_info");
            xmlUtil.remove("shopId");
        }
        else
        {
            XmlUtil xmlUtil = new XmlUtil("user_info");
            xmlUtil.put("shopId", id);
        }

        shopId = id;
    }

    /**
     * Held only in memory, so it is empty again after the process restarts.
     */
    public Map<String, FreightInfo> getFreigthInfoMap()
    {
        return freigthInfoMap;
    }

    public void setFreigthInfoMap(Map<String, FreightInfo> map)
    {
        this.freigthInfoMap = map;
    }

    public ThirdLogin getThirdLogin()
    {
        return thirdLogin;
    }

    public void setThirdLogin(ThirdLogin thirdLogin)
    {
        this.thirdLogin = thirdLogin;
    }

}
