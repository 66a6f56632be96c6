package com.renvolio.vt.youlucky.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvolio.vt.youlucky.BuildConfig;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.bean.FreightInfo;
import com.renvolio.vt.youlucky.common.Const;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Small shared helpers: views, sizes, logging, page replies, versions, freight and search history.
 */
public class Util {
    private static final String TAG = "YouLucky";
    private static final String HISTORY_STORE = "search_history";

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public static int dip2px(float dp) {
        return (int) (dp * MyApp.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void log(String message) {
        if (MyApp.getInstance() != null && MyApp.getInstance().isDebug()) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    /**
     * The "pages" count of a page reply such as {"rows": [...], "pages": 3}; 0 when it can't be read.
     */
    public static int getTotalPage(String json) {
        try {
            return new JSONObject(json).optInt("pages");
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The list of a page reply as JSON text, under key, or under "rows" when key is null.
     */
    public static String getListString(String json, String key) {
        try {
            return new JSONObject(json).optJSONArray(key == null ? "rows" : key).toString();
        } catch (JSONException | NullPointerException e) {
            return "[]";
        }
    }

    private static PackageInfo getPackageInfo() {
        try {
            return MyApp.getInstance().getPackageManager().getPackageInfo(MyApp.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? BuildConfig.VERSION_CODE : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? BuildConfig.VERSION_NAME : info.versionName;
    }

    private static File getDownloadedApk() {
        return new File(FileUtil.getInstance().getDownloadPathName(), Const.APK_NAME);
    }

    public static boolean hasNewVersionApk() {
        return getDownloadedApk().exists();
    }

    /**
     * The version code of the APK downloaded earlier, or -1 when there is none or it can't be read.
     */
    public static int getDownloadedApkVersionCode() {
        PackageInfo info = hasNewVersionApk() ? MyApp.getInstance().getPackageManager()
                .getPackageArchiveInfo(getDownloadedApk().getAbsolutePath(), 0) : null;
        return info == null ? -1 : info.versionCode;
    }

    /**
     * Hands the APK to the system installer. False when the file is absent.
     */
    public static boolean installApk(File apk) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getInstance(), BuildConfig.APPLICATION_ID + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        MyApp.getInstance().startActivity(intent);
        return true;
    }

    /**
     * The freight of one provider's goods sent to a city, by the rule that the goods detail shows:
     * the provider's rule (or the "0" rule), free for type "1" or from fullFree on, else the fee of
     * the city or the "default" fee.
     */
    public static double getDeliveryCost(String providerId, String cityId, double goodsAmount) {
        FreightInfo freightInfo = MyApp.getInstance().getFreigthInfoMap().get(providerId);
        if (freightInfo == null) {
            freightInfo = MyApp.getInstance().getFreigthInfoMap().get("0");
        }
        if ("1".equals(freightInfo.getType())) {
            return 0;
        }
        double fullFree = Double.parseDouble(freightInfo.getFullFree());
        if (fullFree > 0 && goodsAmount >= fullFree) {
            return 0;
        }
        FreightInfo.FreightDetailInfo detail = freightInfo.getFreights().get(cityId);
        if (detail == null) {
            detail = freightInfo.getFreights().get(Const.VALUE_DEFAULT);
        }
        return Double.parseDouble(detail.getFee());
    }

    /**
     * The label of the lucky activity that goods come from; null for ordinary goods.
     */
    public static String getGoodsFromType(String sourceType) {
        if (sourceType == null) {
            return null;
        }
        switch (sourceType) {
            case "11":
                return "幸运抽奖";
            case "12":
                return "幸运折扣";
            case "13":
                return "幸运翻牌";
            default:
                return null;
        }
    }

    /**
     * The same host replacement as HomePageInfo's title pictures.
     */
    public static String changeUrl(String url) {
        return url == null ? null : url.replace("localhost", Const.IMG_TEMP_URL);
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /**
     * The searched keywords, the latest first.
     */
    public static List<String> getHistorySearch() {
        String json = new XmlUtil(HISTORY_STORE).getString(HISTORY_STORE);
        List<String> history = json == null ? null : new Gson().<List<String>>fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return history == null ? new ArrayList<String>() : history;
    }

    public static void putHistorySearch(String keywords) {
        if (!ValidatorUtil.isValidString(keywords)) {
            return;
        }
        List<String> history = getHistorySearch();
        history.remove(keywords);
        history.add(0, keywords);
        new XmlUtil(HISTORY_STORE).put(HISTORY_STORE, new Gson().toJson(history));
    }

    public static void clearHistorySearch() {
        new XmlUtil(HISTORY_STORE).clear();
    }
}
