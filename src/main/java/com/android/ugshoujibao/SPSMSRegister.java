/*
 * Sends a subscribe, second-step validation or unsubscribe SMS to the SERVICECENTER number from
 * the given JSON and reacts to the send result. Register starts a thread that registers a one-shot
 * receiver for the send-status broadcast and calls SmsManager. On success, a register send with
 * ISSECONDVALIDATE "Y" opens a VALIDATION input dialog. Otherwise RESULT_TEXT is reported through
 * ISPRegisterEvent and an SPRegisterDAO thread starts. Confirming the dialog switches _flag to
 * validate and sends again. setEvent must be called before any result arrives, because the
 * receiver uses _event with no null check.
 */
package com.android.ugshoujibao;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.android.ugshoujibao.dao.ISPRegisterEvent;
import com.android.ugshoujibao.dao.SPRegisterDAO;
import com.android.ugshoujibao.global.DeviceInformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过短信来进行注册和注销
 * 监听短信发送状态，根据JSON数据来处理
 */

public class SPSMSRegister implements CustomInputDialog.IOnClickListener {
	// 短彩信发送广播类
	private SmsDeliveredBroadcastReceiver _smsdelivered;
	
	// 短彩信服务
	private SPRegisterDAO _smsregdao;
	
	private CustomInputDialog _inputdialog;
	private Context _context;
	private JSONObject _jsobj;
	private String _mobile;
	/**
	 * Set only by setEvent and called unchecked from the receiver.
	 */
	private ISPRegisterEvent _event;
	
	// 发送的flag
	private String _flag; 

	// 注册
	private final String REGISTER = "register"; 
	
	// 验证码方式
	private final String VALIDATE = "validate"; 
	/**
	 * The three flag values choose the JSON field SendMessage sends: REGISTERCODE,
	 * REGISTERCODESECONDARY or UNREGISTERCODE.
	 */
	private final String UNREGISTER = "unregister";

	/**
	 * 构造函数
	 * @param context
	 * @param jsobj
	 * @param mobile
	 * @param isregister
	 */
	public SPSMSRegister(Context context, JSONObject jsobj, String mobile,
			boolean isregister) {
		_context = context;
		_jsobj = jsobj;
		_mobile = mobile;
		// The constructor sets only register or unregister; validate is reached only through
		// InputDialogYes.
		if (isregister) {
			_flag = REGISTER;
		} else {
			_flag = UNREGISTER;
		}
	}

	/**
	 * 注册监听函数
	 * 
	 * @param event
	 */
	public void setEvent(ISPRegisterEvent event) {
		_event = event;
	}

	/**
	 * 开始直接操作发送短信
	 */
	public void Register() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SendMessage();
				} catch (Exception e) {
					// No send status will come, so the receiver is not kept.
					unregisterSmsDeliveredReceiver();
				}
			}
		}).start();
	}

	/**
	 * 通过手机短信操作发送短信
	 */
	private void SendMessage() throws JSONException {
		// The receiver is registered before sending so the send-status broadcast cannot arrive
		// unheard. A missing JSON key throws after this, and Register then removes it.
		registerSmsDeliveredReceiver();
		Intent itSend = new Intent(SmsDeliveredBroadcastReceiver.SMS_SEND_ACTION);
		// 将发送状态广播作为PendingIntent传输
		PendingIntent mSendPI = PendingIntent.getBroadcast(_context, 0, itSend, 0); 
		// 获取默认手机短信管理器
		SmsManager smsManager = SmsManager.getDefault();
		// Every branch sends to the trimmed SERVICECENTER number with a trimmed code text and asks
		// only for a send callback, not a delivery one.
		if (_flag.equals(REGISTER)) {
			// 发送注册短信
			smsManager.sendTextMessage(_jsobj.getString("SERVICECENTER").trim(), null,
					_jsobj.getString("REGISTERCODE").trim(), mSendPI, null); 
		} else if (_flag.equals(VALIDATE)) {
			// 获取验证码注册短信
			smsManager.sendTextMessage(_jsobj.getString("SERVICECENTER").trim(), null,
					_jsobj.getString("REGISTERCODESECONDARY").trim(), mSendPI, null); 
		} else if (_flag.equals(UNREGISTER)) {
			// 发送注销短信
			smsManager.sendTextMessage(_jsobj.getString("SERVICECENTER").trim(), null,
					_jsobj.getString("UNREGISTERCODE").trim(), mSendPI, null); 
		}
	}

	/**
	 * 注册短信发送广播
	 */
	private void registerSmsDeliveredReceiver() {
		// Any earlier receiver is removed first, so at most one is registered at a time.
		if (_smsdelivered != null) {
			unregisterSmsDeliveredReceiver();
		}

		_smsdelivered = new SmsDeliveredBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SmsDeliveredBroadcastReceiver.SMS_SEND_ACTION);
		_context.registerReceiver(_smsdelivered, filter);
	}

	/**
	 * 自定义提示框点击"确定"，就是发送短信
	 */
	@Override
	public void InputDialogYes() {
		if (_inputdialog != null) {
			_inputdialog.Hide();
		}

		// The next send uses REGISTERCODESECONDARY, and its success starts an SPRegisterDAO with
		// true.
		_flag = VALIDATE;
		Register();
	}

	/**
	 * 自定义提示框点击"取消"
	 */
	@Override
	public void InputDialogNo() {
		if (_inputdialog != null) {
			_inputdialog.Hide();
		}
	}

	/**
	 * 短信发送状态广播接收器
	 */
	class SmsDeliveredBroadcastReceiver extends BroadcastReceiver {
		// 短信发送是否成功的广播，包括发送失败和发送成功
		public static final String SMS_SEND_ACTION = "sms_send_action";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistered first so each registration handles exactly one status broadcast.
			unregisterSmsDeliveredReceiver();

			// Only RESULT_OK counts as sent; every other result code reports the generic failure
			// string.
			switch (getResultCode()) {
			// 发送成功
			case Activity.RESULT_OK: { // -1
				try {
					// 处理返回信息
					if (_flag.equals(REGISTER)) {
						// A missing ISSECONDVALIDATE or RESULT_TEXT throws into the catch below
						// and is reported as a failure.
						if (_jsobj.getString("ISSECONDVALIDATE").equals("Y")) {
							
							// 需要使用验证码来注册
							_inputdialog = new CustomInputDialog(_context, CustomInputDialog.DialogStyle.VALIDATION);
							_inputdialog.setValidateCode(_jsobj.getString("REGISTERCODESECONDARY"));
							_inputdialog.setOnClickListener(SPSMSRegister.this);
							_inputdialog.Show();
						} else {
							
							// 直接发送短信来进行注册
							_event.SPRegister_Success(_jsobj
									.getString("RESULT_TEXT"));
							String uuid = DeviceInformation
									.getUUID(_context);
							// The last argument is true after register and validate sends, and
							// false after unregister.
							_smsregdao = new SPRegisterDAO(_context, uuid,
									_mobile, true);
							new Thread(_smsregdao).start();
						}
					} else if (_flag.equals(VALIDATE)) {
						_event.SPRegister_Success(_jsobj.getString("RESULT_TEXT"));
						String uuid = DeviceInformation.getUUID(_context);
						_smsregdao = new SPRegisterDAO(_context, uuid, _mobile, true);
						new Thread(_smsregdao).start();
					} else if (_flag.equals(UNREGISTER)) {
						_event.SPRegister_Success(_jsobj.getString("RESULT_TEXT"));
						String uuid = DeviceInformation.getUUID(_context);
						_smsregdao = new SPRegisterDAO(_context, uuid, _mobile, false);
						new Thread(_smsregdao).start();
					}
				} catch (Exception e) {
					_event.SPRegister_Failure(_context.getResources().getString(
									R.string.operationfaildtryagain));
				}
				break;
			}
			default: {
				_event.SPRegister_Failure(_context.getResources().getString(
						R.string.operationfaildtryagain));
				break;
			}
			}
		}
	}

	/**
	 * 注销短信发送广播
	 */
	private void unregisterSmsDeliveredReceiver() {
		// Null check and reset make repeated calls harmless, as happens when both Register's catch
		// and onReceive run.
		if (_smsdelivered != null) {
			_context.unregisterReceiver(_smsdelivered);
			_smsdelivered = null;
		}
	}
}
