/*
 * A TextView that hands the base class empty text and paints its own string one character at a
 * time, from the right padding edge leftwards. setText stores the trimmed text, indents it with
 * two spaces unless centering is on, and flags that a layout is due. The next onMeasure then
 * breaks the text into CustomLines at word or syllable boundaries, consuming _text, and sizes the
 * view at one font height per row. onDraw and DrawToCanvas both go through UgDraw, which walks the
 * stored rows top to bottom and widens their spaces so each broken row spans the width. Rows from
 * earlier texts stay in _lines until ClearTextBuffer empties it.
 */
package com.android.ugshoujibao.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CustomMultiLineTextView extends TextView
{
	/*************************************************************************************************************************************************
	 * Field Definitions.
	 *************************************************************************************************************************************************/
	private int CustomHeight=0;
	/**
	 * Text still waiting to be laid out. CalcHeightByString cuts rows off its front and leaves it
	 * empty, so after the first layout onMeasure keeps the height it computed.
	 */
	private String _text;
	private static final boolean ISCUSTOMDRAW = true;
	/**
	 * Stays false until setText runs after construction. While it is false, onMeasure keeps one
	 * font height and UgDraw draws _text as a single unwrapped line. The initializer runs after
	 * TextView's constructor, so a setText call made from that constructor is undone here.
	 */
	private boolean IsCalcCustomHeight=false;
	/**
	 * Only the last row of a layout is centered. setText also reads this flag to decide on the
	 * two-space indent, so set it before setText.
	 */
	private boolean IsCenterAlign=false;
	
	/**
	 * One entry per laid-out row, in top-to-bottom order. CalcHeightByString appends to it and
	 * UgDraw reads it.
	 */
	private List<CustomLines> _lines = null;
	/*************************************************************************************************************************************************
	 * Constructors.
	 *************************************************************************************************************************************************/

	public CustomMultiLineTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	private void init()
	{
		// Placeholder drawn as a single line until setText is called. It replaces whatever
		// TextView's constructor passed to setText.
		_text = "...";
		// Turn off the internal flag that indicates single line text.
		setSingleLine(false);
		// Height of one row, used by onMeasure until a layout computes the real height.
		CustomHeight=getFontHeight();
		_lines =new ArrayList<CustomLines>();
	}
	public void setCenterAlign(boolean IsCenter)
	{
		IsCenterAlign=IsCenter;
	}
	public void ClearTextBuffer()
	{
		// Only empties the rows; it resets neither the height nor the flag. Call it before setText
		// so the new text's rows do not follow the old ones.
		_lines.clear();
	}
	/**
	 * The base TextView receives "", so it draws nothing and only UgDraw paints the text. A null
	 * text counts as "".
	 */
	public void setText(CharSequence text, BufferType type)
	{
		
		// Trimming first keeps the indent at exactly two spaces, e.g. " abc " becomes "abc" and
		// then "  abc".
		_text =String.valueOf(text == null ? "" : text).trim();
		//add at header 2 spaces
		if(!IsCenterAlign)
			_text = "  "+_text;
		// Only records that a layout is due. The rows are built in the next onMeasure, because the
		// width is needed.
		IsCalcCustomHeight=true;
		super.setText("", type); 
		
	}
	private String CustomGetText()
	{
		return _text;
	}
	// method definitions

	private int getFontHeight()
	{
		Paint.FontMetrics fm = this.getPaint().getFontMetrics();
		// Extent from the font's top to its bottom, floored, e.g. top -23.4 and bottom 6.1 give
		// 29. Every row advance uses this value.
		return (int)java.lang.Math.floor(java.lang.Math.abs(fm.top)+java.lang.Math.abs(fm.bottom));
	}
	
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// Lays out only when text is waiting, because CalcHeightByString consumes _text. Later
		// measure passes reuse CustomHeight even if the width changes.
		if(IsCalcCustomHeight && !_text.equals("")){
		CustomHeight = CalcHeightByString(View.MeasureSpec.getSize(widthMeasureSpec));
		Log.d("TMessage", "CustomHeight="+CustomHeight+" CenterALign="+IsCenterAlign);
		}
		// The height spec is ignored, and the width is the spec size whatever its mode.
		this.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), CustomHeight);
	}
	protected void onDraw(Canvas canvas)
	{
				
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.save();
		
		UgDraw(canvas);
		
		canvas.restore();
		
	}
	public void DrawToCanvas(Canvas cnv)
	{
		// Fills the target with white before painting the text. It uses the measured width, so the
		// view must already have been measured.
		cnv.drawColor(Color.WHITE);
		cnv.save();
		UgDraw(cnv);
		cnv.restore();
	}
	/**
	 * Draws right to left: for each character, xpos first moves left by the character's width and
	 * the glyph is drawn at the new xpos, so the first character's right edge sits on the right
	 * padding edge. Rows start at TextView's baseline plus the top padding and move down one font
	 * height each.
	 */
	private void UgDraw(Canvas canvas)
	{
		char cChar;
		float gap=0;
		int xend, ystart, xpos;
		String string;
		// Get the padding of the TextView.
		
		xend = this.getMeasuredWidth() - this.getCompoundPaddingRight();
		ystart = this.getCompoundPaddingTop();
		xpos = xend;
		// Before the first layout there are no rows, so the current _text is drawn as one line
		// instead.
		if(IsCalcCustomHeight)
		{
			for (int j=0; j<_lines.size(); j++)
			{
				int nCounter=0;
				string = _lines.get(j).text;
				gap = _lines.get(j).gap;
				
				float sw=0;
				float csw=0;
				
				// This is 0 whenever gap is 0, so unwidened rows never take the last-space branch
				// below.
				int SpaceCount = _lines.get(j).getSpaceCount();
				
				if(IsCenterAlign)
				{
					// center the last line
					if(j==_lines.size()-1)
					{
						for (int i=0; i < string.length(); i++)
						{
								cChar = string.charAt(i);
							
							csw += this.getPaint().measureText(String.valueOf(cChar));
							
						}
						// Centers the row on xend / 2. With csw 100 and xend 300, xpos is 200 and
						// the row spans 100 to 200.
						xpos=(Math.round(csw)+xend)/2;
					}
					
				}
				
				
				for (int i=0; i < string.length(); i++)
				{
					cChar = string.charAt(i);
				
					xpos -=  this.getPaint().measureText(String.valueOf(cChar));
					canvas.drawText(String.valueOf(cChar),xpos , getBaseline()+ ystart , this.getPaint());	
					if(cChar == ' ')
					{
						nCounter++;
						// At the last space of a widened row, the rest of the row is measured into
						// sw. Both branches below set xpos to sw, so the final word ends exactly
						// at x = 0 instead of after another gap.
						if(nCounter == SpaceCount)
						{
							if(gap != 0)
							{	
								for(int k=i+1;k<string.length();k++)
								{
									cChar = string.charAt(k);
									sw += this.getPaint().measureText(String.valueOf(cChar));
								}	
									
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
				// Each row restarts at the right padding edge, one font height lower.
				xpos=xend;
				ystart += getFontHeight();				
			}	
		}
		else
		{
			string=CustomGetText();
			for (int i=0; i < string.length(); i++)
			{
				cChar = string.charAt(i);
				
					xpos -=  this.getPaint().measureText(String.valueOf(cChar));
																				
				canvas.drawText(String.valueOf(cChar), xpos, getBaseline()+ ystart, this.getPaint());	
				if(cChar == ' ')
				{
					// gap is still 0 on this path, so spaces keep their plain width.
					xpos -= gap;
				}							
			}
		}
		
	}
	
	/**
	 * A laid-out row: its text and the extra width added after each of its spaces.
	 */
	private class CustomLines
	{
		public String text = "";
		public float gap = 0; 
		
		public CustomLines()
		{
			
		}
		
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
	/**
	 * Cuts rows off the front of _text until it is empty, then returns the row count times the
	 * font height. Each pass measures from index 0 because the previous row has already been
	 * removed from _text. The first row keeps its indent; later rows are trimmed. The height
	 * counts every row in _lines, including any left over from an earlier text.
	 */
	private int CalcHeightByString(int width)
	{		
		int xstart = getCompoundPaddingLeft();
		int xend = width - this.getCompoundPaddingRight();
	
		int CutIndex = 0, Index=0;
		int nCounter = 0;
		while(true)
		{
			nCounter++;
			CutIndex = getCutIndex(xstart, xend, 0);
			
			// The whole remainder fits, so it becomes the last row, with no widening.
			if(CutIndex == CustomGetText().length()-1)
			{
				CustomLines cl = new CustomLines();
				if(nCounter == 1)
				  cl.text = CustomGetText();
				else
					cl.text = CustomGetText().trim();
				cl.gap = 0;
				_lines.add(cl);
				_text = "";
				break;
			}
			
			// Index is the row's length in characters, ending at a word or syllable break.
			Index = getDrawStringIndex(CutIndex);
			// No word or syllable break fits: the line is cut after the last character that fits.
			if(Index == 0)
				Index = CutIndex + 1;
			
			CustomLines cl = new CustomLines();
			if(nCounter == 1)
			  cl.text =  CustomGetText().substring(0,Index);
			else
				cl.text =  CustomGetText().substring(0,Index).trim();
			
				
			// Spreads the unused width over the row's spaces so that a broken row fills the width.
			cl.gap=calcExpandGap(xstart, xend, cl.text);
			
			_lines.add(cl);
			
			// Removes the row from _text. Leading spaces of the remainder are trimmed away when it
			// becomes the next row.
			_text =  CustomGetText().substring(Index,CustomGetText().length());
			
			if(CustomGetText().length() == 0)
				break;
			
		}
		
		return _lines.size() * getFontHeight();
	}
	
	/**
	 * Adds character widths from startIndex while the running total stays strictly below the
	 * available width, and returns the index of the last character that fit. With width 100 and
	 * characters 40 wide, 40 and 80 fit but 120 does not, so startIndex+1 is returned. When
	 * everything fits, the last index is returned; StoppedIndex stays 0 when nothing fits.
	 */
	private int getCutIndex(int wLeft, int wRight, int startIndex)
	{		
		int i, StoppedIndex=0;
		 float sw, cw=0,dw = wRight-wLeft;		
		
		for(i=startIndex;i<CustomGetText().length();i++)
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
	 * Returns how many leading characters of _text make up the row when the cut falls at
	 * stoppedIndex. If that character passes StringConverter.CheckIsUyghurWord, the run of such
	 * characters around it is split into syllables, and the row ends after the last whole syllable
	 * that ends at or before the cut. Otherwise the row ends just before the run of non-matching
	 * characters that contains the cut.
	 */
	private int getDrawStringIndex(int stoppedIndex)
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
				// LeftIndex ends as the last matching index at or after the cut, which is the end
				// of the word.
				if(StringConverter.CheckIsUyghurWord(String.valueOf(CustomGetText().charAt(i))))
					LeftIndex = i;
				else
					break;
			}			
			for(i=stoppedIndex;i>=0;i--)
			{
				// RightIndex ends as the first index of the word.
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
			// split treats the result of getSplitSign as a regular expression.
			String[] arrSyl = syl.split(us.getSplitSign());
			
			int counter = 0;
			String sylWord = "";
			for(i=0;i<arrSyl.length;i++)
			{
				counter += arrSyl[i].length();
				// Example: a word starting at 10 with the cut at 14 gives charIndex 4. Syllables
				// of lengths 2, 3 and 2 give running totals of 2 and 5, which do not exceed 5, so
				// they are kept; 7 stops the loop. The row is then 10 + 5 = 15 characters, ending
				// at the cut.
				if(charIndex+1<counter)
				{
					break;
				}
				else
				{
					sylWord += arrSyl[i];
				}
			}
			
			// A result of 0, when the word starts the text and no whole syllable ends by the cut,
			// makes the caller fall back to a plain character cut.
			return (CustomGetText().subSequence(0, RightIndex)+sylWord).length();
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
			// This is 0 when the non-matching run reaches back to the start of the text, which
			// again triggers the caller's character cut.
			return CustomGetText().subSequence(0, RightIndex).toString().length();
		}
		
	}
	
	/**
	 * Splits the width left over by the row's characters evenly among its spaces: width 300,
	 * characters totalling 270 and 3 spaces give a gap of 10. Rows without spaces get 0 and are
	 * drawn unwidened.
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
}
