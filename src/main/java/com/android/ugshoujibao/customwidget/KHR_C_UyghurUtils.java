/*
 * Looks up Uyghur letter codes in a fixed table whose rows pair a base code in column 0 with up to
 * four positional-form codes, in the order alone, head, middle and tail. A -1 cell marks a form
 * the letter lacks. The membership and conversion methods scan every cell, while the per-form
 * getters match only column 0 and then read one column. Every search is linear and returns the
 * first matching row, and misses return the KHR_C_FontError error values. Messages go out through
 * the inherited outMessage, tagged with the class name set in the constructor and a method name
 * set just before.
 */
package com.android.ugshoujibao.customwidget;

class KHR_C_UyghurUtils extends KHR_C_OutMessage implements KHR_I_UyghurUtils
{
	/**
	 * Each row holds five codes: base, alone, head, middle, tail. A form code may appear twice in
	 * a row: in the last row the alone and head cells are equal, and so are the middle and tail
	 * cells.
	 */
	private int[][] _uyghurTabel = { { 1609, 65263, 64488, 64489, 65264 }, { 1575, 65165, -1, -1, 65166 },
			{ 1604, 65245, 65247, 65248, 65246 }, { 1578, 65173, 65175, 65176, 65174 },
			{ 1583, 65193, -1, -1, 65194 }, { 1709, 64467, 64469, 64470, 64468 },
			{ 1606, 65253, 65255, 65256, 65254 }, { 1749, 65257, -1, -1, 65258 },
			{ 1605, 65249, 65251, 65252, 65250 }, { 1587, 65201, 65203, 65204, 65202 },
			{ 1586, 65199, -1, -1, 65200 }, { 1576, 65167, 65169, 65170, 65168 },
			{ 1585, 65197, -1, -1, 65198 }, { 1735, 64471, -1, -1, 64472 }, 
			{ 1603, 65241, 65243, 65244, 65242 }, { 1736, 64475, -1, -1, 64476 },
			{ 1594, 65229, 65231, 65232, 65230 }, { 1711, 64402, 64404, 64405, 64403 },
			{ 1602, 65237, 65239, 65240, 65238 }, { 1588, 65205, 65207, 65208, 65206 },
			{ 1662, 64342, 64344, 64345, 64343 }, { 1744, 64484, 64486, 64487, 64485 },
			{ 1739, 64478, -1, -1, 64479 }, { 1582, 65189, 65191, 65192, 65190 },
			{ 1610, 65265, 65267, 65268, 65266 }, { 1608, 65261, -1, -1, 65262 },
			{ 1670, 64378, 64380, 64381, 64379 }, { 1726, 64426, 64428, 64429, 64427 },
			{ 1734, 64473, -1, -1, 64474 }, { 1580, 65181, 65183, 65184, 65182 }, 
			{ 1601, 65233, 65235, 65236, 65234 }, { 1688, 64394, -1, -1, 64395 },
			{ 1574, 65163, 65163, 65164, 65164 } };

	public KHR_C_UyghurUtils()
	{
		this.setClassName("KHR_C_UyghurUtils");
	}

	public boolean isUyghurChar(int nUnicode)
	{
		// Skipping -1 keeps the absent-form markers from counting as a match.
		if (nUnicode != -1)
		{
			for (int i = 0; i < _uyghurTabel.length; i++)
			{
				for (int j = 0; j < _uyghurTabel[i].length; j++)
				{
					if (nUnicode == _uyghurTabel[i][j])
					{
						return true;
					}
				}

			}
		}
		return false;
	}

	/**
	 * Returns the input itself as a char when it appears anywhere in the table, CHAR_ERROR when it
	 * does not, and 0 for -1.
	 */
	public char getUyghurChar(int nUnicode)
	{
		if (nUnicode != -1)
		{
			for (int[] nArray : _uyghurTabel)
			{
				for (int n : nArray)
				{
					if (n == nUnicode)
					{
						return (char) nUnicode;
					}
				}
			}
			return KHR_C_FontError.CHAR_ERROR;
		} else
		{
			return 0;
		}
	}

	/**
	 * The char is widened to int and compared with every cell, so the -1 markers can never match
	 * because a char is never negative.
	 */
	public int getUyghurUnicode(char cChar)
	{
		int nUnicode = cChar;
		for (int[] nArray : _uyghurTabel)
		{
			for (int n : nArray)
			{
				if (n == nUnicode)
				{
					return nUnicode;
				}
			}
		}
		return KHR_C_FontError.INT_ERROR;
	}

	/**
	 * Matches any column and returns that row's column 0, so a base code maps to itself.
	 * getMainAreaUnicode runs the same search without the try block.
	 */
	public int ExtendUnicodeToMainUnicode(int nExtendUnicode)
	{
		try
		{
			int i = 0;
			while (i < _uyghurTabel.length)
			{
				for (int j = 0; j < _uyghurTabel[i].length; j++)
				{
					if (_uyghurTabel[i][j] == nExtendUnicode)
					{
						return _uyghurTabel[i][0];
					}
				}
				i++;
			}
		} catch (Exception e)
		{
			this.setMethodName("ExtendUnicodeToMainUnicode");
			this.outMessage("扩展区域转换主区出现异常");
		}
		return KHR_C_FontError.INT_ERROR;
	}

	public int getMainAreaUnicode(int nUnicode)
	{
		for (int i = 0; i < _uyghurTabel.length; i++)
		{
			for (int j = 0; j < _uyghurTabel[i].length; j++)
			{
				if (_uyghurTabel[i][j] == nUnicode)
				{
					return _uyghurTabel[i][0];
				}
			}

		}
		return KHR_C_FontError.INT_ERROR;// 不存在时返回错误值
	}

	/**
	 * Matches only column 0, so passing a form code instead of a base code gives INT_ERROR.
	 * getHead, getMiddle and getTail read columns 2, 3 and 4 the same way, and an absent form
	 * comes back as the stored -1: getHead(1575) returns -1.
	 */
	public int getAlone(int nMainAreaUnicode)
	{
		for (int i = 0; i < _uyghurTabel.length; i++)
		{
			if (nMainAreaUnicode == _uyghurTabel[i][0])
			{
				return _uyghurTabel[i][1];
			}
		}
		return KHR_C_FontError.INT_ERROR;
	}

	public int getHead(int nMainAreaUnicode)
	{
		for (int i = 0; i < _uyghurTabel.length; i++)
		{
			if (nMainAreaUnicode == _uyghurTabel[i][0])
			{
				return _uyghurTabel[i][2];
			}
		}
		return KHR_C_FontError.INT_ERROR;
	}

	public int getMiddle(int nMainAreaUnicode)
	{
		for (int i = 0; i < _uyghurTabel.length; i++)
		{
			if (nMainAreaUnicode == _uyghurTabel[i][0])
			{
				return _uyghurTabel[i][3];
			}
		}
		return KHR_C_FontError.INT_ERROR;
	}

	public int getTail(int nMainAreaUnicode)
	{
		for (int i = 0; i < _uyghurTabel.length; i++)
		{
			if (nMainAreaUnicode == _uyghurTabel[i][0])
			{
				return _uyghurTabel[i][4];
			}
		}
		return KHR_C_FontError.INT_ERROR;
	}

	/**
	 * True only when the base code has a row and the column for type holds something other than
	 * -1. UNKOWN matches no branch, so it always gives false.
	 */
	public boolean CheckAlphabet(int nMainAreaUnicode, KHR_E_UYGHURCHARTYPE type)
	{
		for (int i = 0; i < _uyghurTabel.length; i++)
		{
			if (nMainAreaUnicode == _uyghurTabel[i][0])
			{
				if (((type == KHR_E_UYGHURCHARTYPE.ALONE) && (_uyghurTabel[i][1] != -1))
						|| ((type == KHR_E_UYGHURCHARTYPE.HEAD) && (_uyghurTabel[i][2] != -1))
						|| ((type == KHR_E_UYGHURCHARTYPE.MIDDLE) && (_uyghurTabel[i][3] != -1))
						|| ((type == KHR_E_UYGHURCHARTYPE.TAIL) && (_uyghurTabel[i][4] != -1)))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The scan starts at column 1, so a code that appears only as a base gives UNKOWN. Columns are
	 * checked left to right and the first hit wins: 65163 sits in both the alone and head cells of
	 * the last row, so it reports ALONE.
	 */
	public KHR_E_UYGHURCHARTYPE CheckCurrentAlphabetType(int nExtendAreaUnicode)
	{
		for (int i = 0; i < _uyghurTabel.length; i++)
		{
			for (int j = 1; j < _uyghurTabel[i].length; j++)
			{
				if (_uyghurTabel[i][j] == nExtendAreaUnicode)
				{
					if (j == 1)
					{
						return KHR_E_UYGHURCHARTYPE.ALONE;
					} else
					{
						if (j == 2)
						{
							return KHR_E_UYGHURCHARTYPE.HEAD;
						} else
						{
							if (j == 3)
							{
								return KHR_E_UYGHURCHARTYPE.MIDDLE;
							} else
							{
								if (j == 4)
								{
									return KHR_E_UYGHURCHARTYPE.TAIL;
								}
							}
						}
					}
				}
			}
		}
		return KHR_E_UYGHURCHARTYPE.UNKOWN;
	}

	public void printAllUyghur()
	{
		this.setMethodName("printAllUyghur");
		for (int[] nArray : _uyghurTabel)
		{
			for (int n : nArray)
			{
				// Absent-form markers are skipped, and each remaining code is printed beside its
				// character.
				if (n != -1)
				{
					this.outMessage("Unicode=" + n + "  Char=" + (char) n);
				}
			}
		}
	}
}
