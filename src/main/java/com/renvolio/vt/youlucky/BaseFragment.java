/*
 * Base for fragment screens: it inflates a shared frame holding a toolbar, a content container and
 * login, network-error and empty placeholders, then places the subclass's own layout inside the
 * container. In onCreateView the abstract hooks run in a fixed order, and onChildViewCreated runs
 * once the container first has a width above zero. That same moment marks the fragment prepared,
 * so visibility hints reach onVisible and onInvisible only after it. The four isShow switches keep
 * content, login, empty and error apart. The class also offers activity-launch helpers, a check
 * against the app's stored user, and cancelling of HTTP calls under the class-name tag when the
 * view is destroyed.
 */
package com.renvolio.vt.youlucky;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.renvolio.vt.youlucky.activity.LoginActivity;
import com.renvolio.vt.youlucky.bean.UserInfo;
import com.renvolio.vt.youlucky.view.AlertWidget;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment
{

    /**
     * Loading dialog, created on the first showBar and reused afterwards.
     */
    private AlertWidget bar;
    /**
     * Host captured in onCreateView; the launch, finish and status-bar helpers depend on it being
     * set.
     */
    private AppCompatActivity activity;

    private ImageButton imgLeft;
    private ImageButton imgRight;
    public TextView txtTitleLeft;
    public TextView txtTitleRight;
    private TextView txtTitle;
    private Toolbar toolBar;
    private View titleCutLine;

    private String title;

    /**
     * Subclass layout inside fltContent; stays null when onGetChildView returns 0.
     */
    private View viewChildContent;
    private View viewNetError, viewEmpty, viewLogin;
    private FrameLayout fltContent;
    protected View rootView;

    private View includeToolbar;

    public static <T extends BaseFragment> T getInstance(Class<T> clazz)
    {
        return getInstance(clazz, null);
    }

    /**
     * Builds the subclass through its public no-argument constructor and attaches bundle, which
     * may be null; any reflection failure is printed and null is returned instead of throwing.
     */
    public static <T extends BaseFragment> T getInstance(Class<T> clazz, Bundle bundle)
    {
        T fragment = null;

        try
        {
            fragment = clazz.newInstance();
            fragment.setArguments(bundle);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        activity = (AppCompatActivity) getActivity();
        // Inflated without a parent, so the container argument's layout params are not applied.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.activity_base, null);

        // Must run first, since every toolbar and placeholder field used below is assigned there.
        bindViews();

        if(isShowTitleInit())
        {
            toolBar.setVisibility(View.VISIBLE);
        }
        else
        {
            toolBar.setVisibility(View.GONE);
        }

        // Child content is attached before the bind hooks so subclass findViewById calls can reach
        // its views.
        addChildContentView(onGetChildView());
        onBindChildViews();
        onBindChildListeners();

        // Layout passes before the container has width are ignored; the first with width above
        // zero removes the listener, so onChildViewCreated runs once per created view, and only
        // then is isPrepared set.
        fltContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (fltContent.getWidth() > 0)
                {
                    fltContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    onChildViewCreated();
                    isPrepared = true;
                }
            }
        });

        return rootView;
    }

    /**
     * With layout 0 nothing is added and the container itself is returned; onCreateView ignores
     * the result either way.
     */
    private View addChildContentView(int layout)
    {
        if (layout != 0)
        {
            viewChildContent = LayoutInflater.from(getContext()).inflate(layout, null);
            fltContent.addView(viewChildContent);
            return viewChildContent;
        }
        else
        {
            return fltContent;
        }
    }

    private void bindViews()
    {
        includeToolbar = rootView.findViewById(R.id.includeToolbar);
        toolBar = includeToolbar.findViewById(R.id.toolBar);
        titleCutLine = includeToolbar.findViewById(R.id.titleCutLine);
        imgLeft = includeToolbar.findViewById(R.id.imgLeft);
        imgRight = includeToolbar.findViewById(R.id.imgRight);
        txtTitle = includeToolbar.findViewById(R.id.txtTitle);
        txtTitleRight = includeToolbar.findViewById(R.id.txtTitleRight);
        txtTitleLeft = includeToolbar.findViewById(R.id.txtTitleLeft);

        fltContent = rootView.findViewById(R.id.fltContent);

        viewLogin = rootView.findViewById(R.id.viewLogin);
        viewLogin.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(LoginActivity.class);
            }
        });

        viewNetError = rootView.findViewById(R.id.viewNetError);
        // Tapping anywhere on the error placeholder asks the subclass to reload with showLoading
        // false.
        viewNetError.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onReloadData(false);
            }
        });

        viewEmpty = rootView.findViewById(R.id.viewEmpty);
    }

    protected abstract int onGetChildView();

    protected abstract void onBindChildViews();

    protected abstract void onBindChildListeners();

    protected abstract void onChildViewCreated();

    protected abstract void onReloadData(boolean showLoading);

    protected View getChildView()
    {
        return viewChildContent;
    }

    /**
     * Searches the whole frame, so toolbar and placeholder ids resolve as well as child ones;
     * usable only after onCreateView.
     */
    public <T extends View> T findViewById(int id)
    {
        return rootView.findViewById(id);
    }

    /**
     * Setting an image also makes the button visible.
     */
    public void setImgLeftBg(int resId)
    {
        imgLeft.setImageResource(resId);
        isShowImgLeft(true);
    }

    public void setImgRightBg(int resId)
    {
        imgRight.setImageResource(resId);
        isShowImgRight(true);
    }

    public void setEmptyImg(int resId)
    {
        ((ImageView) viewEmpty.findViewById(R.id.imgEmpty)).setImageResource(resId);
    }

    public void setEmptyTxt(int resId)
    {
        ((TextView) viewEmpty.findViewById(R.id.txtEmpty)).setText(resId);
    }

    public void setEmptyExpandTxt(int resId)
    {
        ((TextView) viewEmpty.findViewById(R.id.txtEmptyExpand)).setText(resId);
    }

    public void setTitleTxt(int resId)
    {
        setTitleTxt(getString(resId));
    }

    public void setTitleTxt(String title)
    {
        this.title = title;
        txtTitle.setText(title);
    }

    public void setTxtTitleRight(int resId)
    {
        setTxtTitleRight(getString(resId));
    }

    public void setTxtTitleRight(String text)
    {
        txtTitleRight.setText(text);
        isShowTxtRight(true);
    }

    public void setTxtTitleLeft(int resId)
    {
        setTxtTitleLeft(getString(resId));
    }

    public void setTxtTitleLeft(String text)
    {
        txtTitleLeft.setText(text);
        isShowTxtLeft(true);
    }

    public void setToolBarColor(int colorRes)
    {
        toolBar.setBackgroundColor(getResources().getColor(colorRes));
    }

    public Toolbar getToolBar()
    {
        return toolBar;
    }

    /**
     * The change is posted to the include's queue, so it applies later rather than at once, and
     * hides the cut line along with the toolbar.
     */
    public void isShowTitle(final boolean isShow)
    {
        includeToolbar.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (isShow)
                {
                    includeToolbar.setVisibility(View.VISIBLE);
                }
                else
                {
                    includeToolbar.setVisibility(View.GONE);
                }
            }
        });
    }

    public void isShowImgLeft(boolean isShow)
    {
        if (isShow)
            imgLeft.setVisibility(View.VISIBLE);
        else
            imgLeft.setVisibility(View.GONE);
    }

    public void isShowImgRight(boolean isShow)
    {
        if (isShow)
            imgRight.setVisibility(View.VISIBLE);
        else
            imgRight.setVisibility(View.GONE);
    }

    public void isShowTxtRight(boolean isShow)
    {
        if (isShow)
            txtTitleRight.setVisibility(View.VISIBLE);
        else
            txtTitleRight.setVisibility(View.GONE);
    }

    public void isShowTxtLeft(boolean isShow)
    {
        if (isShow)
            txtTitleLeft.setVisibility(View.VISIBLE);
        else
            txtTitleLeft.setVisibility(View.GONE);
    }

    /**
     * Each switch's true branch shows its own view and hides the other three, so at most one stays
     * visible; false hides only its own view and calls nothing, which keeps the cross-calls from
     * recursing. This one closes the dialog on every call.
     */
    public void isShowContent(boolean isShow)
    {
        if (bar != null)
        {
            bar.close();
        }

        if (isShow)
        {
            fltContent.setVisibility(View.VISIBLE);
            isShowLogin(false);
            isShowError(false);
            isShowEmpty(false);
        }
        else
        {
            fltContent.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the dialog only when isShow is true, through the other switches it calls.
     */
    public void isShowLogin(boolean isShow)
    {
        if (isShow)
        {
            viewLogin.setVisibility(View.VISIBLE);
            isShowEmpty(false);
            isShowContent(false);
            isShowError(false);
        }
        else
        {
            viewLogin.setVisibility(View.GONE);
        }
    }

    public void isShowEmpty(boolean isShow)
    {
        if (bar != null)
        {
            bar.close();
        }

        if (isShow)
        {
            viewEmpty.setVisibility(View.VISIBLE);
            isShowLogin(false);
            isShowContent(false);
            isShowError(false);
        }
        else
        {
            viewEmpty.setVisibility(View.GONE);
        }
    }

    public void isShowError(boolean isShow)
    {
        if (bar != null)
        {
            bar.close();
        }

        if (isShow)
        {
            viewNetError.setVisibility(View.VISIBLE);
            isShowLogin(false);
            isShowContent(false);
            isShowEmpty(false);
        }
        else
        {
            viewNetError.setVisibility(View.GONE);
        }
    }

    public void isShowTitleCutLine(boolean isShow)
    {
        titleCutLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public boolean isShowTitleInit()
    {
        return true;
    }

    public ImageButton getImgLeft()
    {
        return imgLeft;
    }

    public ImageButton getImgRight()
    {
        return imgRight;
    }

    public void startActivity(Class<?> cls)
    {
        startActivity(cls, null, false);
    }

    /**
     * With flag true the host activity is finished right after the launch, so Back does not return
     * to it.
     */
    public void startActivity(Class<?> cls, Bundle bundle, boolean flag)
    {
        Intent intent = new Intent(activity, cls);

        if (bundle != null)
            intent.putExtras(bundle);

        startActivity(intent);

        if (flag)
            activity.finish();
    }

    /**
     * The extra key is the target's simple class name, e.g. a class Foo receives it under "Foo",
     * so the receiver must read it with that key.
     */
    public void startActivity(Serializable serializable, Class cls)
    {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra(cls.getSimpleName(), serializable);
        startActivity(intent);
    }

    public void startActivity(String uri, Class cls)
    {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra(cls.getSimpleName(), uri);
        startActivity(intent);
    }

    /**
     * Concrete subclass name, used as the analytics page name and as the tag whose calls
     * onDestroyView cancels; requests are matched only if tagged with this exact string.
     */
    public String getRequestTag()
    {
        return getClass().getSimpleName();
    }

    public void cancelByTag(String tag)
    {
        if (tag == null)
            return;

        MyApp.getInstance().cancelByTag(tag);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        cancelByTag(getRequestTag());
    }

    public abstract boolean onBackPressed();

    public UserInfo getUser()
    {
        return MyApp.getInstance().getUserInfo();
    }

    /**
     * Uses MyApp.getUserInfo, which may load the saved user; with no user it returns false and, if
     * bJump, also opens LoginActivity.
     */
    public boolean isLogin(boolean bJump)
    {
        if (MyApp.getInstance().getUserInfo() == null)
        {
            if (bJump)
            {
                startActivity(LoginActivity.class);
            }

            return false;
        }

        return true;
    }

    public TextView getTxtTitle()
    {
        return txtTitle;
    }

    public TextView getTxtTitleLeft()
    {
        return txtTitleLeft;
    }

    public void showLogin()
    {
        isShowLogin(true);
    }

    public void closeBar()
    {
        if (bar != null)
        {
            bar.close();
        }
    }

    public void showBar()
    {
        if (bar == null)
        {
            bar = new AlertWidget(getActivity(), true);
        }
        if (!bar.isDialogShow())
        {
            bar.showBar();
        }
    }

    /**
     * Also sets both back and outside-touch cancelling to flag, and that setting stays for later
     * showBar() calls on the same dialog.
     */
    public void showBar(boolean flag)
    {
        if (bar == null)
        {
            bar = new AlertWidget(getActivity(), true);
        }

        bar.setCancelable(flag);
        bar.setCanceledOnTouchOutside(flag);

        if (!bar.isDialogShow())
        {
            bar.showBar();
        }
    }

    /**
     * Looks up the platform's internal status_bar_height dimension by reflection and converts it
     * to pixels; any failure is printed and 0 returned.
     */
    public int getStatusBarHeight()
    {
        try
        {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            return getResources().getDimensionPixelSize(x);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Applies only on API 21 and above; below that, or on any exception, the bar is left
     * unchanged.
     */
    public void setStatusBarColor(int colorRes)
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(getResources().getColor(colorRes));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setStatusBarTrans()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public String getTitle()
    {
        return title;
    }

    private boolean isPrepared = false;

    public boolean isPrepared()
    {
        return isPrepared;
    }

    /**
     * Hints that arrive before preparation are dropped, super call included, so no onVisible or
     * onInvisible fires for them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        if (!isPrepared)
        {
            return;
        }

        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint())
        {
            onVisible();
        }
        else
        {
            onInvisible();
        }
    }

    public void onVisible()
    {

    }

    public void onInvisible()
    {

    }

    private boolean isFirstLoad = true;

    public boolean isFirstLoad()
    {
        return isFirstLoad;
    }

    public void setFirstLoad(boolean firstLoad)
    {
        isFirstLoad = firstLoad;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page start here and page end in onPause bracket each resumed period under the request
        // tag.
        MobclickAgent.onPageStart(getRequestTag());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(getRequestTag());
    }
}
