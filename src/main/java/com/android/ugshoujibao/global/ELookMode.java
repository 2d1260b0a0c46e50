/*
 * The two values of GlobalVariable.LMode, which starts at PICTURE.
 */
package com.android.ugshoujibao.global;

public enum ELookMode {
	PICTURE,
	WORD;
}
