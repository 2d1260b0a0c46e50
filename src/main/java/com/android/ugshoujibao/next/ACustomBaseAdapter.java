/*
 * Backs a list view with ICustomListItem entries that a subclass fills by parsing JSON in Analyze.
 * The constructor and loadData both run Analyze and then refresh the list. For each row, getView
 * asks that position's item for its view and then lets the item fill it from the view's tag.
 */
package com.android.ugshoujibao.next;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ACustomBaseAdapter extends BaseAdapter {
	private Context context;
	protected List<ICustomListItem> data = new ArrayList<ICustomListItem>();
	
	/**
	 * Parse failures are printed and swallowed, so the adapter is still built and holds whatever
	 * entries Analyze added before the exception.
	 */
	public ACustomBaseAdapter(Context context, String jsonString) {
		this.context = context;
		try {
			this.Analyze(jsonString);
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Context getContext() {
		return this.context;
	}
		
	/**
	 * 分析JSON字符串
	 * @param jsonString
	 * @throws Exception 
	 */
	public abstract void Analyze(String jsonString) throws Exception;
	
	/**
	 * Returns false when Analyze throws; entries added before the throw stay in data, and the list
	 * is not refreshed.
	 */
	public boolean loadData(String jsonString) {
		boolean bsuccess = true;
		try {
			this.Analyze(jsonString);
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			bsuccess = false;
		}
		
		return bsuccess;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position).getItemObject();
	}

	@Override
	public long getItemId(int position) {
		return data.get(position).getItemId();
	}
	
	public String getModel(int position) {
		return data.get(position).getItemModel();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = data.get(position).getModel(this.context);
		
		data.get(position).processContent(view.getTag());
		
		return view;
	}	
}
