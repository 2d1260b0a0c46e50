/*
 * Recognises the ASCII digits 0 to 9. isNumber tests the range 0x30 to 0x39 directly, while the
 * lookup methods scan a table of the same ten code points and return either the input or an error
 * sentinel.
 */
package com.android.ugshoujibao.customwidget;

//#############################################################################################
//## 阿拉伯数字类
//#############################################################################################
class KHR_C_NumberUtils extends KHR_C_OutMessage implements KHR_I_NumberUtils{
	
	 private int[]    _numberTabel; 
	
	public KHR_C_NumberUtils() {
		super();
		int[]   numberTabel = {0x0030,0x0031,0x0032,0x0033,0x0034,0x0035,0x0036,0x0037,0x0038,0x0039};
		_numberTabel = numberTabel;
		setClassName("KHR_C_NumberUtils");
	}

	@Override
	public boolean isNumber(int nUnicode) {
		boolean Ret = false;
		if(nUnicode>= 0x30 && nUnicode <= 0x39)
			Ret = true;
		
		return Ret;
	}

	@Override
	public char getNumberChar(int nUnicode) {
		char cRet = KHR_C_FontError.CHAR_ERROR;
		boolean  bRet = false;
		
		for(int number : _numberTabel){
			if(number == nUnicode){
				bRet = true;
				break;
			}
		}
		
		if(bRet)
		   cRet = (char)nUnicode;
		
		return cRet;
	}

	/**
	 * Example: getNumberUnicode('7') returns 55 and getNumberUnicode('a') returns INT_ERROR, -1;
	 * getNumberChar works the same way but returns CHAR_ERROR.
	 */
	@Override
	public int getNumberUnicode(char cChar) {
		int  nUnicode = cChar;
		for(int number : _numberTabel){
			if(number == nUnicode)
				return nUnicode;
		}
		
		return KHR_C_FontError.INT_ERROR;
	}

	@Override
	public void printAllNumber() {
		setMethodName("printAllNumber");
		for(int number : _numberTabel){
			outMessage("Unicode="+number+"  Char="+(char)number);
		}
	}

}
