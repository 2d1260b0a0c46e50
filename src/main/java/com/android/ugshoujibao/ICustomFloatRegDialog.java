/*
 * Declares a single callback, CustomFloatRegDialog_Send, which receives one String value.
 */
package com.android.ugshoujibao;

public interface ICustomFloatRegDialog{
	
	public void CustomFloatRegDialog_Send(String szFavourite);
}
