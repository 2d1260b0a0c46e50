/*
 * Recognizes and converts the 52 ASCII Latin letters. isEnglish tests the two letter ranges
 * directly, while getEnglishChar and getEnglishUnicode search _englishTabel and return the
 * KHR_C_FontError error constants for anything else. printAllEnglish names itself with
 * setMethodName and then sends every table entry through the inherited outMessage.
 */
package com.android.ugshoujibao.customwidget;

class KHR_C_EnglishUtils extends KHR_C_OutMessage implements KHR_I_EnglishUtils {
	public KHR_C_EnglishUtils()
	{
		super.setClassName("KHR_C_EnglishUtils");
	}

	/**
	 * english alphabets
	 */
	private int[][] _englishTabel = {
			{
				(int) 'A',
				(int) 'B',
				(int) 'C',
				(int) 'D',
				(int) 'E',
				(int) 'F',
				(int) 'G',
				(int) 'H',
				(int) 'I',
				(int) 'J',
				(int) 'K',
				(int) 'L',
				(int) 'M',
				(int) 'N',
				(int) 'O',
				(int) 'P',
				(int) 'Q',
				(int) 'R',
				(int) 'S',
				(int) 'T',
				(int) 'U',
				(int) 'V',
				(int) 'W',
				(int) 'X',
				(int) 'Y',
				(int) 'Z'
			},
			{
				(int) 'a',
				(int) 'b',
				(int) 'c',
				(int) 'd',
				(int) 'e',
				(int) 'f',
				(int) 'g',
				(int) 'h',
				(int) 'i',
				(int) 'j',
				(int) 'k',
				(int) 'l',
				(int) 'm',
				(int) 'n',
				(int) 'o',
				(int) 'p',
				(int) 'q',
				(int) 'r',
				(int) 's',
				(int) 't',
				(int) 'u',
				(int) 'v',
				(int) 'w',
				(int) 'x',
				(int) 'y',
				(int) 'z'
			}
	};
	/**
	 * overriding interface method
	 * @see KHR_I_EnglishUtils#isEnglish(int)
	 */
	public boolean isEnglish(int nUnicode)
	{
		// A pure range test that agrees with the table for every int: 97 ('a') gives true, while
		// 48 ('0') and negative values give false.
		return ((nUnicode >= (int) 'A' && nUnicode <= (int) 'Z') ||
				(nUnicode >= (int) 'a' && nUnicode <= (int) 'z'));
	}

	/**
	 * overriding interface method
	 * @see KHR_I_EnglishUtils#getEnglishChar(int)
	 */
	// nUnicode is in English scope
	public char getEnglishChar(int nUnicode)
	{
		boolean bRet = false;

		for(int[] i : _englishTabel)
		{
			for(int j : i)
			{
				if(j == nUnicode)
				{
					bRet = true;
					// This break leaves only the inner loop. The outer loop goes on scanning the
					// other row, but bRet stays true, so the result is unchanged.
					break;
				}//if
			}//for
		}//for

		// Example: 113 is found in the lowercase row and returns 'q', while 49 returns CHAR_ERROR.
		return (bRet == true) ? (char) nUnicode : KHR_C_FontError.CHAR_ERROR;
	}

	/**
	 * overriding interface method
	 * @see KHR_I_EnglishUtils#getEnglishUnicode(char)
	 */
	// cChar is in English scope
	public int getEnglishUnicode(char cChar)
	{
		int nUnicode = (int) cChar;
		// Starts as INT_ERROR and is replaced only on a match, e.g. 'Z' returns 90 and '-' returns
		// INT_ERROR.
		int nRet = KHR_C_FontError.INT_ERROR;

		for(int[] i : _englishTabel)
		{
			for(int j : i)
			{
				if(nUnicode == j)
				{
					nRet = nUnicode;
					return nRet;
				}//if
			}//for
		}//for

		// 	return error
		return nRet;
	}

	/**
	 * overriding interface method
	 * @see KHR_I_EnglishUtils#printAllEnglish()
	 */
	public void printAllEnglish()
	{// overriding
		super.setMethodName("printAllEnglish");

		for(int[] i : _englishTabel)
		{
			for(int j : i)
			{// outputting message
				// Produces 52 messages, capitals first, such as "Unicode=65  Char=A".
				super.outMessage("Unicode=" + j + "  Char=" + (char) j);
			}//for
		}//for
	}

}
