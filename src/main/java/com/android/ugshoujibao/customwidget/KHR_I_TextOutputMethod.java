/*
 * The narrower edit-and-print subset of text operations: insert a character, delete one, read the
 * length, print everything.
 */
package com.android.ugshoujibao.customwidget;

interface KHR_I_TextOutputMethod
  {
    public boolean setChar(char cChar);
  
    public void delChar();
    
    public int getTextLength();
    
    public void printAllWord();
  }
