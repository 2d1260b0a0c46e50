/*
 * Adapter for a two-level channel menu. The three-argument constructor lists the top-level
 * channels sorted by "ch_order" in parent mode. The four-argument one lists a placeholder row
 * followed by the subclasses of the one channel whose ch_id matches, sorted by "class_order", in
 * child mode. _isParent, set by the constructor, chooses which keys getItemId and getView read and
 * whether rows show the arrow flag. getView reuses convertView through its ViewHolder tag.
 */
package com.android.ugshoujibao.next;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomTopMenuListViewAdapter extends BaseAdapter {

	// 数据源
	private Context _context;
	private List<JSONObject> _data;
	/**
	 * Fixed for the adapter's life: true for the channel list and false for a channel's
	 * subclasses.
	 */
	private boolean _isParent;

	public CustomTopMenuListViewAdapter(Context context, String JSONString,ListView lstv) {
		super();
		_context = context;
		_data = new ArrayList<JSONObject>();
		Analyze(JSONString);
		// Analyze does not read _isParent, so setting it after parsing is harmless.
		_isParent = true;
	}

	public CustomTopMenuListViewAdapter(Context context, String JSONString,
			int channel_id,ListView lstv) {
		super();
		_context = context;
		_data = new ArrayList<JSONObject>();
		Analyze(JSONString, channel_id);
		_isParent = false;
	}

	// 解析Json集合
	private void Analyze(String JSONString) {
		// Invalid JSON gives zero rows; a channel missing ch_id, ch_name, ch_pic or ch_order stops
		// the parse, keeping the earlier rows unsorted.
		try {
			JSONArray arr_jo = new JSONArray(JSONString);
			// 添加数据源  
			for (int i = 0; i < arr_jo.length(); i++) {
				JSONObject jo = arr_jo.getJSONObject(i);
				// 构造新JsonObject
				JSONObject channelRow = new JSONObject();
				// Parent rows use ch_-prefixed keys, which getItemId and getView read when
				// _isParent is true.
				channelRow.put("ch_id", jo.getInt("ch_id"));
				// The name is stored as it came; getView passes it through _UTEXT when it displays it.
				channelRow.put("ch_name", jo.getString("ch_name"));
				channelRow.put("textcolor", "#003366");
				channelRow.put("ch_pic", jo.getString("ch_pic"));
				channelRow.put("ch_order", jo.getInt("ch_order"));
				_data.add(channelRow);
			}

			// 集合排序
			if (_data.size() > 0) {
				// Orders channels by ch_order ascending; the stable sort keeps input order for
				// equal values, and a row missing the key compares as equal.
				Collections.sort(_data, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject lhs, JSONObject rhs) {
						int i = 0;
						try {
							int l_order = lhs.getInt("ch_order");
							int r_order = rhs.getInt("ch_order");
							if (l_order > r_order) {
								i = 1;
							} else if (l_order == r_order) {
								i = 0;
							} else {
								i = -1;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return i;
					}
				});
			}
		} catch (Exception e) {
			LogUtils.Log_w("栏目信息分析出现异常");
		}

	}

	// 解析Json集合
	private void Analyze(String JSONString, int channel_id) {
		try {
			JSONArray arr_jo = new JSONArray(JSONString);
			// 1.请选择栏目
			JSONObject placeholderRow = new JSONObject();
			// The placeholder's class_order of -1 puts it first: with subclass orders 3 and 1 the
			// result is placeholder, 1, 3, although a subclass order below -1 would sort above it.
			placeholderRow.put("id", -1);
			placeholderRow.put("class_title", "...");
			placeholderRow.put("textcolor", "#C0C0C0");
			placeholderRow.put("class_icon", "-");
			placeholderRow.put("class_order", -1);
			_data.add(placeholderRow);

			// 2.添加数据源
			// 只加入与channel_id对应栏目的子栏目
			for (int i = 0; i < arr_jo.length(); i++) {
				JSONObject jo = arr_jo.getJSONObject(i);
				// subClass is read only for the requested channel, so other channels need not
				// have it.
				if (jo.getInt("ch_id") == channel_id) {
					// getJSONArray throws if the matching channel has no subClass array, which
					// also leaves only the placeholder.
					JSONArray arr_josub = jo.getJSONArray("subClass");
					for (int j = 0; j < arr_josub.length(); j++) {
						JSONObject jo_sub = arr_josub.getJSONObject(j);
						// 构造新JsonObject
						JSONObject subClassRow = new JSONObject();
						subClassRow.put("id", jo_sub.getInt("id"));
						subClassRow.put("class_title",
								jo_sub.getString("class_title"));
						subClassRow.put("textcolor", "#003366");
						subClassRow.put("class_icon",
								jo_sub.getString("class_icon"));
						subClassRow.put("class_order",
								jo_sub.getInt("class_order"));
						_data.add(subClassRow);
					}
					// Stops at the first channel with a matching ch_id; if none matches, only the
					// placeholder row remains.
					break;
				}
			}

			// 集合排序
			if (_data.size() > 0) {
				Collections.sort(_data, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject lhs, JSONObject rhs) {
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
							e.printStackTrace();
						}
						return i;
					}
				});
			}
		} catch (Exception e) {
			LogUtils.Log_w("栏目信息分析出现异常");
		}
	}

	/**
	 * Lets callers tell whether a click selected a channel or one of its subclasses.
	 */
	public boolean getIsParent() {
		return _isParent;
	}

	// 获取数据集合数
	public int getCount() {
		return _data.size();
	}

	public Object getItem(int position) {
		return _data.get(position);
	}

	/**
	 * In child mode the placeholder returns -1; a missing key or an out-of-range position is
	 * logged and yields 0.
	 */
	public long getItemId(int position) {
		long id = 0;
		try {
			if (_isParent) {
				id = _data.get(position).getLong("ch_id");
			} else {
				id = _data.get(position).getLong("id");
			}
		} catch (Exception e) {
			LogUtils.Log_w("顶级栏目获取id发生异常");
		}
		return id;
	}

	// 获取当前Item
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The flag's visibility is set only when a view is first inflated; this is enough because
		// _isParent never changes for a given adapter.
		if (convertView == null) {
			// 加载布局为一个视图
			LayoutInflater mInflater = (LayoutInflater) this._context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			convertView = mInflater.inflate(
					R.layout.mainscreen_typemenu_item_layout_1, null);

			holder = new ViewHolder();
			holder._txtTitle = (CustomSingleLineTextView) convertView
					.findViewById(R.id.textView_menu_item_1_text);
			try {
				String szFontPathName = _context
						.getResources().getString(R.string.uyghur_font)
						.toString();
				Typeface tf = Typeface.createFromAsset(
						_context.getResources().getAssets(),
						szFontPathName);
				holder._txtTitle.setTypeface(tf);
			} catch (Exception ex) {
			}

			holder._imgFlag = (ImageView) convertView
					.findViewById(R.id.imageView_menu_item_1_flag);

			// INVISIBLE, unlike GONE, keeps the flag's space, so titles in child mode keep the
			// same position.
			if (_isParent) {
				// 显示下级图标
				holder._imgFlag.setVisibility(ImageView.VISIBLE);
				holder._imgFlag.setImageResource(R.drawable.arrow_1);
			} else {
				// 不显示下级图标
				holder._imgFlag.setVisibility(ImageView.INVISIBLE);
			}

			convertView.setTag(holder);
		} else {
			// A recycled view brings back the holder that was stored on it at inflation.
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置相应的数据
		try {
			if (_isParent) {

				// 设置Title
				if (_data.get(position).has("textcolor")) {
					// If parsing the color or reading the row fails, the catch below only logs, so
					// a recycled view keeps the text of its earlier row.
					holder._txtTitle.setTextColor(Color.parseColor(_data.get(position).getString("textcolor")));
				}
				holder._txtTitle.setText(GlobalVariable
						._UTEXT(_data.get(position).getString("ch_name")));

			} else {
				// 设置Title
				if (_data.get(position).has("textcolor")) {
					holder._txtTitle.setTextColor(Color.parseColor(_data.get(position).getString("textcolor")));
				}
				holder._txtTitle.setText(GlobalVariable
						._UTEXT(_data.get(position).getString("class_title")));
			}
		} catch (Exception e) {
			LogUtils.Log_w("顶级栏目获取视图发生异常");
		}

		// The view is returned even when filling it failed, so the list never gets null here.
		return convertView;
	}

	// 构造对象，增加程序效率
	class ViewHolder {
		CustomSingleLineTextView _txtTitle;
		ImageView _imgFlag;
	}
}
