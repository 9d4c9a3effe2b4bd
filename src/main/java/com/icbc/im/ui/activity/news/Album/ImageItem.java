/*
 * Serializable entry for one album image: its id, its thumbnail and full-size paths, and whether
 * it is selected.
 */
package com.icbc.im.ui.activity.news.Album;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId; //原图id
	public String thumbnailPath; //缩略图路径
	public String imagePath; //原图路径
	public boolean isSelected = false; //是否被选中
}
