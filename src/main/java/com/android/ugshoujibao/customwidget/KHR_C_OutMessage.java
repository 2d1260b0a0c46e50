/*
 * Tags debug log output. Subclasses set a class name once and a method name before each message,
 * and outMessage writes "[class:method]message" under the tag Message.
 */
package com.android.ugshoujibao.customwidget;

import android.util.Log;

public class KHR_C_OutMessage implements KHR_I_OutMessage {

	private final boolean  _bIsShowMessage = true;

	private String _className = "";
	private String _methodName = "";
	
	public KHR_C_OutMessage() {
		super();
	}

	@Override
	public void setClassName(String className){
		_className = className;
	}
	
	@Override
	public void setMethodName(String methodName){
		_methodName = methodName;
	}

	@Override
	public void outMessage(String message){
		if(_bIsShowMessage)
		   Log.d("Message", "["+_className+":"+_methodName+"]"+message);
	}
}
