/*
 * Single-method contract that turns an encoded string into decoded text.
 */
package com.android.ugshoujibao.global;

public interface IDecode{
	public String Decode(String encode_text);
}
