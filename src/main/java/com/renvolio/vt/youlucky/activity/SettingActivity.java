/*
 * Shows the settings menu with the app's version name and routes each menu click to its screen.
 * The protocol page, the password screens and the profile screen open only when isLogin(true)
 * returns true. Logging out asks for confirmation first. On OK it clears the stored user info,
 * posts a LogoutEvent on the default EventBus and closes the settings screen.
 */
package com.renvolio.vt.youlucky.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.common.event.LogoutEvent;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.view.AlertWidget;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView txtVersionCode;


    /**
     * 设置退出
     */
    private void logout() {
        final AlertWidget alertWidget = new AlertWidget(this);
        alertWidget.setTitle("退出");
        alertWidget.setContent("确定退出？");
        alertWidget.setOKListenerWithCancelDefault(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes first. The user info is cleared before the event is posted, so
                // any subscriber reading it already finds it empty, and the screen finishes last.
                alertWidget.close();
                MyApp.getInstance().setUserInfo(null);
                EventBus.getDefault().post(new LogoutEvent());
                finish();
            }
        });
        alertWidget.show();
    }

    @Override
    protected void onBindChildViews() {
        txtVersionCode = findViewById(R.id.txtVersionCode);
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt(R.string.txt_setting);
        txtVersionCode.setText(Util.getVersionName());
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onBindChildListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userProtocol:
                // This entry and the password and profile entries below it open only when
                // isLogin(true) returns true.
                if (isLogin(true)) {
                    startActivity("http://admin.mall.example/ics/protocol.html", WebActivity.class);
                }
                break;

            case R.id.modifyLoginPwd://修改登录密码
                if (isLogin(true)) {
                    startActivity(ModifyPwdActivity.class);
                }
                break;
            case R.id.modifyCashPwd://修改提现密码
                if (isLogin(true)) {
                    startActivity(ModifyPayPwdActivity.class);
                }
                break;
            case R.id.findLoginPwd://找回登录密码
                if (isLogin(true)) {
                    startActivity(FindPwdActivity.class);
                }
                break;


            case R.id.modifyUserInfo://设置用户信息
                if (isLogin(true)) {
                    startActivity(UpdateUserInfoActivity.class);
                }
                break;

            case R.id.findCashPwd://找回提现密码
                if (isLogin(true)) {
                    startActivity(FindPayPwdActivity.class);
                }
                break;

            // Logout has no login check and always asks for confirmation before anything is
            // cleared.
            case R.id.btnLogout:
                logout();
                break;
        }
    }

    @Override
    protected void onReloadData(boolean isRefresh) {

    }
}
