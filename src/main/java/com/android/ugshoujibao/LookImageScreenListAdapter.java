/*
 * Backs the look-image menu list with one row per string in the lookimagemenu_list array. Each row
 * is rendered from lookimagescreen_item_layout with centred text in a font loaded from assets.
 * Rows are reused through a ViewHolder stored as the view tag. While inflating rows, the adapter
 * records the measured height of one row, which the activity reads through getSigleLineHeight to
 * size its sliding drawer.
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

import java.util.ArrayList;
import java.util.List;

public class LookImageScreenListAdapter extends BaseAdapter 
{
	 class ViewHolder 
	 {
		CustomSingleLineTextView       _txtText;
		ImageView      _imgIcon;    
     }
	 
	private List<LookImageScreenListAdapter_DataStruct> _data;
	private Context _context;
	
	/**
	 * Stays 0 until getView inflates a row; later inflations overwrite it with the height of the
	 * same layout.
	 */
	private int _siglerowheight = 0;
	
	////////////////////////////////////////////////////////
	//Function      :LookImageScreenListAdapter
	//Description   :Constructor
	//Parameter     :-
	//Return        :-
	////////////////////////////////////////////////////////
	public LookImageScreenListAdapter(Context context)
	{
		//1.Set Context
		_context = context;
		
		//2.Initial Data
		String[] textarray = _context.getResources().getStringArray(R.array.lookimagemenu_list);
		// With a missing or empty array, the constructor returns before the list is created, so
		// _data stays null.
		if((textarray == null) || (textarray.length == 0))
			return;
		
		//3.Initial Array List
		_data = new ArrayList<LookImageScreenListAdapter_DataStruct>();
		
		//4.Initial Data Structure
		for(int i = 0;i < textarray.length;i ++)
		{
			LookImageScreenListAdapter_DataStruct data = new LookImageScreenListAdapter_DataStruct();
			data.text = textarray[i];
			data.image = R.drawable.appicon;
			// Icons are turned off for every item, so getView hides each icon view.
			data.show_image = false;
			_data.add(data);
		}
	}

	@Override
	public int getCount() {
		
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	public int getSigleLineHeight()
	{
		return _siglerowheight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		//1.ViewHolder
		ViewHolder holder = null;
		
		//2.Process View Configuration
		if(convertView == null)
		{
			//1.1.Inflater Layout
			convertView = ((LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.lookimagescreen_item_layout, null);
			
			//1.2.Get Single Line Height Of ListView
			convertView.measure(0, 0);
			// measure(0, 0) passes UNSPECIFIED specs, so this is the row's natural height, free of
			// the parent's constraints.
			_siglerowheight = convertView.getMeasuredHeight();
			 
			//1.3.Get Resource ID
			holder = new ViewHolder();
			holder._txtText = (CustomSingleLineTextView)convertView.findViewById(R.id.csltv_lookimagescreen_item_text);
			holder._imgIcon = (ImageView)convertView.findViewById(R.id.imgv_lookimagescreen_item_icon);
				
			//1.4.Set Style For TextView
			try
			{
				// The string resource names a font path inside assets; any failure, such as a
				// missing asset, leaves the default typeface in place.
				String szFontPathName = convertView.
						getResources().getString(R.string.uyghur_font).
						toString();

				Typeface tf = Typeface.createFromAsset(convertView.getResources().getAssets(), 
						szFontPathName);
				holder._txtText.setTypeface(tf);
			}
			catch(Exception e)
			{
				
			}
			
			//1.5.Bind Object
			convertView.setTag(holder);
			
		}
		else
		{
			// Reused rows skip inflation, font loading and height measuring.
			holder = (ViewHolder)convertView.getTag();
		}
		
		//2.Set Text
		holder._txtText.setCenterAlign(true);
		holder._txtText.setText(_data.get(position).text);
		// Hidden icons use GONE, so they take no space in the row.
		if(_data.get(position).show_image)
		{
			holder._imgIcon.setVisibility(View.VISIBLE);
			holder._imgIcon.setImageResource(_data.get(position).image);
		}
		else
			holder._imgIcon.setVisibility(View.GONE);
		
		return convertView;
	}

}
