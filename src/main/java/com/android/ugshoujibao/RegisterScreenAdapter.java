/*
 * Confirms a register or unregister request in a CustomAlertDialog. On yes, if CommonService
 * reports "com.android.ugshoujibao" running, it broadcasts the REGISTER_UNREGISTER action with
 * ISREGISTER and MOBILE extras. Otherwise it sends through an SPRegister, which reports back
 * through this class's ISPRegisterEvent methods; both show the given message as a toast.
 */
package com.android.ugshoujibao;

import android.content.Context;
import android.content.Intent;

import com.android.ugshoujibao.dao.ISPRegisterEvent;
import com.android.ugshoujibao.dao.SPRegister;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.service.CommonService;

public class RegisterScreenAdapter implements ISPRegisterEvent {
	private Context _context;
	/**
	 * Built only on the first confirmed send, so its register flag is fixed by that call;
	 * RegisterScreen makes a new adapter per request.
	 */
	private SPRegister _spregister;
	private CustomAlertDialog _alertdialog;

	public RegisterScreenAdapter(Context context) {
		_context = context;
	}

	/**
	 * 注册处理
	 * 
	 * @param mobile
	 * @param isregister
	 */
	public void CustomFloatRegDialog_Send(final String mobile,
			final boolean isregister) {
		// Each call replaces the dialog, and the callbacks below act on whichever dialog the field
		// holds.
		_alertdialog = new CustomAlertDialog(_context,
				CustomAlertDialog.DialogStyle.POSITIVENAGATIVE);

		// 注册和注销的提示信息
		if (isregister) {
			_alertdialog.SetMessage(_context.getResources().getString(
					R.string.registerscreen_prompt_register));
		} else {
			_alertdialog.SetMessage(_context.getResources().getString(
					R.string.registerscreen_prompt_unregister));
		}

		_alertdialog.setOnClickListener(new CustomAlertDialog.IOnClickListener() {
			@Override
			public void AlertDialogYes() {
				_alertdialog.Hide();

				// 判断上网的服务程序是否启动，没有启动就调用接口服务
				if (!CommonService.isServiceStarted(_context,
						"com.android.ugshoujibao")) {
					LogUtils.Log_d("服务程序没有启动");

					// The request is sent again on every confirm, but the setup runs only once.
					if (_spregister == null) {
						_spregister = new SPRegister(_context);

						// 设置框架参数
						_spregister.setIsRegister(isregister);
						// 设置回调函数
						_spregister.setSpRegisterEvent(RegisterScreenAdapter.this);
					}
					// 连上网进行注册
					_spregister.SendRequest(mobile);
				} else {
					LogUtils.Log_d("服务程序启动");

					// Failures building or sending the broadcast are ignored with no message to
					// the user.
					try {
						// 上网的服务程序已经启动，调用广播来进行注册
						Intent mIntent = new Intent(
								"com.android.ugshoujibao.service.ACTION.REGISTER_UNREGISTER");
						// 将要发送的注册还是注销flag添加进入Intent
						mIntent.putExtra("ISREGISTER", isregister);
						// 将手机号码添加到Intent中
						mIntent.putExtra("MOBILE", mobile);
						// 发送广播
						_context.sendBroadcast(mIntent);
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void AlertDialogNo() {
				_alertdialog.Hide();
			}
		});
		_alertdialog.Show();
	}

	/**
	 * 返回注册成功
	 * 
	 * @param msg
	 */
	@Override
	public void SPRegister_Success(String msg) {
		// Success and failure both just show the message text as a toast.
		CustomToast toast = new CustomToast(_context, msg);
		toast.show();
	}

	/**
	 * 返回注册失败
	 * 
	 * @param msg
	 */
	@Override
	public void SPRegister_Failure(String msg) {
		CustomToast toast = new CustomToast(_context, msg);
		toast.show();
	}
}
