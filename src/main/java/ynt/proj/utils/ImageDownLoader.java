package ynt.proj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs on worker threads and keeps them in memory, keyed by the URL with every
 * non-word character taken out.
 */
public class ImageDownLoader {

	/** Called on the UI thread when a download has finished (bitmap null when it failed). */
	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}

	private final LruCache<String, Bitmap> memoryCache;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ExecutorService threadPool;

	public ImageDownLoader(Context context) {
		// The cache holds at most an eighth of the heap, in bytes, as sizeOf counts bytes. For
		// example, a 256 MB heap gives 32 MB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	private synchronized ExecutorService getThreadPool() {
		if (threadPool == null) {
			// Two downloads run at a time. The pool is created lazily, so a new one appears after
			// cancelTask.
			threadPool = Executors.newFixedThreadPool(2);
		}
		return threadPool;
	}

	/** The cached bitmap under this key, or null. */
	public Bitmap showCacheBitmap(String key) {
		return memoryCache.get(key);
	}

	/**
	 * The cached bitmap of the URL; or null, and then the image is downloaded and handed to the
	 * listener.
	 */
	public Bitmap downloadImage(final String url, final onImageLoaderListener listener) {
		final String key = url.replaceAll("[^\\w]", "");
		Bitmap cached = showCacheBitmap(key);
		if (cached != null) {
			return cached;
		}
		// Every call for an uncached URL starts its own download.
		getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
				// The listener always runs on the main thread, also with a null bitmap after a
				// failure.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoader(bitmap, url);
					}
				});
			}
		});
		return null;
	}

	private Bitmap fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, a malformed URL included, yields null.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Drops the downloads that have not finished. */
	public synchronized void cancelTask() {
		if (threadPool != null) {
			// Running downloads are interrupted and queued ones dropped. Their listeners are not
			// called.
			threadPool.shutdownNow();
			threadPool = null;
		}
	}
}
