/*
 * A TextView fixed at two font heights plus 5 pixels that paints at most two rows of its text
 * right to left, while the base class holds only empty text. setText stores the text and clears
 * the old rows. On the next draw, UgDraw finds no rows and calls CalcHeightByString, which cuts up
 * to two rows at word or syllable breaks using the measured width and drops whatever text is left.
 * The rows are drawn with their spaces widened to fill the width, and a lone row is drawn one row
 * lower.
 */
package com.android.ugshoujibao.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DoubleLineTextView extends TextView
{
	/*************************************************************************************************************************************************
	 * Field Definitions.
	 *************************************************************************************************************************************************/

	private static final boolean ISCUSTOMDRAW = true;
	/**
	 * Upper bound on rows; init also uses it to set the fixed height.
	 */
	private static final int LINECOUNT =2;
	/**
	 * Computed once in init from the paint's font at that time.
	 */
	private int CustomHeight=0;
	
	/**
	 * After a layout this is empty and the text lives in _lines until the next setText.
	 */
	private String _text;
	
	/**
	 * The initializer runs after TextView's constructor, so the list is still null if setText is
	 * called from there; init then assigns it.
	 */
	private List<CustomLines> _lines = null;
	
	/*************************************************************************************************************************************************
	 * Constructors.
	 *************************************************************************************************************************************************/

	public DoubleLineTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	public void init()
	{
		// A text the layout gave is kept; otherwise this placeholder shows until setText.
		if(_text == null || _text.trim().length() == 0)
			_text = "...";

		// Turn off the internal flag that indicates single line text.
		setSingleLine(false);
		CustomHeight=getFontHeight()*LINECOUNT;
		
		_lines =new ArrayList<CustomLines>();
	}

	public void setText(CharSequence text, BufferType type)
	{
		
		_text = String.valueOf(text == null ? "" : text);
		// The lines of the previous text are laid out again for the new one.
		if(_lines != null)
			_lines.clear();
		super.setText("", type); 
		
	}
	
	// method definitions

	private int getFontHeight()
	{
		Paint.FontMetrics fm = this.getPaint().getFontMetrics();
		return (int)java.lang.Math.floor(java.lang.Math.abs(fm.top)+java.lang.Math.abs(fm.bottom));
	}
	
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// The height ignores both the spec and the text: always two rows plus 5 pixels.
		this.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), CustomHeight+5);
	}

	/**
	 * Returns nothing and leaves CustomHeight unchanged. It fills _lines with at most LINECOUNT
	 * rows based on the measured width, and empties _text.
	 */
	private void CalcHeightByString()
	{		
		int xstart = getCompoundPaddingLeft();
		int xend = getMeasuredWidth() - this.getCompoundPaddingRight();
	
		int CutIndex = 0, Index=0;
		int nCounter = 0;
		while(true)
		{
			// Once two rows exist, the remaining text is discarded, e.g. text worth three rows
			// shows only its first two.
			if(_lines.size()>LINECOUNT-1)
			{
				_text = "";
				break;
			}
				
			nCounter++;
			CutIndex = getCutIndex(xstart, xend, 0);
			
			if(CutIndex == _text.length()-1)
			{
				CustomLines cl = new CustomLines();
				if(nCounter == 1)
				  cl.text = _text;
				else
					cl.text = _text.trim();
				cl.gap = 0;
				_lines.add(cl);
				_text = "";
				break;
			}
			
			// Row length at a word or syllable break, as found by getDrawStringIndex.
			Index = getDrawStringIndex(CutIndex);
			// No word or syllable break fits: the line is cut after the last character that fits.
			if(Index == 0)
				Index = CutIndex + 1;
			
			CustomLines cl = new CustomLines();
			if(nCounter == 1)
			  cl.text =  _text.substring(0,Index);
			else
				cl.text =  _text.substring(0,Index).trim();
				
			cl.gap=calcExpandGap(xstart, xend, cl.text);
			
			_lines.add(cl);
			
			_text =  _text.substring(Index, _text.length());
			
			if(_text.length() == 0)
				break;
			
		}
		
	
	}
	
	/**
	 * Index of the last character whose running width, counted from startIndex, stays strictly
	 * below wRight - wLeft. It is 0 also when nothing fits.
	 */
	private int getCutIndex(int wLeft, int wRight, int startIndex)
	{		
		int i, StoppedIndex=0;
		 float sw, cw=0,dw = wRight-wLeft;		
		
		for(i=startIndex;i<_text.length();i++)
		{
			sw = this.getPaint().measureText(String.valueOf(_text.charAt(i)));
			if(dw > cw + sw)
				cw+=sw;
			else
				break;
			StoppedIndex = i;
		}
		return StoppedIndex;
	}
	
	/**
	 * Same search as in the multi-line view: inside a CheckIsUyghurWord run the row ends after the
	 * last whole syllable at or before the cut; otherwise it ends before the non-matching run that
	 * holds the cut.
	 */
	private int getDrawStringIndex(int stoppedIndex)
	{
		char cChar;
		int i,LeftIndex=0,RightIndex=0;
		String word;
		
		cChar = _text.charAt(stoppedIndex);		
		// if word
		if(StringConverter.CheckIsUyghurWord(String.valueOf(cChar)))
		{
			// words
			for(i=stoppedIndex;i<_text.length();i++)
			{
				if(StringConverter.CheckIsUyghurWord(String.valueOf(_text.charAt(i))))
					LeftIndex = i;
				else
					break;
			}			
			for(i=stoppedIndex;i>=0;i--)
			{
				if(StringConverter.CheckIsUyghurWord(String.valueOf(_text.charAt(i))))
					RightIndex = i;
				else
					break;
			}
			
			// word syllable
			word = _text.subSequence(RightIndex, LeftIndex+1).toString();
			int charIndex = stoppedIndex - RightIndex;
			
			UyghurSyllable us = new UyghurSyllable();
			String syl = us.StringToSyllableEx(StringConverter.ExtendAreaToMainArea(word));
			// split treats the result of getSplitSign as a regular expression.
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
			
			return (_text.subSequence(0, RightIndex)+sylWord).length();
		}
		// word in english
		else
		{
			for(i=stoppedIndex;i>= 0;i--)
			{
				if(!StringConverter.CheckIsUyghurWord(String.valueOf(_text.charAt(i))))
					RightIndex = i;
				else
					break;
			}
			return _text.subSequence(0, RightIndex).toString().length();
		}
		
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
	 * Leftover width divided by the number of spaces, or 0 when there are none, e.g. width 240,
	 * characters totalling 200 and 2 spaces give 20.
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
	 * Layout happens here, on the first draw after setText, because it needs the measured width.
	 * Once _text is empty the rows are kept until the next setText, even if the width changes.
	 */
	private void UgDraw(Canvas canvas)
	{
		char cChar;
		float gap=0;
		int xend, ystart, xpos;
		String string;
		
		if(_lines.size()==0 && _text!=null && _text.length()!=0)
		{
			CalcHeightByString();
		}
		
		// Get the padding of the TextView.
		xend = this.getMeasuredWidth() - this.getCompoundPaddingRight();
		ystart = this.getCompoundPaddingTop();
		if(_lines.size()==1)
			ystart = this.getCompoundPaddingTop()+ java.lang.Math.round(CustomHeight*0.5f);
		xpos = xend;
		
		for (int j=0; j<_lines.size(); j++)
		{
			int nCounter=0;
			string = _lines.get(j).text;
			gap = _lines.get(j).gap;
					
			float sw=0;
			// This is 0 for rows without a gap, so nCounter never matches it for them.
			int SpaceCount = _lines.get(j).getSpaceCount();
						
			for (int i=0; i < string.length(); i++)
			{
				cChar = string.charAt(i);
			
				xpos -=  this.getPaint().measureText(String.valueOf(cChar));
				canvas.drawText(String.valueOf(cChar),xpos , getBaseline()+ ystart , this.getPaint());	
				if(cChar == ' ')
				{	
					nCounter++;
					if(nCounter == SpaceCount)
					{
						if(gap != 0)
						{	
							for(int k=i+1;k<string.length();k++)
							{
								cChar = string.charAt(k);
								sw += this.getPaint().measureText(String.valueOf(cChar));
							}	
								
							// Both branches set xpos to sw, the width of the text after the last
							// space, so the final word of a widened row ends at x = 0.
							if(xpos-sw>0)
							   	xpos -= (xpos-sw);
							else
								xpos += java.lang.Math.abs(xpos-sw);
					
						}
						else
							xpos-= gap;
					}
					else
						xpos -= gap;
					
				}			
				
			}	
			
			xpos=xend;
			// The next row starts again at the right padding edge, one font height lower.
			ystart += getFontHeight();				
		}	
	}
	
	/**
	 * A row of text and the extra width drawn after each of its spaces.
	 */
	private class CustomLines
	{
		public String text = "";
		public float gap = 0; 
		
		public CustomLines()
		{
			
		}
		
		/**
		 * Counts spaces only for widened rows; it returns 0 otherwise.
		 */
		public int getSpaceCount()
		{
			int Counter = 0;
			
			if(gap != 0 && text != null && !text.equals(""))
			{
				for(int i=0;i<text.length(); i++)
				{
					if(text.charAt(i) == ' ')
						Counter++;
				}
				
				return Counter;
			}
			else
				return Counter;
		}
	};
	
}
