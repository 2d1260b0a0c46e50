/*
 * Supplies pager pages that each show one picture path, loaded through Universal Image Loader with
 * a single shared set of display options. The constructor creates every ImageView up front with a
 * placeholder and a click handler that forwards to the ICustomViewPagerAdapter callback. It also
 * sets the container's height from the screen width. instantiateItem reuses those views, starts
 * the load and adds the view to the pager; destroyItem removes the same instance.
 */
package com.android.ugshoujibao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.ImageUtils;
import com.android.ugshoujibao.global.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class CustomViewPagerAdapter extends PagerAdapter {

	private View _view = null;
	private RelativeLayout rl = null;
	private List<View> list = null;
	private List<String> _piclist = null;
	/**
	 * Page height in pixels, 0.525 of GlobalVariable.ScreenWidth; a 1080 px wide screen gives 567.
	 */
	private int rl_height = 0;

	public CustomViewPagerAdapter(Context context, View view, List<String> piclist, final ICustomViewPagerAdapter ievent)
	{
		_view = view;
		_piclist = piclist;
		
		rl = (RelativeLayout) _view.findViewById(R.id.relativeLayout);
		list = new ArrayList<View>();
		
		rl_height = Math.round(GlobalVariable.ScreenWidth * 0.525f);
		
		for (int i = 0; i < _piclist.size(); i++)
		{
			ImageView iv = new ImageView(context);
			
			iv.setBackgroundColor(0xFF000000);
			iv.setImageResource(R.drawable.default_picture);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// With a null callback, taps do nothing.
			iv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (ievent != null)
						ievent.ImageViewClicked();
				}
			});
			
			list.add(iv);
		}
		
		rl.getLayoutParams().height = rl_height;
	}

    /**
     * Built lazily by getImageLoaderOption and shared by every adapter instance.
     */
    private static DisplayImageOptions options = null; 
    
    /**
     * Synchronized so that concurrent first calls still build only one options object; the
     * placeholder shows while loading, for empty paths and on failure.
     */
    public synchronized static DisplayImageOptions getImageLoaderOption()
    {  
        if (options == null)
        {  
            options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.default_picture)
                        .showImageForEmptyUri(R.drawable.default_picture)
                        .showImageOnFail(R.drawable.default_picture)
                        .resetViewBeforeLoading(false)
                        .cacheInMemory(true)                                    
                        .cacheOnDisk(true) 
                        .bitmapConfig(Bitmap.Config.ARGB_8888)                  
                        .considerExifParams(false)                              
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)    
                        .displayer(new SimpleBitmapDisplayer())
                        .build();  
        }  
        
        return options;  
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view == object;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		
		((ViewGroup)view).removeView(list.get(position % list.size()));
	}

	@Override
	public Object instantiateItem(View view, int position) {
		
		// Reduced modulo the list size so the view index and the path index stay the same;
		// destroyItem applies the same mapping.
		position %= list.size();
		final View imgView = list.get(position);
		String picturepath = _piclist.get(position);
		
		try
		{
			ImageLoader.getInstance().displayImage(picturepath,
								(ImageView)imgView,
								getImageLoaderOption(),
								new ImageLoadingListener()
			{
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
				{
					// Only portrait bitmaps (taller than wide) are rescaled so that their height
					// equals rl_height; others keep CENTER_CROP from the constructor. Example: a
					// 400x800 bitmap with rl_height 400 gives dh 0.5, cw 200, ch 400.
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();

					if (h > w)
					{
						int sh = rl_height;
						float dh = (float)sh / h;
						
						int ch = (int) Math.floor(h * dh);
						int cw = (int) Math.floor(w * dh);
						
						Drawable draw = ImageUtils.ImageProcess.zoomDrawable(bitmap, cw, ch);

						ImageView imgv = (ImageView)view;
						// FIT_CENTER shows the whole narrowed portrait image instead of cropping
						// it.
						imgv.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imgv.setImageDrawable(draw);
						imgv.invalidate();
					}
				}
				
				@Override
				public void onLoadingFailed(String path, View view, FailReason failReason)
				{
					LogUtils.Log_w("图片加载失败:" + path);
				}
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
			});
		} catch (Exception e) {LogUtils.Log_w("图片加载出现异常");}
			
		((ViewGroup)view).addView(imgView, 0);
		// The returned view is the key that isViewFromObject compares against.
		return imgView;
	}
}
