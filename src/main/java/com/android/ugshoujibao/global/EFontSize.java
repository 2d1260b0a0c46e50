/*
 * Text size steps from SMALL up to BIGGEST; GlobalVariable.FSize starts at MIDDLE.
 */
package com.android.ugshoujibao.global;

public enum EFontSize {
	SMALL,
	MIDDLE,
	BIG,
	BIGGEST;
}
