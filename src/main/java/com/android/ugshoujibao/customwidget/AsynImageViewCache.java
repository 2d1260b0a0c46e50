/*
 * Maps picture URLs to files in a directory on external storage, writes and reads those cached
 * copies, and saves shown pictures under numbered names. A cached file's path is the sdcard root,
 * the caller's cache path and the part of the URL after ServerRootPath, with "cache" appended to
 * the file name. IsImageCached, ReadCachedImage and SaveImage2Cache must therefore all be given
 * the same URL and cache path. Errors go to the optional Handler as CACHEDERROR messages instead
 * of being thrown.
 */
package com.android.ugshoujibao.customwidget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图像缓存类，对于重复的图片，使用缓存加载后，速度又快，又少耗费了流量
 * 
 * 使用缓存只须两个步骤：1，保存文件，2，判断是否保存成功后再读取缓存文件。
 * 缓存路径由服务器图像路径去除根目录 ServerRootPath 后得到，保存在sdcard的缓存目录下。
 * 
 */
public class AsynImageViewCache {
	/**
	 * 服务器图像根目录 <b>需要设置这个属性</b>
	 */
	public static String ServerRootPath = "";

	private Handler _handler;
	private final String FILEEXTENDNAMEFLAG = "cache";

	/**
	 * 
	 * @param handler
	 */
	public AsynImageViewCache(Handler handler) {
		_handler = handler;
	}

	/**
	 * 判断sdcard是否存在
	 * 
	 */
	public boolean IsSDCardEnable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 存入本地缓存,每一个图像文件来自服务器的，都是有规律的，比如http://www.host.example/img/wobai.png
	 * 这是首页广告图，我的客户端要保存到SD卡也是这样的目录 /mnt/sdcard/资源/图像/首页广告图/wobai.png，这应该更容易找到
	 * 
	 * 规则：去除根目录而已，根目录存储在 ServerRootPath，然后存到自定义的路径
	 * 
	 * @param serverUrl
	 */
	public boolean SaveImage2Cache(String serverUrl, InputStream input,
			String cachepath) {
		boolean ret = true;
		// Example: with ServerRootPath "/res", cache path "app/img" and a URL ending in
		// "/res/ad/x.png", cacheUrl is "<sdcard>/app/img/ad/x.png", so path is
		// "<sdcard>/app/img/ad" and the file written is "x.pngcache".
		String cacheUrl = ServerUrl2CachedUrl(serverUrl, cachepath);
		String path = cacheUrl.substring(0, cacheUrl.lastIndexOf("/"));
		String filename = cacheUrl.substring(cacheUrl.lastIndexOf("/") + 1,
				cacheUrl.length());
		filename += FILEEXTENDNAMEFLAG;
		CreateDirs(path);
		ret = write2SDFromInput(path, filename, input);
		return ret;
	}

	/**
	 * bitmap to inputstream
	 * 
	 * @param bm
	 */
	public InputStream Bitmap2InputStream(Bitmap bm) {
		InputStream input = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value has no effect; if encoding fails the method
			// returns null and reports CACHEDERROR.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			input = new ByteArrayInputStream(baos.toByteArray());
		} catch (Exception ex) {
			if (_handler != null) {
				_handler.sendMessage(_handler.obtainMessage(
						AsynImageView.CACHEDERROR, ex.getMessage()));
			}
		}
		return input;
	}

	/**
	 * 保存图像到sdcard
	 * 
	 * @param input
	 *            inputstream
	 * @param savepath
	 *            保存目录
	 * @return 返回图像存储的绝对路径
	 */
	public String SaveImage2SDCard(InputStream input, String savepath) {
		String sdcardroot = GetSdCardRootDir();// sdcard根目录
		String imgsaveddir = sdcardroot + File.separator + savepath;
		CreateDirs(imgsaveddir);
		// The first free number, so no saved picture is overwritten.
		int number = 1;
		// Example: if rasim_1.png and rasim_2.png exist, the loop stops at 3 and writes
		// rasim_3.png; the method returns that absolute path, or null if writing failed.
		while (new File(imgsaveddir, "rasim_" + number + ".png").exists())
			number++;
		String filename = "rasim_" + number + ".png";
		boolean ret = write2SDFromInput(imgsaveddir, filename, input);
		if (ret)
			imgsaveddir = imgsaveddir + File.separator + filename;
		else
			imgsaveddir = null;
		return imgsaveddir;
	}

	/**
	 * 获取sdcard的路径
	 * 
	 */
	private String GetSdCardRootDir() {
		String dir = "";
		dir += Environment.getExternalStorageDirectory();
		return dir;
	}

	/**
	 * 将服务器图像路径转换为本地缓存路径
	 * 
	 * @param serverUrl
	 */
	private String ServerUrl2CachedUrl(String serverUrl, String cachepath) {
		String cachedrootdir = GetSdCardRootDir();// sdcard根目录
		String path = cachedrootdir + File.separator + cachepath;

		// Everything after the first occurrence of ServerRootPath is appended to the cache
		// directory.
		String serveraddress = serverUrl.substring(serverUrl
				.indexOf(ServerRootPath) + ServerRootPath.length(),
				serverUrl.length());
		path += serveraddress;
		return path;
	}

	public boolean IsImageCached(String serverUrl, String cachepath) {
		boolean ret = false;
		// Appending the suffix to the URL before mapping gives the same file as ReadCachedImage,
		// which appends it after mapping, because the suffix ends up at the end of the path either
		// way.
		File f = new File(
				ServerUrl2CachedUrl(serverUrl + FILEEXTENDNAMEFLAG, cachepath));
		ret = f.exists();
		return ret;
	}

	public Drawable ReadCachedImage(String serverUrl, String cachepath) {
		Drawable draw = null;
		String cachedUrl = ServerUrl2CachedUrl(serverUrl, cachepath);
		cachedUrl += FILEEXTENDNAMEFLAG;
		draw = Drawable.createFromPath(cachedUrl);
		return draw;
	}

	private void CreateDirs(String namepath) {
		File f = new File(namepath);
		if (f.exists())
			return;
		// Retries mkdirs up to five times with 200 ms pauses, so a directory that cannot be made
		// blocks the caller for about a second; each failed try is reported with its index.
		int counter = 5;
		for (int i = 0; i < counter; i++) {
			f.mkdirs();
			if (f.exists())
				break;
			if (_handler != null) {
				_handler.sendMessage(_handler.obtainMessage(
						AsynImageView.CACHEDERROR, "create folderes err couter:"
								+ i));
			}
			try {
				Thread.sleep(200);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 */
	private File CreatSDFile(String path, String fileName) {
		File file = new File(path + File.separator + fileName);
		try {
			// createNewFile leaves an existing file in place; the FileOutputStream opened next
			// truncates it.
			file.createNewFile();
		} catch (IOException err) {
			if (_handler != null) {
				_handler.sendMessage(_handler.obtainMessage(
						AsynImageView.CACHEDERROR, err.getMessage()));
			}
		}
		return file;
	}

	/**
	 * 从inputstream流中读取内容写入到已创建的文件中
	 * 
	 * @param path
	 * @param fileName
	 * @param input
	 * @return 写入并关闭成功返回true
	 */
	private boolean write2SDFromInput(String path, String fileName,
			InputStream input) {
		boolean ret = true;
		FileOutputStream output = null;
		File file;
		try {
			file = CreatSDFile(path, fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int len;
			// Copies 1024 bytes at a time until end of stream; the input stream is not closed
			// here.
			while ((len = (input.read(buffer))) != -1) {
				output.write(buffer, 0, len);
			}
		} catch (IOException err) {
			ret = false;
			if (_handler != null) {
				_handler.sendMessage(_handler.obtainMessage(
						AsynImageView.CACHEDERROR, err.getMessage()));
			}
		} finally {

			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
				// a failed close (or no stream opened) counts as failure
				return false;
			}

		}
		return ret;
	}

}
