/*
 * Wraps an AlertDialog that shows a custom progress layout. A flag makes repeated Show or Hide
 * calls do nothing until the state changes.
 */
package com.android.ugshoujibao;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class CustomProgressDialog {
	private Context _context;
	private AlertDialog _alertDialog;
	private View _view;
	private boolean _isShow;
	
	public CustomProgressDialog(Context context) {
		_context = context;
		_isShow = false;
		
		_alertDialog = new AlertDialog.Builder(_context).create();
		// The dialog and layout are created once and reused by each Show.
		_view = ((LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_progressdialog_style, null);
	}
	
	public void Show() {
		if(!_isShow){
			_isShow = true;
			
			_alertDialog.show();
			Window window = _alertDialog.getWindow();
			// The custom layout is placed into the window after show(), so the window exists and
			// its content is replaced.
			window.setContentView(_view);
		}
	}
	
	public void Hide() {
		if(_isShow) {
			_isShow = false;
			
			_alertDialog.dismiss();
		}
	}
}
