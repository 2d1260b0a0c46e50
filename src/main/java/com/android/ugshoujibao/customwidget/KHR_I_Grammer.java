/*
 * Lets a text reject a character before inserting it and react after each edit.
 */
package com.android.ugshoujibao.customwidget;

interface KHR_I_Grammer   
{
   public abstract boolean ValidateChar(char cChar);
   public abstract void Update();
}
