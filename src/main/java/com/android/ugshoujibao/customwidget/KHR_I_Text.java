/*
 * An editable character sequence with a cursor index. Callers insert or delete at the cursor, move
 * or set the cursor, read the backing Vector, take an independent copy through getClone and
 * release the storage with Destroy.
 */
package com.android.ugshoujibao.customwidget;

import java.util.Vector;

interface KHR_I_Text extends Cloneable
{
     boolean setChar(char cChar);
   
     void delChar();
   
     int incIndex();
   
     int decIndex();
   
     int getIndex();
   
     boolean setIndex(int index);
   
     Vector<Character> getTextVector();
   
     int getTextLength();
   
     void printAllWord();
   
     Object getClone();
   
     void Destroy();
  }
