/*
 * Collects a new delivery address and saves it for the member held in MyApp's user info. Tapping
 * the location row opens ChooseProvinceActivity; the picked province, city and district come back
 * as EventBus events, which this activity receives because it registers in onChildViewCreated and
 * unregisters in onDestroy. The district event also writes the combined location text. submit
 * checks the typed fields and the district, then posts ids and names of all three areas with the
 * rest of the form, and closes the screen after a successful save.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.AreaInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.event.ChooseCityEvent;
import com.renvolio.vt.youlucky.common.event.ChooseDistrictEvent;
import com.renvolio.vt.youlucky.common.event.ChooseProvinceEvent;
import com.renvolio.vt.youlucky.utils.TextViewWriterUtil;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.renvolio.vt.youlucky.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新增收件人
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText edtTxtReceivingPerson;
    private ClearEditText edtTxtPhone;
    private ClearEditText edtTxtPostalCode;
    private RelativeLayout rltLocation;
    private TextView txtLocation;
    private ClearEditText edtTxtAddress;
    private CheckBox chkBoxDefault;
    private Button btnSave;
    /**
     * The three picked areas are filled only by their event handlers; submit sends ids and names
     * from all three, so each must be set before a save.
     */
    private AreaInfo areaInfoDistrict;
    private AreaInfo areaInfoProvince;
    private AreaInfo areaInfoCity;


    @Override
    protected int onGetChildView() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void onReloadData(boolean isShowBar) {

    }

    @Override
    protected void onBindChildViews() {
        edtTxtReceivingPerson = findViewById(R.id.edtTxtReceivingPerson);
        edtTxtPhone = findViewById(R.id.edtTxtPhone);
        edtTxtPostalCode = findViewById(R.id.edtTxtPostalCode);
        rltLocation = findViewById(R.id.rltLocation);
        txtLocation = findViewById(R.id.txtLocation);
        edtTxtAddress = findViewById(R.id.edtTxtAddress);
        chkBoxDefault = findViewById(R.id.chkBoxDefault);
        btnSave = findViewById(R.id.btnSave);
    }

    @Override
    protected void onBindChildListeners() {
        rltLocation.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(R.string.txt_add_receiving_person);
        showBackImgLeft();
        EventBus.getDefault().register(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rltLocation:
                // The pick chain starts at the province level; this screen keeps no result of its
                // own and waits for the events.
                startActivity(ChooseProvinceActivity.class, null, false);
                break;
            case R.id.btnSave:
                submit();
                break;
        }
    }


    private void submit() {
        String receivingPerson = edtTxtReceivingPerson.getText().toString().trim();
        String receivingAddress = edtTxtAddress.getText().toString().trim();
        String receivingPhone = edtTxtPhone.getText().toString().trim();
        String receivingPostalCode = edtTxtPostalCode.getText().toString().trim();

        // Checks stop at the first failure, so only one message is shown per tap, in the order
        // name, address, phone, postal code, then location.
        if (!ValidatorUtil.isValidString(receivingPerson)) {
            ToastUtil.show(getString(R.string.error_plz_input_receiving_person));
            return;
        }
        if (!ValidatorUtil.isValidString(receivingAddress)) {
            ToastUtil.show(getString(R.string.error_plz_input_address));
            return;
        }
        if (!ValidatorUtil.isValidString(receivingPhone)) {
            ToastUtil.show(getString(R.string.error_plz_input_phone));
            return;
        }
        if (!ValidatorUtil.isValidString(receivingPostalCode)) {
            ToastUtil.show(getString(R.string.error_plz_input_postal_code));
            return;
        }
        // Only the district is tested; province and city are assumed set because they are chosen
        // before it in the same pick.
        if (areaInfoDistrict == null) {
            ToastUtil.show(getString(R.string.error_plz_choose_location));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("memberId", MyApp.getInstance().getUserInfo().getId());
        params.put("name", receivingPerson);
        params.put("tel", receivingPhone);
        params.put("provinceId", areaInfoProvince.getKeyId());
        params.put("cityId", areaInfoCity.getKeyId());
        params.put("districtId", areaInfoDistrict.getKeyId());
        params.put("address", receivingAddress);
        params.put("zip", receivingPostalCode);
        // The default flag goes out as "y" or "n" rather than a boolean.
        params.put("isdefault", chkBoxDefault.isChecked() ? "y" : "n");
        params.put("proviceVal", areaInfoProvince.getDistrictName());
        params.put("cityVal", areaInfoCity.getDistrictName());
        params.put("areaVal", areaInfoDistrict.getDistrictName());
        HttpRequest.request("https://api.shop.example/ics_app/shop/address/opt/save", params, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // On a network error the form stays open with its input, so the user can tap save
                // again.
                closeBar();
            }

            @Override
            public void onSuccess(String url, String response) {
                closeBar();
                ToastUtil.show(getString(R.string.success_save));
                finish();
            }
        });
    }

    @Subscribe
    public void onChooseDistrictEvent(ChooseDistrictEvent event) {
        areaInfoDistrict = event.getAreaInfo();
        // Builds the shown location by joining the three names with no separator; it reads
        // province and city, so their events must arrive before this one.
        TextViewWriterUtil.writeValue(txtLocation, areaInfoProvince.getDistrictName() + areaInfoCity.getDistrictName() +areaInfoDistrict.getDistrictName());
    }

    @Subscribe
    public void onChooseProvinceEvent(ChooseProvinceEvent event) {
        // The province and city handlers only store the pick; the visible text changes when the
        // district arrives.
        areaInfoProvince = event.getAreaInfo();
    }

    @Subscribe
    public void onChooseCityEvent(ChooseCityEvent event) {
        areaInfoCity = event.getAreaInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onChildViewCreated, so the bus drops its
        // reference to this finished activity.
        EventBus.getDefault().unregister(this);
    }


}
