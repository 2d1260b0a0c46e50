/*
 * A TextView that paints a single row of its own text right to left and always measures one font
 * height tall, while the base class holds only empty text. On each draw, UgDraw finds how much of
 * the text fits between the paddings. Text that fits whole is drawn as it is. Otherwise the row is
 * cut at a word or syllable break by getDrawString, its spaces are widened by calcExpandGap to
 * fill the width, and the rest of the text is not drawn. Centering applies only to rows that were
 * not widened.
 */
package com.android.ugshoujibao.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CustomSingleLineTextView extends TextView
{
	/*************************************************************************************************************************************************
	 * Field Definitions.
	 *************************************************************************************************************************************************/
	private String _text;
	private static final boolean ISCUSTOMDRAW = true;
	/**
	 * Read on every draw, so a change shows at the next redraw; setCenterAlign does not request
	 * one.
	 */
	private boolean IsCenterAlign = false;
	/*************************************************************************************************************************************************
	 * Constructors.
	 *************************************************************************************************************************************************/
	
	public CustomSingleLineTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	/**
	 * _text has no field initializer, so whatever setText stored during TextView's constructor is
	 * still present here.
	 */
	private void init()
	{
		// A text the layout gave is kept; otherwise this placeholder shows until setText.
		if(_text == null || _text.trim().length() == 0)
			_text = "...";

		// Turn off the internal flag that indicates single line text.
		setSingleLine(false);
	}
	public void setText(CharSequence text, BufferType type)
	{
		
		// Not trimmed or prefixed here. The base TextView receives "", so only UgDraw paints. A null
		// text counts as "".
		_text = String.valueOf(text == null ? "" : text);
		super.setText("", type); 
		
		
	}
	public void setCenterAlign(boolean IsCenter)
	{
		IsCenterAlign=IsCenter;
	}
	private String CustomGetText()
	{
		return _text;
	}
	// method definitions
	
	private int getFontHeight()
	{
		Paint.FontMetrics fm = this.getPaint().getFontMetrics();
		return (int)java.lang.Math.floor(java.lang.Math.abs(fm.top)+java.lang.Math.abs(fm.bottom));
	}
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// Height is always one font height and the height spec is ignored, so the text never takes
		// a second row.
		this.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), getFontHeight());
	}
	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.save();
		
		UgDraw(canvas);
		
		canvas.restore();
	}
	/**
	 * Same measuring rule as getCutIndex in the multi-line view, always starting from index 0. It
	 * returns the last index whose running width stays strictly below the available width, the
	 * last index when everything fits, and 0 when nothing does.
	 */
	private int getCutIndex(int wLeft, int wRight)
	{		
		int i, StoppedIndex=0;
		 float sw, cw=0,dw = wRight-wLeft;		
		
		for(i=0;i<CustomGetText().length();i++)
		{
			sw = this.getPaint().measureText(String.valueOf(CustomGetText().charAt(i)));
			if(dw > cw + sw)
				cw+=sw;
			else
				break;
			StoppedIndex = i;
		}
		return StoppedIndex;
	}
	
	/**
	 * Returns the row text itself rather than its length; the word and syllable search is the one
	 * that getDrawStringIndex uses in the multi-line view.
	 */
	private String getDrawString(int stoppedIndex)
	{
		char cChar;
		int i,LeftIndex=0,RightIndex=0;
		String word;
		
		cChar = CustomGetText().charAt(stoppedIndex);		
		// if word
		if(StringConverter.CheckIsUyghurWord(String.valueOf(cChar)))
		{
			// words
			for(i=stoppedIndex;i<CustomGetText().length();i++)
			{
				if(StringConverter.CheckIsUyghurWord(String.valueOf(CustomGetText().charAt(i))))
					LeftIndex = i;
				else
					break;
			}			
			for(i=stoppedIndex;i>=0;i--)
			{
				if(StringConverter.CheckIsUyghurWord(String.valueOf(CustomGetText().charAt(i))))
					RightIndex = i;
				else
					break;
			}
			
			// word syllable
			word = CustomGetText().subSequence(RightIndex, LeftIndex+1).toString();
			int charIndex = stoppedIndex - RightIndex;
			
			UyghurSyllable us = new UyghurSyllable();
			String syl = us.StringToSyllableEx(StringConverter.ExtendAreaToMainArea(word));
			String[] arrSyl = syl.split(us.getSplitSign());
			
			int counter = 0;
			String sylWord = "";
			for(i=0;i<arrSyl.length;i++)
			{
				counter += arrSyl[i].length();
				if(charIndex+1<counter)
				{
					break;
				}
				else
				{
					sylWord += arrSyl[i];
				}
			}
			
			// The prefix up to the start of the word, plus the whole syllables that end at or
			// before the cut.
			return CustomGetText().subSequence(0, RightIndex)+sylWord;
		}
		// word in english
		else
		{
			for(i=stoppedIndex;i>= 0;i--)
			{
				if(!StringConverter.CheckIsUyghurWord(String.valueOf(CustomGetText().charAt(i))))
					RightIndex = i;
				else
					break;
			}
			// Empty when the non-matching run reaches back to index 0; UgDraw then falls back to a
			// character cut.
			return CustomGetText().subSequence(0, RightIndex).toString();
		}
		
	}
	/**
	 * Unused width per space, e.g. width 200, characters totalling 180 and 4 spaces give 5. Rows
	 * without spaces get 0, which lets them be centered.
	 */
	private float calcExpandGap(int wLeft, int wRight, String string)
	{
		float gap, cw=0,dw =wRight-wLeft;
		
		int i, spaceCount = 0;
		
		for(i=0;i<string.length();i++)
		{
			if(string.charAt(i) == ' ')
				spaceCount++;
			
			float sw = this.getPaint().measureText(String.valueOf(string.charAt(i)));
			cw+=sw;
		}
		
		
		if(spaceCount!=0)
			gap =  (dw-cw)/ spaceCount;
		else
			gap =0;
		
		return gap;		
	}	
	/**
	 * Lays out and draws in one pass on every call, from the measured width, so nothing is kept
	 * between draws.
	 */
	private void UgDraw(Canvas canvas)
	{
		char cChar;
		float gap=0;
		int xstart, xend, ystart, xpos;
		String string;
		// nothing to draw for empty text
		if(CustomGetText().length()==0)
			return;
		// Get the padding of the TextView.
		xstart = getCompoundPaddingLeft();
		xend = this.getMeasuredWidth() - this.getCompoundPaddingRight();
		ystart = this.getCompoundPaddingTop();
		xpos = xend;
		
		int CutIndex = getCutIndex(xstart, xend);
		
		// The whole text fits, so it is trimmed and drawn without widening, and it can therefore
		// be centered.
		if(CutIndex == CustomGetText().length()-1)
		{
			string = CustomGetText().trim();
			gap=0;				
		}
		else{
			string =	getDrawString(CutIndex).trim();	
			// No word or syllable break fits: the line is cut after the last character that fits.
			if(string.length() == 0)
				string = CustomGetText().substring(0, CutIndex + 1).trim();
			gap = calcExpandGap(xstart, xend, string);
		}
		
		// center the line between the paddings; a widened line already fills it
		if(IsCenterAlign && string.length()!=0 && gap == 0)
		{
			float csw=0;
			for (int i=0; i < string.length(); i++)
			{
				cChar = string.charAt(i);			
				csw += this.getPaint().measureText(String.valueOf(cChar));		
			}
			// Centers between the paddings: xstart 10, xend 310 and a row 100 wide give xpos 210,
			// so the row spans 110 to 210 around 160.
			xpos=(Math.round(csw)+xend+xstart)/2;
		}
		
		for (int j=0; j < string.length(); j++)
		{
			cChar = string.charAt(j);
		
				xpos -=  this.getPaint().measureText(String.valueOf(cChar));
																			
			// Only half of the top padding is added to TextView's baseline.
			canvas.drawText(String.valueOf(cChar), xpos, getBaseline()+ ystart/2, this.getPaint());	
			if(cChar == ' ')
			{
				// The gap is truncated for each space, so 10.7 becomes 10, and a widened row can
				// end short of the left padding by under one pixel per space.
				xpos -= (int) gap;
			}							
		}
	}
}
