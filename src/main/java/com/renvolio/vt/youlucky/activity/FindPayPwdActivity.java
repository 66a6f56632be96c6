/*
 * Resets a payment password through an SMS code. The code button runs getCode, which validates the
 * phone number, stores it in mobile and asks the server to send a code. The submit button runs
 * submit, which checks the code and both password fields locally and then posts them with that
 * stored number. Because submit reads mobile rather than the phone field, a code must have been
 * requested first.
 */
package com.renvolio.vt.youlucky.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.yzl.countdown_library.CountDownButton;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.renvolio.vt.youlucky.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回支付密码
 */
public class FindPayPwdActivity extends BaseActivity implements View.OnClickListener {

	private ClearEditText edtPhone,edtCode,edtPwd,edtRePwd;
	private Button btnSubmit;
	private CheckBox chkPwd, chkRePwd;
	private CountDownButton btnGetCode;
	/**
	 * Phone number saved by the last getCode call that passed validation. It is null until then,
	 * and later edits to the phone field do not change it.
	 */
	private String mobile;

	/**
	 * 获取验证码
	 */
	private void getCode() {
		mobile = edtPhone.getText().toString().trim();
		// An invalid number sends no request: the countdown button's state is changed and a toast
		// asks for a valid number.
		if (!ValidatorUtil.isMobile(mobile)) {
			btnGetCode.changeState(1);
			ToastUtil.show("请输入有效手机号！");
			return;
		}

		Map<String, String> map = new HashMap<>();
		map.put("mobile", mobile);

		HttpRequest.request("https://api.shop.example/ics_app/shop/sms/findPayPwd", map, getRequestTag(), new HttpResponseSimpleListener() {

			@Override
			public void onNetError(String url, int errorCode) {
				// A network failure does not start the countdown; the button's state is changed
				// the same way as for an invalid number.
				btnGetCode.changeState(1);
			}

			@Override
			public void onSuccess(String url, String response) {
				// Only a successful send starts the countdown, and the code field is cleared so
				// that an earlier code is not submitted with the new one.
				btnGetCode.start();
				edtCode.setText("");
				ToastUtil.show("验证码已发送到您的手机上，请注意查收！");
			}

		});

	}

	/**
	 * 提交
	 */
	private void submit() {
		String smsCode = edtCode.getText().toString().trim();
		String newPwd = edtPwd.getText().toString().trim();
		String repeatPwd = edtRePwd.getText().toString().trim();

		if (!ValidatorUtil.isValidString(smsCode)) {
			ToastUtil.show("请输入验证码！");
			return;
		}

		if (!ValidatorUtil.isValidString(smsCode)) {
			ToastUtil.show("请输入验证码！");
			return;
		}

		if (!ValidatorUtil.isValidString(newPwd)) {
			ToastUtil.show("新密码不能为空！");
			return;
		}

		if (!ValidatorUtil.isValidString(repeatPwd)) {
			ToastUtil.show("确认密码不能为空！");
			return;
		}

		// All three fields were trimmed, so "abc " and "abc" count as equal, and the trimmed value
		// is the one that is sent.
		if (!newPwd.equals(repeatPwd)) {
			ToastUtil.show("两遍密码输入不一致！");
			return;
		}

		// Submit stays disabled while the request is pending, so repeated taps cannot send a
		// second reset. onNetError enables it again for a retry.
		showBar();
		btnSubmit.setEnabled(false);

		Map<String, String> map = new HashMap<>();
		// This is the number saved by getCode, not what the phone field holds now.
		map.put("mobile", mobile);
		map.put("newPwd", newPwd);
		map.put("repeatPwd", repeatPwd);
		map.put("smCode", smsCode);

		HttpRequest.request("https://api.shop.example/ics_app/shop/security/resetPayPwd", map, getRequestTag(),
				new HttpResponseSimpleListener() {

					@Override
					public void onNetError(String url, int errorCode) {
						closeBar();
						btnSubmit.setEnabled(true);

					}

					@Override
					public void onSuccess(String url, String response) {
						ToastUtil.show("密码找回成功！");
						closeBar();
						// On success the screen closes, so the submit button is left disabled.
						finish();
					}

				});
	}

	@Override
	protected int onGetChildView() {
		return R.layout.activity_find_pwd;
	}

	@Override
	protected void onBindChildViews() {
		edtPhone = findViewById(R.id.edtPhone);
		edtCode = findViewById(R.id.edtCode);
		btnGetCode = findViewById(R.id.btnGetCode);
		edtPwd = findViewById(R.id.edtPwd);
		chkPwd = findViewById(R.id.chkPwd);
		edtRePwd = findViewById(R.id.edtRePwd);
		chkRePwd = findViewById(R.id.chkRePwd);
		btnSubmit = findViewById(R.id.btnSubmit);

	}
	

	@Override
	protected void onBindChildListeners() {
		chkPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					edtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// After the transformation is swapped, the cursor is put back at the end of the
				// text so typing continues there.
				edtPwd.setSelection(edtPwd.getText().length());
			}
		});
		
		chkRePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					edtRePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					edtRePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				edtRePwd.setSelection(edtRePwd.getText().length());
				
			}
		});

	}

	@Override
	protected void onChildViewCreated() {
		showBackImgLeft();
		setTitleTxt("找回密码");

	}

	@Override
	protected void onReloadData(boolean isRefresh) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btnGetCode:
			getCode();
			break;

		case R.id.btnSubmit:
			submit();
			break;

		default:
			break;
		}

	}

}
