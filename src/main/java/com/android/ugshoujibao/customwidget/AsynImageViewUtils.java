/*
 * Converts any Drawable into a Bitmap, then hands scaling and grayscale work to
 * ImageUtils.ImageProcess and stream encoding to ImageCache. drawableToBitmap is the shared first
 * step for zooming and graying.
 */
package com.android.ugshoujibao.customwidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.ugshoujibao.global.ImageCache;
import com.android.ugshoujibao.global.ImageUtils;

import java.io.InputStream;

/*
 * AsynImageView 的图片处理
 * */
public class AsynImageViewUtils {
	
	public Bitmap drawableToBitmap(Drawable d){
		// A BitmapDrawable's own bitmap is returned directly, so later processing reads that
		// bitmap rather than a redrawn one.
		if (d instanceof BitmapDrawable)
			return ((BitmapDrawable)d).getBitmap();
		// A drawable without an intrinsic size reports -1. Math.max raises that to 1, so the
		// drawable renders into a 1x1 bitmap instead of the call failing.
		Bitmap bmp = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		d.draw(canvas);
		return bmp;
	}
	
	public InputStream Bitmap2InputStream(Bitmap b){
		return new ImageCache().Bitmap2InputStream(b);
	}
	
	public Drawable zoomDrawable(Drawable d, int w, int h){
		return ImageUtils.ImageProcess.zoomDrawable(drawableToBitmap(d), w, h);
	}
	
	public Drawable DrawtoGrayscaleDraw(Drawable d){
		return new BitmapDrawable(ImageUtils.ImageProcess.toGrayscaleBmp(drawableToBitmap(d)));
	}
}
