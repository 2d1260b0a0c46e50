/*
 * Groups image helpers. LoadImageFromWeb downloads a bitmap and can rescale it to a target width,
 * while the static ImageProcess methods gray, scale and validate images. LoadImageFromWeb is a
 * non-static inner class, so creating one needs an ImageUtils instance.
 */
package com.android.ugshoujibao.global;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 图片工具
 * */
public class ImageUtils {
	
	//从网络下载图片
	public class LoadImageFromWeb {
		private boolean _isAdjust;
		private int _width;
		private int _height;
		
		/**
		 * @param isadjust 是否按宽度缩放
		 * @param width 要求的宽度
		 * @param height 要求的高度
		 */
		public LoadImageFromWeb(boolean isadjust, int width, int height){
			_isAdjust = isadjust;
			_width = width;
			_height = height;
		}
		
		//下载图片并按宽度等比缩放，失败时返回 null
		public Bitmap LoadFromAdjustWidth(String url){
			try{
				HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
				// Connect and read each time out after 30 seconds; any failure is logged and gives
				// null.
				con.setConnectTimeout(30000);
				con.setReadTimeout(30000);
				InputStream is = con.getInputStream();
				Bitmap bmp = BitmapFactory.decodeStream(is);
				is.close();
				con.disconnect();
				// Returns the bitmap unscaled when decoding failed, when scaling is off, or when
				// the width is not positive.
				if (bmp == null || !_isAdjust || _width <= 0)
					return bmp;
				// Keeps the aspect ratio: a 400x300 image at width 200 becomes 200x150. If the
				// computed height rounds to 0, as with 4000x1 at width 200, the requested height
				// is used instead.
				int h = bmp.getHeight() * _width / bmp.getWidth();
				return Bitmap.createScaledBitmap(bmp, _width, h > 0 ? h : _height, true);
			}
			catch(Exception ex){
				LogUtils.Log_w("下载图片出现异常:" + ex.getMessage());
				return null;
			}
		}
	}
	
	public static class ImageProcess {
		//图片变灰
		public static Bitmap toGrayscaleBmp(Bitmap src){
			if (src == null)
				return null;
			Bitmap gray = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
			ColorMatrix cm = new ColorMatrix();
			// Saturation 0 turns every pixel gray and keeps its alpha.
			cm.setSaturation(0);
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			new Canvas(gray).drawBitmap(src, 0, 0, paint);
			return gray;
		}
		
		//缩放图片到指定尺寸
		public static Drawable zoomDrawable(Bitmap src, int w, int h){
			// Sizes below 1 are raised to 1 because createScaledBitmap rejects zero or negative
			// sizes.
			return new BitmapDrawable(Bitmap.createScaledBitmap(src, Math.max(w, 1), Math.max(h, 1), true));
		}
		
		//图片地址是否有效（非空，且不是 "-"）
		public static boolean isValidPicturePath(String path){
			// The path is trimmed before both checks, so " - " also counts as invalid.
			return path != null && path.trim().length() > 0 && !path.trim().equals("-");
		}
	}
}
