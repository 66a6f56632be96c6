/*
 * Shows an about screen with the app's version name and two contact rows, and turns a tap on
 * either row into a direct phone call to a number stored in string resources. onChildViewCreated
 * writes the version into txtVersion, so it expects onBindChildViews to have bound that view
 * first; this activity itself is the click listener for both rows.
 */
package com.renvolio.vt.youlucky.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.utils.Util;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtVersion;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_about_us;
    }

    /**
     * ACTION_CALL dials straight away instead of opening the dialer, so the app needs the
     * CALL_PHONE permission at run time: without it, a tap asks for it, and a tap once it is granted
     * calls.
     */
    private void callPhone(String mob){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The request uses code 0, and the call is not retried in this method, so once
            // permission is granted the user has to tap the row again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + mob);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void onReloadData(boolean isShowBar) {

    }

    @Override
    protected void onBindChildViews() {
        txtVersion = findById(R.id.txtVersion);
    }

    @Override
    protected void onBindChildListeners() {
        findById(R.id.rltMyContact1).setOnClickListener(this);
        findById(R.id.rltMyContact2).setOnClickListener(this);
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt(R.string.txt_about_us);
        txtVersion.setText(Util.getVersionName());
    }

    @Override
    public void onClick(View view) {
        // Each row maps to its own string resource, so changing a contact number means editing the
        // resource, not this switch.
        switch (view.getId()) {
            case  R.id.rltMyContact1 :
                callPhone(getString(R.string.txt_my_mobile1));
                break;
            case  R.id.rltMyContact2 :
                callPhone(getString(R.string.txt_my_mobile2));
                break;
        }
    }


}
