/*
 * CustomViewPagerAdapter calls ImageViewClicked on this listener whenever a page image is tapped.
 */
package com.android.ugshoujibao;

public interface ICustomViewPagerAdapter {
	
	public void ImageViewClicked();
}
