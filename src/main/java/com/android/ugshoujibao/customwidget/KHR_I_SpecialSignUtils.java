/*
 * Test, convert and list operations for the special sign character category.
 */
package com.android.ugshoujibao.customwidget;

interface KHR_I_SpecialSignUtils
{
	 boolean isSpecialSign(int nUnicode);
	 
	 char getSpecialSignChar(int nUnicode);
	 
	 int getSpecialSignUnicode(char cChar);
	
	 void printAllSpecialSign();
}
