/*
 * Adapts a fixed string array from resources for a single-choice list. Each row shows its text and
 * a marker icon that is visible only on the selected position. Changing the selection does not
 * redraw; the caller must call notifyDataSetChanged.
 */
package com.android.ugshoujibao;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.ugshoujibao.customwidget.CustomSingleLineTextView;

public class CustomRadioDialogListAdapter extends BaseAdapter {
	private Context _context;
	private String[] _textarray;
	/**
	 * A value of -1 means that no row is selected.
	 */
	private int _selIndex;
	
	public CustomRadioDialogListAdapter(Context context, int resId) {
		_context = context;
		_textarray = context.getResources().getStringArray(resId);
		_selIndex = -1;
	}

	@Override
	public int getCount() {
		return _textarray.length;
	}
	
	@Override
	public Object getItem(int position) {
		return _textarray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Does not notify the list view, so rows keep their old marker until a redraw.
	 */
	public void setSelectedIndex(int index) {
		_selIndex = index;
	}
	
	public int getSelectedIndex() {
		return _selIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null) {
			convertView = ((LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.radiodialog_item_layout, null);
			holder = new ViewHolder();
			holder._txtText = (CustomSingleLineTextView)convertView.findViewById(R.id.csltv_radiodialog_item_style_text);
			holder._imgIcon = (ImageView)convertView.findViewById(R.id.imgv_radiodialog_item_style_icon);
			
			// A font that fails to load is ignored, and the default typeface stays.
			try {
				String szFontPathName = convertView.getResources().getString(R.string.uyghur_font).toString();
				Typeface tf = Typeface.createFromAsset(convertView.getResources().getAssets(), szFontPathName);
				holder._txtText.setTypeface(tf);
			}
			catch(Exception e) {
			}
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)(convertView.getTag());
		}
		
		holder._txtText.setText(_textarray[position]);
		// Visibility is set on every bind, so a recycled row never keeps the marker from its
		// previous position.
		if(_selIndex == -1 || _selIndex != position) {
			holder._imgIcon.setVisibility(View.GONE);
		}
		else {
			holder._imgIcon.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's text and icon views in the row tag.
	 */
	class ViewHolder {
		CustomSingleLineTextView _txtText;
		ImageView _imgIcon;
	}
}
