/*
 * Tests, converts and lists characters of the English category by their Unicode value.
 */
package com.android.ugshoujibao.customwidget;

interface KHR_I_EnglishUtils
  {
    public boolean isEnglish(int nUnicode);
    
    public char getEnglishChar(int nUnicode);
    
    public int getEnglishUnicode(char cChar);
    
    public void printAllEnglish();
  }
