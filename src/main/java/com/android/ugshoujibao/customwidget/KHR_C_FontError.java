/*
 * Holds the sentinels that lookups return on failure: CHAR_ERROR is the zero char and INT_ERROR is
 * -1. Callers compare results against them by value.
 */
package com.android.ugshoujibao.customwidget;

//#############################################################################################
//## 字体错误标识符
//#############################################################################################
class KHR_C_FontError {
	public  static   char   CHAR_ERROR = 0x0000;
	public  static   int    INT_ERROR  = -1;
}
