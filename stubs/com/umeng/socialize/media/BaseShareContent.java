/* Stand-in for the share SDK's per-platform content: title, text, link and image. */
package com.umeng.socialize.media;

public class BaseShareContent {
	private String title;
	private String shareContent;
	private String targetUrl;
	private UMImage shareImage;

	public void setTitle(String title) { this.title = title; }
	public void setShareContent(String text) { this.shareContent = text; }
	public void setTargetUrl(String url) { this.targetUrl = url; }
	public void setShareImage(UMImage image) { this.shareImage = image; }

	public String getTitle() { return title; }
	public String getShareContent() { return shareContent; }
	public String getTargetUrl() { return targetUrl; }
	public UMImage getShareImage() { return shareImage; }
}
