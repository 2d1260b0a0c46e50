/*
 * Shows a screen for subscribing to or cancelling a service by phone number. On creation it sets
 * fonts and labels and starts a GetRegisterInfoDAO worker thread. That thread's LOAD_OK_ID message
 * reaches RegisterScreenHandler, which fills the description text through SetRemoteInfo. Each
 * button records register or unregister in _isregister, then either passes the SIM's own number to
 * a fresh RegisterScreenAdapter or asks for the number in a CustomInputDialog whose confirm
 * callback does the same. The activity joins the MyApplication activity container in onCreate and
 * leaves it in onDestroy.
 */
package com.android.ugshoujibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.ugshoujibao.customwidget.CustomMultiLineTextView;
import com.android.ugshoujibao.customwidget.CustomSingleLineTextView;
import com.android.ugshoujibao.customwidget.StringConverter;
import com.android.ugshoujibao.dao.GetRegisterInfoDAO;
import com.android.ugshoujibao.global.EFontSize;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.global.SIMCardInfo;
import com.android.ugshoujibao.global.UMAnalytics;

import org.json.JSONObject;

public class RegisterScreen extends Activity implements CustomInputDialog.IOnClickListener {
	private ImageButton _return;
	private CustomSingleLineTextView _title;
	private CustomMultiLineTextView _tvText;

	private Button _register;
	private Button _unregister;

	private CustomInputDialog _inputdialog;
	private RegisterScreenAdapter _registerscreenadapter;

	/**
	 * True after the register button, false after unregister; InputDialogYes reads it later, so
	 * each click must set it before the dialog opens.
	 */
	private boolean _isregister;
	private RegisterScreenHandler _handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.registerscreen);

		// 将当前的Activity加入到Activity的容器中
		MyApplication.getInstance().AddActivity(this);

		_title = (CustomSingleLineTextView) findViewById(R.id.csltv_registerscreen_title);
		_return = (ImageButton) findViewById(R.id.imgbtn_registerscreen_right);
		_tvText = (CustomMultiLineTextView) findViewById(R.id.cmltv_registerscreen_text);

		_register = (Button) findViewById(R.id.btn_registerscreen_register);
		_unregister = (Button) findViewById(R.id.btn_registerscreen_unregister);

		// Any failure loading the font or sizes is swallowed, leaving the layout's default
		// typeface and size.
		try {
			// 获取字体的名字
			String szFontPathName = getResources().getString(R.string.uyghur_font)
					.toString();
			// 获取当前程序中的assets文件夹下的字体
			Typeface tf = Typeface.createFromAsset(getResources().getAssets(), szFontPathName);
			// 正文
			_title.setTypeface(tf);
			_tvText.setTypeface(tf);
			// 按钮
			_register.setTypeface(tf);
			_unregister.setTypeface(tf);

			// 根据设置的字体大小修改字体
			if (GlobalVariable.FSize == EFontSize.SMALL) {
				_tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(
								R.dimen.newsscreen_newstext_fontsize_small));
			} 
			else if (GlobalVariable.FSize == EFontSize.MIDDLE) {
				_tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(
								R.dimen.newsscreen_newstext_fontsize_middle));
			}

			if (GlobalVariable.FSize == EFontSize.BIGGEST) {
				_tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(
								R.dimen.newsscreen_newstext_fontsize_biggest));
			}
		} 
		catch (Exception e) {

		}

		// Both labels come from one array: index 0 is register and index 1 is unregister.
		_register.setText(getResources().getStringArray(
				R.array.registerscreen_register_button_text_array)[0]);
		_unregister.setText(getResources().getStringArray(
				R.array.registerscreen_register_button_text_array)[1]);

		// Created here, on the main thread, so handleMessage runs there; it must exist before the
		// DAO thread below is given it.
		_handler = new RegisterScreenHandler();
		
		_title.setCenterAlign(true);
		_title.setText("\ufea7\ufeee\ufeb5 \ufea7\ufeea\ufbde\ufee9\ufead");

		// The remote description loads off the UI thread and comes back only as a message to
		// _handler.
		new Thread(new GetRegisterInfoDAO(this, _handler)).start();

		// 退出
		_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 注册
		_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMAnalytics.Analytics_Event_onEvent(RegisterScreen.this,
						"[RegisterScreen] Click Register Button");
				_isregister = true;
				// Drops any earlier dialog reference; a new dialog is made only in the
				// manual-entry branch below.
				if (_inputdialog != null) {
					_inputdialog = null;
				}

				// 获取手机号码
				SIMCardInfo siminfo = new SIMCardInfo(RegisterScreen.this);
				// The SIM number is used directly only if the SIM is usable, the number has at
				// least 11 characters and it does not start with "00000". A usable SIM without
				// such a number falls back to manual entry, and an unusable SIM only shows a
				// toast.
				String phonenumber = siminfo.getNativePhoneNumber();
				// 判断手机中是否有SIM卡或者无法获取手机号码
				if (siminfo.isCanUseSim() && phonenumber != null
						&& phonenumber.length() >= 11
						&& !phonenumber.startsWith("00000")) {
					// 获取手机号码
					phonenumber = PreparePhoneNumber(phonenumber);

					// Every request gets a new adapter, so no dialog or SPRegister state carries
					// over between clicks.
					if (_registerscreenadapter != null) {
						_registerscreenadapter = null;
					}

					_registerscreenadapter = new RegisterScreenAdapter(
							RegisterScreen.this);
					_registerscreenadapter.CustomFloatRegDialog_Send(
							phonenumber, _isregister);
				} else if (siminfo.isCanUseSim()) {
					_inputdialog = new CustomInputDialog(RegisterScreen.this,
							CustomInputDialog.DialogStyle.REGISTER);
					_inputdialog.setOnClickListener(RegisterScreen.this);
					_inputdialog.Show();
				} else {
					CustomToast toast = new CustomToast(
							RegisterScreen.this, RegisterScreen.this.getResources()
							.getString(R.string.registerscreen_prompt_nosimcard));
					toast.show();
				}
			}
		});

		// 取消注册
		_unregister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMAnalytics.Analytics_Event_onEvent(RegisterScreen.this,
						"[RegisterScreen] Click UnRegister Button");
				_isregister = false;
				if (_inputdialog != null) {
					_inputdialog = null;
				}

				// 获取手机号码
				SIMCardInfo siminfo = new SIMCardInfo(RegisterScreen.this);
				// Unlike the register path, there is no "00000" check here, so any number of 11 or
				// more characters from a usable SIM is sent directly.
				String phonenumber = siminfo.getNativePhoneNumber();
				// 判断手机中是否有SIM卡或者无法获取手机号码
				if (siminfo.isCanUseSim() && phonenumber != null
						&& phonenumber.length() >= 11) {
					phonenumber = PreparePhoneNumber(phonenumber);

					if (_registerscreenadapter != null) {
						_registerscreenadapter = null;
					}
					_registerscreenadapter = new RegisterScreenAdapter(
							RegisterScreen.this);
					_registerscreenadapter.CustomFloatRegDialog_Send(
							phonenumber, _isregister);
				} else if (siminfo.isCanUseSim()) {
					_inputdialog = new CustomInputDialog(RegisterScreen.this,
							CustomInputDialog.DialogStyle.UNREGISTER);
					_inputdialog.setOnClickListener(RegisterScreen.this);
					_inputdialog.Show();
				} else {
					CustomToast toast = new CustomToast(
							RegisterScreen.this, RegisterScreen.this.getResources()
							.getString(R.string.registerscreen_prompt_nosimcard));
					toast.show();
				}
			}
		});
	}

	/**
	 * 对获取到的手机号进行处理
	 * 
	 * @param number
	 * @return
	 */
	private String PreparePhoneNumber(String number) {
		// Removes a leading "+86" and then a leading "86", each only when found at index 0. For
		// example, "+8613812345678" and "8613812345678" both become "13812345678", and a number
		// with neither prefix is returned unchanged.
		int flag = -1;

		if ((flag = number.indexOf("+86")) != -1) {
			if (flag == 0) {
				number = number
						.substring("+86".length(), number.length());
			}
		}

		// This check runs on the result of the first one, so "+8686..." loses both prefixes.
		if ((flag = number.indexOf("86")) != -1) {
			if (flag == 0) {
				number = number.substring("86".length(), number.length());
			}
		}

		return number;
	}

	/**
	 * 设置调用远程的服务得到的说明信息
	 * @param jsonString
	 */
	private void SetRemoteInfo(String jsonString) throws Exception {
		// Throws if jsonString is not a JSON object, and the handler logs that. A present TEXT
		// goes through StringConverter.RegexReverse before display, and a conversion failure
		// leaves the old text. A missing TEXT hides the view.
		JSONObject jsonobj = new JSONObject(jsonString);

		// 说明信息
		if (jsonobj.has("TEXT")) {
			try {
				_tvText.setText(StringConverter.RegexReverse(jsonobj.getString("TEXT")));
			}
			catch (Exception e) {

			}
		} 
		else {
			_tvText.setVisibility(View.GONE);
		}
	}

	// 自定义提示框点击"确定"
	@Override
	public void InputDialogYes() {
		// _inputdialog is non-null here because only the dialogs created in the button handlers
		// register this listener. The object is still held after Hide, so getInputText below can
		// be read.
		_inputdialog.Hide();
		_inputdialog.setOnClickListener(null);
		
		if (_registerscreenadapter != null) {
			_registerscreenadapter = null;
		}

		_registerscreenadapter = new RegisterScreenAdapter(
				RegisterScreen.this);
		// The typed text is sent as entered, without PreparePhoneNumber, in the mode recorded by
		// the last button click.
		_registerscreenadapter.CustomFloatRegDialog_Send(
				_inputdialog.getInputText(), _isregister);
	}

	// 自定义提示框点击"取消"
	@Override
	public void InputDialogNo() {
		// Guarded because the dialog reference is cleared on each new click and in onDestroy.
		if (_inputdialog != null) {
			_inputdialog.Hide();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stat
		UMAnalytics.Analytics_Page_onPageEnd("RegisterScreen");
		UMAnalytics.Analytics_Time_onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Stat
		UMAnalytics.Analytics_Page_onPageStart("RegisterScreen");
		UMAnalytics.Analytics_Time_onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Clears view, dialog, handler and adapter references before leaving the MyApplication
		// container and asking for a garbage collection.
		if (_title != null) {
			_title = null;
		}

		if (_return != null) {
			_return = null;
		}

		if (_register != null) {
			_register = null;
		}

		if (_unregister != null) {
			_unregister = null;
		}

		if (_inputdialog != null) {
			_inputdialog = null;
		}

		if (_handler != null) {
			_handler = null;
		}

		if (_registerscreenadapter != null) {
			_registerscreenadapter = null;
		}

		MyApplication.getInstance().DelActivity(this);
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * An inner class, so it can call SetRemoteInfo on this activity; the lint warning about
	 * holding the activity is suppressed.
	 */
	@SuppressLint("HandlerLeak") class RegisterScreenHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only LOAD_OK_ID is handled; other messages go straight to the base Handler.
			switch (msg.what) {
			// 订购短彩信服务获取后台的信息成功
			case GetRegisterInfoDAO.MessageId.LOAD_OK_ID: {
				String szwRet = (String) msg.obj;
				try {
					// 设置调用远程的服务得到的信息
					SetRemoteInfo(szwRet);
				} 
				catch (Exception e) {
					LogUtils.Log_w("订购页面设置远程信息出现异常");
				}
				break;
			}
			}
			super.handleMessage(msg);
		}
	}
}
