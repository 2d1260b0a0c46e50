/*
 * Uyghur letter lookups: membership and char/int conversion, mapping a form code back to its base
 * code, fetching the alone, head, middle or tail form of a base code, and reporting which form a
 * given code is.
 */
package com.android.ugshoujibao.customwidget;

interface KHR_I_UyghurUtils
{
    boolean isUyghurChar(int nUnicode);
    
    char getUyghurChar(int nUnicode);
    
    int getUyghurUnicode(char cChar);
    
    int ExtendUnicodeToMainUnicode(int nExtendUnicode);
    
    int getMainAreaUnicode(int nUnicode);
    
    int getAlone(int nMainAreaUnicode);
    
    int getHead(int nMainAreaUnicode);
    
    int getMiddle(int nMainAreaUnicode);
    
    int getTail(int nMainAreaUnicode);
    
    boolean CheckAlphabet(int nMainAreaUnicode, KHR_E_UYGHURCHARTYPE type);
    
    KHR_E_UYGHURCHARTYPE CheckCurrentAlphabetType(int nExtendAreaUnicode);
    
    void printAllUyghur();
  }
