/*
 * Callbacks reporting whether an SMS registration or cancellation succeeded, each carrying a
 * message.
 */
package com.android.ugshoujibao.dao;

/*
 * 短信注册（订阅）结果回调
 * */
public interface ISPRegisterEvent {
	public void SPRegister_Success(String msg);
	public void SPRegister_Failure(String msg);
}
