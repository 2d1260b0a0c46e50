/*
 * Classifies one character as a special sign, digit, English letter, Uyghur letter, La ligature or
 * unknown. The constructor builds four lookup helpers once, and the getters hand those same
 * instances to callers such as the joining code. getElementType asks the helpers in a fixed order
 * and stops at the first match.
 */
package com.android.ugshoujibao.customwidget;

//#############################################################################################
//## 字体类（本类负责检测字符的类别）
//#############################################################################################
public class KHR_C_Font extends KHR_C_OutMessage implements KHR_I_Font{

	private KHR_I_NumberUtils     _number = null;
	private KHR_I_EnglishUtils    _english = null;
	private KHR_I_SpecialSignUtils _sign = null;
	private KHR_I_UyghurUtils      _uyghur = null;
	
	
	public KHR_C_Font() {
		super();
		setClassName("KHR_C_Font");
		
		_number   = new KHR_C_NumberUtils();
		_english  = new KHR_C_EnglishUtils();
		_sign     = new KHR_C_SpecialSignUtils();
		_uyghur   = new KHR_C_UyghurUtils();
	}
	
	@Override
	public KHR_I_NumberUtils getNumberUtils() 
	{
		return _number;
	}

	@Override
	public KHR_I_EnglishUtils getEnglishUtils() 
	{
		return _english;
	}

	@Override
	public KHR_I_SpecialSignUtils getSpecialSignUtils() 
	{
		return _sign;
	}

	@Override
	public KHR_I_UyghurUtils getUyghurUtils() 
	{
		return _uyghur;
	}
	
	//#############################################################################################
	//## 按特殊符号、数字、英文、维文、La 连写的顺序判断字符类别
	//#############################################################################################
	@Override
	public KHR_E_TYPE getElementType(char cElement) 
	{
	  KHR_E_TYPE   etype = KHR_E_TYPE.UNKOWN;
	  int         nUnicode = cElement;
	  
	  // The order settles overlaps. A code point in the special-sign table is always SPECIALSIGN,
	  // and 0xFEFB or 0xFEFC become LA only when isUyghurChar rejects them. Example: a space (32)
	  // gives SPECIALSIGN, and a char that no test accepts stays UNKOWN.
	  if(_sign.isSpecialSign(nUnicode))
           etype = KHR_E_TYPE.SPECIALSIGN;
	  else if(_number.isNumber(nUnicode))
           etype = KHR_E_TYPE.NUMBER;
	  else if(_english.isEnglish(nUnicode))
           etype = KHR_E_TYPE.ENGLISH;
	  else if(_uyghur.isUyghurChar(nUnicode))
           etype = KHR_E_TYPE.UYGHUR;
	  else if(nUnicode == 0xFEFB || nUnicode == 0xFEFC)
           etype = KHR_E_TYPE.LA;
  
	  return etype;
	}
}
