/*
 * A list row for a plain article that keeps one JSON object, inflates its own row layout once, and
 * fills the icon, title, time and view count from the object's fields. The adapter calls getModel
 * to get the cached view, whose tag is the ViewHolder, and then passes that tag to processContent.
 * processContent binds the data on its first call only. The image loading options are built once
 * and shared by every instance of the class.
 */
package com.android.ugshoujibao.next;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.customwidget.DoubleLineTextView;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.ImageUtils;
import com.android.ugshoujibao.global.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomArticleItem implements ICustomListItem {
	private static DisplayImageOptions options = null;
	private JSONObject jsonObject;
	private View view = null;
	private ViewHolder holder;
	
	class ViewHolder {
		ImageView icon;
		DoubleLineTextView title;
		TextView time;
		TextView viewcount;
		
		ViewHolder() {			
		}
	}
		
	public CustomArticleItem(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
	/**
	 * Synchronized so that concurrent first callers cannot build the options twice; every later
	 * call returns the same object. The default icon is shown while loading, for an empty URI and
	 * on failure.
	 */
	public static synchronized DisplayImageOptions getImageLoaderOption() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_item_icon_new)
			.showImageForEmptyUri(R.drawable.default_item_icon_new)
			.showImageOnFail(R.drawable.default_item_icon_new)
			.resetViewBeforeLoading(false)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.displayer(new RoundedBitmapDisplayer(5)) // 设置成圆角图片
			.build(); // 创建配置过得DisplayImageOption对象
		}

		return options;
	}
	
	@Override
	public String getItemModel() {
		// Returns null when the MODEL key is missing.
		String model = null;
		try {
			model = jsonObject.getString(ECustomItemModel.MODEL.getValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return model;		
	}

	@Override
	public Object getItemObject() {
		return this.jsonObject;
	}

	@Override
	public long getItemId() {
		// Falls back to 0 when "id" is missing or not a number.
		long id = 0L;
		try {
			id = jsonObject.getLong("id"); 
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return id;
	}
	
	@Override
	public View getModel(Context context) {
		// The view is inflated once per item and reused on every later call, so each item owns
		// exactly one row view.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.article_model_item_layout, null);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView)view.findViewById(R.id.imgv_article_model_item_icon);
			holder.title = (DoubleLineTextView)view.findViewById(R.id.txtv_article_model_item_title);
			holder.time = (TextView)view.findViewById(R.id.txtv_article_model_item_time);
			holder.viewcount = (TextView)view.findViewById(R.id.txtv_article_model_item_viewcount);
			
			// The title typeface comes from an asset whose path is a string resource; if loading
			// fails, the title keeps its default typeface.
			try {
				String szFontPathName = context.getResources().getString(R.string.uyghur_font).toString();
		        Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), szFontPathName);
		        holder.title.setTypeface(tf);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	        
			view.setTag(holder);
		}
		
		return view;
	}	
	
	@Override
	public void processContent(Object viewHolder) {
		// The holder field is set on the first call, so binding happens once, and later calls do
		// nothing whatever tag they pass.
		if (holder == null) {
			holder = (ViewHolder)viewHolder;
			
	        try {
				try {
					// The inner try catches any failure around the icon, including a missing
					// "item_icon" key, and shows the default icon, so the text fields below are
					// still filled.
					if (ImageUtils.ImageProcess.isValidPicturePath(jsonObject.getString("item_icon"))) {
						ImageLoader.getInstance().displayImage(jsonObject.getString("item_icon"), holder.icon, getImageLoaderOption()); 
					} else {
			        	LogUtils.Log_w("无效的图片路径:" + jsonObject.getString("item_icon"));
			        }
			     } catch (Exception e) {
			        holder.icon.setImageResource(R.drawable.default_item_icon_new);
			        LogUtils.Log_w("图片加载出现异常");
			     }
				// A missing "title", "time" or "view_count" throws and skips every field after it.
				holder.title.setText(GlobalVariable._UTEXT(jsonObject.getString("title")));
		        holder.time.setText(jsonObject.getString("time"));
		        holder.viewcount.setText(jsonObject.getString("view_count"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
