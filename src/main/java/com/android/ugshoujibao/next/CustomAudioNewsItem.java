/*
 * A list row for an audio news entry that works like the plain article row but inflates the audio
 * news layout, which also holds an audio flag image. getModel inflates and caches one view per
 * item with a ViewHolder as its tag. processContent binds the icon, title, time and view count
 * from the JSON object on its first call only. The image loader options are created once and
 * shared by all instances of this class, separately from the article row's options.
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

public class CustomAudioNewsItem implements ICustomListItem {
	private static DisplayImageOptions options = null;
	private JSONObject jsonObject;
	private View view = null;
	private ViewHolder holder;
	
	class ViewHolder {
		ImageView icon;
		DoubleLineTextView title;
		TextView time;
		TextView viewcount;		
		ImageView audioflag;
		
		ViewHolder() {			
		}
	}
	
	public CustomAudioNewsItem(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
	
	/**
	 * Lazily built under the class lock. The same default icon stands in during loading, for an
	 * empty URI and on error, and loaded images are cached in memory and on disk.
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
		// Null is returned when the entry has no MODEL key.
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
		// Zero is returned when "id" is absent or not numeric.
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
		// Because the view is inflated only once, repeated getView calls for this position return
		// the same view with its holder already in the tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.audionews_model_item_layout, null);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView)view.findViewById(R.id.imgv_audionews_model_item_icon);
			holder.title = (DoubleLineTextView)view.findViewById(R.id.txtv_audionews_model_item_title);
			holder.time = (TextView)view.findViewById(R.id.txtv_audionews_model_item_time);
			holder.viewcount = (TextView)view.findViewById(R.id.txtv_audionews_model_item_viewcount);
			holder.audioflag = (ImageView)view.findViewById(R.id.imgv_audionews_model_item_audioflag);
			
			// If the font asset named by the string resource cannot be loaded, the error is
			// printed and the title keeps the default typeface.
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
		// Only the first call binds; once holder is set, later calls return at once whatever tag
		// they pass.
		if (holder == null) {
			holder = (ViewHolder)viewHolder;
			
			try {
				try {
					// Image errors, such as a missing "item_icon", are caught here and replaced by
					// the default icon so that the text fields are still set. An invalid path is
					// only logged.
					if (ImageUtils.ImageProcess.isValidPicturePath(jsonObject.getString("item_icon"))) {
						ImageLoader.getInstance().displayImage(jsonObject.getString("item_icon"), holder.icon, getImageLoaderOption()); 
					} else {
			        	LogUtils.Log_w("无效的图片路径:" + jsonObject.getString("item_icon"));
			        }
				} catch (Exception e) {
			        LogUtils.Log_w("图片加载出现异常");
			        holder.icon.setImageResource(R.drawable.default_item_icon_new);
				}
				// These reads are outside the inner try, so a missing "title" stops binding before
				// the time and view count are set.
				holder.title.setText(GlobalVariable._UTEXT(jsonObject.getString("title")));
				holder.time.setText(jsonObject.getString("time"));
				holder.viewcount.setText(jsonObject.getString("view_count"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
