/*
 * Callback interface through which the sound player reports that audio is ready and that playback
 * has ended.
 */
package com.android.ugshoujibao.customsoundplayer;

public interface INewsSoundPlayer {

	//************************
	//当前声音播放完毕
	// *************************
	public void SoundComplete();
	
	//************************
	//声音准备完毕
	// *************************
	public void Prepared();
}
