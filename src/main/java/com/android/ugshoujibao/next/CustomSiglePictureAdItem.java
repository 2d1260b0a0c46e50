/*
 * Shows a single-picture ad item built from one JSONObject. getModel inflates and caches one view
 * whose tag is a holder. On its first call, processContent takes that holder, starts an image load
 * from "icon" and sets the "title" text through _UTEXT. getItemModel reads the model key and
 * getItemId reads "id" from the same object, falling back to null and 0 when the key is missing.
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
import com.android.ugshoujibao.global.GlobalVariable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSiglePictureAdItem implements ICustomListItem {
	private View view;
	private ViewHolder holder;
	/**
	 * The source data for the item, read for "icon", "title", "id" and the MODEL key.
	 */
	private JSONObject jsonObject;


	public CustomSiglePictureAdItem(JSONObject jsonObject) {
		super();
		this.jsonObject = jsonObject;
	}

	// 初始化选项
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

	private static DisplayImageOptions options = null;

	@Override
	public View getModel(Context context) {
		// The view is inflated once and reused, so later contexts passed in are ignored.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.siglepicture_ad_model_item_layout, null);
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.txtv_siglepicture_ad_model_item_title);
			holder.icon = (ImageView) view.findViewById(R.id.imgv_siglepicture_ad_model_item_icon);
			try {
				String szFontPathName = context.getResources().getString(R.string.uyghur_font).toString();
				Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), szFontPathName);
				holder.title.setTypeface(tf);
			} catch(Exception ex){
				ex.printStackTrace();
			}
			view.setTag(holder);
		}
		return view;
	}

	@Override
	public void processContent(Object viewHolder) {
		// Only the first holder passed is kept and filled; later calls leave the view as it is.
		if (holder == null) {
			holder = (ViewHolder) viewHolder;
			// 设置数据
			try {
				// The inner try keeps an image failure, including a missing "icon" key, from
				// skipping the title, which is still set afterwards.
				try {
					// 图片
					ImageLoader.getInstance().displayImage(
							jsonObject.getString("icon"),
							holder.icon,
							CustomArticleItem.getImageLoaderOption());
				}catch (Exception ex){
					ex.printStackTrace();
					// The fallback icon here is default_item_icon, not the default_item_icon_new
					// resource used in the options.
					holder.icon.setImageResource(R.drawable.default_item_icon);
				}
				// 标题
				holder.title.setText(GlobalVariable
						._UTEXT(jsonObject.getString("title")));
			} catch (JSONException ex){
				// Reached only when "title" is missing; the title text is then left unset.
				ex.printStackTrace();
			}
		}
	}

	
	@Override
	public String getItemModel() {
		String model = null;
		try {
			// Returns null when the object has no model key.
			model =  jsonObject.getString(ECustomItemModel.MODEL.getValue());
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return  model;
	}

	@Override
	public Object getItemObject() {
		// Returns the item itself rather than its JSONObject.
		return this;
	}

	@Override
	public long getItemId() {
		try {
			// Falls back to 0 below when "id" is missing or not a number.
			return jsonObject.getLong("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
