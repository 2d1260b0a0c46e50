/*
 * Emits messages tagged with a class name and method name set beforehand.
 */
package com.android.ugshoujibao.customwidget;

interface KHR_I_OutMessage
{
	 void outMessage(String szMessage);
	 
	 void setClassName(String szClassName);
	
	 void setMethodName(String szMethodName);
	
}
