// Stand-in for the com.google.android.imageloader ImageLoader library, which Maven Central does
// not serve. bind() fetches the URL on a background thread, decodes it with BitmapFactory and, on
// the main thread, sets it on the ImageView (if the view is still bound to that URL) and then
// tells the callback.
package com.google.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static final int TIMEOUT_MS = 20000;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
		Thread thread = new Thread(runnable, "ImageLoader");
		thread.setDaemon(true);
		return thread;
	});

	/** Told on the main thread once a bound image is set or has failed. */
	public interface Callback {
		void onImageLoaded(ImageView view, String url);

		void onImageError(ImageView view, String url, Throwable error);
	}

	/** The URL each view was last bound to, so a reused view does not get an older image. */
	private final Map<ImageView, String> bindings = new WeakHashMap<ImageView, String>();

	public ImageLoader() {
	}

	/**
	 * @param callback may be null
	 */
	public void bind(final ImageView view, final String url, final Callback callback) {
		synchronized (bindings) {
			bindings.put(view, url);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			Bitmap bitmap = null;
			Throwable error = null;
			try {
				bitmap = fetch(url);
			} catch (Throwable t) {
				error = t;
			}
			final Bitmap loaded = bitmap;
			final Throwable failure = error;
			main.post(() -> {
				synchronized (bindings) {
					if (!Objects.equals(url, bindings.get(view))) {
						return;
					}
				}
				if (loaded != null) {
					view.setImageBitmap(loaded);
					if (callback != null) {
						callback.onImageLoaded(view, url);
					}
				} else if (callback != null) {
					callback.onImageError(view, url, failure);
				}
			});
		});
	}

	private static Bitmap fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP status " + status + " for " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					throw new IOException("not an image: " + url);
				}
				return bitmap;
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
