/*
 * Reads the serving GSM cell through TelephonyManager and hands it to the registered
 * IBaseStationLocation listener as a JSON string with cid, mcc, mnc and lac keys.
 * setBaseStationListener must be called before Start for the result to reach anyone. Start runs
 * synchronously on the calling thread, and any failure is only logged.
 */
package com.android.ugshoujibao.global;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.json.JSONObject;

public class BaseStationLocation{
	public class SCell{
		public int MCC;
		public int MNC;
		public int LAC;
		public int CID;
	}
	
	public class SItude{
		public String latitude;
		public String longitude;
	}
	
	private IBaseStationLocation _ievent;
	private Context _context;
	
	/*public*/
	public BaseStationLocation(Context context){
		_context = context;
	}
	
	public void setBaseStationListener(IBaseStationLocation ievent){
		_ievent = ievent;
	}
	
	public void Start(){
		try{
			SCell cell = getCellInfo();
			JSONObject jsobj = new JSONObject();
			
			jsobj.put("cid", cell.CID);
			jsobj.put("mcc", cell.MCC);
			jsobj.put("mnc", cell.MNC);
			jsobj.put("lac", cell.LAC);
			
			// Without a listener, the lookup still runs and its result is dropped.
			if (_ievent != null)
				_ievent.OnBaseStationLocation(jsobj.toString());
		}
		catch(Exception ex){
			LogUtils.Log_w("基站信息获取出现异常");
		}
	}
	
	private SCell getCellInfo() throws Exception{
        SCell cell = new SCell(); 
        
        TelephonyManager mTelNet = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
        // On a network whose cell location is not a GsmCellLocation, this cast throws and Start
        // logs the failure.
        GsmCellLocation location = (GsmCellLocation) mTelNet.getCellLocation();
        if (location == null){
            throw new Exception("获取基站信息失败");
        }
        String operator = mTelNet.getNetworkOperator();
        // 获得MCC + MNC
        int mcc = Integer.parseInt(operator.substring(0, 3));
        int mnc = Integer.parseInt(operator.substring(3));
        // 获取LAC、CID
        int cid = location.getCid();
        int lac = location.getLac();
        cell.MCC = mcc;
        cell.MNC = mnc;
        cell.LAC = lac;
        cell.CID = cid;

        return cell;
    } 
}
