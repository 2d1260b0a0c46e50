/*
 * Recognises code points from a fixed table, among them the space and ASCII punctuation, by a
 * linear search. isSpecialSign answers yes or no, getSpecialSignChar returns the matching char or
 * CHAR_ERROR, and getSpecialSignUnicode returns the code point or INT_ERROR.
 */
package com.android.ugshoujibao.customwidget;

//#############################################################################################
//## 特殊符号类
//#############################################################################################
class KHR_C_SpecialSignUtils extends KHR_C_OutMessage implements KHR_I_SpecialSignUtils {
	
	private int[]     _specialsign;

	public KHR_C_SpecialSignUtils() {
		super();
		//特殊符号表
		int[]   specialsign = {
				                0x0020,0x060C,0x002E,0x2013,0x2014,0x007B,0x007D,0x005B,0x005D,0x0028,0x0029,0x00BB,0x00AB,
				                0x0023,0x002A,0x0024,0x0026,0x0025,0x0040,0x0021,0x003A,0x061B,0x003B,0x00D7,0x00F7, 
			                    0x003D,0x002D,0x002B,0x005C,0x002F,0x003C,0x203A,0x2039,0x003E,0x003F,0x061F,0x007E,
			                    
			                    0x2103,0x2460,0x2461,0x2462,0x2463,0x2464,0x2465,0x2466,0x2467,
			                    0x2468,0x2469,0x2160,0x2161,0x2162,0x2163,0x2164,0x2165,0x2166,
			                    0x2167,0x2168,0x2169,0x2170,0x2171,0x2172,0x2173,0x2174,0x2175,
			                    0x2176,0x2177,0x2178,0x2179,0x2030,0x00B0
			                   };
		_specialsign = specialsign;		
		// Log lines from this object carry the prefix HKR_C_SpecialSignUtils.
		setClassName("HKR_C_SpecialSignUtils");
	}

	@Override
	public boolean isSpecialSign(int nUnicode) {
		boolean Ret = false;
		
		// Each call scans the table until it finds a match, or to the end when there is none.
		// Because 0x0020 is listed, spaces count as special signs, which is how the joining code
		// stops at word gaps.
		for(int sign : _specialsign){
			if(sign == nUnicode){
				Ret = true;
				break;
			}
		}

		return Ret;
	}

	@Override
	public char getSpecialSignChar(int nUnicode) {
	    char     cret = KHR_C_FontError.CHAR_ERROR;
	    boolean  bRet = false;
		
		for(int sign : _specialsign){
			if(sign == nUnicode){
				bRet = true;
				break;
			}
		}
		
		if(bRet)
		  cret = (char)nUnicode;
		
		return cret;
	}

	@Override
	public int getSpecialSignUnicode(char cChar) {
		int  nUnicode = cChar;
		for(int sign : _specialsign){
			if(nUnicode == sign)
				return nUnicode;
		}
		
		return KHR_C_FontError.INT_ERROR;
	}

	@Override
	public void printAllSpecialSign() {
		// Logs one line per table entry, in table order.
		setMethodName("printAllSpecialSign");
		for(int sign : _specialsign){
			outMessage("Unicode="+sign+"  Char="+(char)sign);
		}
	}
}
