/*
 * Lazily created singleton that starts a BaseStationLocation lookup and stores the JSON it reports
 * in GlobalVariable.DevInfo.
 */
package com.android.ugshoujibao.global;

import android.content.Context;

/*
 * 手机设备信息中心：每次进入应用时取得基站信息，保存在 GlobalVariable.DevInfo
 * */
public class PhoneInformationCenter implements IBaseStationLocation {
	private static PhoneInformationCenter _instance = null;
	private Context _context;
	
	private PhoneInformationCenter(Context context){
		// Keeps the application context so that the singleton does not hold an Activity alive.
		_context = context.getApplicationContext();
	}
	
	/**
	 * Only the first caller's context is used; contexts passed in later calls are ignored.
	 */
	public static synchronized PhoneInformationCenter getInstance(Context context){
		if (_instance == null)
			_instance = new PhoneInformationCenter(context);
		return _instance;
	}
	
	public void Start(){
		BaseStationLocation bsl = new BaseStationLocation(_context);
		bsl.setBaseStationListener(this);
		bsl.Start();
	}

	@Override
	public void OnBaseStationLocation(String jsonlocation) {
		GlobalVariable.DevInfo = jsonlocation;
	}
}
