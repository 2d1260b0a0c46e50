/*
 * Holds search result rows as JSONObjects for a list view. The constructor parses the first page's
 * JSON and loadData appends later pages, each time keeping the newest pageInfo and typeid.
 * SearchScreen reads getPageSize, getHasNext and getCurrentPageNum to decide what to request next,
 * and getItemModel and getItemId to route clicks. getView inflates news_item_layout rows, loads
 * each icon with a shared Universal Image Loader option set, and picks a type icon from the row's
 * model.
 */
package com.android.ugshoujibao.next;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ugshoujibao.CustomToast;
import com.android.ugshoujibao.R;
import com.android.ugshoujibao.customwidget.DoubleLineTextView;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.ImageUtils;
import com.android.ugshoujibao.global.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchScreenListAdapter extends BaseAdapter
{

	/**
	 * Rows in arrival order; pages are only appended, and a new search gets a new adapter instead
	 * of clearing this list.
	 */
	private List<JSONObject> _data = new ArrayList<JSONObject>();

	private Context _context;
	/**
	 * pageInfo of the latest page parsed; null until one is read. getCurrentPageNum has no null
	 * check, and SearchScreen only calls it after getHasNext returned true, which needs this set.
	 */
	private JSONObject _pageInfo = null;
	/**
	 * typeid of the latest page, read as a number whether the JSON holds it as a string or an
	 * integer.
	 */
	private long _classID = 0;
	/**
	 * Shared by every adapter instance and built once by getImageLoaderOption.
	 */
	private static DisplayImageOptions options = null;

	public SearchScreenListAdapter(Context context, String jsonString)
	{
		_context = context;
		_data.clear();
		
		// initData returns false on a false state or any JSON error; the toast is the only report,
		// and SearchScreen then judges the adapter by getPageSize alone.
		boolean ret = initData(jsonString);
		if (ret)
			this.notifyDataSetChanged();
		else
		{
			CustomToast toast = new CustomToast(this._context,
					"\ufe8b\ufbe9\ufeb0\ufea9\ufbe8\ufb95\ufeea\ufee5 \ufe8b\ufbd8\ufb7c\ufbd8\ufead \ufe97\ufbe7\ufb59\ufbe9\ufee0\ufee4\ufbe9\ufeaa\ufeef");
			toast.show();
		}
	}

	/**
	 * Synchronized so that concurrent first calls build a single option set; later calls return
	 * the cached one.
	 */
	public synchronized static DisplayImageOptions getImageLoaderOption()
	{
		if (options == null)
		{
			// Loading, empty-URI and failure placeholders are all the same default icon; images
			// are cached in memory and on disk and drawn with 5-pixel rounded corners.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_item_icon_new) // resource
																											   // or
																											   // drawable
					.showImageForEmptyUri(R.drawable.default_item_icon_new) // resource
																			// or
																			// drawable
					.showImageOnFail(R.drawable.default_item_icon_new) // resource
																		// or
																		// drawable
					.resetViewBeforeLoading(false) // default
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
					.considerExifParams(false) // default
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // default
					.displayer(new RoundedBitmapDisplayer(5))
					.build();
		}

		return options;
	}

	// 初始化数据
	private boolean initData(String jsonString)
	{
		boolean ret = false;
		JSONObject jsobj;

		try
		{
			jsobj = new JSONObject(jsonString);
			boolean state = jsobj.getBoolean("state");
			if (state)
			{
				JSONArray arrContent = jsobj.getJSONObject("list").getJSONArray("content");
				if (arrContent != null && arrContent.length() > 0)
				{
					for (int i = 0; i < arrContent.length(); i++)
					{
						JSONObject jsobjItem = arrContent.getJSONObject(i);
						_data.add(jsobjItem);
					}

				}
				
				_pageInfo = jsobj.getJSONObject("list").getJSONObject("pageInfo");
				_classID = getIdFromJSONObject(jsobj.getJSONObject("list"), "typeid");
				
				ret = true;
			}
		} catch (JSONException e)
		{
			LogUtils.Log_w("初始化数据出现异常");
		}
		
		return ret;
	}
	
	/**
	 * Parses like initData but for later pages: rows are appended and pageInfo replaced, so
	 * HasNext and CurrentPage follow the newest page. On a false state or a JSON error, listeners
	 * are not notified.
	 */
	public void loadData(String jsonString)
	{
		JSONObject jsobj;

		try
		{
			jsobj = new JSONObject(jsonString);
			boolean state = jsobj.getBoolean("state");
			if (state)
			{
				JSONArray arrContent = jsobj.getJSONObject("list").getJSONArray("content");
				if (arrContent != null && arrContent.length() > 0)
				{
					for (int i = 0; i < arrContent.length(); i++)
					{
						JSONObject jsobjItem = arrContent.getJSONObject(i);
						_data.add(jsobjItem);
					}
				}
				
				_pageInfo = jsobj.getJSONObject("list").getJSONObject("pageInfo");
				_classID = getIdFromJSONObject(jsobj.getJSONObject("list"), "typeid");
				
				this.notifyDataSetChanged();
			}
		} catch (JSONException e)
		{
			LogUtils.Log_w("追加数据出现异常");
		}
	}
	

	@Override
	public int getCount()
	{
		return _data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return _data.get(position);
	}
	
	/**
	 * A row without an id gives 0 instead of failing.
	 */
	@Override
	public long getItemId(int position)
	{
		try
		{
			// 文章ID可能是字符串类型也可能是整数类型
			return getIdFromJSONObject(_data.get(position), "id");
		} catch (JSONException e)
		{
			return 0;
		}
	}

	/**
	 * Returns null when the row has no model; getView wraps the result in String.valueOf so a
	 * missing model becomes the text null and matches no branch.
	 */
	public String getItemModel(int position)
	{
		try
		{
			return _data.get(position).getString("model");
		} catch (JSONException e)
		{
			return null;
		}
	}

	/**
	 * Any non-zero is_audio counts as sound; a missing or non-integer value gives false.
	 */
	private boolean getHavesound(int position)
	{
		boolean ret = false;
		try
		{
			ret = (_data.get(position).getInt("is_audio") == 0) ? false : true;
		} catch (JSONException e)
		{

		}
		return ret;
	}

	/**
	 * A missing _pageInfo or HasNext key gives false.
	 */
	public boolean getHasNext()
	{
		boolean ret = false;
		try
		{
			if (_pageInfo != null)
				ret = _pageInfo.getBoolean("HasNext");
		} catch (JSONException e)
		{
		}

		return ret;
	}
	
	/**
	 * Gives 0 when there is no pageInfo or no PageSize key, and SearchScreen treats 0 as an empty
	 * result.
	 */
	public int getPageSize()
	{
		int ret = 0;
		
		try
		{
			if (_pageInfo != null)
				ret = _pageInfo.getInt("PageSize");
		} catch (JSONException e)
		{
			
		}
		
		return ret;
	}
	
	public long getClassID()
	{
		return _classID;
	}
	
	public int getCurrentPageNum()
	{
		int ret = 0;
		
		try
		{
			ret = _pageInfo.getInt("CurrentPage");
		} catch (JSONException e)
		{
			
		}
		
		return ret;
	}
	
	
	/**
	 * Accepts both "12" and 12: a string value is parsed with Long.valueOf, any other value goes
	 * through getLong, and a missing key throws JSONException to the caller.
	 */
	private long getIdFromJSONObject(JSONObject jsobj, String key) throws JSONException
	{
		long ret = 0;
		Object objid = jsobj.get(key);
		
		if (objid instanceof String)
			ret = Long.valueOf(jsobj.getString(key));
		else ret = jsobj.getLong(key);
		
		return ret;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new holder is made on every call but is kept only when a row is inflated; recycled
		// rows reuse the holder stored in their tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = inflater.inflate(R.layout.news_item_layout, null);

			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imageView_item_icon);
			holder.imgTimeFlag = (ImageView) convertView.findViewById(R.id.imageView_mainscreen_typeicon);
			holder.txtText = (DoubleLineTextView) convertView.findViewById(R.id.textView_item_text);
			holder.txtNextPage = (TextView) convertView.findViewById(R.id.textView_NextPage);
			holder.txtTime = (TextView) convertView.findViewById(R.id.textView_item_time);
			holder.soundicon = (ImageView) convertView.findViewById(R.id.imageView_item_soundflag);

			try
			{
				// The font is loaded for each newly inflated row; if that fails, the title keeps
				// the default typeface without any log.
				String szFontPathName = _context.getResources().getString(R.string.uyghur_font)
						.toString();
				Typeface tf = Typeface.createFromAsset(_context.getResources().getAssets(), szFontPathName);
				holder.txtText.setTypeface(tf);
			} catch (Exception efont)
			{
			}

			holder.txtNextPage.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		try
		{
			// Only a path accepted by isValidPicturePath goes to ImageLoader; otherwise the
			// default icon is set directly, so a recycled row does not keep the previous row's
			// image.
			if (ImageUtils.ImageProcess.isValidPicturePath(_data.get(position).getString("item_icon")))
				ImageLoader
					.getInstance()
					.displayImage(_data.get(position).getString("item_icon"),
							holder.imgIcon, SearchScreenListAdapter.getImageLoaderOption());
			else
			{
				holder.imgIcon.setImageResource(R.drawable.default_item_icon_new);
				LogUtils.Log_w("无效的图片路径:" + _data.get(position).getString("item_icon"));
			}
		} catch (Exception ex)
		{
			LogUtils.Log_w("图片加载出现异常");
		}
		
		try
		{
			holder.txtText.setText(GlobalVariable._UTEXT(_data.get(position).getString("title")));
			holder.txtTime.setText(_data.get(position).getString("time"));
		} catch (JSONException e)
		{
			LogUtils.Log_w("json解析出现异常");
		}
		
		// Picks the row's type icon. Simple news shows a sound icon only when is_audio is
		// non-zero. A missing or unknown model shows none.
		String model = String.valueOf(this.getItemModel(position)).toLowerCase();
		if (model.equals("simplenews"))
		{
			if (this.getHavesound(position))
				holder.soundicon.setImageResource(R.drawable.sound_button_flag);
			else holder.soundicon.setImageResource(R.drawable.snews_flag);
		} else if (model.equals("videonews"))
		{
			holder.soundicon.setImageResource(R.drawable.videoflag);
		} else if (model.equals("picturenews"))
		{
			holder.soundicon.setImageResource(R.drawable.picnews_flag);
		} else
			holder.soundicon.setImageDrawable(null);
		
		return convertView;
	}

	/**
	 * Caches the row's child views in its tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder
	{
		ImageView imgIcon;
		ImageView imgTimeFlag;
		DoubleLineTextView txtText;
		TextView txtTime;
		TextView txtNextPage;
		ImageView soundicon;
	}
}
