/*
 * Shows the user's saved news items in a list backed by CollectionListAdapter and opens the screen
 * that matches each item's model. The tap and long-press handlers write _itemindex and _newsid,
 * and StartScreen and the popup callbacks read them later, so a click on a row must come before
 * either one. A long press opens a CustomRadioDialog menu with this activity as its listener.
 * OnRadioDialogYes then views the item, deletes it or deletes everything. After either delete, a
 * new adapter is attached and a broadcast is sent.
 */
package com.android.ugshoujibao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.ugshoujibao.customwidget.CustomSingleLineTextView;
import com.android.ugshoujibao.db.UserCollection;
import com.android.ugshoujibao.db.UserCollection_MetaData;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.global.UMAnalytics;
import com.android.ugshoujibao.next.GalleryScreen;

import org.json.JSONException;

/********************************************************
*《收藏页面》
*
*实现功能:用户收藏新闻信息显示
*
**//////////////////////////////////////////////////////
public class CollectionScreen extends Activity implements CustomRadioDialog.IRadioDialogEvent {

	private CustomSingleLineTextView  _title;//标题控件
	private ImageButton               _return;//返回按钮
	private ListView                  _lstvcollection;//收藏列表
	private CollectionListAdapter     _collectionadapter;//收藏适配器
	private CustomProgressDialog      _cpd;
	/**
	 * Position of the last tapped or long-pressed row. StartScreen reads the adapter item at this
	 * position.
	 */
	private int		                  _itemindex;//索引
	/**
	 * Row id of the last tapped or long-pressed row. The single-delete option uses it as the news
	 * id to remove.
	 */
	private int                       _newsid;//新闻id
	/**
	 * Popup menu, created anew on each qualifying long press. Both dialog callbacks read it and
	 * hide it.
	 */
	private CustomRadioDialog         _crd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls below, including the one in toGray, or they find
		// nothing.
		setContentView(R.layout.collectionscreen);
		
		//有新的activity，压入取得的activity链中
		MyApplication.getInstance().AddActivity(this);

		// Gray mode only swaps the header background. The list and title are unchanged.
		if( GlobalVariable.IsGrayShow )
		{  
			toGray();
		}
		
		_title=(CustomSingleLineTextView)findViewById(R.id.csltv_collectionscreen_text);
        _return=(ImageButton)findViewById(R.id.imgbtn_collectionscreen_right);
        _lstvcollection=(ListView)findViewById(R.id.listView_collectionscreen_list);
        
		_cpd=new CustomProgressDialog(CollectionScreen.this);
        
        //设定字体
		try
		{
		   // If the font asset cannot be loaded, the exception is swallowed and the title keeps
		   // its default typeface.
		   String szFontPathName = (getResources().getString(R.string.uyghur_font)).toString();
		   Typeface tf = Typeface.createFromAsset(getResources().getAssets(),szFontPathName);
		   _title.setTypeface(tf);
		}catch (Exception e){}
		
		//取得传递参数
		Intent intent = getIntent();
		Bundle bnd=intent.getExtras();
		
		//设定标题
		_title.setCenterAlign(true);
		// The title text comes from the COLLECTIONSCREENTITLE extra of the starting intent.
		_title.setText(bnd.getString("COLLECTIONSCREENTITLE"));
        
		//返回按键Listener设定
		_return.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						finish();
	                 }
		});
		//收藏适配器
		_collectionadapter=new CollectionListAdapter(CollectionScreen.this);
		// The adapter is given only the context, so it fills its rows itself. Nothing else is
		// passed in here.
		_lstvcollection.setAdapter(_collectionadapter);
		
		//列表控件单击事件
		_lstvcollection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is stored so StartScreen can fetch the same row from the adapter
				// after the click returns.
				_itemindex=position;
				// The row id selects the action: ids above zero are saved news items and NEXTPAGE is
				// the row that loads the next page. Any other id is ignored. The long id is cast to
				// int.
				_newsid=(int)id;
				
				// StartScreen throws JSONException; here it is caught and only logged, so the list
				// stays as it is.
				if (_newsid>0)
				{
					try {
					  StartScreen();
					} catch (JSONException e) {
						LogUtils.Log_w("\u4ece\u6536\u85cf\u9875\u9762\u4e2d\u6253\u5f00\u65b0\u95fb\u5185\u5bb9\u51fa\u73b0\u5f02\u5e38");
					}
				}

				else if (_newsid==CollectionListAdapter.NEXTPAGE)
				{
					//加载下一页并设定layout
					if(_collectionadapter.NextPage())
					{
						// The list is refreshed only when NextPage returns true. A false result
						// leaves the view untouched.
						_collectionadapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		//长按事件
		_lstvcollection.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same state is recorded as for a tap, so the menu's browse and delete options
				// act on this row.
				_itemindex=position;
				_newsid=(int)id;
				
				// Rows with an id of zero or below, such as the next-page row, get no menu, but
				// the press is still consumed.
				if (_newsid>0)
				{
					// Marks the row as selected, then invalidates the data set so the list redraws
					// with the highlight.
					_collectionadapter.setSelectItem(position);
					_collectionadapter.notifyDataSetInvalidated();
					//长按新闻列表显示弹出菜单
					_crd = new CustomRadioDialog(CollectionScreen.this,CustomRadioDialog.ERadioDialogStyle.COLLECTIONPOPMENU);
					//设定标题
					_crd.setTitleText(getResources().getString(R.string.collectionscreen_popmenu_title));
					//设定事件监听
					_crd.setEventListener(CollectionScreen.this);
					//显示delialog
					_crd.Show();
				}
				
				// Returning true consumes the long press, so no item click fires for the same
				// gesture.
				return true;
			}
			
		});
}	
	
	/****************************************************************
	 * 方法名称：StartScreen
	 * 功能描述：根据跳转进行页面跳转
	 * 参数说明：无
	 * 返 回 值：无
	 */
	private void StartScreen() throws JSONException
	{
		//取得News对象
        UserCollection_MetaData mdata=((UserCollection_MetaData)_collectionadapter.getItem(_itemindex));
		// The news id stays a long and is passed as the ID extra. The model string picks the
		// target screen.
		long id=mdata.getNewsId();  
        String model=mdata.getModel();
        
        //判断页面的跳转，PICTURENEWS跳转到《图片页面》
        //              SIMPLENEWS,AUDIONEWS,VIDEONEWS跳转到《新闻页面》
    	if (model.toLowerCase().equals("simplenews")||model.toLowerCase().equals("audionews")||model.toLowerCase().equals("videonews"))
    	{
    		//打开新闻页面    		
    		Intent intent = new Intent(CollectionScreen.this,NewsScreen.class);
    		// Both targets receive the same three extras: the source flag COLLECTIONSCREEN, the
    		// model and the id.
    		intent.putExtra("SCREENFLAG","COLLECTIONSCREEN");
    		intent.putExtra("MODEL",model);  		
    		intent.putExtra("ID",id); 
    		
    		startActivity(intent);
    	}
    	else if (model.toLowerCase().equals("picturenews"))
    	{
    		//打开图片页面
    		Intent intent = new Intent(CollectionScreen.this,GalleryScreen.class);
    		intent.putExtra("SCREENFLAG","COLLECTIONSCREEN");
    		intent.putExtra("MODEL",model);  		
    		intent.putExtra("ID",id);    		
    		startActivity(intent);
    	}
    	else
    	{
    	   //对于其它不能识别的模版，日志记录
    	   LogUtils.Log_w("\u4e3b\u9875\u9762\u65e0\u6cd5\u8bc6\u522b\u6a21\u7248");
    	}
	}
	
	@Override
	public void OnRadioDialogYes(CustomRadioDialog.ERadioDialogStyle DialogStyle) {
		// Only the collection popup style is handled. Hide below runs for any style.
		if (DialogStyle==CustomRadioDialog.ERadioDialogStyle.COLLECTIONPOPMENU)
		{
			// Index 0 browses, 1 deletes this item and 2 deletes all items. Any other index falls
			// through to default and only hides the dialog.
			int index=_crd.getSelIndex();
			
			switch(index)
			{
			case 0:// 浏览
				// StartScreen uses _itemindex from the long press that opened this menu.
				try {
					//打开新闻对应的页面
					StartScreen();
				} catch (JSONException e) {
					LogUtils.Log_w("\u4ece\u6536\u85cf\u9875\u9762\u4e2d\u6253\u5f00\u65b0\u95fb\u5185\u5bb9\u51fa\u73b0\u5f02\u5e38");
				}
				break;
			case 1:// 删除
				try
					{
					  //收藏页面单个删除
					  UserCollection uc=new UserCollection(CollectionScreen.this);
					  // The metadata object carries only the news id taken from the long-pressed
					  // row, and that is all delSingleList receives.
					  UserCollection_MetaData mdata=new UserCollection_MetaData();
					  mdata.setNewsid(_newsid);
					  uc.delSingleList(mdata);
					  
					  // A fresh adapter is attached instead of notifying the old one, so the list
					  // is rebuilt after the delete. If delSingleList throws, this step and the
					  // broadcast are skipped, and the error is silently dropped.
					  _collectionadapter = new CollectionListAdapter(CollectionScreen.this);
					  _lstvcollection.setAdapter(_collectionadapter);
					  //指定广播标志
					  Intent mIntent = new Intent("setting_screen_broadcast");
					  // Sends the setting_screen_broadcast action with flag 11. The delete-all
					  // branch sends the same broadcast.
					  mIntent.putExtra("SETTINGSCREEN_BROADCAST_FLAG", 11);
					  //发送广播
					  sendBroadcast(mIntent);
					 }catch(Exception e)
					 {
					 }
				break;
			case 2:// 全部删除
				try
				{
				  //收藏全部清除
				  UserCollection uc=new UserCollection(CollectionScreen.this);
				  // Everything is removed through the same UserCollection helper, then the list is
				  // rebuilt the same way as for a single delete.
				  uc.delAllList();
				  
				  _collectionadapter = new CollectionListAdapter(CollectionScreen.this);
				  _lstvcollection.setAdapter(_collectionadapter);
				  //指定广播标志
				  Intent mIntent = new Intent("setting_screen_broadcast");
				  mIntent.putExtra("SETTINGSCREEN_BROADCAST_FLAG", 11);
				  //发送广播
				  sendBroadcast(mIntent);
				 }catch(Exception e)
				 {
				 }
				break;
			default:// 取消
				break;
			}
		}
		
		//Dialog消灭
		_crd.Hide();
	}

	/**
	 * Cancelling only closes the menu. The selection highlight set on long press is not cleared
	 * here.
	 */
	@Override
	public void OnRadioDialogNo(CustomRadioDialog.ERadioDialogStyle DialogStyle) {
		//Dialog消灭
		_crd.Hide();
	}
	
	//灰色显示
	private void toGray() {
		
		// Requires the content view already set in onCreate.
		LinearLayout mLayout = (LinearLayout)this.findViewById(R.id.layout_collectionscreen_head);
		mLayout.setBackgroundResource(R.drawable.titlebar_background_grey);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// umeng
		UMAnalytics.Analytics_Page_onPageEnd("Collection Screen");
		UMAnalytics.Analytics_Time_onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // umeng
		UMAnalytics.Analytics_Page_onPageStart("Collection Screen");
		UMAnalytics.Analytics_Time_onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		// Each field is cleared so the activity no longer references its views, adapter and
		// dialogs after destruction.
		if (_title!=null)
		{
			_title=null;
		}
		if (_return!=null)
		{
			_return=null;
		}
		if (_lstvcollection!=null)
		{		
			_lstvcollection=null;
		}
		if (_collectionadapter!=null)
		{		
			_collectionadapter=null;
		}
		if (_cpd!=null)
		{
			_cpd=null;
		}
		if (_crd!=null)
		{
			_crd=null;
		}
		
		//有activity推出，从取得的activity链中删除一个activity
		MyApplication.getInstance().DelActivity(this);

		//强制资源回收
		System.gc();
		
		// super.onDestroy runs last, after the activity has been removed from the application's
		// list with DelActivity, mirroring the AddActivity call in onCreate.
		super.onDestroy();
	}
}
