/*
 * Callback that receives the JSON string built by BaseStationLocation.Start.
 */
package com.android.ugshoujibao.global;

public interface IBaseStationLocation {
	public void OnBaseStationLocation(String jsonlocation);
}
