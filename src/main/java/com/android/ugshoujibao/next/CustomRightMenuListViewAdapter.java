/*
 * Builds the rows of a side menu from a JSON array of channels and draws them as list rows. The
 * constructor parses the input once. It adds two fixed header rows and one fixed item row with id
 * -1, then flattens each channel's "subClass" entries into item rows, and finally sorts every row
 * by "class_order". Rows whose "menu_type" is "head" use a centered tag layout and cannot be
 * clicked. The other rows use the item layout and report their own "id" from getItemId.
 */
package com.android.ugshoujibao.next;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.customwidget.CustomSingleLineTextView;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomRightMenuListViewAdapter extends BaseAdapter {

	// 数据源
	private Context _context;
	/**
	 * Each row is a JSONObject with id, class_title, textcolor, class_icon, class_order and
	 * menu_type keys; only Analyze, called from the constructor, adds rows.
	 */
	private List<JSONObject> _data;
	private final boolean ISSHOWICON = false;

	public CustomRightMenuListViewAdapter(Context context, String JSONString,ListView lstv) {
		super();
		_context = context;
		_data = new ArrayList<JSONObject>();
		// The rows are built only here, so showing different JSON takes a new adapter instance.
		Analyze(JSONString);
	}

	// 初始化选项
	private static DisplayImageOptions options = null;

	/**
	 * Builds the shared options on the first call and returns the same instance afterwards;
	 * synchronized keeps two first callers from each building one.
	 */
	public synchronized static DisplayImageOptions getImageLoaderOption() {
		if (options == null)
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_item_icon_new)
					.showImageForEmptyUri(R.drawable.default_item_icon_new)
					.showImageOnFail(R.drawable.default_item_icon_new)
					.resetViewBeforeLoading(false).cacheInMemory(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.displayer(new RoundedBitmapDisplayer(5))
					.build();
		return options;
	}

	// 解析Json集合
	private void Analyze(String JSONString) {
		// Invalid JSON fails at the JSONArray constructor before any row is added, giving zero
		// rows; a later failure, such as a subClass entry missing id, class_title, class_icon or
		// class_order, keeps the rows added so far, unsorted.
		try {
			JSONArray arr_jo = new JSONArray(JSONString);
			// 1.添加头部
			JSONObject firstHeadRow = new JSONObject();
			// The fixed rows use class_order 0, and Collections.sort is stable, so they keep their
			// insertion order among equal keys; with subclass orders 2 and 1 the result is head,
			// fixed item, head, order 1, order 2, while a negative subclass order would sort above
			// the first header.
			firstHeadRow.put("id", 0);
			firstHeadRow.put("class_title", "\ufeb3\ufeea\ufee3\ufbe9\ufbd6\ufbe9\ufeb0\ufea9\ufee9");
			firstHeadRow.put("textcolor", "#777777");
			firstHeadRow.put("class_icon", "-");
			firstHeadRow.put("class_order", 0);
			firstHeadRow.put("menu_type", "head");
			_data.add(firstHeadRow);
			// 2.添加默认栏目
			JSONObject defaultRow = new JSONObject();
			// The id -1 is what getItemId returns for this row, which sets it apart from the
			// headers, which return 0.
			defaultRow.put("id", -1);
			defaultRow.put("class_title", "\ufea7\ufeee\ufeb5 \ufea7\ufeea\ufbde\ufee9\ufead");
			defaultRow.put("textcolor", "#aa0000");
			defaultRow.put("class_icon", "-");
			defaultRow.put("class_order", 0);
			defaultRow.put("menu_type", "item");
			_data.add(defaultRow);
			// 3.添加头部
			JSONObject secondHeadRow = new JSONObject();
			secondHeadRow.put("id", 0);
			secondHeadRow.put("class_title", "\ufeb3\ufeea\ufbaa\ufbe9\ufb59\ufbe9\ufee0\ufeea\ufead");
			secondHeadRow.put("textcolor", "#777777");
			secondHeadRow.put("class_icon", "-");
			secondHeadRow.put("class_order", 0);
			secondHeadRow.put("menu_type", "head");
			_data.add(secondHeadRow);

			// 4.添加数据源
			for (int i = 0; i < arr_jo.length(); i++) {
				// A channel without "subClass" adds no rows.
				JSONArray arr_josub = arr_jo.getJSONObject(i).optJSONArray(
						"subClass");
				for (int j = 0; arr_josub != null && j < arr_josub.length(); j++) {
					JSONObject jo_sub = arr_josub.getJSONObject(j);
					// 构造新JsonObject
					JSONObject subClassRow = new JSONObject();
					// getInt and getString throw on a missing key, which ends the whole parse
					// through the outer catch.
					subClassRow.put("id", jo_sub.getInt("id"));
					subClassRow.put("class_title",
							jo_sub.getString("class_title"));
					// Every subclass row gets this same color whatever the input holds, and
					// getView applies it with Color.parseColor.
					subClassRow.put("textcolor", "#003366");
					subClassRow.put("class_icon",
							jo_sub.getString("class_icon"));
					subClassRow.put("class_order",
							jo_sub.getInt("class_order"));
					subClassRow.put("menu_type", "item");
					_data.add(subClassRow);
				}
			}

			// 排序
			Collections.sort(_data, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject lhs, JSONObject rhs) {
					// A row without class_order is logged and treated as equal to the other, but
					// every row built above sets that key.
					int i = 0;
					try {
						int l_order = lhs.getInt("class_order");
						int r_order = rhs.getInt("class_order");
						if (l_order > r_order) {
							i = 1;
						} else if (l_order == r_order) {
							i = 0;
						} else {
							i = -1;
						}
					} catch (JSONException e) {
						LogUtils.Log_w("右边栏目页面排序出现异常");
					}
					return i;
				}
			});
		} catch (Exception e) {
			LogUtils.Log_w("栏目信息分析出现异常");
		}
	}

	// 获取数据集合数
	public int getCount() {
		// Valid JSON always yields at least the three fixed rows, even for an empty array.
		return _data.size();
	}

	public Object getItem(int position) {
		return _data.get(position);
	}

	public long getItemId(int position) {
		long i = 0;
		try {
			// A failed read, such as an index out of range or a missing id, is logged and yields
			// 0, the same value a header row gives.
			if (_data.get(position).getInt("id") == -1) {
				i = -1;
			} else {
				i = _data.get(position).getInt("id");
			}
		} catch (Exception e) {
			LogUtils.Log_w("右边菜单获取id出现异常");
			i = 0;
		}
		return i;
	}

	/**
	 * Header rows return false so the list will not select or click them; if menu_type cannot be
	 * read, the base class decides.
	 */
	public boolean isEnabled(int position) {
		try {
			return _data.get(position).getString("menu_type").equals("head") ? false
					: super.isEnabled(position);
		} catch (Exception e) {
			LogUtils.Log_w("右边栏目页面获取是否可选出现异常");
			return super.isEnabled(position);
		}
	}

	// 获取当前Item
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not used, so each row gets a
		// fresh holder.
		View mView = null;
		try {
			// 加载布局为一个视图
			LayoutInflater mInflater = (LayoutInflater) this._context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = null;
			
			
			// menu_type decides the layout: "head" gets the tag layout with centered text, and
			// anything else gets the item layout with an arrow image.
			if (_data.get(position).getString("menu_type").equals("head")) {
				// item 标题
				mView = mInflater.inflate(
						R.layout.mainscreen_typemenu_item_tag_layout, null);
				holder = new ViewHolder();
				holder._txtTitle = (CustomSingleLineTextView) mView.findViewById(
						R.id.csltv_listview_item_tag);
				holder._txtTitle.setCenterAlign(true);
				// A font that fails to load is ignored, and the title keeps the layout's default
				// typeface.
				try {
					String szFontPathName = mView.getResources()
							.getString(R.string.uyghur_font).toString();
					Typeface tf = Typeface.createFromAsset(
							mView.getResources().getAssets(), szFontPathName);
					holder._txtTitle.setTypeface(tf);
				} catch (Exception ex) {
				}
				mView.setTag(holder);	
			} else {
				// 普通item item
				mView = mInflater.inflate(
						R.layout.mainscreen_typemenu_item_layout, null);
				holder = new ViewHolder();
				holder._txtTitle = (CustomSingleLineTextView) mView.findViewById(
						R.id.textView_menu_item_text);
				try {
					String szFontPathName = mView.getResources()
							.getString(R.string.uyghur_font).toString();
					Typeface tf = Typeface.createFromAsset(
							mView.getResources().getAssets(), szFontPathName);
					holder._txtTitle.setTypeface(tf);
				} catch (Exception ex) {
				}
				holder._imgIcon = (ImageView) mView
						.findViewById(R.id.imageView_menu_item_icon);
				holder._imgSelectedFlag = (ImageView) mView
						.findViewById(R.id.imageView_typeitem_selected);
				holder._imgSelectedFlag.setImageResource(R.drawable.arrow_1);
				mView.setTag(holder);
			}

			// 设置相应的数据
			if (_data.get(position).getString("menu_type").equals("head")) { // head

				// 设置Title
				if (_data.get(position).has("textcolor")) {
					// Color.parseColor throws on an unparseable string; that exception is caught
					// below, and the row's view becomes null.
					holder._txtTitle.setTextColor(Color.parseColor(_data.get(position).getString("textcolor")));				}
				holder._txtTitle.setText(GlobalVariable
						._UTEXT(_data.get(position).getString("class_title")));

			} else { // item

				// 隐藏Icon
				holder._imgIcon.setVisibility(ImageView.GONE);

				// 设置Title
				if (_data.get(position).has("textcolor")) {
					holder._txtTitle.setTextColor(Color.parseColor(_data.get(position).getString("textcolor")));
				}
				holder._txtTitle.setText(GlobalVariable
						._UTEXT(_data.get(position).getString("class_title")));

			}
		} catch (Exception e) {
			LogUtils.Log_w("右边栏目列表框获取视图出现异常");
			// Any failure while inflating or filling the row hands null back to the ListView as
			// this row's view.
			mView = null;
		}
		return mView;
	}

	// 构造对象，增加程序效率
	class ViewHolder {
		CustomSingleLineTextView _txtTitle;
		ImageView _imgIcon;
		ImageView _imgSelectedFlag;
	}
}
