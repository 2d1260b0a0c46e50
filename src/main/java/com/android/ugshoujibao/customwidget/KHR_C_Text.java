package com.android.ugshoujibao.customwidget;

import java.util.Iterator;
import java.util.Vector;

/** 

* @ClassName: KHR_C_Text 

* @Description: 文本类，管理字符序列和光标位置。
 */
public class KHR_C_Text extends KHR_C_OutMessage implements KHR_I_Text, Cloneable
{
	KHR_I_Grammer   _igrammer=null;
	/** 使用Vector是因为Vector是动态数组，便于操作 */
	private Vector<Character> _vtxt = null;
	/** 光标位置 */
	private int _nIndex = -1;
	/**
	 * @Title: KHR_C_Text
	 * @Description: 构造函数
	 */
	public KHR_C_Text()
	{
		// The grammar object receives this while _vtxt is still null; _vtxt is assigned on the
		// next lines.
		_igrammer=new KHR_C_Grammer(this);
		setClassName("KHR_C_Text");
		_vtxt = new Vector<Character>();
	}
	/**
	 * @Title: setChar
	 * @Description: 输入字符
	 * @param cChar
	 * @return
	 */
	public boolean setChar(char cChar)
	{
		if (!_igrammer.ValidateChar(cChar))
		{
			setMethodName("setChar");
			outMessage("非法字符被输入");
			return false;
		} else
		{
			// Cursor rule: -1 means before the first char; otherwise it is the index of the char
			// left of the cursor, so the range is -1 to size-1. Both branches insert right after
			// the cursor. Example: "ab" at index 0 becomes "axb" at index 1.
			if (getIndex() == _vtxt.size() - 1)
			{
				_vtxt.addElement(Character.valueOf(cChar));
				// incIndex must come after the insertion, because it stops at size-1.
				incIndex();
				_igrammer.Update();
			} else
			{
				_vtxt.insertElementAt(Character.valueOf(cChar), getIndex() + 1);
				incIndex();
				_igrammer.Update();
			}
			return true;
		}
	}
	/**
	 * @Title: delChar
	 * @Description: 删除字符，如果光标在文本末尾且末尾是连笔字符，则连笔字符会断掉
	 */
	public void delChar()
	{
		// Only a char at the end of the text can be a ligature that is split. Deletes elsewhere
		// remove one char.
		if (getIndex() == _vtxt.size() - 1 && _vtxt.size() != 0)
		{
			if (_vtxt.elementAt(getIndex()).charValue() != '\uFEFB'									//文本结尾不是连笔字符
					&& _vtxt.elementAt(getIndex()).charValue() != '\uFEFC')
			{
				_vtxt.removeElementAt(_vtxt.size() - 1);
				decIndex();
				_igrammer.Update();
			} else
			{																						//连笔字符由两个字母组成，删除时只保留前一个字母
				if (_vtxt.elementAt(getIndex()).charValue() == '\uFEFB')
				{
					// The length is unchanged, so the cursor stays where it is.
					_vtxt.setElementAt(Character.valueOf('\uFEDD'), _vtxt.size() - 1);
				} else
				{
					if (_vtxt.elementAt(getIndex()).charValue() == '\uFEFC')
					{
						_vtxt.setElementAt(Character.valueOf('\uFEDE'), _vtxt.size() - 1);
					}
				}
			}
		} else
		{
			// At index -1 nothing is left of the cursor, so nothing is removed.
			if (_vtxt.size() != 0 && getIndex() != -1)
			{
				_vtxt.removeElementAt(getIndex());
				decIndex();
				_igrammer.Update();
			}
			if (_vtxt.size() == 0)
			{
				_nIndex = -1;
			}
		}
	}
	/**
	 * @Title: incIndex
	 * @Description: 光标右移
	 * @return
	 */
	public int incIndex()
	{
		// Returns the index before the move. At the last char the cursor does not move.
		int nOldIndex = _nIndex;
		if(getIndex()<_vtxt.size()-1)
		{
			_nIndex++;
		}
		return nOldIndex;
	}
	/**
	 * @Title: decIndex
	 * @Description: 光标左移
	 * @return
	 */
	public int decIndex()
	{
		// Returns the old index. The cursor stops at -1, before the first char.
		int nOldIndex = _nIndex;
		if(getIndex()>-1)
		{
			_nIndex--;
		}
		return nOldIndex;
	}
	/**
	 * @Title: getIndex
	 * @Description: 获得光标位置
	 * @return
	 */
	public int getIndex()
	{
		return _nIndex;
	}
	/**
	 * @Title: setIndex
	 * @Description: 设置光标位置
	 * @param index
	 * @return
	 */
	public boolean setIndex(int index)
	{
		// -1 cannot be set here. Only decIndex or delChar can reach it.
		if (index >= 0 && index <_vtxt.size())
		{
			_nIndex = index;
			return true;
		} else
		{
			return false;
		}
	}
	/**
	 * @Title: getTextVector
	 * @Description: 得到当前Text的Vector
	 * @return
	 */
	public Vector<Character> getTextVector()
	{
		// Returns the live vector. Edits through it skip ValidateChar and Update and do not keep
		// the cursor in range.
		return _vtxt;
	}
	/**
	 * @Title: getTextLength
	 * @Description: 得到当前Text的长度
	 * @return
	 */
	public int getTextLength()
	{
		return _vtxt.size();
	}
	/**
	 * @Title: printAllWord
	 * @Description: 将所有文本输出
	 */
	public void printAllWord()
	{
		setMethodName("printAllWord");
		Iterator<Character> iterator = _vtxt.iterator();
		while (iterator.hasNext())
		{
			char c = iterator.next().charValue();
			outMessage(String.valueOf(c));
		}
	}
	/**
	 * @Title: getClone
	 * @Description: 获得一个克隆文本类对象
	 * @return
	 */
	public Object getClone()
	{
		// The clone gets its own characters and grammar, so editing one text leaves the other as
		// it was. Any exception from clone is swallowed, so callers get null on failure.
		Object obj = null;
		try
		{
			KHR_C_Text txt = (KHR_C_Text) super.clone();
			txt._vtxt = new Vector<Character>(_vtxt);
			txt._igrammer = new KHR_C_Grammer(txt);
			obj = txt;
		} catch (Exception e)
		{

		}
		return obj;
	}
	/**
	 * @Title: Destroy
	 * @Description: 销毁空间
	 */
	public void Destroy()
	{
		// Does nothing when the text is already empty; the vector then stays in place.
		if (_vtxt != null && !_vtxt.isEmpty())
		{
			_vtxt.clear();
			_vtxt = null;
		}
	}
}
