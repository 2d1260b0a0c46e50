/*
 * Callback that receives a location as a JSON string.
 */
package com.android.ugshoujibao.global;

public interface IPhoneLocation {
	public void OnPhoneLocation(String jsonlocation);
}
