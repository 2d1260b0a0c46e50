/*
 * Test, convert and list operations for the number character category.
 */
package com.android.ugshoujibao.customwidget;

interface KHR_I_NumberUtils
{
	boolean isNumber(int nUnicode);
	
	char getNumberChar(int nUnicode);
	
	int getNumberUnicode(char cChar);
	
	void printAllNumber();
	
}
