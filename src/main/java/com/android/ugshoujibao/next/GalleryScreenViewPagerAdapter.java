/*
 * Turns a JSON payload into picture pages for a ViewPager. Each page is an ImageView whose tag
 * holds its picture URL, paired with a caption string. The constructor parses everything up front.
 * instantiateItem then loads the picture through the shared ImageLoader and scales it to the
 * screen width when it arrives. Clicks on any picture go to the listener set through
 * setImageClickListener. getTitle, getText and getPicturePath let the host read the parsed data by
 * page index.
 */
package com.android.ugshoujibao.next;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.ImageUtils;
import com.android.ugshoujibao.global.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryScreenViewPagerAdapter extends PagerAdapter {
	/**
	 * Built lazily by getImageLoaderOption and shared by every instance.
	 */
	private static DisplayImageOptions options = null;
    /**
     * Order matches the imgurls array, so a page index is also an index into this list.
     */
    private List<Holder> list=new ArrayList<Holder>(); //每张图片对应一个ImageView
    private String _title;
    private Activity _activity;
    private IGalleryScreenViewPagerEvent _event;

    /**
     * Pairs a page's view with its caption; the view's tag carries the picture URL instead of a
     * separate field.
     */
    class Holder
    {
    	public ImageView imgv;
    	public String text;
    }
    
    /**
     * May be called after construction, because each click handler reads _event at click time.
     * With no listener set, clicks are ignored.
     */
    public void setImageClickListener(IGalleryScreenViewPagerEvent e)
    {
    	_event = e;
    }
    public GalleryScreenViewPagerAdapter(Activity activity,String jsonData)
    {
    	_activity = activity;
    	
    	try {
    		// On malformed JSON the exception is only logged. The adapter may then have no pages,
    		// or only the pages parsed before the failing element, and a null title.
    		loadData(jsonData);
		} catch (JSONException e) {
			LogUtils.Log_w("\u76f8\u518c\u52a0\u8f7d\u6570\u636e\u51fa\u73b0\u5f02\u5e38");
		}
    }
    /**
     * Requires content, content.title, content.imgurls and content.contents; a missing one throws
     * JSONException. It always returns true when it returns.
     */
    private boolean loadData(String jsonData) throws JSONException
    {
    	JSONObject jsobj =  new JSONObject(jsonData);        		
		JSONObject jsobj_content = jsobj.getJSONObject("content");
		
		_title  = jsobj_content.getString("title");
		//json中需要有imgurls 和 contents 字段
		JSONArray arrJsonImgUrls = jsobj_content.getJSONArray("imgurls");
		JSONArray arrJsonContents = jsobj_content.getJSONArray("contents");
		//imgurls和contents按index序号一一对应,即:
		//arrJsonImgUrls的第一个元素就是arrJsonContents的第一个元素的数据源的图片地址
		//arrJsonImgUrls的第二个元素就是arrJsonContents的第二个元素的数据源的图片地址
		
		for (int i=0;i<arrJsonImgUrls.length();i++)
		{
			String imgUrl = arrJsonImgUrls.getString(i);
			// A picture without its caption gets "-", which shows no caption.
			JSONObject jsobjText = arrJsonContents.optJSONObject(i);
			// optString also falls back to "-" when the entry has no content key.
			String szwText = jsobjText == null ? "-" : jsobjText.optString("content", "-");
			Holder holder = new Holder();
			holder.imgv = new ImageView(_activity);
			// The URL is kept as the tag so instantiateItem and getPicturePath can read it back.
			holder.imgv.setTag(imgUrl);
			holder.imgv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					if (_event != null)
						_event.ViewPagerImageClick();
				}
				
			});
			holder.text = szwText;
			list.add(holder);
		}
       		
        	
		return true;
    }
    
    
	/**
	 * Synchronized so concurrent first calls build only one options object; later calls return
	 * that same instance.
	 */
	public static synchronized DisplayImageOptions getImageLoaderOption() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_item_icon_new) //设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.default_item_icon_new)//设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_item_icon_new) //设置图片加载或解码过程中发生错误显示的图片
					.resetViewBeforeLoading(false)  // 设置图片在下载前是否重置，复位
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.imageScaleType(ImageScaleType.EXACTLY)//解码的类型
					.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
					.considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图片以如何的编码方式显示
					.displayer(new RoundedBitmapDisplayer(5))//弧度(int roundPixels)
					.build(); // 创建配置过得DisplayImageOption对象
		}
		return options;
	}
    
    public String getTitle()
    {
    	return _title;
    }
    /**
     * Throws IndexOutOfBoundsException for a position outside 0..getCount()-1; getPicturePath
     * behaves the same.
     */
    public String getText(int position)
    {
    	return list.get(position).text;
    }
    public String getPicturePath(int position)
    {
    	return (String)list.get(position).imgv.getTag();
    }
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {		
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return view == object;
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup)container).removeView(list.get(position%list.size()).imgv);
	}
	@Override
	public Object instantiateItem(View container, int position) {
		// Views are created once in loadData and reused here; every call starts a new load for the
		// URL stored in the tag.
		final ImageView imgv = list.get(position%list.size()).imgv;
		ImageLoader.getInstance().loadImage((String)imgv.getTag(), new ImageLoadingListener()
		{

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) 
			{
				// Scales to the full screen width and keeps the aspect ratio. A 400x300 bitmap on
				// a 1080-pixel-wide screen gives dw 2.7 and ch floor(810.0) = 810, so it is drawn
				// at 1080x810.
				int w = loadedImage.getWidth();
				int h = loadedImage.getHeight();
				int sw = GlobalVariable.ScreenWidth;
				float dw = (float)sw/(float)w;
				int ch = (int) Math.floor(h*dw);
				
				Drawable draw = ImageUtils.ImageProcess.zoomDrawable(loadedImage, sw, ch);
				imgv.setImageDrawable(draw);
				imgv.invalidate();	
			}
			// On failure the view keeps whatever drawable it had, which for a new view is none.
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			@Override
			public void onLoadingStarted(String imageUri, View view) {				
			}
		});
		((ViewGroup)container).addView(imgv, 0);
		return imgv;
	}
}
