/*
 * Wraps an AlertDialog whose window shows a custom inflated layout with a title, a message and up
 * to two buttons. The DialogStyle passed to the constructor picks the title and button texts from
 * resources. Each text passes through StringConverter.MainAreaToExtendArea before display, and the
 * POSITIVE style hides the second button. Callers construct the dialog, optionally set the message
 * and listeners, call Show, and must call Hide themselves. Neither button dismisses the dialog,
 * and Show blocks the back key.
 */
package com.android.ugshoujibao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.ugshoujibao.customwidget.StringConverter;

/********************************************************
*《自定义Dialog》
*
*实现功能:自定义Dialog
*
**//////////////////////////////////////////////////////
public class CustomAlertDialog {
	
	//AlertDialogSTYLE
	enum DialogStyle
	{
		POSITIVENAGATIVE,//包含确定按钮和取消按钮
		POSITIVE,//只有确定按钮
	}
	
	//点击事件接口(确定)
	interface IOnPositiveEvent
	{
		/**
		 * Receives only the confirm button. Registered through setOnPositiveEvent.
		 */
		public void AlertDialogYes();
	}
	
	//点击事件接口(否)
	interface IOnNagativeEvent
	{
		/**
		 * Fires only through the combined IOnClickListener, because only the _listener slot is
		 * notified by the no button.
		 */
		public void AlertDialogNo();
	}
	
	//点击事件接口
	interface IOnClickListener extends IOnPositiveEvent,IOnNagativeEvent
	{
	  
	}
	
	private AlertDialog _alertDialog;//自定义对话框
	private Context _context;//调用者
	/**
	 * Holder that hears only the confirm button. It is kept separate from _listener, and both may
	 * be set at once.
	 */
	private IOnPositiveEvent _pevent;//点击事件监听
	/**
	 * Holder for both buttons. When both slots are set, a confirm click notifies _pevent first and
	 * then this one.
	 */
	private IOnClickListener _listener;
	private DialogStyle _style;//弹框形态
	
	//弹框标题
	private String _titleText;
	//确认按钮文本
	private String _positiveButtonText;
	//否认按钮文本
	private String _nagativeButtonText;
	//弹框内容
	private String _clientText;
	
	private View _view;//弹框视图
	
	private TextView _txtTitle;//弹框标题
	private TextView _txtClientText;//弹框内容
	private Button _PositiveButton;//Yes按键
	private Button _NagativeButton;//No按键
	
	/****************************************************************
	 * 方法名称：CustomAlertDialog
	 * 功能描述：构造方法
	 * 参数说明：context 上下文对象
	 *        style 弹框形态描述
	 * 返 回 值：无
	 */
	public CustomAlertDialog(Context context,DialogStyle style)
	{
		this._context=context;
		this._style=style;
		this._pevent=null;
		this._listener=null;
		
		//创建Dialog
		this._alertDialog=new AlertDialog.Builder(this._context).create();
		
		//取得Layout View对象
		this._view = ((LayoutInflater)_context.getSystemService( 
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                       R.layout.custom_alertdialog_style, null);
        
		//取得需要改变内容的控件
        this._txtTitle=(TextView)this._view.findViewById(R.id.textView_AlertDialog_Title);
        // The message view starts empty until SetMessage is called.
        this._txtClientText=(TextView)this._view.findViewById(R.id.textView_AlertDialog_Client);
        this._PositiveButton=(Button)this._view.findViewById(R.id.button_AlertDialog_Yes);
        this._PositiveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each slot is checked for null, so a click with no listener registered does
				// nothing. The dialog stays open either way.
				if(null!=_pevent)
				{
				   _pevent.AlertDialogYes();
				}
				if (null!=_listener)
				{
					_listener.AlertDialogYes();
				}
			}
		});
        
		this._NagativeButton=(Button)this._view.findViewById(R.id.button_AlertDialog_No);
        this._NagativeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Only _listener hears the no button. A caller that registered just an
                // IOnPositiveEvent gets no notice, and the dialog stays open.
                if (null!=_listener)
				{
					_listener.AlertDialogNo();
				}
			}
		});
        
        //设定字体
		try
		{
		   // One typeface is applied to all four views. If loading fails, the exception is
		   // swallowed and all four keep the default typeface.
		   String szFontPathName = (this._context.getResources().getString(R.string.uyghur_font)).toString();
		   Typeface tf = Typeface.createFromAsset(this._context.getResources().getAssets(),szFontPathName);
		   this._txtTitle.setTypeface(tf);
		   this._txtClientText.setTypeface(tf);
		   this._PositiveButton.setTypeface(tf);
		   this._NagativeButton.setTypeface(tf);
		}catch (Exception e){}
		
        //取得AlertDialogStyle
        switch(this._style)
        {
          // The warning style fills the title and both button labels from resources, each
          // converted before display.
          case POSITIVENAGATIVE:
        	  this._titleText=StringConverter.MainAreaToExtendArea(this._context.getResources()
        			                                              .getString(R.string.CustomAlertDialogTitleText_Warinig));
        	  this._positiveButtonText=StringConverter.MainAreaToExtendArea(this._context.getResources()
        			                                                        .getString(R.string.CustomAlertDialogPositiveButton_Warinig));
        	  this._nagativeButtonText=StringConverter.MainAreaToExtendArea(this._context.getResources()
    			                                                            .getString(R.string.CustomAlertDialogNagativeButton_Warinig));
        	  this._txtTitle.setText(this._titleText);
              this._PositiveButton.setText(this._positiveButtonText);
              this._NagativeButton.setText(this._nagativeButtonText);
          break;
          // The information style hides the no button with GONE, so only the confirm path can
          // fire.
          case POSITIVE:
        	  this._titleText=StringConverter.MainAreaToExtendArea(this._context.getResources()
        			                                               .getString(R.string.CustomAlertDialogTitleText_Information));
        	  this._positiveButtonText=StringConverter.MainAreaToExtendArea(this._context.getResources()
        			                                                         .getString(R.string.CustomAlertDialogPositiveButton_Information));
        	  this._txtTitle.setText(this._titleText);
              this._PositiveButton.setText(this._positiveButtonText);
              this._NagativeButton.setVisibility(View.GONE);
          break;
        }
	}
	
	/****************************************************************
	 * 方法名称：SetMessage
	 * 功能描述：插入字符
	 * 参数说明：message 字符
	 * 返 回 值：无
	 */
	public void SetMessage(String message)
	{
		//内容转码
		this._clientText=StringConverter.MainAreaToExtendArea(message);
		
		// Sets the view directly, so the message can be changed before or after Show.
		this._txtClientText.setText(this._clientText);
	}
	
	/****************************************************************
	 * 方法名称：setOnPositiveEvent
	 * 功能描述：注册监听
	 * 参数说明：pevent 监听对象
	 * 返 回 值：无
	 */
	public void setOnPositiveEvent(IOnPositiveEvent pevent	)
	{
		// Replaces any earlier positive listener. Passing null turns this slot off.
		this._pevent=pevent;
	}
	
	/****************************************************************
	 * 方法名称：setOnClickListener
	 * 功能描述：注册监听
	 * 参数说明：listener 监听对象
	 * 返 回 值：无
	 */
	public void setOnClickListener(IOnClickListener listener)
	{
		// Replaces any earlier listener. Passing null turns this slot off.
		this._listener=listener;
	}
	
    /****************************************************************
     * 方法名称：Show
     * 功能描述：Dialog显示
     * 参数说明：无
     * 返 回 值：无
     */
	public void Show()
	{
		//Dialog显示
		this._alertDialog.show();
		
		//获得窗体
		Window window = this._alertDialog.getWindow();
		
		//不需要返回键
		this._alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        // Returning true consumes back presses, so the dialog can close only through a
		        // Hide call from a listener or the caller.
		        if (keyCode==KeyEvent.KEYCODE_BACK)
			       return true;
		        else
			       return false;
		}
	});
      
	//设定layout
	window.setContentView(_view);
	}
	
    /****************************************************************
     * 方法名称：Hide
     * 功能描述：Dialog隐藏
     * 参数说明：无
     * 返 回 值：无
     */
	public void Hide()
	{
		//Dialog隐藏
		this._alertDialog.dismiss();
	}
}
