/*
 * Holds four string constants under a nested permission class, each the fully qualified name of a
 * receiver or service class in the com.umeng.message package.
 */
package com.android.ugshoujibao;

public final class Manifest 
{
	public static final class permission 
	{
		public static final String ElectionReceiver = "com.umeng.message.ElectionReceiver";
		public static final String MessageReceiver = "com.umeng.message.MessageReceiver";
		public static final String UmengMessageIntentReceiverService = "com.umeng.message.UmengMessageIntentReceiverService";
		public static final String UmengService = "com.umeng.message.UmengService";
	}
}
