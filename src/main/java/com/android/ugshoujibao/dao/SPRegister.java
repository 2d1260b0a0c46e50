/*
 * Runs SMS registration or cancellation in two steps. SendRequest starts DetermineOperatorDAO on a
 * worker thread, and the main-looper handler turns its OPERATION_ID JSON into an SPSMSRegister
 * that sends the SMS. Call setIsRegister and setSpRegisterEvent before SendRequest, because the
 * handler reads both when the reply arrives. A lookup error or unparsable JSON is reported as a
 * failure through the event.
 */
package com.android.ugshoujibao.dao;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.SPSMSRegister;
import com.android.ugshoujibao.global.LogUtils;

/*
 * 短信注册（订阅）和注销：先通过判断运营商接口取得该号码的短信参数，再由 SPSMSRegister 发送短信
 * */
public class SPRegister {
	private Context _context;
	private boolean _isregister = true;
	private ISPRegisterEvent _event;
	private String _mobile;
	
	/**
	 * Bound to the main looper, so replies are handled on the UI thread whatever thread created
	 * this object.
	 */
	private Handler _handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case DetermineOperatorDAO.MessageId.OPERATION_ID:
				try{
					SPSMSRegister smsregister = new SPSMSRegister(_context, new JSONObject((String)msg.obj), _mobile, _isregister);
					smsregister.setEvent(_event);
					smsregister.Register();
				}
				catch(Exception ex){
					LogUtils.Log_w("运营商信息解析出现异常:" + ex.getMessage());
					Failure();
				}
				break;
			case DetermineOperatorDAO.MessageId.LOAD_ERROR_ID:
				LogUtils.Log_w("判断运营商失败");
				Failure();
				break;
			}
		}
	};
	
	public SPRegister(Context context){
		_context = context;
	}
	
	//true 为注册，false 为注销
	public void setIsRegister(boolean isregister){
		_isregister = isregister;
	}
	
	public void setSpRegisterEvent(ISPRegisterEvent event){
		_event = event;
	}
	
	public void SendRequest(String mobile){
		// Stored for the handler to use; a second call before the first reply arrives overwrites
		// it.
		_mobile = mobile;
		DetermineOperatorDAO dao = new DetermineOperatorDAO(_context, _handler, mobile);
		dao.setHardWareInformation(null);
		new Thread(dao).start();
	}
	
	private void Failure(){
		// Does nothing when no event listener is set.
		if (_event != null)
			_event.SPRegister_Failure(_context.getResources().getString(R.string.operationfaildtryagain));
	}
}
