/*
 * Welcome screen with no title bar that asks for the base permissions as soon as it is created.
 * Once they are granted it reads a first-run flag from private preferences and waits one second.
 * On a first run it then shows an agreement dialog with a tappable link; on later runs it goes
 * straight to MainActivity. Accepting the agreement stores the flag and opens MainActivity.
 * Declining the agreement, or cancelling the permission prompt, closes the screen without going
 * further.
 */
package com.renvolio.vt.youlucky.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.common.RequestBasePermissionHelper;
import com.renvolio.vt.youlucky.common.permission.RequestPermissionViewP;
import com.renvolio.vt.youlucky.view.AlertWidget;

/**
 * 刚开始加载的欢迎页
 */

public class SplashActivity extends BaseActivity implements RequestPermissionViewP {
    @Override
    protected void onReloadData(boolean isRefresh) {

    }

    @Override
    protected void onBindChildListeners() {

    }

    @Override
    protected void onBindChildViews() {

    }

    @Override
    protected void onChildViewCreated() {
        // The helper is stored and also passed to the base class. The result of checkPermissions
        // arrives in onPermissionRequestSuccess or onRequestPermissionAlertCancelled.
        setRequestPermissionHelper(requestBasePermissionHelper = new RequestBasePermissionHelper(this, this));
        requestBasePermissionHelper.checkPermissions();
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_splash;
    }

    @Override
    public boolean isShowTitleInit() {
        return false;
    }


    private RequestBasePermissionHelper requestBasePermissionHelper;
    /**
     * Set when permissions are granted and read later by the delayed Runnable; false until then.
     */
    private boolean isFirstIn = false;

    @Override
    public void onPermissionRequestSuccess(String[] permissions) {
        // 读取SharedPreferences中需要的数据
        // 使用SharedPreferences记录程序是否为首次运行
        SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);

        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        // 如果是第一次运行则弹出协议对话框，否则跳转到主界面
        // 使用Handler的postDelayed方法，指定延迟时间后再执行
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This runs 1000 ms after permissions are granted, so the splash stays at least
                // one second; a splash left in that second goes no further.
                if (isFinishing()) return;
                // A missing preference defaults to true, so a fresh install takes the dialog
                // branch.
                if (isFirstIn) {
                    AlertWidget alertWidget = new AlertWidget(SplashActivity.this);
                    alertWidget.setTitle(getString(R.string.txt_protocol_title));
                    String content = getString(R.string.txt_protocol_content);
                    SpannableString spannableString = new SpannableString(content);
                    // Tapping the span opens the agreement page in WebActivity. updateDrawState
                    // colours it blue and removes the underline.
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            startActivity("http://admin.shopapp.example/ics/protocol.html", WebActivity.class);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ContextCompat.getColor(SplashActivity.this, R.color.colorBlue));
                            ds.setUnderlineText(false);
                        }
                    };
                    // The span covers character offsets 53 inclusive to 64 exclusive of the
                    // content string. That string must be at least 64 characters long, or setSpan
                    // throws IndexOutOfBoundsException.
                    spannableString.setSpan(clickableSpan, 53, 64, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    TextView textView = new TextView(SplashActivity.this);
                    textView.setText(spannableString);
                    // Without LinkMovementMethod the TextView would not pass taps on to the
                    // ClickableSpan.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.protocolContentPadding);
                    // Padding is applied on the left, top and right, with none at the bottom.
                    textView.setPadding(padding, padding, padding, 0);
                    alertWidget.setView(textView);
                    alertWidget.setOKListener(getString(R.string.txt_protocol_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertWidget.close();
                            SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("isFirstIn", false);
                            // commit writes synchronously, so the flag is saved before
                            // MainActivity starts and the next launch skips the dialog.
                            editor.commit();
                            startActivity(MainActivity.class, null, true);
                            finish();
                        }
                    });
                    // The dialog cannot be dismissed by back or outside taps, so one of its two
                    // buttons must be chosen.
                    alertWidget.setCancelable(false);
                    alertWidget.setCancelListener(getString(R.string.txt_protocol_btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining does not write the flag, so the agreement dialog shows
                            // again on the next launch.
                            alertWidget.close();
                            finish();
                        }
                    });
                    alertWidget.show();
                } else {
                    // On later launches the splash goes straight to MainActivity after the
                    // one-second wait.
                    startActivity(MainActivity.class, null, true);
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    public void onRequestPermissionAlertCancelled(String message) {
        // If the permission prompt is cancelled, the splash closes and the app is never entered.
        finish();
    }
}
