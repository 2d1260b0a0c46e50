/*
 * Fills a ListView with a fixed menu of eleven share targets, each row showing an icon and a
 * label, and can resize that ListView to fit its rows. The constructor builds the entry list once.
 * getView turns an entry into a recycled settings-style row with its flag text and arrow hidden.
 * CalcListViewHeight measures the rows of whatever adapter the ListView currently holds, so it
 * only has an effect after this adapter has been set on it.
 */
package com.android.ugshoujibao;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.ugshoujibao.customwidget.CustomSingleLineTextView;
import com.android.ugshoujibao.global.GlobalVariable;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class CustomShareListAdapter extends BaseAdapter
{
	/**
	 * Built once by FillData and never changed afterwards; list order is row order, and getItemId
	 * uses the index as the id.
	 */
	private List<DataStruct> _data = null;
	private Context _context = null;
	private ListView _lstv = null;
	
	public CustomShareListAdapter(Context context, ListView lstv)
	{
		_context = context;
		_lstv = lstv;
		FillData();
	}
	
	/**
	 * Each entry pairs a SHARE_MEDIA target with a drawable and a label; getView shows only the
	 * icon and text, so callers reach the target through getItem.
	 */
	private void FillData()
	{
		_data = new ArrayList<DataStruct>();
		
		DataStruct data = new DataStruct();
		data.share = SHARE_MEDIA.SMS;
		data.icon = R.drawable.umeng_socialize_sms_on;
		data.text = "\ufed7\ufbe9\ufeb4\ufed8\ufe8e \ufe8b\ufbd8\ufb7c\ufbd8\ufead";
		_data.add(data);

		data = new DataStruct();
		data.share = SHARE_MEDIA.WEIXIN;
		data.icon = R.drawable.umeng_socialize_wechat;
		data.text = "\ufe8b\ufbdc\ufee7\ufeaa\ufbe8\ufeaa\ufe8d\ufead";
		_data.add(data);
		
		data = new DataStruct();
		data.share = SHARE_MEDIA.WEIXIN_CIRCLE;
		data.icon = R.drawable.umeng_socialize_wxcircle;
		data.text = "\ufe8b\ufbdc\ufee7\ufeaa\ufbe8\ufeaa\ufe8d\ufead \ufea9\ufeed\ufeb3\ufefc\ufead \ufb7c\ufeea\ufee3\ufe92\ufbe9\ufeae\ufbe8\ufb95\ufef0";
		_data.add(data);

		data = new DataStruct();
		data.share = SHARE_MEDIA.YIXIN;
		data.icon = R.drawable.umeng_socialize_yixin;
		data.text = "\ufef3\ufbe9\ufeb8\ufbe9\ufee6";
		_data.add(data);

		data = new DataStruct();
		data.share = SHARE_MEDIA.YIXIN_CIRCLE;
		data.icon = R.drawable.umeng_socialize_yixin_circle;
		data.text = "\ufef3\ufbe9\ufeb8\ufbe9\ufee6 \ufea9\ufeed\ufeb3\ufefc\ufead \ufb7c\ufeea\ufee3\ufe92\ufbe9\ufeae\ufbe8\ufb95\ufef0";
		_data.add(data);

		data = new DataStruct();
		data.share = SHARE_MEDIA.QQ;
		data.icon = R.drawable.umeng_socialize_qq_on;
		data.text = "QQ";
		_data.add(data);

		data = new DataStruct();
		data.share = SHARE_MEDIA.QZONE;
		data.icon = R.drawable.umeng_socialize_qzone_on;
		data.text = "QQ \ufe91\ufeee\ufeb7\ufee0\ufbe9\ufed8\ufef0";
		_data.add(data);

		data = new DataStruct();
		data.share = SHARE_MEDIA.TENCENT;
		data.icon = R.drawable.umeng_socialize_tx_on;
		data.text = "\ufe97\ufbe7\ufbd6\ufeb8\ufbdc\ufee5 \ufe91\ufbe9\ufee0\ufeee\ufb94\ufef0";
		_data.add(data);
		
		data = new DataStruct();
		data.share = SHARE_MEDIA.SINA;
		data.icon = R.drawable.umeng_socialize_sina_on;
		data.text = "\ufeb7\ufbe9\ufee8\ufefc\ufbd3 \ufe91\ufbe9\ufee0\ufeee\ufb94\ufef0";
		_data.add(data);
		
		data = new DataStruct();
		data.share = SHARE_MEDIA.RENREN;
		data.icon = R.drawable.umeng_socialize_renren_on;
		data.text = "\ufe8b\ufe8e\ufbde\ufe8d\ufee1 \ufe97\ufeee\ufead\ufeef";
		_data.add(data);

		data = new DataStruct();
		data.share = SHARE_MEDIA.EMAIL;
		data.icon = R.drawable.umeng_socialize_gmail_on;
		data.text = "\ufe8b\ufbe7\ufee0\ufea8\ufeea\ufe95";
		_data.add(data);
	}
	
	/**
	 * Sums the natural row heights plus the dividers, caps the total at half the screen, then adds
	 * 2 px. Example: 11 rows of 100 px with 1 px dividers give 1100 + 10 = 1110; with ScreenHeight
	 * 1920 the cap is 960, so the list gets 962.
	 */
	public void CalcListViewHeight()
	{
		ListAdapter lsta = _lstv.getAdapter();
		if (lsta != null)
		{
			int nCount = lsta.getCount();
			int nHeight = 0;
			for (int i=0;i<nCount;i++)
			{
				// Passing null as the recycled view forces a fresh inflate for each row, and
				// measure(0, 0) uses unspecified specs so each row reports its natural height.
				View view = lsta.getView(i, null, _lstv);
				view.measure(0, 0);
				nHeight += view.getMeasuredHeight();
			}
			int nDividerHeight = _lstv.getDividerHeight() * (lsta.getCount() - 1);
			nHeight += nDividerHeight;
			android.view.ViewGroup.LayoutParams prm = _lstv.getLayoutParams();
			
			if (Math.round(GlobalVariable.ScreenHeight*0.5f) < nHeight)
				nHeight = Math.round(GlobalVariable.ScreenHeight*0.5f);
					
			// The 2 px margin is added after the cap, so the final height can exceed half the
			// screen by 2.
			prm.height = nHeight + 2;
			_lstv.setLayoutParams(prm);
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// The font and the hidden views are applied only when a row is first inflated; a recycled
		// row gets its ViewHolder back from the tag.
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.settingscreen_item_layout, null);
			holder = new ViewHolder();
			
			holder._txtText = (CustomSingleLineTextView) view.findViewById(R.id.csltv_settingscreen_text);
			holder._txtFlag = (CustomSingleLineTextView) view.findViewById(R.id.csltv_settingscreen_flag);
			holder._imgIcon = (ImageView) view.findViewById(R.id.imgv_settingscreen_icon);
			holder._imgArrwo = (ImageView) view.findViewById(R.id.imgv_settingscreen_arrow);

			holder._txtFlag.setVisibility(View.GONE);
			holder._imgArrwo.setVisibility(View.GONE);
			
			try
			{
				// If the font cannot be loaded, the error is swallowed and the row keeps its
				// default typeface.
				String szFontPathName = view.getResources().getString(R.string.uyghur_font).toString();
				Typeface tf = Typeface.createFromAsset(view.getResources().getAssets(), szFontPathName);
				holder._txtText.setTypeface(tf);
				holder._txtFlag.setTypeface(tf);
			} catch (Exception e) {}
			
			view.setTag(holder);
		}else
		{
			holder = (ViewHolder)view.getTag();
		}
		
		// Set on every call because a recycled row still shows its previous entry.
		holder._imgIcon.setImageResource(_data.get(position).icon);
		holder._txtText.setText(_data.get(position).text);
		
		return view;
	}
	
	class DataStruct
	{
		SHARE_MEDIA share;
		int icon;
		String text;
	}
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		ImageView _imgIcon;
		CustomSingleLineTextView _txtText;
		CustomSingleLineTextView _txtFlag;
		ImageView _imgArrwo;
	}
}
