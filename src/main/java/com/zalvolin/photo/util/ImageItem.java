/*
 * A Serializable description of one image that can travel in Intent extras. The decoded bitmap is
 * transient, so it is dropped on serialization and rebuilt on demand by getBitmap from imagePath,
 * scaled through Bimp.decodeSampled to MAX_SIDE.
 */
package com.zalvolin.photo.util;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 一张图片：媒体库ID、缩略图路径、原图路径、是否选中，以及显示和上传用的位图。
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 上传图片的最大边长（像素） */
	public static final int MAX_SIDE = 800;

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	private transient Bitmap bitmap;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * 未设置位图时从原图路径按最大边长MAX_SIDE解码
	 */
	public Bitmap getBitmap() {
		// The result is cached. A null path leaves it null, and after a failed decode it stays
		// null, so a later call tries again.
		if (bitmap == null && imagePath != null) {
			bitmap = Bimp.decodeSampled(imagePath, MAX_SIDE);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * 等比缩小到最大边长不超过MAX_SIDE，较小的图片原样返回
	 */
	public Bitmap CompressImage(Bitmap image) {
		int side = Math.max(image.getWidth(), image.getHeight());
		if (side <= MAX_SIDE) {
			return image;
		}
		// Example: 1600x1200 gives a scale of 0.5 and a result of 800x600. Math.max keeps a very
		// thin side, such as 3 px on an 8000 px image, from rounding down to 0.
		float scale = (float) MAX_SIDE / side;
		return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
				Math.max(1, Math.round(image.getHeight() * scale)), true);
	}
}
