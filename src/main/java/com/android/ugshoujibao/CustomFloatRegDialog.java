/*
 * Builds a dialog from a JSON string whose TITLE, TEXT, RIGHTBUTTON and LEFTBUTTON values fill the
 * title, body and two buttons. The right button reads the phone number from the SIM. If the number
 * looks usable, its country prefix is stripped, the dialog hides and the number goes to the
 * ICustomFloatRegDialog listener. Otherwise a REGISTER-style CustomInputDialog opens with this
 * object as its listener, and its confirmed text is sent instead. The left button only hides the
 * dialog.
 */
package com.android.ugshoujibao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.ugshoujibao.customwidget.CustomMultiLineTextView;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.SIMCardInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the input dialog's callbacks so the fallback number entry reports back to this
 * object.
 */
public class CustomFloatRegDialog implements CustomInputDialog.IOnClickListener{
	private AlertDialog _alertDialog;//自定义对话框
	private View _view;//弹框视图
	private Context _context;//调用者
	/**
	 * Receiver of the final number. Without it the dialog still hides, but the number is dropped.
	 */
	private ICustomFloatRegDialog _customfloatregdialogevent;
	/**
	 * Created only when the SIM number is unusable. The input callbacks rely on it having been set
	 * by Execute.
	 */
	private CustomInputDialog _custominputdialog=null;
	
	private CustomMultiLineTextView _text;
	
	public CustomFloatRegDialog(Context context,String jsonstring) 
			                                   
			                                   throws JSONException
	{
		this._context=context;
		
		//创建Dialog
		this._alertDialog=new AlertDialog.Builder(this._context).create();
		// Touches outside do not close the dialog. Show also blocks the back key, so only the
		// buttons close it.
		this._alertDialog.setCanceledOnTouchOutside(false);  
		//取得Layout View对象
		this._view = ((LayoutInflater)_context.getSystemService( 
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                       R.layout.custom_reg_dialog_style, null);
        
		ScrollView sv=(ScrollView)_view.findViewById(R.id.sv_regdialog_client);
		ViewGroup.LayoutParams prm=sv.getLayoutParams();
		// The scroll area's height is 40% of GlobalVariable.ScreenHeight, rounded; for example,
		// 1280 gives 512 px. The same params object is then set on the root view.
		prm.height=Math.round(GlobalVariable.ScreenHeight * 0.4F);
		_view.setLayoutParams(prm);
		
		
		TextView txtTitle=(TextView)this._view.findViewById(R.id.txtv_regdialog_title);
		_text=(CustomMultiLineTextView)this._view.findViewById(R.id.cmltv_regdialog_text);
		Button  btnRight        = (Button)this._view.findViewById(R.id.btn_regdialog_yes);
		Button  btnLeft         = (Button)this._view.findViewById(R.id.btn_regdialog_no);
		
        //设定字体
		try
		{
		   String szFontPathName = (this._context.getResources().getString(R.string.uyghur_font)).toString();
		   Typeface tf = Typeface.createFromAsset(this._context.getResources().getAssets(),szFontPathName);
		   txtTitle.setTypeface(tf);
		   _text.setTypeface(tf);
		   btnRight.setTypeface(tf);
		   btnLeft.setTypeface(tf);
		   // The text size is set inside the same try block, so a font failure also skips the size
		   // change.
		   _text.setTextSize(TypedValue.COMPLEX_UNIT_PX,this._context.getResources()
				   .getDimensionPixelSize(R.dimen.newsscreen_newstext_fontsize_middle));
		}catch (Exception e){}
        
        // Malformed JSON or a missing key throws JSONException out of the constructor, before the
        // button listeners are attached.
        JSONObject jsobj=new JSONObject(jsonstring);
		txtTitle.setText(jsobj.getString("TITLE"));
		_text.setText(jsobj.getString("TEXT"));
		//右边按钮
		btnRight.setText(jsobj.getString("RIGHTBUTTON"));
        btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//执行动作
				Execute();
			}
		});
        
        //左边按钮
        btnLeft.setText(jsobj.getString("LEFTBUTTON"));
        btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Dialog消灭
				Hide();
			}
		});        
	}
	

	/****************************************************************
	 * 方法名称：Execute
	 * 功能描述：执行推送注册
	 * 参数说明：无
	 * 返 回 值：无
	 */
	private void Execute()
	{
		//手机号码
		String phonenumber;
		//取得手机号码
		SIMCardInfo siminfo = new SIMCardInfo(this._context);
		phonenumber = siminfo.getNativePhoneNumber();
		
		// Falls back to manual entry when the number is null, shorter than 11 characters, or
		// starts with five zeros. For example, "12345" has length 5, so the input dialog opens.
		if(phonenumber==null||phonenumber.length()<11||phonenumber.startsWith("00000"))
		//如果无手机号码或者取得手机号码有问题
		{
				//自定义浮层
				this._custominputdialog=new CustomInputDialog(_context, CustomInputDialog.DialogStyle.REGISTER);
			    // This dialog stays open behind the input dialog until the input dialog's confirm
			    // callback hides it.
			    _custominputdialog.setOnClickListener(this);
				_custominputdialog.Show();
		}
		else
		{
			//处理手机号码去掉+86和86
			phonenumber=PreparePhoneNumber(phonenumber);
			//Dialog消灭
			Hide();
		    //通知调用者
			if (this._customfloatregdialogevent!=null)
			{
				this._customfloatregdialogevent.CustomFloatRegDialog_Send(phonenumber);
			}
		}
	}
	
    /****************************************************************
     * 方法名称：setCustomFloatRegDialogListener
     * 功能描述：注册监听
     * 参数说明：customfloatregdialogevent 监听对象
     * 返 回 值：无
     */
	public void setCustomFloatRegDialogListener(ICustomFloatRegDialog customfloatregdialogevent)
	{
		this._customfloatregdialogevent=customfloatregdialogevent;
	}
	
	/****************************************************************
	 * 方法名称：PreparePhoneNumber
	 * 功能描述：处理号码的前面的+86和86
	 * 参数说明：number 原始号码
	 * 返 回 值：String 处理后的号码
	 */
	private String PreparePhoneNumber(String number)
	{
		String result = number;
		
		int index=result.indexOf("+86");
		// Because index must be 0, this matches only a leading "+86". A "+86" elsewhere in the
		// number is kept.
		if(index!=-1&&index==0)
		{
			String temp="+86";
			result=result.substring(temp.length(), result.length());
		}
		
		// The second check runs on the already shortened result. For example, "+86123" becomes
		// "123", "86123" becomes "123" and "+8686123" also becomes "123".
		index=result.indexOf("86");
		if(index!=-1&&index==0)
		{
			String temp="86";
			result=result.substring(temp.length(), result.length());
		}
		
		return result;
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
		        // Back presses are consumed, so the dialog can close only through a button or a
		        // Hide call.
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


	@Override
	public void InputDialogYes() {
		// The input dialog is hidden and detached first, then this dialog is hidden. The typed
		// text is read afterwards from the same input dialog object and is sent without the prefix
		// stripping used for SIM numbers.
		this._custominputdialog.Hide();
		//1：销毁CustomInputDialog值监听
		this._custominputdialog.setOnClickListener(null);
		//Dialog消灭
		Hide();
		
		//通知调用者
		if (this._customfloatregdialogevent!=null)
		{
			this._customfloatregdialogevent.CustomFloatRegDialog_Send(this._custominputdialog.getInputText());
		}
	}


	/**
	 * Only the input dialog closes. This dialog stays open, so the user can try the right button
	 * again or dismiss with the left one.
	 */
	@Override
	public void InputDialogNo() {
		//1：CustomInputDialog消灭
		this._custominputdialog.Hide();
	}
}
