/*
 * Lists the user's saved items, read from the UserCollection store and shown with the news row
 * layout. init loads the first batch and NextPage appends the next. Both end the list with a
 * sentinel row whose news id is NEXTPAGE when more rows seem to remain, and getView draws that row
 * as a next-page label only. _lastid remembers the id of the last real row, so NextPage can
 * continue after it. Row icons come through the shared ImageLoader with one lazily built option
 * set.
 */
package com.android.ugshoujibao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ugshoujibao.customwidget.DoubleLineTextView;
import com.android.ugshoujibao.customwidget.StringConverter;
import com.android.ugshoujibao.db.UserCollection;
import com.android.ugshoujibao.db.UserCollection_MetaData;
import com.android.ugshoujibao.global.ELookMode;
import com.android.ugshoujibao.global.GlobalVariable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CollectionListAdapter extends BaseAdapter
{
	private int _lastid;
	private List<UserCollection_MetaData> _data;
	private int _selectedindex;
	private Context _context;
	private static DisplayImageOptions options = null;

	/**
	 * Built on first use and shared by all adapters; synchronized so that two first calls cannot
	 * build two copies. Empty or failed URLs show default_item_icon, and images are cached in
	 * memory and on disk, decoded as RGB_565 and drawn with rounded corners of radius 5.
	 */
	public static synchronized DisplayImageOptions getImageLoaderOption()
	{
		if (options == null)
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_item_icon).showImageOnFail(R.drawable.default_item_icon)
					.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).displayer(new RoundedBitmapDisplayer(5)).build();
		return options;
	}

	/**
	 * News id of the sentinel load-more row; getItemId returns it for that row.
	 */
	public static final int NEXTPAGE = -2;

	/**
	 * Views of one inflated row, kept in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		public DoubleLineTextView txtText;
		public TextView txtNextPage;
		public TextView txtTime;
		public ImageView imgIcon;
		public ImageView imgTimeFlag;
		public ImageView soundicon;
	}

	public CollectionListAdapter(Context context)
	{
		_context = context;
		_lastid = 0;
		// -1 means no row is selected.
		_selectedindex = -1;
		init();
	}

	/**
	 * Loads twice ItemCount rows for the first page, copying each into a new
	 * UserCollection_MetaData. With no rows _data stays null and getCount gives 0. On any
	 * exception _data is reset to null and _lastid to 0, which also disables NextPage.
	 */
	private void init()
	{
		List<UserCollection_MetaData> data;
		UserCollection uc;
		UserCollection_MetaData metadata;
		int i;
		uc = new UserCollection(_context);
		try
		{
			data = uc.getAllMainList(GlobalVariable.ItemCount * 2);
			for (i = 0; i < data.size(); i++)
			{
				if (_data == null)
					_data = new ArrayList<UserCollection_MetaData>();
				metadata = new UserCollection_MetaData();
				metadata.setId(data.get(i).getId());
				metadata.setNewsid(data.get(i).getNewsId());
				metadata.setTypeid(data.get(i).getTypeid());
				metadata.setItemicon(data.get(i).getItemicon());
				metadata.setTitle(data.get(i).getTitle());
				metadata.setTime(data.get(i).getTime());
				metadata.setHavesound(data.get(i).getHavesound());
				metadata.setModel(data.get(i).getModel());
				_data.add(metadata);
			}
			// A last id above uc.getMinId() is taken to mean more rows remain. Example: ItemCount
			// 10, 20 rows loaded, last id 35, min id 3: _lastid becomes 35 and the sentinel makes
			// the count 21.
			if (_data != null && _data.size() > 0 && _data.get(_data.size() - 1).getId() > uc.getMinId())
			{
				_lastid = _data.get(_data.size() - 1).getId();
				metadata = new UserCollection_MetaData();
				metadata.setNewsid(NEXTPAGE);
				_data.add(metadata);
			}
		}
		catch (Exception e)
		{
			_lastid = 0;
			_data = null;
		}
	}

	/**
	 * Runs only when _lastid > 0, that is after a load that added the sentinel. It fetches
	 * ItemCount rows after _lastid, removes the last item (which must be the sentinel), appends
	 * the new rows and re-adds the sentinel if more remain. Continuing the example, 21 items lose
	 * the sentinel, gain 10 rows and the sentinel again, giving 31. Returns true when the fetch
	 * succeeded and false when _lastid is 0 or an exception was thrown.
	 */
	public boolean NextPage()
	{
		UserCollection uc;
		List<UserCollection_MetaData> data;
		UserCollection_MetaData metadata;
		int i;
		if (_lastid > 0)
		{
			uc = new UserCollection(_context);
			try
			{
				data = uc.getAllMainList(_lastid, GlobalVariable.ItemCount);
				_data.remove(_data.size() - 1);
				for (i = 0; i < data.size(); i++)
				{
					metadata = new UserCollection_MetaData();
					metadata.setId(data.get(i).getId());
					metadata.setNewsid(data.get(i).getNewsId());
					metadata.setTypeid(data.get(i).getTypeid());
					metadata.setItemicon(data.get(i).getItemicon());
					metadata.setTitle(data.get(i).getTitle());
					metadata.setTime(data.get(i).getTime());
					metadata.setHavesound(data.get(i).getHavesound());
					metadata.setModel(data.get(i).getModel());
					_data.add(metadata);
				}
				if (_data != null && _data.size() > 0 && _data.get(_data.size() - 1).getId() > uc.getMinId())
				{
					_lastid = _data.get(_data.size() - 1).getId();
					metadata = new UserCollection_MetaData();
					metadata.setNewsid(NEXTPAGE);
					_data.add(metadata);
				}
				return true;
			}
			catch (Exception e)
			{
			}
		}
		return false;
	}

	@Override
	public int getCount()
	{
		return _data != null ? _data.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return _data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Uses the news id, so the sentinel row reports NEXTPAGE.
		return _data.get(position).getNewsId();
	}

	public void setSelectItem(int selectItem)
	{
		this._selectedindex = selectItem;
	}

	/**
	 * A given convertView is reused, so each visibility and image below is set on every call for
	 * both row kinds.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = new ViewHolder();
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.news_item_layout, null);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imageView_item_icon);
			holder.imgTimeFlag = (ImageView) convertView.findViewById(R.id.imageView_mainscreen_typeicon);
			holder.txtText = (DoubleLineTextView) convertView.findViewById(R.id.textView_item_text);
			// The typeface is loaded from the font asset for each newly inflated row; a failure
			// leaves the default typeface.
			try
			{
				String szFontPathName = _context.getResources().getString(R.string.uyghur_font).toString();
				Typeface tf = Typeface.createFromAsset(_context.getResources().getAssets(), szFontPathName);
				holder.txtText.setTypeface(tf);
			}
			catch (Exception e)
			{
			}
			holder.txtNextPage = (TextView) convertView.findViewById(R.id.textView_NextPage);
			holder.txtNextPage.setText(StringConverter.MainAreaToExtendArea(convertView.getResources().getString(R.string.NewsScreen_NextPage_Button_Text)));
			try
			{
				String szFontPathName = _context.getResources().getString(R.string.uyghur_font).toString();
				Typeface tf = Typeface.createFromAsset(_context.getResources().getAssets(), szFontPathName);
				holder.txtNextPage.setTypeface(tf);
			}
			catch (Exception e)
			{
			}
			holder.txtNextPage.setVisibility(View.GONE);
			holder.txtTime = (TextView) convertView.findViewById(R.id.textView_item_time);
			holder.soundicon = (ImageView) convertView.findViewById(R.id.imageView_item_soundflag);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (_data.get(position).getNewsId() == NEXTPAGE)
		{
			holder.txtText.setVisibility(View.GONE);
			holder.txtTime.setVisibility(View.GONE);
			holder.imgIcon.setVisibility(View.GONE);
			holder.soundicon.setVisibility(View.GONE);
			holder.imgTimeFlag.setVisibility(View.GONE);
			holder.txtNextPage.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.txtNextPage.setVisibility(View.GONE);
			holder.txtText.setVisibility(View.VISIBLE);
			holder.txtTime.setVisibility(View.VISIBLE);
			// In WORD look mode the icon is hidden, but the image is still requested below.
			if (GlobalVariable.LMode == ELookMode.WORD)
				holder.imgIcon.setVisibility(View.GONE);
			else
				holder.imgIcon.setVisibility(View.VISIBLE);
			holder.imgTimeFlag.setVisibility(View.VISIBLE);
			holder.soundicon.setVisibility(View.VISIBLE);
			// The model, compared in lower case, picks the flag image; simplenews shows the sound
			// flag only when the item has sound. For any other model the flag keeps whatever the
			// reused view last showed.
			if (_data.get(position).getModel().toLowerCase().equals("simplenews"))
			{
				if (_data.get(position).getHavesound())
					holder.soundicon.setImageResource(R.drawable.sound_button_flag);
				else
					holder.soundicon.setImageResource(R.drawable.snews_flag);
			}
			else if (_data.get(position).getModel().toLowerCase().equals("videonews"))
			{
				holder.soundicon.setImageResource(R.drawable.videoflag);
			}
			else if (_data.get(position).getModel().toLowerCase().equals("picturenews"))
			{
				holder.soundicon.setImageResource(R.drawable.picnews_flag);
			}
			holder.txtText.setText(GlobalVariable._UTEXT(_data.get(position).getTitle()));
			holder.txtTime.setText(_data.get(position).getTime());
			ImageLoader.getInstance().displayImage(_data.get(position).getItemicon(), holder.imgIcon, getImageLoaderOption());
		}
		return convertView;
	}
}
