/*
 * Plain holder for a shared link's title, description, URL and picture. The picture may be given
 * as a URL, a decoded Bitmap or both, and nothing here keeps the two in step.
 */
package com.icbc.im.share;

public class LinkObject {
	private String title;
	private String desc;
	private String url;
	private String imageURL;
	private android.graphics.Bitmap imageBitmap;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getImageURL() { return imageURL; }
	public void setImageURL(String imageURL) { this.imageURL = imageURL; }
	public android.graphics.Bitmap getImageBitmap() { return imageBitmap; }
	public void setImageBitmap(android.graphics.Bitmap imageBitmap) { this.imageBitmap = imageBitmap; }
}
