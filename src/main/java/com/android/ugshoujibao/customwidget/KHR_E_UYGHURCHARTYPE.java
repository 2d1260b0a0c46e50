package com.android.ugshoujibao.customwidget;

/**
 * 
 * @ClassName: KHR_E_UYGHURCHARTYPE
 * @Description: 枚举图形的类型 每个图形都有四个类型
 */
enum KHR_E_UYGHURCHARTYPE
{
	/**
	 * Columns 1 to 4 map to these by explicit checks, not by ordinal. UNKOWN is the no-match
	 * result.
	 */
	ALONE("Alone Char"), 
	HEAD("Head Sign"), 
	MIDDLE("Middle Char"), 
	TAIL("Tail Char"), 
	UNKOWN("Unkown Char");
	/** 图形的意义 */
	String _szwNote; 
	/**
	 * @Title KHR_E_UYGHURCHARTYPE
	 * @Description 构造函数
	 * @param szwNote
	 */
	private KHR_E_UYGHURCHARTYPE(String szwNote)
	{
		_szwNote = szwNote;
	}
	/**
	 * @Title getNote
	 * @Description 获得该图形类型的说明
	 * @return
	 */
	public String getNote()
	{
		return _szwNote;
	}
}
