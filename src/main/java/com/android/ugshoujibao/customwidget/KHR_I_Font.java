/*
 * Classifies a character into a KHR_E_TYPE category and hands out the lookup helper for each
 * category.
 */
package com.android.ugshoujibao.customwidget;

interface KHR_I_Font
{
	KHR_E_TYPE getElementType(char cChar);
	
	KHR_I_UyghurUtils getUyghurUtils();
	
	KHR_I_SpecialSignUtils getSpecialSignUtils();
	
	KHR_I_NumberUtils getNumberUtils();
	
	KHR_I_EnglishUtils getEnglishUtils();
}
