/*
 * Wraps one JSON object describing a video news entry as a list row: it reads the item's model
 * string and numeric id from the JSON, inflates the row layout once and keeps it, and fills the
 * row's views from JSON fields. getModel must run first, because it stores a ViewHolder as the
 * view's tag; the caller then hands that holder to processContent, which binds the icon, title,
 * time and view count. Image display options are built lazily into one static instance shared by
 * every item.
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

public class CustomVideoNewsItem implements ICustomListItem {

	private JSONObject jsonObject;
	private View view;
	private ViewHolder holder;
	/**
	 * Null until the first getImageLoaderOption call; after that every instance reuses the same
	 * built options.
	 */
	private static DisplayImageOptions options = null;		// 默认的使用图片
	
	public CustomVideoNewsItem(JSONObject jsobject){
		jsonObject = jsobject;
	}
	
	/**
	 * Synchronized so that two threads making the first call cannot both see null and each build
	 * the options.
	 */
	public static synchronized DisplayImageOptions getImageLoaderOption() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_item_icon_new)
					.showImageForEmptyUri(R.drawable.default_item_icon_new)
					.showImageOnFail(R.drawable.default_item_icon_new)
					.resetViewBeforeLoading(false).cacheInMemory(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.displayer(new RoundedBitmapDisplayer(5)).build();
		}
		return options;
	}
	
	@Override
	public String getItemModel() {
		// Reads the value stored under ECustomItemModel.MODEL's key ("model"); a missing key lands
		// in the catch and yields null.
		String szWRet = null;
		
		try {
			szWRet = jsonObject.getString(ECustomItemModel.MODEL.getValue());
		} catch (JSONException e) {
			e.printStackTrace();
			szWRet = null;
		}
		
		return szWRet;
	}

	@Override
	public Object getItemObject() {
		return jsonObject;
	}

	@Override
	public long getItemId() {
		// The id may arrive as a JSON string or a number: "42" is parsed with Long.valueOf to 42,
		// while a numeric 42 goes through getLong; a missing "id" key logs a warning and returns
		// 0.
		long lngRet = 0;
		
		try {
			Object obj = jsonObject.get("id");
			
			if(obj instanceof String){
				lngRet = Long.valueOf(jsonObject.getString("id"));
			}
			else{
				lngRet = jsonObject.getLong("id");
			}
		} catch (JSONException e) {
			LogUtils.Log_w("视频列表模版获取id出现异常");
			lngRet = 0;
		}
		
		return lngRet;
	}

	@Override
	public View getModel(Context context) {
		// The row is inflated only on the first call and cached, so later calls return the same
		// view and ignore the context passed in.
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.videonews_model_item_layout, null);
			// 初始化所有要使用的对象
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView)view.findViewById(R.id.imgv_videonews_model_item_icon);
			holder.title = (DoubleLineTextView)view.findViewById(R.id.txtv_videonews_model_item_title);
			holder.time = (TextView)view.findViewById(R.id.txtv_videonews_model_item_time);
			holder.viewcount = (TextView)view.findViewById(R.id.txtv_videonews_model_item_viewcount);
			holder.videoflag = (ImageView)view.findViewById(R.id.imgv_videonews_model_item_videoflag);
			
			// A failure to load the font is only printed, and the title keeps its default
			// typeface.
			try{
				String szFontPathName = context.getResources().getString(R.string.uyghur_font).toString();
				Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), szFontPathName);
				holder.title.setTypeface(tf);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			// The tag carries the holder out to the caller, which passes it back into
			// processContent.
			view.setTag(holder);
		}
		return view;
	}

	@Override
	public void processContent(Object viewHolder) {
		// Binding runs only on the first call, while the field is still null; later calls do
		// nothing, whatever holder they pass.
		if(holder == null){
							
			holder = (ViewHolder)viewHolder;
			try {
				// The inner catch also takes a missing "item_icon" key, so an icon failure shows
				// the default drawable and text binding still goes ahead.
				try{
					// The loader is started only for paths that pass isValidPicturePath; other
					// paths are logged and the icon is left unchanged.
					if(ImageUtils.ImageProcess.isValidPicturePath(jsonObject.getString("item_icon"))){
						ImageLoader.getInstance().displayImage(jsonObject.getString("item_icon"), holder.icon, CustomArticleItem.getImageLoaderOption());
					}
					else{
						LogUtils.Log_w("无效的图片路径:" + jsonObject.getString("item_icon"));
					}
				}
				catch(Exception e){
					holder.icon.setImageResource(R.drawable.default_item_icon_new);
					LogUtils.Log_w("图片加载出现异常");
				}
				
				// A missing title, time or view_count key jumps to the outer catch, so any fields
				// already set keep their values and the rest stay unset.
				holder.title.setText(GlobalVariable._UTEXT(jsonObject.getString("title")));
				holder.time.setText(jsonObject.getString("time"));
				holder.viewcount.setText(jsonObject.getString("view_count"));
				
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
				
	}
	
	class ViewHolder {
		ImageView icon;                             // 图片
		DoubleLineTextView  title;                  // 标题
		TextView time;                              // 发布时间
		TextView viewcount;                         // 阅读数
		ImageView videoflag;                        // 视频标识
	}
}
