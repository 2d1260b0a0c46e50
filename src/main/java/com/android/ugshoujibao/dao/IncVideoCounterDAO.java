/*
 * Sends the same one-shot counter request as IncAudioCounterDAO, to IncVideoCounter.do.
 */
package com.android.ugshoujibao.dao;

import android.content.Context;

//视频播放计数DAO类，不返回消息
public class IncVideoCounterDAO extends IncAudioCounterDAO {
	public IncVideoCounterDAO(Context context, int newsId)
	{
		super(context, newsId, "IncVideoCounter.do");
	}
}
