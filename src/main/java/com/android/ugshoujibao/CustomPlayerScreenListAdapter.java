/*
 * A list adapter that builds one growing item list from JSON pages. Each string given to the
 * constructor or to loadData is parsed into a "pageInfo" object, which replaces the previous one,
 * and a "list" array, whose objects are appended to the items. Items are matched by an "id" field
 * that may arrive as text or as a number. getView fills a recycled row with an item's icon, title
 * and time. It colors the title by selection history: the current selection blue, earlier
 * selections gray, others black.
 */
package com.android.ugshoujibao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ugshoujibao.customwidget.AsynImageViewCache;
import com.android.ugshoujibao.customwidget.DoubleLineTextView;
import com.android.ugshoujibao.global.ELookMode;
import com.android.ugshoujibao.global.GlobalVariable;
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

public class CustomPlayerScreenListAdapter extends BaseAdapter {
    
    private Context _context;
    private List<JSONObject> _data;
    private JSONObject _pageInfo;
    private List<Integer> _selIndexSet;
    private int _currentSelIndex;
    /**
     * Shared by every adapter instance and built lazily by getImageLoaderOption.
     */
    private static DisplayImageOptions options = null; 
    
    /**
     * Synchronized so that concurrent first calls build only one options object; later calls
     * return the cached one.
     */
    public static synchronized DisplayImageOptions getImageLoaderOption() {
    	if(options == null) {
	    	options = new DisplayImageOptions.Builder()
	        .showImageForEmptyUri(R.drawable.default_item_icon)
	        .showImageOnFail(R.drawable.default_item_icon) // 设置图片加载或解码过程中发生错误显示的图片	
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(5)) // 设置成圆角图片 
			.build();
    	}
    	return options;
    }
    
    public CustomPlayerScreenListAdapter(final Context context, String jsonString) {
    	// This is a static field, so each new adapter overwrites it for every user of
    	// AsynImageViewCache.
    	AsynImageViewCache.ServerRootPath = context.getResources().getString(R.string.Url);
    	
    	_context = context;
    	_data = new ArrayList<JSONObject>();
    	_selIndexSet = new ArrayList<Integer>();
    	// A value of -1 means that no row is the current selection.
    	_currentSelIndex = -1; 
    	
    	try {
			// A null string leaves the list empty. If parsing fails partway, the items appended
			// before the exception stay in the list.
			if(Analyze(jsonString)) {
				this.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			LogUtils.Log_w("播放器页面列表框适配器JSON分析出现异常");
		}
    }
    
    public boolean loadData(String itemJSONString) {
    	boolean res = false;
    	
    	try {
			if(Analyze(itemJSONString)) {
				this.notifyDataSetChanged();
			}
			
			// The result is also true for a null string, because only a JSONException sets it to
			// false.
			res = true;
		} catch (JSONException e) {
			LogUtils.Log_w("播放器页面列表框适配器追加数据出现异常");
			res = false;
		}
    	
    	return res;
    }
    
    /**
     * Accepts the id either as a JSON string, parsed with Long.valueOf, or as a number. A missing
     * key throws JSONException from get.
     */
    private long getIdFromJSONObject(JSONObject jsobj, final String key) throws JSONException {
    	long id = 0;
    	Object objid = jsobj.get(key);
    	
    	if(objid instanceof String) {
    		id = Long.valueOf(jsobj.getString(key));
    	}
    	else {
    		id = jsobj.getLong(key);
    	}
    	
    	return id;
    }
    
    /**
     * Scans linearly and returns the first index whose id equals newsid. It returns -1 when
     * nothing matches, when the list is empty, or when an id cannot be read.
     */
    public int getIndexFromNewsID(int newsid) {
    	int index = -1;
    	try {
			if(_data != null && _data.size() > 0) {
				JSONObject jsobjItem = null;
				for(int i=0; i<_data.size(); ++i) {
					jsobjItem = _data.get(i);
					long id = getIdFromJSONObject(jsobjItem, "id");
					if(id == newsid) {
						index = i;
						break;
					}
				}
			}
			else {
				LogUtils.Log_w("播放器页面列表框适配器没有数据");
			}
		} catch (JSONException e) {
			LogUtils.Log_w("播放器页面列表框适配器从新闻id获取列表索引出现异常");
		}
    	
    	return index;
    }
    
    /**
     * Returns the id of the last appended item, cast to int. It returns 0 when the list is empty
     * or the id cannot be read.
     */
    public int getLastItemId() {
    	int id = 0;
    	if(_data != null && _data.size() > 0) {
    		try {
				id = (int)getIdFromJSONObject(_data.get(_data.size()-1), "id");
			} catch (JSONException e) {
				LogUtils.Log_w("播放器页面列表框适配器获取最后id出现异常");
				id = 0;
			}
    	}
    	
    	return id;
    }
    
    /**
     * Reads PageSize from the most recently parsed page. It returns 0 before any page has been
     * parsed or when the key is missing.
     */
    public int getPageSize() {
    	int size = 0;
    	
    	if(_pageInfo != null) {
    		try {
				size = _pageInfo.getInt("PageSize");
			} catch (JSONException e) {
				LogUtils.Log_w("播放器页面播放列表适配器获取页面大小出现异常");
			}
    	}
    	
    	return size;
    }
    
    /**
     * Returns false before any page has been parsed or when HasNext is missing.
     */
    public boolean hasNextPage() {
    	boolean res = false;
    	
    	if(_pageInfo != null) {
    		try {
				res = _pageInfo.getBoolean("HasNext");
			} catch (JSONException e) {
				LogUtils.Log_w("播放器页面播放列表适配器获取页面大小出现异常");
			}
    	}
    	
    	return res;
    }
    
    /**
     * Both "pageInfo" and "list" are required, and a missing one throws. pageInfo is assigned
     * first, so a page that lacks "list" still replaces _pageInfo. Items are appended, never
     * replaced, so successive pages accumulate in one list.
     */
    private boolean Analyze(final String JSONString) throws JSONException {
    	if(JSONString != null){
    		JSONObject jsobj = new JSONObject(JSONString);
    		_pageInfo = jsobj.getJSONObject("pageInfo");
    		JSONArray arrjsList = jsobj.getJSONArray("list");
    		for(int i=0; i<arrjsList.length(); ++i) {
    			_data.add(arrjsList.getJSONObject(i));
    		}
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * An index of -1 clears the history and the current selection without redrawing. Any other
     * index is appended to the history, duplicates included, and becomes current, and then a full
     * redraw is forced. Example: after setSelectedIndex(2) and then setSelectedIndex(5), row 5 is
     * blue and row 2 is gray.
     */
    public void setSelectedIndex(int index) {
    	if(index == -1) {
    		_selIndexSet.clear();
    		_currentSelIndex = -1;
    	}
    	else {
    		_selIndexSet.add(index);
    		_currentSelIndex = index;
    		this.notifyDataSetInvalidated();
    	}
    }
    
    public int getSelectedIndex() {
    	return _currentSelIndex;
    }
    
    private boolean isIndexInSelectSet(int position) {
    	boolean ret = false;
    	
    	if(_selIndexSet != null && !_selIndexSet.isEmpty()) {
    		for(Integer n : _selIndexSet) {
    			// n is unboxed here, so each stored index is compared by value.
    			if(n == position) {
    				ret = true;
    				break;
    			}
    		}
    	}
    	
    	return ret;
    }

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		return _data.get(position);
	}

	/**
	 * The id is cast to int before it widens back to long, so ids beyond the int range wrap
	 * around.
	 */
	@Override
	public long getItemId(int position) {
		long id = 0;
		
		try {
			if(_data != null && _data.size() > 0) {
				id = (int)getIdFromJSONObject(_data.get(position), "id");
			}
		} catch (JSONException e) {
			LogUtils.Log_w("播放器页面列表框适配器获取id出现异常");
			id = 0;
		}
		
		return id;
	}
	
	/**
	 * Caches a row's child views in its tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		DoubleLineTextView txtText;
	    TextView txtTime;
	    ImageView imgIcon;
	    ImageView soundicon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is used only for a newly inflated row; a recycled row replaces it with
		// the holder from its tag.
		ViewHolder holder = new ViewHolder();
		
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.player_screen_item_layout, null);
			holder.imgIcon = (ImageView)convertView.findViewById(R.id.imageView_playerscreen_item_icon);
			holder.txtText = (DoubleLineTextView)convertView.findViewById(R.id.textView_playerscreen_item_text);
			// A font that fails to load is ignored, and the default typeface stays.
			try {
				String szFontPathName = _context.getResources().getString(R.string.uyghur_font).toString();
				Typeface tf = Typeface.createFromAsset(_context.getResources().getAssets(), szFontPathName);
				holder.txtText.setTypeface(tf);
			}
			catch(Exception e) {
			}
			holder.txtTime = (TextView)convertView.findViewById(R.id.textView_playerscreen_item_time);
			holder.soundicon = (ImageView)convertView.findViewById(R.id.imageView_playerscreen_item_soundflag);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		//update view
		try {
			// Loads asynchronously with the shared options. resetViewBeforeLoading clears any
			// image left over from the row's previous use.
			ImageLoader.getInstance().displayImage(_data.get(position).getString("item_icon"), holder.imgIcon, getImageLoaderOption());
			holder.txtText.setVisibility(View.VISIBLE);
			holder.txtTime.setVisibility(View.VISIBLE);
			// In WORD look mode the icon is hidden, but its load has already been requested above.
			if(GlobalVariable.LMode == ELookMode.WORD)
			{
				holder.imgIcon.setVisibility(View.GONE);
			}
			else
			{
				holder.imgIcon.setVisibility(View.VISIBLE);
			}
			
			// Called on every bind, recycled rows included, before the new text is set.
			holder.txtText.init();
			holder.txtText.setText(GlobalVariable._UTEXT(_data.get(position).getString("title")));
			holder.txtTime.setText(_data.get(position).getString("time"));
			holder.soundicon.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			LogUtils.Log_w("播放器页面播放列表适配器获取视图出现异常");
		}
		// Coloring happens outside the try block, so it is applied even when binding failed.
		if(isIndexInSelectSet(position)) {
			if(position == _currentSelIndex) {
				holder.txtText.setTextColor(Color.BLUE);
			}
			else {
				holder.txtText.setTextColor(Color.GRAY);
			}
		}
		else {
			holder.txtText.setTextColor(Color.BLACK);
		}
		
		return convertView;
	}
}
