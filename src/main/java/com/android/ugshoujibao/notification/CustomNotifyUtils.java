/*
 * Renders a short text right to left into a bitmap, with the app icon on its right, and shows that
 * bitmap in a notification's custom layout; the notification is either posted or returned. Each
 * public notify call first sets the paint colour from the message type. getBitmap then resets the
 * shared line list and text, and UgDraw splits the text into at most two lines through
 * CalcHeightByString. That split uses getCutIndex to measure characters, getDrawStringIndex to
 * pick a word or Uyghur syllable break, and calcExpandGap to widen spaces. The paint, lines, text
 * and width are instance fields that every call overwrites, and the sound and vibration setters
 * affect only notifications built after them.
 */
package com.android.ugshoujibao.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.android.ugshoujibao.R;
import com.android.ugshoujibao.WelcomeScreen;
import com.android.ugshoujibao.customwidget.StringConverter;
import com.android.ugshoujibao.customwidget.UyghurSyllable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CustomNotifyUtils {
	
	/**
	 * UgDraw lays out into this list only while it is empty; getBitmap empties it for each new text.
	 */
	private List<CustomLines> _lines = null;
	private Paint _paint;
	private Context _context;
	private String _text;
	/**
	 * Width in pixels of the text area, set by getBitmap; text is drawn leftward starting from
	 * this x.
	 */
	private int _width;
	private boolean _isnotificationsoundenabled = false;
	private boolean _isnotificationvibrateenabled = false;
	
	private static final int LINECOUNT = 2; 
	/**
	 * Row height in pixels. It is static and each constructor overwrites it, so the most recently
	 * built instance sets it for all of them; it is both the bitmap height and the base for the
	 * text baselines.
	 */
	private static float HEIGHT = 100; 
	
	public CustomNotifyUtils(Context context) {
		_context = context;
		_lines = new ArrayList<CustomLines>();	
		_paint = new Paint();
		_paint.setAntiAlias(true);
		
		Typeface tf;
		// An exception at any step skips the later steps in this block, so a missing font asset
		// also leaves the size and colour unset.
		try {
			String szFontPathName = context.getResources().getString(R.string.uyghur_font).toString();			
			tf = Typeface.createFromAsset(context.getResources().getAssets(), szFontPathName);
			_paint.setTypeface(tf);
			float fontsize = context.getResources().getDimension(R.dimen.custom_notification_fontsize);
			_paint.setTextSize(fontsize);
			_paint.setColor(Color.WHITE);
		} catch (Exception exp) {
			/* Font setup is optional; fall back to the default paint */
		}
		
		// This lookup sits outside the try, so a missing dimension makes the constructor throw.
		HEIGHT = context.getResources().getDimension(R.dimen.custom_notification_row_height);
		
	}
	
	private int getScreenWidth() {
		WindowManager wm = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
		// The full display width becomes the bitmap width.
		return wm.getDefaultDisplay().getWidth();		
	}
	
	private int getFontHeight() {		
		Paint.FontMetrics fm = _paint.getFontMetrics();
		// Line height is the distance from the top to the bottom of the font; for example, top -30
		// and bottom 8 give 38.
		return (int) Math.floor(Math.abs(fm.top) + Math.abs(fm.bottom));				
	}	
	
	/**
	 * Splits _text into CustomLines, consuming it as it goes. Each pass finds how many characters
	 * fit in _width, moves the cut back to a word or syllable break, and stores the line with its
	 * justify gap.
	 */
	private void CalcHeightByString() {
		int xstart = 0;
		int xend = _width;
		int nCounter = 0;
		// The loop stops once two lines exist, and the reset below drops any text that is left
		// over.
		while (_lines.size() <= 1) {
			nCounter++;
			
			int CutIndex = getCutIndex(xstart, xend, 0);
			
			/* If CutIndex reaches the last char of the text */
			if (CutIndex == _text.length() - 1) {
				CustomLines cl = new CustomLines();
				// Only the first line keeps its leading spaces; a break can leave a space at the
				// start of a later line.
				if (nCounter == 1) cl.text = _text;
				else cl.text = _text.trim();				
				// A line that ends the text is not justified.
				cl.gap = 0;
				_lines.add(cl);
				
				_text = "";
				break;				
			}
			
			/* Check is the string on CharIndex is uyghur or not
			 * and return correspond index
			 */
			int Index = getDrawStringIndex(CutIndex);
			// No word or syllable break fits: the line is cut after the last character that fits.
			if (Index == 0) Index = CutIndex + 1;
			
			CustomLines cl = new CustomLines();
			if (nCounter == 1) cl.text = _text.substring(0, Index);
			else cl.text = _text.substring(0, Index).trim();
			
			// The gap is the extra width given to each space; see calcExpandGap.
			cl.gap = calcExpandGap(xstart, xend, cl.text);
        
            _lines.add(cl);
            
            _text = _text.substring(Index, _text.length());
            
            if (_text.length() == 0) return;
		
		}
		
		_text = "";
	}
	
	/**
	 * Returns the index of the last character whose running width stays strictly below the area
	 * width. For example, with width 100 and characters 30 wide, widths 30, 60 and 90 fit but 120
	 * does not, so it returns 2. It returns 0 both when only the first character fits and when
	 * none fits.
	 */
	private int getCutIndex(int wLeft, int wRight, int startIndex) {
		int dw = wRight - wLeft;
        float cw = 0;
        int StoppedIndex = 0;
        
        for (int i = startIndex; i < _text.length(); i++) {
			float sw = _paint.measureText(String.valueOf(_text.charAt(i)));
            
			if (dw > (cw + sw)) {
				cw += sw;
				StoppedIndex = i;
			} else break;
		}
		
		return StoppedIndex;			
	}	
	
	/**
	 * Returns the number of characters to keep on the line, given the last character that fits. A
	 * cut inside a Uyghur word is moved back to a syllable end; a cut elsewhere is moved back to
	 * the start of the non-Uyghur run. A return of 0 makes the caller cut hard.
	 */
	private int getDrawStringIndex(int stoppedIndex) {
		/*
		 * Check if the stopped char is Uighur or not
		 * If it is Uighur try to cut at the end of 
		 * syllabus that placed on stopped char index
		 */
		char cChar = _text.charAt(stoppedIndex);
		
		int LeftIndex = 0;
		int RightIndex = 0;
		
		if (StringConverter.CheckIsUyghurWord(String.valueOf(cChar))) {
			/* Scan all Uighur characers to the right of
			 * cChar
			 */
			for (int i = stoppedIndex; i < _text.length(); i++) {
				if (StringConverter.CheckIsUyghurWord(String.valueOf(_text.charAt(i)))) {					
					LeftIndex = i;
				} else break;
			}
			
			/* Scan all Uighur characers to the left of
			 * cChar
			 */
			for (int i = stoppedIndex; i >= 0; i--) {
				if (StringConverter.CheckIsUyghurWord(String.valueOf(_text.charAt(i)))) {
					RightIndex = i;
				} else break;
			}
			
			String word = _text.subSequence(RightIndex, LeftIndex + 1).toString();
			int charIndex = (stoppedIndex - RightIndex);
			
			UyghurSyllable us = new UyghurSyllable();
			// The word's syllables come back joined by the split sign, so splitting on it gives
			// the syllables in order.
			String syl = us.StringToSyllableEx(StringConverter.ExtendAreaToMainArea(word));				
			String[] arrSyl = syl.split(us.getSplitSign());				

			int counter = 0;
			String sylWord = "";
			
			// Keeps whole syllables while their total length is at most charIndex + 1. For
			// example, with charIndex 4 and syllable lengths 2, 3 and 2, the totals 2 and 5 are
			// kept and 7 stops the loop, so five characters stay.
			for (int i = 0; i < arrSyl.length; i++) {				
				counter += arrSyl[i].length();				
				
				if ((charIndex + 1) >= counter) sylWord += arrSyl[i];
				else break;
			}
			
			String pre = String.valueOf(_text.subSequence(0, RightIndex));
			
			// pre holds RightIndex characters, so the result is the word start plus the kept
			// syllable length. If no syllable fits, the result is the word start and the whole
			// word moves down; if the word also starts at 0, the result is 0.
			return (pre + sylWord).length();			
		}
		else {
			/* Scan all NONE-Uighur characers to the left of
			 * cChar
			 */
			for (int i = stoppedIndex; i >= 0; i--) {
				if (!StringConverter.CheckIsUyghurWord(String.valueOf(_text.charAt(i)))) {
					RightIndex = i;
				} else break;
			}	
			
			// The result is RightIndex, so the whole run moves to the next line. For example, a
			// space at index 7 after a Uyghur letter gives 7, and trimming then removes that space
			// from the next line.
			return _text.subSequence(0, RightIndex).toString().length();
  		}		
	}
	
	/**
	 * Spreads the unused width evenly over the spaces. For example, area 300, text 240 and 3
	 * spaces give a gap of 20. With no spaces the gap is 0.
	 */
	private float calcExpandGap(int wLeft, int wRight, String string) {
		int dw = wRight - wLeft;
		float cw = 0;
		
		int spaceCount = 0;
		
		for (int i = 0; i < string.length(); i++) {
			if (string.charAt(i) == ' ') spaceCount++;
			float sw = _paint.measureText(String.valueOf(string.charAt(i)));
            cw += sw;
        }
		
		return (spaceCount != 0) ? (dw - cw) / spaceCount : 0;
	}
	
	/**
	 * Lays out the text if the line list is still empty, then draws each character from the right
	 * edge toward the left.
	 */
	private void UgDraw(Canvas canvas) {
		
		if ((_lines.size() == 0) && (_text != null) && (_text.length() != 0)) {
			/* Calculate Height by string */
			CalcHeightByString();
		}
		
		int xend = _width;
		// The baseline depends on the line count. With HEIGHT 100, one line sits at 55, and two
		// lines start at 40 with the second one a font height lower.
		int ystart = (int)HEIGHT / 5;
		
		if (_lines.size() == 1) {
			ystart = (int)(HEIGHT / 1.8);
		}
		
		if (_lines.size() == 2) {
			ystart = (int)(HEIGHT / 2.5);
		}
		
		// xpos is an int, so each compound subtraction of a float width truncates it.
		int xpos = xend;
		for (int i = 0; i < _lines.size(); i++) {
			int nCounter = 0;
			String string = _lines.get(i).text;
			float gap = _lines.get(i).gap;
			float sw = 0;
			int SpaceCount = _lines.get(i).getSpaceCount();
			
			char cChar;
			int j;
			for (j = 0; j < string.length(); j++) {
				cChar = string.charAt(j);
				// The position moves left by the character's width first, so each character is
				// drawn at its own left edge.
				xpos -= _paint.measureText(String.valueOf(cChar));
				
				canvas.drawText(String.valueOf(cChar), 
						xpos, 
						ystart,
						_paint);				
				
				if (cChar == ' ') {
					nCounter++;
					// At the last space of a justified line, both branches set xpos to sw, the
					// width of the remaining characters. The rest of the line then ends exactly at
					// x 0, which absorbs rounding left over from the per-space gaps.
					if (nCounter == SpaceCount && gap != 0) {
						for (int k = j + 1; k < string.length(); k++) {
							cChar = string.charAt(k);
							sw += _paint.measureText(String.valueOf(cChar));
						}
						
						if ((xpos - sw) > 0) {
							xpos -= (xpos - sw);
						} else {
							xpos += Math.abs(xpos - sw);
						}
					} else {
						// Every other space is widened by the gap; a gap of 0 leaves spacing
						// unchanged.
						xpos -= gap;
					}
				}				
			}
			
			xpos = xend;
			ystart += getFontHeight();
		}
		
	}
	
	/**
	 * Builds a bitmap width by height and draws the icon on the right with the text to its left.
	 * For example, width 720, icon 96 and gap 16 give _width 608 and place the icon at x 624,
	 * centred vertically.
	 */
	private Bitmap getBitmap(int width, int height, Bitmap bmpIcon, String text) {
		float fgap = _context.getResources().getDimension(R.dimen.custom_notification_gap);
		if(bmpIcon != null)
			_width = width - bmpIcon.getWidth() - (int)fgap;
		else 
			_width = width;
		// This reset must come before UgDraw, which lays out new text only while the line list is
		// empty.
		_lines.clear();
		_text = text;
		
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);		
		Canvas cnv = new Canvas(bmp);
		cnv.save();	
		if (bmpIcon != null)
			cnv.drawBitmap(bmpIcon, _width + fgap, ((height - bmpIcon.getHeight()) / 2), new Paint());
		UgDraw(cnv);	
		cnv.restore();
		return bmp;
	}
	
	public void SetIsNotificationSoundEnabled(boolean isnotificationsoundenabled) {
		_isnotificationsoundenabled = isnotificationsoundenabled;
	}
	
	public void SetIsNotificationVibrateEnabled(boolean isnotificationvibrateenabled) {
		_isnotificationvibrateenabled = isnotificationvibrateenabled;
	}
	
	public enum MESSAGE_TYPE {
		/**
		 * This type for Warning message
		 */
		WARNING,
		
		/**
		 * This type for on Error message 
		 */
		ERROR,
		
		/**
		 * This type for on Success message
		 */
		SUCCESS,
		
		/**
		 * This type for Information message
		 */
		INFO,
		
		/**
		 * This type for simple Notification message
		 */
		MSG
	}
	

	/**
	 * @param text
	 * @param type
	 * @throws Exception
	 */
	public void CustomNotify(String text, MESSAGE_TYPE type) throws Exception {
		// The colour stays on the shared paint and applies to later renders until another type
		// changes it.
		switch (type) {
			case WARNING:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_warning));
				break;
			case ERROR:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_error));
				break;
			case SUCCESS:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_success));
				break;
			case INFO:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_info));
				break;
			case MSG:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_msg));
				break;
		}
		
		RemoteViews contentView = new RemoteViews(_context.getPackageName(), R.layout.custom_notification_layout);
		
		Bitmap icon = BitmapFactory.decodeResource(_context.getResources(), R.drawable.appicon);		
		// The bitmap spans the full screen width at the row height.
		Bitmap bmp = getBitmap(getScreenWidth(), (int)HEIGHT, icon, text);
		contentView.setImageViewBitmap(R.id.imageView_custom_notification_image, bmp);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(_context);		
		
		builder.setSmallIcon(R.drawable.appicon);
		builder.setTicker("Demo News Subscriber Window...");
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_LIGHTS);
		builder.setContent(contentView);				
		
		NotificationManager notificationManager = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent i = new Intent(_context, WelcomeScreen.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// The request code is fixed, so with FLAG_UPDATE_CURRENT every call from this overload
		// reuses and updates one PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(_context, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder.setContentIntent(contentIntent);				
		
		// The time-seeded random id means each call posts a separate notification instead of
		// replacing the previous one.
		Random random = new Random(System.currentTimeMillis());
		
		Notification notification = builder.build();
		
		/* Check if sound notification is enabled */
		if (_isnotificationsoundenabled) {
			// Sound and vibration are added to the built notification's defaults, on top of the
			// lights set on the builder.
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		
		/* Check if vibrate notification is enabled */
		if (_isnotificationvibrateenabled) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		
		// The notification is dismissed when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(random.nextInt(), notification);
	}	
		
	/**
	 * Uses the caller's Intent but replaces any flags it already had.
	 */
	public void CustomNotify(String text, MESSAGE_TYPE type, Intent i) throws Exception {
		switch (type) {
			case WARNING:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_warning));
				break;
			case ERROR:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_error));
				break;
			case SUCCESS:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_success));
				break;
			case INFO:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_info));
				break;
			case MSG:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_msg));
				break;
		}
		
		Random random = new Random(System.currentTimeMillis());
		int nid = random.nextInt();
		
		RemoteViews contentView = new RemoteViews(_context.getPackageName(), R.layout.custom_notification_layout);
		
		Bitmap icon = BitmapFactory.decodeResource(_context.getResources(), R.drawable.appicon);		
		Bitmap bmp = getBitmap(getScreenWidth(), (int)HEIGHT, icon, text);
		contentView.setImageViewBitmap(R.id.imageView_custom_notification_image, bmp);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(_context);		
		
		builder.setSmallIcon(R.drawable.appicon);
		builder.setTicker("Demo News Subscriber Window...");
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_LIGHTS);
		builder.setContent(contentView);				
		
		NotificationManager notificationManager = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// Using the notification id as the request code gives each notification its own
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(_context, nid, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder.setContentIntent(contentIntent);				
		
		Notification notification = builder.build();
		
		/* Check if sound notification is enabled */
		if (_isnotificationsoundenabled) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		
		/* Check if vibrate notification is enabled */
		if (_isnotificationvibrateenabled) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(nid, notification);
	}
	
	
	/**
	 * Builds the notification the same way as the posting overloads but leaves posting to the
	 * caller; nid serves only as the request code.
	 */
	public Notification getCustomNotify(String text, MESSAGE_TYPE type, Intent i) throws Exception {
		switch (type) {
			case WARNING:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_warning));
				break;
			case ERROR:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_error));
				break;
			case SUCCESS:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_success));
				break;
			case INFO:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_info));
				break;
			case MSG:
				_paint.setColor(_context.getResources().getColor(R.color.custom_notify_prompt_color_msg));
				break;
		}
		
		Random random = new Random(System.currentTimeMillis());
		int nid = random.nextInt();
		
		RemoteViews contentView = new RemoteViews(_context.getPackageName(), R.layout.custom_notification_layout);
		
		Bitmap icon = BitmapFactory.decodeResource(_context.getResources(), R.drawable.appicon);		
		Bitmap bmp = getBitmap(getScreenWidth(), (int)HEIGHT, icon, text);
		contentView.setImageViewBitmap(R.id.imageView_custom_notification_image, bmp);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(_context);		
		
		builder.setSmallIcon(R.drawable.appicon);
		builder.setTicker("Demo News Subscriber Window...");
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_LIGHTS);
		builder.setContent(contentView);				
				
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		PendingIntent contentIntent = PendingIntent.getActivity(_context, nid, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder.setContentIntent(contentIntent);				
		
		Notification notification = builder.build();
		
		/* Check if sound notification is enabled */
		if (_isnotificationsoundenabled) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		
		/* Check if vibrate notification is enabled */
		if (_isnotificationvibrateenabled) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
	/**
	 * One laid-out line, holding its text and the extra width added to each of its spaces.
	 */
	private class CustomLines {
		
		public String text = "";
		public float gap = 0;
		
		public CustomLines() {
		}
		
		public int getSpaceCount() {
			int Counter = 0;
			// A line with no gap reports 0 spaces, so UgDraw never applies its last-space
			// alignment to it.
			if (gap == 0 || text == null || text.equals("")) return Counter;
			
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) == ' ') Counter++;				
			}
			
			return Counter;
		}
		
	}
}
