/*
 * Checks whether the installed build differs from the server-reported version, downloads the
 * update APK on a worker thread into the download folder of external storage, and then opens it
 * with the package installer. The remote URL is the Url string resource plus
 * GlobalVariable.UpdatePath, with any {s} placeholder replaced according to
 * GlobalVariable.OS_FLAG. run and InstallApk both derive the same local file name from that URL,
 * so run must finish writing the file before InstallApk opens it. The caller learns about progress
 * and outcome only through Handler messages carrying the MessageId codes.
 */
package com.android.ugshoujibao.global;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.android.ugshoujibao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class AppUpload implements Runnable{
	private Context context;
	private Handler _handler;
	
	/**
	 * Message codes that run sends: STARTUP_ID first, then LOADPROGRESS messages with an Integer
	 * percentage in obj, and finally LOAD_OK_ID, LOAD_ERROR_ID or SDCARDDISABLE.
	 */
	public class MessageId{
		public static final int STARTUP_ID = 800;
		public static final int LOAD_ERROR_ID = 801;
		public static final int LOAD_OK_ID = 802;
		public static final int SDCARDDISABLE = 803;
		public static final int LOADPROGRESS = 804;
	}
	
	public AppUpload(Context context,Handler _handler){
		this.context = context;
		this._handler = _handler;
	}
	
	/*
	 * 判断是否应用程序需要更新，如果版本不一致则进行更新
	 * */
	public boolean IsAppUpload(){
		// Compares the AppVersion string resource with GlobalVariable.Version, and any difference,
		// higher or lower, counts as needing an update. For example, a resource value of "12" and
		// a server Version of 13 gives true. A resource that is not a number falls into the catch
		// and yields false.
		boolean ret = false;
		try{
			LogUtils.Log_i(getClass().getName() + ":" + "Path:" + getRemotePathName());
			String appversion = context.getResources().getString(R.string.AppVersion);
			int netappversion = Integer.parseInt(appversion);
			if(GlobalVariable.Version == 0){
				LogUtils.Log_w("服务器获取的GlobalVariable.Version为零");
			}
			if(GlobalVariable.Version != netappversion)
				ret = true;
		}
		catch(Exception ex){}
		
		return ret;
	}
	
	/*
	 * 参数path需要支持按运营商下载不同的APK，例如{s}.apk，在这替换下{s}标识
	 * */
	private String getSharePath(String path){
		// Only the first {s} is replaced, and a path without it comes back unchanged. When it is
		// present but OS_FLAG matches none of the four values, the result is null. For example,
		// "apk/{s}.apk" with "Android CT" becomes "apk/ct.apk".
		String ret = path;
		if (ret.lastIndexOf("{s}") != -1){
			ret = null;
				
			if(GlobalVariable.OS_FLAG.equals("Android OSN")){
				ret = path.replaceFirst("\\{[s]{1}\\}", "os");
			}
			else if(GlobalVariable.OS_FLAG.equals("Android CT")){
				ret = path.replaceFirst("\\{[s]{1}\\}", "ct");
			}
			else if(GlobalVariable.OS_FLAG.equals("Android CM")){
				ret = path.replaceFirst("\\{[s]{1}\\}", "cm");
			}
			else if(GlobalVariable.OS_FLAG.equals("Android CU")){
				ret = path.replaceFirst("\\{[s]{1}\\}", "cu");
			}
		}
		return ret;
	}
	
	/*
	 * 获取APP升级时远端APK名称
	 * */
	public String getRemotePathName(){
		String ret = "";
		String PREFIX = context.getResources().getString(R.string.Url);
		// An empty UpdatePath is only logged, and the URL is still built, ending in "/".
		if(GlobalVariable.UpdatePath.isEmpty()){
			LogUtils.Log_w("服务器获取的更新路径GlobalVariable.UpdatePath为空");
		}
		ret = PREFIX + "/" + getSharePath(GlobalVariable.UpdatePath);
		return ret;
	}
	
	private String getFileName(String remotepath){
		String ret = null;
		char separator ='/';
		
		int separator_index = remotepath.lastIndexOf(separator);
		if (separator_index != -1){
			ret = remotepath.substring(separator_index + 1,remotepath.length()); 
		}
		
		return ret;
	}
	
	/**
	 * Drops only the last extension: "b.v2.apk" gives "b.v2", and a name without a dot gives null.
	 */
	private String getFileMainName(String filename){
		String ret = null;
		char separator ='.';
		
		int filename_index = filename.lastIndexOf(separator);
		if (filename_index != -1){
			ret = filename.substring(0,filename_index);
		}
		
		return ret;
	}
	
	/*
	 * 判断SDCard是否可用
	 * */
	private boolean IsSDCardEnable(){
		return android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	/*
	 * 获取SDCard本地缓存
	 * */
	private String getLocalDownLoadPath(){
		return android.os.Environment.getExternalStorageDirectory() + "/download";
	}
	
	/*
	 * 安装APK
	 * */
	public void InstallApk(){
		try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Rebuilds the same path that run wrote to, so UpdatePath and OS_FLAG must be
            // unchanged since the download.
            String filename = getFileName(getRemotePathName());
            String mainname = getFileMainName(filename);
            i.setDataAndType(
            		Uri.parse("file://" + getLocalDownLoadPath() + "/" + mainname + ".apk"),
                    "application/vnd.android.package-archive");
            context.startActivity(i);
		}
		catch (Exception ex) {
			LogUtils.Log_w(getClass().getName() + ":" + "Install Apk Throws Exception");
		}
	}
	
	@Override
	public void run(){
		_handler.sendEmptyMessage(MessageId.STARTUP_ID);
		
		// When external storage is not mounted, no connection is made and only SDCARDDISABLE
		// follows STARTUP_ID.
		if (IsSDCardEnable())	{			
			try{
				URL url = new URL(getRemotePathName());
				URLConnection con = url.openConnection();				
				con.setConnectTimeout(30 * 1000);
				con.setReadTimeout(30 * 1000);
				con.connect();
				// The cast assumes an http or https URL; any other scheme throws, and the catch
				// turns that into LOAD_ERROR_ID.
				HttpURLConnection httpcon = (HttpURLConnection)con; 
		        int nHttpResult = httpcon.getResponseCode();  
		        if (nHttpResult != HttpURLConnection.HTTP_OK){  
		            throw new Exception("网络连接失败...");  
		        }
		        
		        // The Content-Length header is the denominator of the progress percentage.
		        int nFileSize = con.getContentLength();
		        InputStream is = con.getInputStream();
		        
		        //构造本地缓存路径
		        File downloaddir = new File(getLocalDownLoadPath());
		        if (!downloaddir.exists()){
		        	// mkdir creates only this last level, directly under the storage root.
		        	downloaddir.mkdir();
		        }
		        
		        String filename = getFileName(getRemotePathName());
		        String mainname = getFileMainName(filename);
		        File apkFile = new File(getLocalDownLoadPath(),mainname + ".apk");
		        // Any earlier download with the same name is overwritten.
		        FileOutputStream fos = new FileOutputStream(apkFile);
		        byte[]  buf = new byte[128];
		        int sizecounter = 0;
		        while(true)
		        {
			        int bufret = is.read(buf);
			        sizecounter += bufret;
			        
			        // A progress message is posted for every read of up to 128 bytes; for example,
			        // 6400 bytes read of 12800 gives 50.
			        int progress = (int)(((float)sizecounter / (float)nFileSize)*100);
			        _handler.obtainMessage(MessageId.LOADPROGRESS,progress).sendToTarget();
			        // End of stream is seen only after that read's progress message has been
			        // posted, and LOAD_OK_ID goes out before the streams are closed.
			        if (bufret < 0){
			        	 _handler.sendEmptyMessage(MessageId.LOAD_OK_ID);
			        	 break;
			        }
			        fos.write(buf,0,bufret);
		        }
		        
		        is.close();
		        fos.close();
		        httpcon.disconnect();
			}
			catch (Exception ex) {			
				// Covers a non-200 response, the 30-second connect and read timeouts, and file
				// errors alike.
				_handler.sendEmptyMessage(MessageId.LOAD_ERROR_ID);
			}
		}else
		{
			_handler.sendEmptyMessage(MessageId.SDCARDDISABLE);
		}
	}
}
