/*
 * Fetches floating-window info on a background thread, using the device UUID and the SIM number,
 * and on success shows a registration dialog built from the returned text. Sending from that
 * dialog registers the typed number through RegisterScreenAdapter. Call init() once to start the
 * flow; the handler and the dialog both use the stored context.
 */
package com.android.ugshoujibao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.ugshoujibao.dao.GetFloatWindowInfoDAO;
import com.android.ugshoujibao.global.DeviceInformation;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.global.SIMCardInfo;

/*
 * 浮层注册适配器：取得浮层信息后显示注册浮层，发送时进行注册
 * */
public class CustomFloatRegDialogAdapter implements ICustomFloatRegDialog {
	private Context _context;
	
	/**
	 * Only LOAD_OK_ID is acted on, so any other message leaves the screen unchanged. If building
	 * the dialog from msg.obj throws, the exception is logged and no dialog appears.
	 */
	private Handler _handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GetFloatWindowInfoDAO.MessageId.LOAD_OK_ID){
				try{
					CustomFloatRegDialog dialog = new CustomFloatRegDialog(_context, (String)msg.obj);
					dialog.setCustomFloatRegDialogListener(CustomFloatRegDialogAdapter.this);
					dialog.Show();
				}
				catch(Exception ex){
					LogUtils.Log_w("浮层信息解析出现异常:" + ex.getMessage());
				}
			}
		}
	};
	
	public CustomFloatRegDialogAdapter(Context context){
		_context = context;
	}
	
	public void init(){
		// If the UUID lookup throws, the request is still sent with uuid left at this initial
		// value.
		String uuid = "";
		try{
			uuid = DeviceInformation.getUUID(_context);
		}
		catch(Exception ex){
			LogUtils.Log_w("获取设备标识出现异常:" + ex.getMessage());
		}
		String telnum = new SIMCardInfo(_context).getNativePhoneNumber();
		new Thread(new GetFloatWindowInfoDAO(_context, _handler, uuid, telnum)).start();
	}

	@Override
	public void CustomFloatRegDialog_Send(String phone) {
		// Each send creates a fresh RegisterScreenAdapter on the stored context and passes true
		// along with the number.
		new RegisterScreenAdapter(_context).CustomFloatRegDialog_Send(phone, true);
	}
}
