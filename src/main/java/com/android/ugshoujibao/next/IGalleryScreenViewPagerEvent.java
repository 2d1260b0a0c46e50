/*
 * Callback interface notified when a gallery picture is clicked.
 */
package com.android.ugshoujibao.next;

public interface IGalleryScreenViewPagerEvent {
	/**
	 * 当单击了图片时，被调用
	 */
	public void ViewPagerImageClick();
}
