/*
 * Shares process-wide settings as plain static fields, which AppUpload and ImageCache read
 * directly. Zero, empty and null defaults mean a value has not been set yet. _UTEXT passes text
 * through StringConverter. The fields have no synchronization, so other threads, such as the
 * update download, see whatever was last written.
 */
package com.android.ugshoujibao.global;

import com.android.ugshoujibao.customwidget.StringConverter;

/*
 * 应用程序全局变量
 * */
public class GlobalVariable{
	/*应用常量*/
	public static final String APP_SDCARD_ROOT = "UShouJiBaoDir";
	public static final String APP_SDCARD_ROOT_PICTURESAVE = "UXinHuaShePicDir";
	
	/*应用参数*/
	public static String OS_FLAG = "Android OSN";
	public static boolean IsCache = true;
	/**
	 * ImageCache cuts server URLs at the first occurrence of this prefix to build cache paths.
	 */
	public static String ServerRootPath = "";
	/**
	 * A value of 0 means not yet received; AppUpload logs a warning in that case but still
	 * compares.
	 */
	public static int Version = 0;
	public static int ItemCount = 0;
	public static String UpdatePath = "";
	public static boolean IsForceUpdate = false;
	public static int ScreenWidth = 0;
	public static int ScreenHeight = 0;
	public static boolean IsExtendAreaShow = false;	//地区扩展按钮等组件是否显示
	public static EFontSize FSize = EFontSize.MIDDLE;
	public static ELookMode LMode = ELookMode.PICTURE;
	public static boolean IsGzipDecode = true;
	public static UMShareKeyValue GUMShareKeyValue = null;
	public static boolean IsGrayShow = false;			//应用是否变灰
	public static String ServerDate = null;				//本地时间与服务器交互获取时间
	public static String DevInfo = null;
	
	//推送拼音标识
	public static String NotificationLangFlag = "ug_1_0";
	
	/**
	 * Applies RegexReverse and then RepairEx. If either throws, the original text is returned and
	 * the error is logged. The method is synchronized on the class, so concurrent calls run one at
	 * a time.
	 */
	public static synchronized String _UTEXT(String text){
		String ret = text;
		
		try{
			ret = StringConverter.RegexReverse(text);
			ret = StringConverter.RepairEx(ret);
		}
		catch(Exception ex){
			LogUtils.Log_w("_UTEXT出现异常:" + ex.getMessage() + "文字：" + text);
			ret = text;
		}
		
		return ret;
		
	}
}
