/*
 * Categories a character can fall into, each carrying a readable English label returned by
 * getNote.
 */
package com.android.ugshoujibao.customwidget;

enum KHR_E_TYPE
{
	UYGHUR("Uyghur Char"), LA("Uyghur La"), SPECIALSIGN("Special Sign"), NUMBER("Number Char"), ENGLISH(
			"English Char"), CONTROL("Control Char"), UNKOWN("Unkown Char");

	String _szwNote;

	private KHR_E_TYPE(String szwNote)
	{
		this._szwNote = szwNote;
	}

	public String getNote()
	{
		return this._szwNote;
	}
}
