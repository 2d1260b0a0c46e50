/*
 * Shows a picture-news list item with a title and up to three images taken from the entry's "imgs"
 * array. getModel inflates the layout once and caches the title and three ImageViews in a
 * ViewHolder stored as the view's tag. processContent binds that holder a single time: it sets the
 * title and loads each valid "pic" URL through Universal Image Loader using options shared by all
 * instances. When an image loads and is taller than it is wide, it is rescaled to the view's
 * height and centred on a grey background.
 */
package com.android.ugshoujibao.next;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.customwidget.CustomSingleLineTextView;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.ImageUtils;
import com.android.ugshoujibao.global.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPictureNewsItem implements ICustomListItem
{
	// *成员
	private View view = null;
	// *成员
	private JSONObject jsonObject = null;
	// *成员
	private ViewHolder holder = null;
	// *成员 图片显示组件通用Option
	private static DisplayImageOptions options = null;

	// *构造函数
	// *描述：初始化数据
	public CustomPictureNewsItem(JSONObject jsonObject) 
	{
		this.jsonObject = jsonObject;
	}
	
	// *方法
	// *描述：取图片显示组件通用Option
	public synchronized static DisplayImageOptions getImageLoaderOption()
	{
		// The options are built lazily and shared by every instance, and synchronized stops
		// concurrent first calls from each building them. The default icon is shown while loading,
		// for an empty URI and on failure; images are cached in memory and on disk and drawn with
		// 5 px rounded corners.
		if (options == null)
		{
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
					// default
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.displayer(new RoundedBitmapDisplayer(5))
					.build();
		}
		
		return options;
	}

	// *方法
	// *描述：取模板类型
	public String getItemModel() 
	{
		String itemModel = null;
		try
		{
			// The key comes from ECustomItemModel.MODEL; a missing key gives null.
			itemModel = jsonObject.getString(ECustomItemModel.MODEL.getValue());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return itemModel;
	}

	// *方法
	// *描述：取模板类对象
	public Object getItemObject() 
	{
		return this;
	}
	
	// *方法
	// *描述：取模板绑定的数据对象的唯一Id
	public long getItemId() 
	{
		long itemId = 0;
		try
		{
			// Stays 0 when "id" is missing or not numeric.
			itemId = jsonObject.getLong("id");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return itemId;
	}

	// *类
	// *描述：用于缓存View类的组件
	final class ViewHolder 
	{
		// *类成员 图片标题组件
		public CustomSingleLineTextView title;
		// *类成员 多图片轮播框架中显示的图片视图
		public ImageView[] icon;
	}
	
	// *方法
	// *描述：创建视图
	public View getModel(Context context) 
	{
		// Inflated only on the first call; later calls return the cached view.
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(
					R.layout.picturenews_model_item_layout,
					null);
			
			// 加载组件
			ViewHolder holder = new ViewHolder();
			
			//加载文字组件
			holder.title = (CustomSingleLineTextView) view.findViewById(R.id.txtv_picturenews_model_item_title);
			
			//设置字体
			try
			{
				String szFontPathName = context.getResources().getString(R.string.uyghur_font).toString();
				Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), szFontPathName);
				holder.title.setTypeface(tf);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// 加载图片组件
			holder.icon = new ImageView[3];
			holder.icon[0] = (ImageView) view.findViewById(R.id.imgv_picturenews_model_item_icon_1);
			holder.icon[1] = (ImageView) view.findViewById(R.id.imgv_picturenews_model_item_icon_2);
			holder.icon[2] = (ImageView) view.findViewById(R.id.imgv_picturenews_model_item_icon_3);
			
			//设置字体
			try
		    {
				String szFontPathName = context.getResources().getString(R.string.uyghur_font).toString();
				Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), szFontPathName);
				holder.title.setTypeface(tf);
		    }
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			view.setTag(holder);
		}
		return view;
	}

	// *方法
	// *描述：绑定数据
	public void processContent(Object viewHolder) 
	{
		// 防止重复加载
		if (this.holder == null)
		{
			// 重新取已加载的组件
			this.holder = (ViewHolder) viewHolder;
			// A missing title or "imgs" key aborts the whole bind with a warning; because holder
			// is already set, the bind is not retried.
			try
			{
				//绑定标题数据
				this.holder.title.setText(GlobalVariable._UTEXT(jsonObject.getString("title")));
				// 绑定图片数据
				if (this.jsonObject.getJSONArray("imgs").length() > 0)
				{
					//多图列表模版 绑定图片数据
					for (int i = 0; i < this.jsonObject.getJSONArray("imgs").length(); i++) 
					{
						//防止数组溢出
						if (i > this.holder.icon.length - 1)
						{
							// Extra images are dropped: with 5 entries, i reaches 3, which is
							// greater than 2, so the loop stops.
							LogUtils.Log_w("多图框架图片链接比框架图片数量多");
							break;
						}
						
						//绑定图片数据
						//取图片链接对象
						JSONObject jsobjImage = this.jsonObject.getJSONArray("imgs").getJSONObject(i);
						try
						{
							// An invalid path is only logged, and its slot keeps whatever image it
							// already showed.
							if (ImageUtils.ImageProcess.isValidPicturePath(jsobjImage.getString("pic"))) 
							{
								ImageLoader.getInstance().displayImage(
											jsobjImage.getString("pic"),
											holder.icon[i],
											getImageLoaderOption(), 
											new ImageLoadingListener() 
										{
											@Override
											public void onLoadingStarted(String imageUri,View view) {}
	                                                                                                                                                    
											@Override
											public void onLoadingFailed(String imageUri,View view,FailReason failReason) 
											{
												LogUtils.Log_w("图片加载失败:" + imageUri);
											}
	                                                                                                                                                    
											@Override
											public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) 
											{
												// 图片加载成功后的操作
												//判断新加载到的图片是否是竖图片
		                                        int w = loadedImage.getWidth();
		                                        int h = loadedImage.getHeight();
		                                        // Only portrait images are adjusted; square and
		                                        // landscape images display as the options and layout
		                                        // give them.
		                                        if (h > w)
		                                        {
		                                        	LogUtils.Log_w("图片是垂直图片，进行调整");
		                                                    
		                                            ImageView imgv = (ImageView) view;
		                                            
		                                            //列表项背景灰
		                                            imgv.setBackgroundColor(Color.rgb(232, 232, 232));
		                                                    
		                                            // 按图片视图的高度等比缩放
		                                            int imgvH = imgv.getLayoutParams().height;
		                                            // Fits the image to the view's height: with a view
		                                            // height of 100 and a 200x400 image, scale is 0.25,
		                                            // ch is 100 and cw is 50.
		                                            float scale = (float)imgvH / h;
		                                            int ch = (int)Math.floor(h * scale);
		                                            int cw = (int)Math.floor(w * scale);
		                                            Drawable draw = ImageUtils.ImageProcess.zoomDrawable(loadedImage, cw, ch);
		                                            // FIT_CENTER centres the narrower drawable, leaving
		                                            // the grey background visible on both sides.
		                                            imgv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		                                            imgv.setImageDrawable(draw);
		                                            imgv.invalidate();
		                                        }
											}
											
											@Override
											public void onLoadingCancelled(String imageUri,View view) {}
										});
							}
							else 
							{
								LogUtils.Log_w("无效的图片路径:" + jsobjImage.getString("pic"));
							}
						}
						catch(Exception ex)
						{
							// A failure for one image puts the default icon in that slot, and the
							// loop moves on to the next image.
							LogUtils.Log_w("多图列表模版图片加载出现异常:" + jsobjImage.optString("pic"));

							//取默认图片
                            holder.icon[i].setImageResource(R.drawable.default_item_icon_new);
						}
					}
				}
			}
			catch (JSONException jsonex)
			{
				LogUtils.Log_w("多图列表项处理数据出现异常:" + jsonex.getMessage());
			}
			
		}
	}
}
