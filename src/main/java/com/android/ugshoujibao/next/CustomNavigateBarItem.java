/*
 * Shows a swipeable image banner as one list item, built from a JSON array with one entry per
 * page, each read for "picture", "title", "model" and "id". getModel inflates the layout once and
 * adds one state dot per entry, then processContent takes the holder from the view's tag, builds
 * the pager adapter from the picture URLs, shows page 0 and starts auto-scrolling.
 * _currentPageIndex is shared state: SwitchDot sets it whenever a page is selected or the timer
 * advances, and getItemModel, getItemId and ImageViewClicked all read the entry at that index. A
 * Handler message every SCROLLTIME ms moves to the next page and wraps to 0 after the last, and
 * attach and detach callbacks restart or cancel that timer.
 */
package com.android.ugshoujibao.next;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.ugshoujibao.CustomViewPagerAdapter;
import com.android.ugshoujibao.ICustomViewPagerAdapter;
import com.android.ugshoujibao.R;
import com.android.ugshoujibao.customwidget.CustomSingleLineTextView;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class CustomNavigateBarItem implements ICustomListItem, ViewPager.OnPageChangeListener, ICustomViewPagerAdapter
{

	// *成员
	private Context _context = null;
	// *成员
	private View view = null;
	// *成员
	private JSONArray jsonArray = null;
	// *成员
	private ViewHolder holder = null;
	// *成员
	private View _view;
	// *成员
	private CustomViewPagerAdapter _viewpageradapter;
	// *成员 当前页索引
	private int _currentPageIndex;
	// *成员 
	private MessageHandler _handler;
	// *成员 事件
	private ICustomNavigateBarItemEvent _event;
	
	// *成员 滚动消息
	private final int SCROLLMESSAGE = 1;
	// *成员 是否自动滚动
	private final boolean ISAUTOSCROLL = true;
	// *成员 自动滚动时间间隔 单位ms
	private final int SCROLLTIME = 5000;

	// *构造函数
	// *描述：初始化数据
	public CustomNavigateBarItem(JSONArray jsonArray) 
	{
		// The array's length fixes both the number of pages and the number of state dots.
		this.jsonArray = jsonArray;
	}
	
	// *方法
	// *描述：设置事件
	public void setOnClickListener(ICustomNavigateBarItemEvent event)
	{
		this._event = event;
	}

	// *方法
	// *描述：取模板类型
	public String getItemModel() 
	{
		String itemModel = null;
		try
		{
			// The model follows the page being shown; a missing key or an index outside the array
			// throws JSONException, which is caught, so null is returned.
			itemModel = jsonArray.getJSONObject(this._currentPageIndex)
									.getString(ECustomItemModel.MODEL.getValue());
		}
		catch (JSONException jsonex)
		{
			jsonex.printStackTrace();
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
			// The id follows the page being shown, as the model does. It stays 0 on an empty array
			// or a missing id.
			itemId = jsonArray.getJSONObject(this._currentPageIndex).getInt("id");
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
		// *类成员 图片导航Viewpager对象
		public ViewPager viewpager;
		// *类成员 图片导航区域状态点 ImageView组件数组
		public List<ImageView> lstStateDot;
		// *类成员 图片标题
		public CustomSingleLineTextView lbShow;
		// *成员 新闻项模板标志
		public ImageView modelflag;
	}
	
	public View getModel(Context context) 
	{
		this._context = context;
		// The view is built only on the first call, and later calls return that same view;
		// _context is still replaced on every call.
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.imagenavigator_layout,
					null);
			
			this._view = view;

			// 加载组件（成员holder在processContent中从视图Tag取得）
			ViewHolder holder = new ViewHolder();
	
			// 第一步：图片导航viewpage
			holder.viewpager = (ViewPager) view.findViewById(R.id.viewPager);
			// Registering this object makes onPageSelected run SwitchDot on every page change,
			// whether it comes from a swipe or from the timer.
			holder.viewpager.setOnPageChangeListener(this);
			holder.lbShow = (CustomSingleLineTextView) view.findViewById(R.id.textView_text);
			holder.lbShow.setText(" ");
			
			holder.modelflag = (ImageView) view.findViewById(R.id.imageView_model_flag);
			
			//设置说明文字字体
			try
			{
				// If the font cannot be loaded the exception is swallowed and the label keeps its
				// default typeface.
				String szFontPathName = context.getResources().getString(R.string.uyghur_font).toString();
				Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), szFontPathName);
				holder.lbShow.setTypeface(tf);
			}
			catch(Exception e)
			{
				
			}
			
			// 第二步：添加图片状态点
			 LinearLayout ll_state = (LinearLayout) view.findViewById(R.id.linearLayout_state_area);
			 // Dots are added in array order, so dot i matches page i; SwitchDot and the handler
			 // rely on lstStateDot having one dot per page. On an empty array no dot is added and
			 // lstStateDot stays null.
			 for (int i = 0; i < jsonArray.length(); i++)
			 {
					ImageView imgvDot = new ImageView(_context);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
													ViewGroup.LayoutParams.WRAP_CONTENT,
													ViewGroup.LayoutParams.WRAP_CONTENT);
					imgvDot.setLayoutParams(layoutParams);
					imgvDot.setImageResource(R.drawable.slider_dot_state_normal);
					ll_state.addView(imgvDot, i);
					if (holder.lstStateDot == null)
					{
						holder.lstStateDot = new ArrayList<ImageView>();
					}
					holder.lstStateDot.add(imgvDot);
			 }
			 
			// processContent receives this holder back through the tag; this is the only way it
			// reaches the member field.
			view.setTag(holder);

			// The auto-scroll runs only while the banner is on screen: a rebuilt list, a page
			// scrolled away or a closed screen takes the view off the window and stops it.
			view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
			{
				@Override
				public void onViewAttachedToWindow(View v)
				{
					// _viewpageradapter is set only once processContent has bound the data, so
					// attaching before binding starts no timer.
					if (_viewpageradapter != null)
						sendScrollMessage();
				}

				@Override
				public void onViewDetachedFromWindow(View v)
				{
					if (_handler != null)
						_handler.removeMessages(SCROLLMESSAGE);
				}
			});
		}
		return view;
	}

	/**
	 * Binds only once: after the first call holder is non-null, so even a bind that failed part
	 * way through is never retried.
	 */
	public void processContent(Object viewHolder) 
	{
		// 防止重复加载
		if (this.holder == null)
		{
			// 重新取已加载的组件
			this.holder = (ViewHolder) viewHolder;
			
			// 加载数据 第一步 初始化获取的轮播图片URL
			try
			{
				//第一步：获取数据
				//图片URL集合列表
				List<String> list = new ArrayList<String>();
				//循环取数据URL
				for (int i = 0; i < this.jsonArray.length(); i++)
				{
					//图片URL
							list.add(this.jsonArray.getJSONObject(i)
									.getString("picture"));
				}
				// 第二步：绑定数据
				// 创建图片导航Adapter
				this._viewpageradapter = new CustomViewPagerAdapter(_context, _view, list, this);
				//将图片导航Adapter绑定viewpage组件
				this.holder.viewpager.setAdapter(_viewpageradapter);

				// 第三步：设置首图索引，显示图片状态点
				this.holder.viewpager.setCurrentItem(0);
				// Needs a dot at index 0; on an empty array lstStateDot is null, and the resulting
				// exception is caught below.
				SwitchDot(0);
				// 第四步：启动自动滚动消息
				sendScrollMessage();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Resets every dot to normal, colours the one at pageIndex, then shows that entry's title and
	 * a flag chosen from its model; an unknown model only logs, so the flag from the previous page
	 * stays.
	 */
	private void SwitchDot(int pageIndex)
	{
		_currentPageIndex = pageIndex;
		for (int i = 0; i < this.holder.lstStateDot.size(); i++)
		{
			this.holder.lstStateDot.get(i).setImageResource(R.drawable.slider_dot_state_normal);
		}
		this.holder.lstStateDot.get(pageIndex).setImageResource(R.drawable.slider_dot_state_colored);
		
		try
		{
			this.holder.lbShow.setText((GlobalVariable._UTEXT(this.jsonArray.getJSONObject(pageIndex)
										.getString("title"))));
			
			//处理图片导航项模板标志
			String model = this.jsonArray.getJSONObject(pageIndex).getString("model");
			// Comparison is case-insensitive, so "SimpleNews" and "simplenews" both match; an
			// entry with is_audio equal to 1 gets the audio flag, and any other entry gets the
			// plain flag.
			if (model.toLowerCase().equals("simplenews") == true)
			{
				try {
					//首先测试一下是否有is_audio标志字段，防止运行时异常
					if (this.jsonArray.getJSONObject(pageIndex).has("is_audio") == true 
						&& this.jsonArray.getJSONObject(pageIndex).getInt("is_audio") == 1)
					{
						this.holder.modelflag.setImageResource(R.drawable.nav_audionews_flag);
					}
					else
					{
						this.holder.modelflag.setImageResource(R.drawable.nav_snews_flag);
					}
				} catch (Exception ex) {
					//是简单新闻
					this.holder.modelflag.setImageResource(R.drawable.nav_snews_flag);
					LogUtils.Log_w("\u641c\u7d22is_audio\u6807\u5fd7\u51fa\u73b0\u5f02\u5e38");
				}
			}
            else if (model.toLowerCase().equals("videonews") == true)
            {
            	//是视频新闻
            	this.holder.modelflag.setImageResource(R.drawable.nav_videonews_flag);
            }
            else if (model.toLowerCase().equals("picturenews") == true)
            {
            	//是图片新闻
            	this.holder.modelflag.setImageResource(R.drawable.nav_picnews_flag);
            }
            else
            {
            	LogUtils.Log_w("图片导航:主页面无法识别模版");
            }
		}
		catch (JSONException jex)
		{
			jex.printStackTrace();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) 
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		SwitchDot(position);
	}

	// *方法
	// *描述：启动滚动消息
	private void sendScrollMessage() 
	{
		if (ISAUTOSCROLL)
		{
			// The handler is created once. Each call replaces the queued message with one new
			// delayed message, and handling it calls back here, so one chain keeps running once
			// started.
			if (this._handler == null)
			{
				this._handler = new MessageHandler();
			}
			this._handler.removeMessages(SCROLLMESSAGE);
			// 延时5秒后发送滚动消息
		    this._handler.sendEmptyMessageDelayed(SCROLLMESSAGE, SCROLLTIME);
		}
	}
	

	// *类
	// *描述：滚动处理消息类
	class MessageHandler extends Handler 
	{
		// *方法
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case SCROLLMESSAGE:
				// Wraps around: with 3 entries, index 2 becomes 3, which is greater than 2, so it
				// resets to 0.
				_currentPageIndex++;
				if (_currentPageIndex > holder.lstStateDot.size() - 1) 
				{
					_currentPageIndex = 0;
				}
				// Passing false jumps to the page without a smooth-scroll animation.
				holder.viewpager.setCurrentItem(_currentPageIndex, false);
				SwitchDot(_currentPageIndex);
				// Queues the next tick, so the cycle keeps going until the view is detached.
				sendScrollMessage();
				break;
			}
		}
	}

	@Override
	public void ImageViewClicked() 
	{
		try
		{
			if (this._event != null)
			{
				// The click reports the id and model of the page being shown; if either key is
				// missing, the click is only logged and the event is not fired.
				int id = this.jsonArray.getJSONObject(this._currentPageIndex).getInt("id");
				String model = this.jsonArray.getJSONObject(this._currentPageIndex).getString("model");
				this._event.CustomNavigateBarItem_Click(id, model);
			}
		}
		catch (JSONException jsonex)
		{
			LogUtils.Log_d("图片导航被单击出现异常");
		}
	}
	
}
