package com.icbc.im.datastruct.imagecache;

/**
 * Mutable holder. Each field starts at its default, and callers may overwrite it directly.
 */
public class ImageParams {

    public static final int DEFAULT_MAX_IMAGE_WIDTH = 480;
    public static final int DEFAULT_MAX_IMAGE_HEIGHT = 800;
    /**
     * 70 * 1024 = 71,680 bytes.
     */
    public static final int DEFAULT_MAX_THUMBNAIL_BYTES = 70 * 1024;
    public static final int DEFAULT_HTTP_CACHE_SIZE = 3 * 1024 * 1024; // 3MB
    public static final String DEFAULT_HTTP_CACHE_DIR = "http";



    /**
     * The maximum width to use when loading bitmaps
     */
    public int mImageWidth = 480;
    /**
     * The maximum height to use when loading bitmaps
     */
    public int mImageHeight = 800;

    public int mMaxThumbnailBytes = DEFAULT_MAX_THUMBNAIL_BYTES;

    public int mHttpCacheSize = DEFAULT_HTTP_CACHE_SIZE;

    public String mHttpCacheDir = DEFAULT_HTTP_CACHE_DIR;
}
