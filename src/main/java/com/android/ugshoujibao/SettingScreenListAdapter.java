/*
 * Builds the settings rows once from the SettingStringItemArray resource, using each index to set
 * an icon and to decide whether a status label and an arrow appear. Status labels come from
 * current global state: font size, look mode, collection count, and channel plus version. getView
 * draws a row from that list, reusing recycled views through a ViewHolder stored as the view's
 * tag. SettingScreen edits the row objects returned by getItem and then calls
 * notifyDataSetChanged, so this list alone decides what each row shows.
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
import com.android.ugshoujibao.customwidget.StringConverter;
import com.android.ugshoujibao.db.UserCollection;
import com.android.ugshoujibao.global.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面适配器
 */
public class SettingScreenListAdapter extends BaseAdapter {
	
	/**  自定义内部类 */
	class ViewHolder{
		/**
		 * Child views of one inflated row, looked up once and kept for as long as the row view is
		 * recycled.
		 */
		public CustomSingleLineTextView		_txtText;
		public CustomSingleLineTextView		_txtFlag;
		public ImageView					_imgIcon;
		public ImageView					_imgArrwo;
	}
	
	/** 自定义构造函数   */
	public SettingScreenListAdapter(Context context){
		_context = context;
		String[] item_string = context.getResources().getStringArray(R.array.SettingStringItemArray);
		// A null or empty array leaves _data unset, and no rows are built.
		if(item_string == null||item_string.length == 0)	return;
		_data = new ArrayList<SettingScreenListAdapter_DataStruct>();
		// A row's meaning comes only from its index. Entries above 7 get text only, with picture 0
		// and both visibility flags false.
		for(int i=0;i<item_string.length;i++){
			SettingScreenListAdapter_DataStruct item_data = new SettingScreenListAdapter_DataStruct();
			item_data.text = item_string[i];
			switch(i){
			case 0:
				{	//用户注册
					item_data.picture = R.drawable.register;
					item_data.show_flag = false;
					item_data.show_arrow = true;
					break;
				}
			case 1:
				{	//字体大小
					item_data.picture = R.drawable.fontsize;
					item_data.show_flag = true;
					// The label is picked by the GlobalVariable.FSize ordinal; for example,
					// ordinal 2 takes the third entry of settingscreen_fontsize_list.
					item_data.flag = _context.getResources().getStringArray(R.array.settingscreen_fontsize_list)[GlobalVariable.FSize.ordinal()];
					item_data.show_arrow = true;
					break;
				}
			case 2:
				{
					item_data.picture = R.drawable.lookmode;
					item_data.show_flag = true;
					item_data.flag = _context.getResources().getStringArray(R.array.settingscreen_lookmode_list)[GlobalVariable.LMode.ordinal()];
					item_data.show_arrow = true;
					break;
				}
			case 3:
				{
					item_data.picture = R.drawable.collection;
					item_data.show_flag = true;
					item_data.show_arrow = true;
					// Fallbacks: "-" if converting the count fails, "0" if opening or counting the
					// collection fails.
					try{
						UserCollection uc = new UserCollection(_context);
						int count = uc.getListCount();
						try{
							item_data.flag = StringConverter.RegexReverse(String.valueOf(count));
						}catch(Exception e){
							item_data.flag = "-";
						}
					}catch(Exception e){
						item_data.flag = String.valueOf(0);
					}
					break;
				}
			case 4:
				{
					item_data.picture = R.drawable.share;
					item_data.show_flag = false;
					item_data.show_arrow = true;
					break;
				}
			case 5:
				{
					item_data.picture = R.drawable.clearcache;
					item_data.show_flag = false;
					item_data.show_arrow = false;
					break;
				}
			case 6:
				{			
					item_data.picture = R.drawable.updateapp;
					item_data.show_flag = true;
					item_data.show_arrow = false;
					try{
						String flag;
						// The channel prefix comes from OS_FLAG, with "OS " for any other value.
						// For example, "Android CM" with AppVersion "2" gives "CM " and "2.0",
						// each passed through RegexReverse before they are joined.
						if(GlobalVariable.OS_FLAG.equals("Android OSN")){
							flag = "OSN ";
						}else if(GlobalVariable.OS_FLAG.equals("Android CT")){
							flag = "CT ";
						}else if(GlobalVariable.OS_FLAG.equals("Android CM")){
							flag = "CM ";
						}else if(GlobalVariable.OS_FLAG.equals("Android CU")){
							flag = "CU ";
						}else{
							flag = "OS ";
						}
						item_data.flag = StringConverter.RegexReverse(flag)+StringConverter.RegexReverse(_context.getResources().getString(R.string.AppVersion)+".0");
					}catch(Exception e){
						item_data.flag = "-";
					}					
					break;
				}
			case 7:
				{
					item_data.picture = R.drawable.aboutus;
					item_data.show_flag = false;
					item_data.show_arrow = true;
					break;
				}
			};
			// Rows are added in index order, so list positions match the positions SettingScreen
			// tests on click.
			_data.add(item_data);
		}		
	}

	/** 重写接口函数  */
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
		// The row id is simply its position.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ViewHolder view_holder = null;
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row view is inflated only when no recycled view is supplied. The font is set just
        // once, because a recycled view keeps the typeface it was given.
        if (convertView == null) {                                            
            convertView = inflater.inflate(R.layout.settingscreen_item_layout,null);
            view_holder = new ViewHolder();
            view_holder._txtText = (CustomSingleLineTextView)convertView.findViewById(R.id.csltv_settingscreen_text);
            view_holder._txtFlag = (CustomSingleLineTextView)convertView.findViewById(R.id.csltv_settingscreen_flag);
            view_holder._imgIcon = (ImageView)convertView.findViewById(R.id.imgv_settingscreen_icon);
            view_holder._imgArrwo = (ImageView)convertView.findViewById(R.id.imgv_settingscreen_arrow);
            try{
            	String szFontPathName = convertView.getResources().getString(R.string.uyghur_font).toString();
    			Typeface tf = Typeface.createFromAsset(convertView.getResources().getAssets(), szFontPathName);
    			view_holder._txtText.setTypeface(tf);
    			view_holder._txtFlag.setTypeface(tf);
            }catch(Exception e){
            	
            }            
            // The holder is stored as the tag, so recycled views skip the findViewById lookups.
            convertView.setTag(view_holder);            
        }else{
            view_holder = (ViewHolder)convertView.getTag();
        }
        view_holder._txtText.setText(_data.get(position).text);
        // Visibility is set in both branches because a recycled view may still carry another row's
        // state.
        if(_data.get(position).show_flag){            
        	view_holder._txtFlag.setVisibility(View.VISIBLE);
        	view_holder._txtFlag.setText(_data.get(position).flag);
        }else{
        	view_holder._txtFlag.setVisibility(View.GONE);
        }        
        view_holder._imgIcon.setImageResource(_data.get(position).picture);
        if(_data.get(position).show_arrow){
        	view_holder._imgArrwo.setVisibility(View.VISIBLE);           	
        }else{
        	view_holder._imgArrwo.setVisibility(View.GONE);
        }       
        return convertView;
	}
	
	/** 成员变量  */
	private Context											_context				= null;
	/**
	 * Filled once in the constructor; SettingScreen later edits its items in place.
	 */
	private List<SettingScreenListAdapter_DataStruct>		_data					= null;	
}
