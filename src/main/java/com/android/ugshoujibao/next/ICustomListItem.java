/*
 * Contract for a list row that names its view model, supplies its view and data id, and refills
 * itself from passed data.
 */
package com.android.ugshoujibao.next;

import android.content.Context;
import android.view.View;

public interface ICustomListItem {
	public final boolean isViewHolderCatch = true;
	public String getItemModel();  //获得视图模型名称
	public long getItemId();       //获得数据的ID号,用来区分数据的唯一性
	public View getModel(Context c);  //获得视图模型本身
	public void processContent(Object arrData);  //传入数据,来重新给视图模型填充数据
	public Object getItemObject();
}
