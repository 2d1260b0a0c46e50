/*
 * Test activity that shows the testscreen layout and, when its button is tapped, fills the text
 * view with a colored greeting.
 */
package com.android.ugshoujibao.test;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.ugshoujibao.R;

public class TestScreen extends Activity {

	private Button _btntest;
	private TextView _txtShow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testscreen);
		
		_btntest = (Button) findViewById(R.id.button_searchscreen_return);
		_txtShow = (TextView)findViewById(R.id.textView1);
		_btntest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Html.fromHtml turns the font tag into styled text, so the view shows colored
				// "Hello" instead of raw markup.
				_txtShow.setText(Html.fromHtml("<font color=\"#00bbaa\">Hello</font>"));
			}
		});
	}
    
	
}
