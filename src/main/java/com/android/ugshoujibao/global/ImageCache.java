/*
 * Mirrors server images into a folder on external storage and reads them back. Each server URL
 * maps to a local path made of the part after GlobalVariable.ServerRootPath, with the "cache"
 * suffix appended. User pictures are saved separately under numbered names. The cache folder is
 * measured so it can be wiped once it reaches 20 MB. SaveImage2Cache, IsImageCached and
 * ReadCachedImage must all see the same ServerRootPath, or one URL will map to different files.
 */
package com.android.ugshoujibao.global;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCache {
	/**
	 * Appended to every cached file name; the save and read paths add it at the same end of the
	 * path.
	 */
	private final String FILEEXTENDNAMEFLAG = "cache";				//文件后缀标识
	/**
	 * Threshold in whole megabytes at which the cache folder is cleared.
	 */
	private static final int CACHESIZE = 20;						//默认缓存大小为20M
	
	
	public boolean IsSDCardEnable(){
		return android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	private long FreeSpaceOnSdCard(){
		File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Available block count times block size gives the free bytes.
        return(availableBlocks * blockSize);
	}
	
	private long AllSpaceOnSdCard(){
		File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        return(blockCount * blockSize);
	}
	
	public static String GetSdCardRootDir(){
		return "" + Environment.getExternalStorageDirectory();
	}
	
	private String ServerUrl2CachedUrl(String serverUrl){
		StringBuilder builder = new StringBuilder();
		builder.append(ImageCache.GetSdCardRootDir());
		builder.append(File.separator);
		builder.append(GlobalVariable.APP_SDCARD_ROOT);
		String suffix =  serverUrl.substring(serverUrl.indexOf(GlobalVariable.ServerRootPath) + GlobalVariable.ServerRootPath.length(), 
																					serverUrl.length());
		builder.append(suffix);
		return  builder.toString();
	}
	
	public boolean IsImageCached(String serverUrl){
		// Appending the suffix before mapping gives the same path as appending it afterwards,
		// because the suffix only lengthens the tail of the URL.
		File f = new File(ServerUrl2CachedUrl(serverUrl + FILEEXTENDNAMEFLAG));
		boolean ret = f.exists();
		return ret;
	}
	
	public Drawable ReadCachedImage(String serverUrl){
		String cachedUrl = ServerUrl2CachedUrl(serverUrl);
		// Drawable.createFromPath returns null when the file is missing or cannot be decoded.
		return Drawable.createFromPath(cachedUrl + FILEEXTENDNAMEFLAG);
	}
	
	public void CreateDir(String namepath){
		File f = new File(namepath);
		if (!f.exists()){
			f.mkdir();
		}
	}
	
	private void CreateDirs(String namepath){
		File f = new File(namepath);
		if (!f.exists()){
			// mkdirs builds every nested folder that the URL suffix introduces, whereas CreateDir
			// creates only one level.
			f.mkdirs();
		}
	}
	
	private File CreatSDFile(String path,String fileName){
		// A createNewFile failure is only printed; the File is still returned, and
		// FileOutputStream then creates or truncates it.
		File file=new File(path+File.separator+fileName);  
		try{
	    	file.createNewFile();
	    }
	    catch(IOException e){
	    	e.printStackTrace();
	    }
	    
	    return file;
	}
	
	private boolean write2SDFromInput(String path,String fileName,InputStream input){
		FileOutputStream output = null;
	    try{
		   	 output = new FileOutputStream(CreatSDFile(path,fileName));
		   	 
		   	 byte[] buffer = new byte[1024];
		   	 int len = 0;
		   	 // Copies in 1 KB chunks until end of stream; the input stream is left open for the
		   	 // caller.
		   	 while ((len = input.read(buffer)) != -1) {
		   		 output.write(buffer,0,len);  
		   	 }

		   	 output.close();
		     return true;
	    }
	    catch(IOException e){
	    	e.printStackTrace();
	    }finally{
	    	try{
	    		output.close();
	    	}catch (Exception ex) {
	    		ex.printStackTrace();
			}
	    }
	    
	    return false;
	}
	
	public boolean SaveImage2Cache(String serverUrl,InputStream input){
		String cachedUrl = ServerUrl2CachedUrl(serverUrl);
		// Splits the mapped path at its last '/'; ".../UShouJiBaoDir/a/b.jpg" gives the folder
		// ".../UShouJiBaoDir/a" and the file "b.jpgcache".
		String path = cachedUrl.substring(0,cachedUrl.lastIndexOf("/"));
		
		StringBuilder builder = new StringBuilder();
		builder.append(cachedUrl.substring(cachedUrl.lastIndexOf("/") + 1, cachedUrl.length()));
		builder.append(FILEEXTENDNAMEFLAG);
		
		String fileName = builder.toString();
		CreateDirs(path);
		return write2SDFromInput(path,fileName,input);
	}
	
	public InputStream Bitmap2InputStream(Bitmap bm) {  
		ByteArrayInputStream isBm = null;
	    try{
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    	// PNG is lossless, so the quality argument has no effect; any failure returns null.
	    	bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
	    	isBm = new ByteArrayInputStream(baos.toByteArray());
	    }
	    catch (Exception ex) {
	 
		}      
	    return isBm;  
	}
	
	public String SaveImage2SDCard(InputStream input){
		String ret = null;
		if (IsSDCardEnable()){
	  		String sdcardroot = ImageCache.GetSdCardRootDir();
	  		String imgsaveddir = new StringBuilder(sdcardroot).append(File.separator)
	  										.append(GlobalVariable.APP_SDCARD_ROOT_PICTURESAVE).toString();
	  		CreateDir(imgsaveddir);
	  		
	  		// The first free number, so no saved picture is overwritten.
	  		int number = 1;
	  		// Existing files rasim_1 and rasim_2 lead to rasim_3, and gaps are filled first, so a
	  		// deleted rasim_1 is reused.
	  		while (new File(imgsaveddir, "rasim_" + number + ".png").exists())
	  			number++;
	  		String filename = "rasim_" + number + ".png";
	  		//写图片到本地SDCard
	  		if (write2SDFromInput(imgsaveddir,filename,input)){
	  			// Returns the full path of the saved file; the result is null when storage is
	  			// unmounted or the write failed.
	  			ret = new StringBuilder(imgsaveddir).append(File.separator).append(filename).toString();
	  		}
	  		
		}
  		
		return ret;
	}
	
	public static void CheckCacheAndClear(){
		String str = new StringBuilder(ImageCache.GetSdCardRootDir()).append(File.separator)
														.append(GlobalVariable.APP_SDCARD_ROOT).toString();
		File file = new File(str);
		try{
			// Integer division truncates, so 19.9 MB counts as 19 and nothing is cleared. Clearing
			// also deletes the root folder itself.
			long totalsize = getFolderSize(file) / 1024 / 1024;
			if (totalsize >= CACHESIZE){
				LogUtils.Log_d("Image Cache Size > " + CACHESIZE + "(MB) Run ClearCache...");
				RecursionDeleteFile(file);
			}
			else{
				LogUtils.Log_d("Image Cache Size < " + CACHESIZE + "(MB)");
				LogUtils.Log_d("Image Cache Size=" + totalsize + "(MB)");
			}
		}
		catch (Exception ex) {
			LogUtils.Log_d("CheckCacheAndClearException...");
		}
	}
	
	/**
	 * Runs the same size test as CheckCacheAndClear without deleting anything. A missing folder
	 * makes listFiles return null, getFolderSize throws, and the result is false.
	 */
	public static boolean isClearCache(){
		boolean ret = false;
		
		try{
			String rootpath = new StringBuilder(ImageCache.GetSdCardRootDir()).append(File.separator)
												.append(GlobalVariable.APP_SDCARD_ROOT).toString();
			File file = new File(rootpath);
			long totalsize = getFolderSize(file) / 1024 / 1024;
			if (totalsize >= CACHESIZE)	{
				ret = true;
			}
		}
		catch (Exception ex) {
		}
		
		return ret;
	}
	
	public static void ClearCache(){
		try{
			String rootpath = new StringBuilder(ImageCache.GetSdCardRootDir()).append(File.separator)
					.append(GlobalVariable.APP_SDCARD_ROOT).toString();
			File file = new File(rootpath);
			// Removes the whole cache tree including its root; SaveImage2Cache recreates the
			// folders it needs with mkdirs.
			RecursionDeleteFile(file);
		}
		catch (Exception ex) {
			
		}
	}
	
	/**
	 * Sums file lengths in bytes, recursing into subfolders.
	 */
	private static long getFolderSize(java.io.File file) throws Exception {     
	  long size = 0;     
	  File[] fileList = file.listFiles();     
	  for (int i = 0; i < fileList.length; i++){
	   // 如果下面还有文件     
	   if (fileList[i].isDirectory()){
	    size = size + getFolderSize(fileList[i]);     
	   } else{
	    size = size + fileList[i].length();     
	   }     
	  }     
	  
	  return size;     
	}
	
	/**
	 * Deletes children depth-first before their folder, because File.delete does not remove a
	 * non-empty directory. A path that is neither a file nor a directory is left untouched, and
	 * failed deletes are ignored.
	 */
	public static void RecursionDeleteFile(File file) throws Exception{
		if(file.isFile()){
			file.delete();
			return;
		}
		else if(file.isDirectory()){
			File[] childFile = file.listFiles();
			if(childFile == null || childFile.length == 0){
				file.delete();
				return;
			}
			for(File f : childFile){
				RecursionDeleteFile(f);
			}
			file.delete();
		}
	 }
}
