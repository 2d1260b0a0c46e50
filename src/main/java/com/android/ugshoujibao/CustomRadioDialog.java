/*
 * Builds a single-choice dialog whose options come from a string array chosen by style. Font size
 * and look mode preselect the current global setting by enum ordinal; the collection popup menu
 * preselects the first entry. Tapping a row only moves the selection marker. The Yes and No
 * buttons report the style to the registered listener, which can read getSelIndex. The dialog
 * never dismisses itself, so the caller must call Hide, and the back key is swallowed.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ugshoujibao.global.GlobalVariable;

public class CustomRadioDialog {
	private Context _context;
	private AlertDialog _alertDialog;
	private View _view;
	private TextView _txtTitle;
	private ListView _lstv;
	private Button _btnYes, _btnNo;
	private CustomRadioDialogListAdapter _crdla;
	private IRadioDialogEvent _event;
	private ERadioDialogStyle _style;
	
	/**
	 * The style decides which string array is shown and which entry starts selected.
	 */
	enum ERadioDialogStyle {
		FONTSIZE,
		LOOKMODE,
		COLLECTIONPOPMENU
	}
	
	/**
	 * Both callbacks receive the style, so one listener can serve several dialogs.
	 */
	interface IRadioDialogEvent {
		public void OnRadioDialogYes(ERadioDialogStyle style);
		public void OnRadioDialogNo(ERadioDialogStyle style);
	}
	
	public CustomRadioDialog(Context context, ERadioDialogStyle style) {
		_context = context;
		_style = style;
		_event = null;
		
		_alertDialog = new AlertDialog.Builder(_context).create();
		_view = ((LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_radiodialog_style, null);
		_txtTitle = (TextView)_view.findViewById(R.id.txtv_radiodialog_title);
		_lstv = (ListView)_view.findViewById(R.id.lstv_radiodialog_listview);
		_btnYes = (Button)_view.findViewById(R.id.btn_radiodialog_yes);
		_btnNo = (Button)_view.findViewById(R.id.btn_radiodialog_no);
		// A font that fails to load is ignored, and the default typefaces stay.
		try {
			String szFontPathName = _context.getResources().getString(R.string.uyghur_font).toString();
			Typeface tf = Typeface.createFromAsset(_context.getResources().getAssets(), szFontPathName);
			_txtTitle.setTypeface(tf);
			_btnYes.setTypeface(tf);
			_btnNo.setTypeface(tf);
		}
		catch(Exception e) {
		}
		
		if(_style == ERadioDialogStyle.FONTSIZE ) {
			_crdla = new CustomRadioDialogListAdapter(_view.getContext(), R.array.settingscreen_fontsize_list);
			// The enum ordinal is used as the array index, so the enum order must match the order
			// of the resource array.
			_crdla.setSelectedIndex(GlobalVariable.FSize.ordinal());
			_lstv.setAdapter(_crdla);
		}
		else if(_style == ERadioDialogStyle.LOOKMODE) {
			_crdla = new CustomRadioDialogListAdapter(_view.getContext(), R.array.settingscreen_lookmode_list);
			_crdla.setSelectedIndex(GlobalVariable.LMode.ordinal());
			_lstv.setAdapter(_crdla);
		}
		else if(_style == ERadioDialogStyle.COLLECTIONPOPMENU) {
			_crdla = new CustomRadioDialogListAdapter(_view.getContext(), R.array.collectionscreen_popmenu_list);
			_crdla.setSelectedIndex(0);
			_lstv.setAdapter(_crdla);
		}
		
		_btnYes.setText(_context.getResources().getString(R.string.settingscreen_fontsizedialog_yes));
		_btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener registered, a click does nothing and the dialog stays open.
				if(_event != null) {
					_event.OnRadioDialogYes(_style);
				}
			}
		});
		
		_btnNo.setText(_context.getResources().getString(R.string.settingscreen_fontsizedialog_no));
		_btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_event != null) {
					_event.OnRadioDialogNo(_style);
				}
			}
		});
		
		_lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice lives only in the adapter until a button reports it; the redraw moves
				// the check icon.
				_crdla.setSelectedIndex(position);
				_crdla.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Returns -1 when no style branch created an adapter.
	 */
	public int getSelIndex() {
		return _crdla != null ? _crdla.getSelectedIndex() : -1;
	}
	
	public void setTitleText(String text) {
		_txtTitle.setText(text);
	}
	
	public void setEventListener(IRadioDialogEvent event) {
		_event = event;
	}
	
	public void Show() {
		_alertDialog.show();
		Window window = _alertDialog.getWindow();
		// Re-registered on every Show. Returning true consumes the back key so it cannot close the
		// dialog; other keys fall through to default handling.
		_alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){  
				
			@Override  
			public boolean onKey(DialogInterface dialog, int keyCode,  
			        KeyEvent event) {  
			   if (keyCode == KeyEvent.KEYCODE_BACK ) {  
				   return true;  
			}  else{
			       return false; //默认返回 false  
			}  
			    }  
			});  
		// The content view is set after show(), once the dialog window exists.
		window.setContentView(_view);
	}
	
	public void Hide() {
		_alertDialog.dismiss();
	}
}
