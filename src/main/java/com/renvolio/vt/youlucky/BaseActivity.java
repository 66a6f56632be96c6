/*
 * Provides a shared base screen. onCreate installs activity_base, binds its toolbar, content
 * frame, empty view and network-error view, and then posts the inflation of the subclass layout
 * into the content frame. After that it calls the subclass hooks in a fixed order:
 * onBindChildViews, onBindChildListeners, and, after the first layout with a non-zero width,
 * onChildViewCreated. The content, empty and error views are kept mutually exclusive, and every
 * switch closes the loading bar. The simple class name from getRequestTag serves as the network
 * request tag, the analytics page name and the Intent extra key. Alipay result messages are turned
 * into PayManager listener calls.
 */
package com.renvolio.vt.youlucky;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvolio.vt.youlucky.activity.LoginActivity;
import com.renvolio.vt.youlucky.bean.UserInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.VersionUpdate;
import com.renvolio.vt.youlucky.common.pay.PayManager;
import com.renvolio.vt.youlucky.common.permission.RequestPermissionHelper;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.view.AlertWidget;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate installs activity_base and bindViews looks up every view field below in it, so those
 * fields stay null until bindViews has run inside onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Toolbar toolBar;
    private View includeToolbar;
    private View titleCutLine;
    private ImageButton imgLeft, imgRight;
    private TextView txtTitle, txtTitleRight, txtTitleLeft;
    private FrameLayout fltContent;
    private View rltBase;
    private View viewEmpty; //无数据页面
    private View viewNetError; //网络异常页面
    /**
     * Becomes true only after the child layout has received a non-zero width and
     * onChildViewCreated has returned.
     */
    private boolean isPrepared = false; //是否创建
    /**
     * Created lazily by showBar and reused afterwards; each isShowContent, isShowEmpty and
     * isShowError call closes it.
     */
    private AlertWidget bar;
    private RequestPermissionHelper requestPermissionHelper;
    public View viewChildContent;

    public static final int ALIPAY_FLAG = 1;
    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * builds the activity. msg.obj must be a Map<String, String> holding a "resultStatus" entry,
     * and PayManager must already hold a listener, because both are used without checks.
     */
    public Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALIPAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    Log.i("--", result.toString());
                    String resultInfo = result.get("resultStatus");
                    Log.i("--", resultInfo);
                    PayManager.OnPayListener onPayListener = PayManager.getInstance().getOnPayListener();
                    int resultCode = -1;
                    // The status string is mapped to a local code: "9000"→0, "8000"→1, "6004"→2,
                    // "6001"→3, and any other value →-1.
                    switch (resultInfo) {
                        case "9000":
                            resultCode = 0;
                            break;
                        case "8000":
                            resultCode = 1;
                            break;
                        case "6004":
                            resultCode = 2;
                            break;
                        case "6001":
                            resultCode = 3;
                            break;
                        default:
                            resultCode = -1;
                            break;
                    }
                    // Codes 0, 1 and 2 all report success, 3 reports cancel, and -1 reports
                    // failure. For example, "6004" becomes 2, which calls onPaySuccess.
                    switch (resultCode) {
                        case 0:
                        case 1:
                        case 2: {
                            Log.i("--", "9000|8000|6004");
                            onPayListener.onPaySuccess();
                        }
                        break;
                        case 3: {
                            Log.i("--", "6001");
                            onPayListener.onPayCancel();
                        }
                        break;
                        default: {
                            Log.i("--", "others,"+resultInfo);
                            onPayListener.onPayFailed();
                        }
                        break;
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    //获取当前activity
    public BaseActivity getActivity() {
        return BaseActivity.this;
    }

    /**
     * An id of zero or below returns null without any lookup. The return type is taken from the
     * assignment target, so a wrong target type fails with a ClassCastException at the caller.
     */
    public <T extends View> T findById(int id) {
        if (id > 0)
            return findViewById(id);
        else
            return null;
    }

    /**
     * The body is empty and does not call super, so this class puts nothing, not even view or
     * fragment state, into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    //判断子类布局是否已经创建完成
    public boolean isPrepared() {
        return isPrepared;
    }

    public View getBaseView() {
        return rltBase;
    }


    //取消网络请求
    public void cancelByTag(String tag) {
        if (tag == null) {
            return;
        }
        MyApp.getInstance().cancelByTag(tag);
    }


    //是否展示数据展示页面
    public void isShowContent(boolean isShow) {
        if (bar != null) {
            bar.close();
        }
        if (isShow) {
            fltContent.setVisibility(View.VISIBLE);
            isShowError(false);
            isShowEmpty(false);
        } else {
            fltContent.setVisibility(View.GONE);
        }
    }

    //是否展示无数据页面
    public void isShowEmpty(boolean isShow) {
        if (bar != null) {
            bar.close();
        }
        if (isShow) {
            viewEmpty.setVisibility(View.VISIBLE);
            isShowContent(false);
            isShowError(false);
        } else {
            viewEmpty.setVisibility(View.GONE);
        }
    }

    //是否展示网络异常页面
    public void isShowError(boolean isShow) {
        if (bar != null) {
            bar.close();
        }
        if (isShow) {
            viewNetError.setVisibility(View.VISIBLE);
            isShowContent(false);
            isShowEmpty(false);
        } else {
            viewNetError.setVisibility(View.GONE);
        }
    }

    //是否展示标题栏
    public void isShowTitle(final boolean isShow) {
        includeToolbar.post(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    includeToolbar.setVisibility(View.VISIBLE);
                } else {
                    includeToolbar.setVisibility(View.GONE);
                }
            }
        });
    }

    //标题栏下分隔线
    public void isShowTitleCutLine(boolean isShow) {
        titleCutLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public TextView getMyTitle() {
        return txtTitle;
    }


    /**
     * 设置状态栏字体颜色样式
     *
     * @param isLight
     */
    public void setStatusBarTextColorStyle(boolean isLight) {
        //亮色模式和暗色模式
        View decorView = getWindow().getDecorView();
        if (isLight) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    //设置沉浸式状态栏
    public void setStatusBarTrans() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    //设置状态栏颜色
    public void setStatusBarColor(int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //设置标题栏颜色
    public void setToolBarColor(int color) {
        toolBar.setBackgroundColor(color);
    }

    //设置标题栏Title
    public void setTitleTxt(String title) {
        txtTitle.setText(title);
    }

    //设置标题栏Title颜色
    public void setTitleTxtColor(int colorResId) {
        txtTitle.setTextColor(getResources().getColor(colorResId));
    }

    public void setTitleTxt(int resId) {
        setTitleTxt(getString(resId));
    }

    public TextView getTxtTitleRight() {
        return txtTitleRight;
    }

    //设置右边文字
    public void setTxtTitleRight(String string) {
        txtTitleRight.setText(string);
        isShowTxtRight(true);
    }

    public void setTxtTitleRight(int resId) {
        setTxtTitleRight(getString(resId));
    }

    public void setTxtTitleLeft(String string) {
        txtTitleLeft.setText(string);
        isShowTxtLeft(true);
    }

    public void setTxtTitleLeft(int resId) {
        setTxtTitleLeft(getString(resId));
    }

    public TextView getTxtTitleLeft() {
        return txtTitleLeft;
    }

    //是否展示右边文字
    public void isShowTxtRight(boolean isShow) {
        if (isShow) {
            txtTitleRight.setVisibility(View.VISIBLE);
        } else {
            txtTitleRight.setVisibility(View.GONE);
        }
    }

    //是否展示左边文字
    public void isShowTxtLeft(boolean isShow) {
        if (isShow) {
            txtTitleLeft.setVisibility(View.VISIBLE);
        } else {
            txtTitleLeft.setVisibility(View.GONE);
        }
    }

    //设置左边按钮图片
    public void setImgLeftBg(int imgBgResId) {
        // Setting an image also makes the button visible.
        imgLeft.setImageResource(imgBgResId);
        isShowImgLeft(true);
    }

    //设置右边按钮图片
    public void setImgRightBg(int imgBgResId) {
        imgRight.setImageResource(imgBgResId);
        isShowImgRight(true);
    }

    //获取左边按钮
    public ImageButton getImgLeft() {
        return imgLeft;
    }

    //获取右边按钮
    public ImageButton getImgRight() {
        return imgRight;
    }

    //是否展示左边按钮
    public void isShowImgLeft(boolean isShow) {
        if (isShow) {
            imgLeft.setVisibility(View.VISIBLE);
        } else {
            imgLeft.setVisibility(View.GONE);
        }
    }

    //是否展示右边按钮
    public void isShowImgRight(boolean isShow) {
        if (isShow) {
            imgRight.setVisibility(View.VISIBLE);
        } else {
            imgRight.setVisibility(View.GONE);
        }
    }

    //返回键返回
    public void showBackImgLeft() {
        setImgLeftBg(R.mipmap.ic_back_white);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each of these setters looks up its child inside viewEmpty on every call. They work only
     * after bindViews has assigned viewEmpty.
     */
    public void setEmptyImg(int resId) {
        ImageView imgEmpty = viewEmpty.findViewById(R.id.imgEmpty);
        imgEmpty.setImageResource(resId);
    }

    public void setEmptyTxt(int resId) {
        TextView txtEmpty = viewEmpty.findViewById(R.id.txtEmpty);
        txtEmpty.setText(resId);
    }

    public void setEmptyExpandTxt(int resId) {
        TextView txtExpand = viewEmpty.findViewById(R.id.txtEmptyExpand);
        txtExpand.setText(resId);
    }

    //绑定控件
    private void bindViews() {
        includeToolbar = findViewById(R.id.includeToolbar);
        toolBar = includeToolbar.findViewById(R.id.toolBar);
        titleCutLine = includeToolbar.findViewById(R.id.titleCutLine);
        imgLeft = includeToolbar.findViewById(R.id.imgLeft);
        imgRight = includeToolbar.findViewById(R.id.imgRight);
        txtTitle = includeToolbar.findViewById(R.id.txtTitle);
        txtTitleRight = includeToolbar.findViewById(R.id.txtTitleRight);
        txtTitleLeft = includeToolbar.findViewById(R.id.txtTitleLeft);

        fltContent = findViewById(R.id.fltContent);
        rltBase = findViewById(R.id.rltBase);

        viewNetError = findViewById(R.id.viewNetError);
        viewNetError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowError(false);
                onReloadData(false);
            }
        });
        viewEmpty = findViewById(R.id.viewEmpty);
    }

    //检查版本更新
    private void checkUpdateInfo() {
        HttpRequest.get("https://api.app.example/ics_app/client/version/android?versionCode="
                + Util.getVersionCode(), null, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onSuccess(String url, String response) {
                try {
                    VersionUpdate.UpdateInfo info = new Gson()
                            .fromJson(new JSONObject(response).getString("data"), VersionUpdate.UpdateInfo.class);
                    new VersionUpdate(info).checkNewVersion();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetError(String url, int errorCode) {
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
            }
        });
    }

    //加载子类布局
    private void addChildContentView(int resId) {
        if (resId == 0)
            return;
        //加载子类布局
        viewChildContent = LayoutInflater.from(this).inflate(resId, null);
        fltContent.addView(viewChildContent);

        //绑定控件
        onBindChildViews();
        //绑定事件
        onBindChildListeners();

        //布局完成后回调
        fltContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (fltContent.getWidth() > 0) {
                    fltContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    onChildViewCreated();
                    isPrepared = true;
                }
            }
        });
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_base);
        //绑定控件
        bindViews();
        if (isShowTitleInit()) {
            toolBar.setVisibility(View.VISIBLE);
        } else {
            toolBar.setVisibility(View.GONE);
        }
        fltContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                addChildContentView(onGetChildView());
            }
        }, getDelayTimeOnLoadChildView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        alipayHandler.removeCallbacksAndMessages(null);
        cancelByTag(getRequestTag());
        MyApp.getInstance().removeActivity(this);
    }

    //设置是否展示标题栏
    public boolean isShowTitleInit() {
        return true;
    }

    //获取子类布局id
    protected abstract int onGetChildView();

    //绑定控件
    protected abstract void onBindChildViews();

    //绑定事件
    protected abstract void onBindChildListeners();

    //控件加载完成
    protected abstract void onChildViewCreated();

    //重新加载数据
    protected abstract void onReloadData(boolean isFromError);

    /**
     * Always makes the bar non-cancelable. If the bar is already showing it is left alone, so
     * repeated calls do not stack dialogs.
     */
    public void showBar() {
        if (bar == null) {
            bar = new AlertWidget(getActivity(), true);
        }
        bar.setCancelable(false);
        if (!bar.isDialogShow()) {
            bar.showBar();
        }
    }

    /**
     * The same flag controls both back-key cancel and touch-outside cancel.
     */
    public void showBar(boolean isCanCancel) {
        if (bar == null) {
            bar = new AlertWidget(getActivity(), true);
        }
        bar.setCancelable(isCanCancel);
        bar.setCanceledOnTouchOutside(isCanCancel);
        if (!bar.isDialogShow()) {
            bar.showBar();
        }
    }

    public void closeBar() {
        if (bar != null) {
            bar.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestPermissionHelper != null)
            requestPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestPermissionHelper != null)
            requestPermissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void setRequestPermissionHelper(RequestPermissionHelper requestPermissionHelper) {
        this.requestPermissionHelper = requestPermissionHelper;
    }

    /**
     * 页面跳转
     */
    public void startActivity(Class<?> cl) {
        startActivity(cl, null, false);
    }

    /**
     * When isKill is true, this screen finishes right after the new one is launched, so it leaves
     * the back stack.
     */
    public void startActivity(Class<?> cl, Bundle bundle, boolean isKill) {
        Intent intent = new Intent(getActivity(), cl);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (isKill) {
            finish();
        }
    }

    /**
     * The extra key is the target's simple class name. The target reads the value back through
     * getStringExtra, which uses its own getRequestTag. For example, the string "42" sent to
     * DetailActivity is stored under "DetailActivity" and read there under that same key. The keys
     * differ if the running class is a subclass of cl.
     */
    public void startActivity(String str, Class cl) {
        Intent intent = new Intent(getActivity(), cl);
        intent.putExtra(cl.getSimpleName(), str);
        startActivity(intent);
    }

    public void startActivity(Serializable serializable, Class cl) {
        Intent intent = new Intent(getActivity(), cl);
        intent.putExtra(cl.getSimpleName(), serializable);
        startActivity(intent);
    }

    /**
     * The cast is unchecked, so a stored value of another type fails only where the caller assigns
     * it.
     */
    public <T extends Serializable> T getSerializableExtra() {
        return (T) getIntent().getSerializableExtra(getRequestTag());
    }

    /**
     * 获取请求TAG
     */
    public String getRequestTag() {
        return getClass().getSimpleName();
    }

    public String getStringExtra() {
        return getIntent().getStringExtra(getRequestTag());
    }

    /**
     * cls only guides type inference; it is not checked at runtime.
     */
    public <T extends Serializable> T getSerializableExtra(Class<T> cls) {
        return (T) getIntent().getSerializableExtra(getRequestTag());
    }

    public UserInfo getLoginUser() {
        return MyApp.getInstance().getUserInfo();
    }

    /**
     * 是否登录
     *
     * @param isJumpToLogin
     * @return true  登录
     * false  未登录
     */
    public boolean isLogin(boolean isJumpToLogin) {
        if (MyApp.getInstance().getUserInfo() == null) {
            if (isJumpToLogin) {
                startActivity(LoginActivity.class, null, false);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returning true leaves out the page start and end calls in onResume and onPause; the session
     * onResume and onPause are still reported.
     */
    public boolean hasFragment() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasFragment()) {
            MobclickAgent.onPageStart(getRequestTag());
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!hasFragment()) {
            MobclickAgent.onPageEnd(getRequestTag());
        }
        MobclickAgent.onPause(this);
    }

    /**
     * The delay in milliseconds before the child layout is inflated. Even 0 defers inflation to a
     * posted runnable.
     */
    protected long getDelayTimeOnLoadChildView() {
        return 0;
    }

    public Toolbar getToolBar() {
        return toolBar;
    }

    /**
     * Reads the id of the platform's internal status_bar_height dimension through reflection and
     * converts it to pixels. Any exception, including a refused reflective lookup, is printed and
     * 0 is returned.
     */
    public int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbar;
    }
}
