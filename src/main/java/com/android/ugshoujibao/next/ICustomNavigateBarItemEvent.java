/*
 * Receives a click on a navigation item with its id and model.
 */
package com.android.ugshoujibao.next;

public interface ICustomNavigateBarItemEvent {
	public void CustomNavigateBarItem_Click(long id,String model);
}
