/*
 * Edits an existing delivery address passed in the launching intent and saves it to the server.
 * The fields are prefilled from that address. Tapping the location row opens
 * ChooseProvinceActivity, and the chosen province, city and district come back as three EventBus
 * events stored in separate fields; the location text is rewritten only when the district event
 * arrives. Saving checks four text fields, then sends either the newly chosen area ids and names
 * or, when no district was chosen, those of the original address.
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
import com.renvolio.vt.youlucky.bean.AddressInfo;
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

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText edtTxtReceivingPerson;
    private ClearEditText edtTxtPhone;
    private ClearEditText edtTxtPostalCode;
    private RelativeLayout rltLocation;
    private TextView txtLocation;
    private ClearEditText edtTxtAddress;
    private CheckBox chkBoxDefault;
    private Button btnSave;

    /**
     * Address being edited, read from the intent; its keyId identifies the record on save, and its
     * area values are the fallback when no new location is chosen.
     */
    private AddressInfo addressInfo;
    /**
     * Set one at a time by the choose events; all three are null until the user picks a location
     * on this screen.
     */
    private AreaInfo areaInfoProvince;
    private AreaInfo areaInfoCity;
    private AreaInfo areaInfoDistrict;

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
        setTitleTxt(R.string.txt_edit_receiving_person);
        showBackImgLeft();

        // Paired with the EventBus.getDefault().unregister(this) call in onDestroy.
        EventBus.getDefault().register(this);

        // The extra key is the simple class name of AddressInfo; initView dereferences the result,
        // so the launching screen must supply it.
        addressInfo = (AddressInfo) getIntent().getSerializableExtra(AddressInfo.class.getSimpleName());

        initView();
    }

    private void initView() {
        TextViewWriterUtil.writeValue(edtTxtReceivingPerson, addressInfo.getName());
        TextViewWriterUtil.writeValue(edtTxtPhone, addressInfo.getTel());
        TextViewWriterUtil.writeValue(edtTxtPostalCode, addressInfo.getZip());
        TextViewWriterUtil.writeValue(txtLocation, addressInfo.getLocation());
        TextViewWriterUtil.writeValue(edtTxtAddress, addressInfo.getAddress());
        // On save the checkbox state is sent back as y or n.
        chkBoxDefault.setChecked(addressInfo.getIsdefault());
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void onReloadData(boolean bShowLoad) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                submit();
                break;

            case R.id.rltLocation:
                // The chosen location is not returned as an activity result; it comes back through
                // the EventBus handlers below.
                startActivity(ChooseProvinceActivity.class, null, false);
                break;
        }
    }

    @Subscribe
    public void onChooseProvinceEvent(ChooseProvinceEvent event) {
        areaInfoProvince = event.getAreaInfo();
    }

    @Subscribe
    public void onChooseCityEvent(ChooseCityEvent event) {
        areaInfoCity = event.getAreaInfo();
    }

    @Subscribe
    public void onChooseDistrictEvent(ChooseDistrictEvent event) {
        areaInfoDistrict = event.getAreaInfo();

        TextViewWriterUtil.writeValue(txtLocation, areaInfoProvince.getDistrictName() + areaInfoCity.getDistrictName() + areaInfoDistrict.getDistrictName());
    }

    private void submit() {
        String receivingPerson = edtTxtReceivingPerson.getText().toString().trim();
        String address = edtTxtAddress.getText().toString().trim();
        String phone = edtTxtPhone.getText().toString().trim();
        String postalCode = edtTxtPostalCode.getText().toString().trim();

        // Checks run in the order person, address, phone, postal code; the first failing field
        // shows its own message and stops the save.
        if (!ValidatorUtil.isValidString(receivingPerson)) {
            ToastUtil.show(getString(R.string.error_plz_input_receiving_person));
            return;
        }

        if (!ValidatorUtil.isValidString(address)) {
            ToastUtil.show(getString(R.string.error_plz_input_address));
            return;
        }

        if (!ValidatorUtil.isValidString(phone)) {
            ToastUtil.show(getString(R.string.error_plz_input_phone));
            return;
        }

        if (!ValidatorUtil.isValidString(postalCode)) {
            ToastUtil.show(getString(R.string.error_plz_input_postal_code));
            return;
        }

        // memberId comes from the logged-in user held by MyApp and keyId from the edited address,
        // so the server updates that record.
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", MyApp.getInstance().getUserInfo().getId());
        params.put("name", receivingPerson);
        params.put("tel", phone);
        params.put("keyId", addressInfo.getKeyId());
        // A non-null district marks a completed new choice, so the three picked areas supply both
        // ids and names; otherwise the original address's values are resent unchanged.
        if (areaInfoDistrict != null) {
            params.put("provinceId", areaInfoProvince.getKeyId());
            params.put("cityId", areaInfoCity.getKeyId());
            params.put("districtId", areaInfoDistrict.getKeyId());

            params.put("proviceVal", areaInfoProvince.getDistrictName());
            params.put("cityVal", areaInfoCity.getDistrictName());
            params.put("areaVal", areaInfoDistrict.getDistrictName());
        } else {
            params.put("provinceId", addressInfo.getProvinceId());
            params.put("cityId", addressInfo.getCityId());
            params.put("districtId", addressInfo.getDistrictId());

            params.put("proviceVal", addressInfo.getProviceVal());
            params.put("cityVal", addressInfo.getCityVal());
            params.put("areaVal", addressInfo.getAreaVal());
        }
        params.put("address", address);
        params.put("zip", postalCode);
        // The checkbox becomes y or n, e.g. a checked box sends isdefault=y.
        params.put("isdefault", chkBoxDefault.isChecked() ? "y" : "n");

        HttpRequest.request("https://api.shop.example/ics_app/shop/address/opt/save", params, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // On error the screen stays open with the entered data, so the user can save
                // again.
                closeBar();
            }

            @Override
            public void onSuccess(String url, String response) {
                closeBar();
                ToastUtil.show(getString(R.string.success_save));
                // On success a toast confirms the save and the screen closes; nothing is posted
                // back to the caller.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Counterpart of the EventBus.getDefault().register(this) call in onChildViewCreated.
        EventBus.getDefault().unregister(this);
    }
}
