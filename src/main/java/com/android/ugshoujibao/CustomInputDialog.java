/*
 * Builds one custom AlertDialog from a single layout, either for entering a phone number or for
 * showing a verification code, and forwards its two buttons to an IOnClickListener. The
 * constructor picks which views are visible from the style. setValidateCode fills the code line
 * and getInputText reads the number field. Show() installs the view on the window of the already
 * shown dialog, and Hide() dismisses it. The buttons never close the dialog themselves, so the
 * listener must call Hide().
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ugshoujibao.customwidget.StringConverter;

/********************************************************
*《自定义输入Dialog》
*
*实现功能:输入手机号码，或显示验证码后确认发送
*
**//////////////////////////////////////////////////////
public class CustomInputDialog {
	
	/**
	 * Chooses the layout in the constructor: VALIDATION hides the input box, while REGISTER and
	 * UNREGISTER are handled the same way and show the title and the input box.
	 */
	enum DialogStyle
	{
		REGISTER,//注册时输入手机号码
		UNREGISTER,//注销时输入手机号码
		VALIDATION,//验证码确认
	}
	
	//点击事件接口
	interface IOnClickListener
	{
		public void InputDialogYes();
		public void InputDialogNo();
	}
	
	private AlertDialog _alertDialog;
	/**
	 * May stay null; button clicks are then ignored.
	 */
	private IOnClickListener _listener;
	private View _view;
	private TextView _txtText2;
	private EditText _edtInput;
	
	public CustomInputDialog(Context context, DialogStyle style)
	{
		this._alertDialog = new AlertDialog.Builder(context).create();
		this._view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.custom_inputdialog_style, null);
		
		TextView txtTitle = (TextView)this._view.findViewById(R.id.txtv_inputdialog_title);
		TextView txtText1 = (TextView)this._view.findViewById(R.id.txtv_inputdialog_text_1);
		// Kept as a field because setValidateCode writes the code into it after construction.
		this._txtText2 = (TextView)this._view.findViewById(R.id.txtv_inputdialog_text_2);
		this._edtInput = (EditText)this._view.findViewById(R.id.edt_inputdialog_input);
		Button btnYes = (Button)this._view.findViewById(R.id.button_InputDialog_Yes);
		Button btnNo = (Button)this._view.findViewById(R.id.button_InputDialog_No);
		
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check lets the dialog be shown and clicked before any listener is set.
				if (null != _listener)
					_listener.InputDialogYes();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != _listener)
					_listener.InputDialogNo();
			}
		});
		
		//设定字体
		try
		{
			// Any failure to load the font asset is swallowed, which leaves the default typeface.
			// The second text line and the input box are never given this font.
			String szFontPathName = context.getResources().getString(R.string.uyghur_font);
			Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), szFontPathName);
			txtTitle.setTypeface(tf);
			txtText1.setTypeface(tf);
			btnYes.setTypeface(tf);
			btnNo.setTypeface(tf);
		}catch (Exception e){}
		
		// The array must hold at least two entries: index 0 labels Yes and index 1 labels No. Each
		// label passes through MainAreaToExtendArea before display.
		String[] buttons = context.getResources().getStringArray(R.array.custominputdialog_button_text_array);
		btnYes.setText(StringConverter.MainAreaToExtendArea(buttons[0]));
		btnNo.setText(StringConverter.MainAreaToExtendArea(buttons[1]));
		
		if (style == DialogStyle.VALIDATION)
		{
			//显示验证码，不需要输入
			txtTitle.setText(StringConverter.MainAreaToExtendArea(context.getResources().getString(R.string.registerscreen_entervalidationcode_text)));
			txtText1.setText(StringConverter.MainAreaToExtendArea(context.getResources().getString(R.string.registerscreen_entervalidationcode_wating_text)));
			// The number field is removed from the layout, so the user cannot type in this style.
			this._edtInput.setVisibility(View.GONE);
		}
		else
		{
			txtTitle.setText(StringConverter.MainAreaToExtendArea(context.getResources().getString(R.string.registerscreen_entertelnum_text)));
			// Both text lines are hidden for number entry, so setValidateCode has no visible
			// effect in these styles.
			txtText1.setVisibility(View.GONE);
			this._txtText2.setVisibility(View.GONE);
		}
	}
	
	public void setValidateCode(String code)
	{
		this._txtText2.setText(code);
	}
	
	public String getInputText()
	{
		return this._edtInput.getText().toString();
	}
	
	public void setOnClickListener(IOnClickListener listener)
	{
		this._listener = listener;
	}
	
	public void Show()
	{
		// The custom view is installed after show(), once the AlertDialog has built its own
		// content, so it replaces that content instead of being replaced by it.
		this._alertDialog.show();
		Window window = this._alertDialog.getWindow();
		//不需要返回键
		this._alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes only the Back key so it cannot dismiss the dialog; all other keys pass
				// through.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		window.setContentView(_view);
		//弹出输入法
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
	public void Hide()
	{
		this._alertDialog.dismiss();
	}
}
