package jp.co.veltedor.android.GameAppCommon;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images by file path, the least recently used dropped first.
 */
public class BitmapCache {
	private static final int MAX_BITMAPS = 64;

	protected LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(MAX_BITMAPS);

	public Bitmap findBitmapCache(String path) {
		return mCache.get(path);
	}

	public void setBitmapCache(String path, Bitmap bitmap) {
		mCache.put(path, bitmap);
	}
}
