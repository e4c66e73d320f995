package com.melmemex.solmeno.module;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 圖片處理模組
 * Decodes drawables, and loads images from the network into a local copy that later calls
 * read back at once.
 */
public class C_imageProcessor {

	/**
	 * Results of getImageAsyncLoadWriteLocal, always on the main thread; streamURL is the url
	 * that was asked for.
	 */
	public interface DownLoadComplete {
		void loadedImage(String streamURL, Bitmap bitmap);
		void loadError(String streamURL);
	}

	private static final ExecutorService loader = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "C_imageProcessor");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * 讀取圖片資源
	 * The drawable's own pixels (no density scaling), every sample-th pixel kept (1 = all).
	 */
	public static Bitmap getRawBitmap(Resources res, int drawableId, int sample) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		InputStream is = res.openRawResource(drawableId);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 非同步載入網路圖片並寫入本機
	 * Returns the local copy kept under localPath (relative to the app's cache folder) when there
	 * is one. Otherwise returns null, downloads url in the background, scales it down to width
	 * pixels when it is wider (width &lt;= 0 keeps its size), writes it to localPath with the
	 * given compression quality (0-100) and hands it to complete.
	 */
	public static Bitmap getImageAsyncLoadWriteLocal(Context context, final String url, final float width,
			final int quality, String localPath, final DownLoadComplete complete) {
		final File file = new File(context.getCacheDir(), localPath);
		if (file.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null)
				return bitmap;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		loader.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = download(url, width);
					if (bitmap != null)
						writeLocal(bitmap, url, quality, file);
				} catch (IOException e) {
					System.out.println("C_imageProcessor " + url + " " + e);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null)
							complete.loadedImage(url, result);
						else
							complete.loadError(url);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap download(String url, float width) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(65000);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream is = connection.getInputStream();
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = is.read(buffer)) != -1)
				bytes.write(buffer, 0, length);
		} finally {
			is.close();
			connection.disconnect();
		}
		byte[] data = bytes.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null && width > 0 && bitmap.getWidth() > width) {
			int height = Math.max(1, Math.round(bitmap.getHeight() * width / bitmap.getWidth()));
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width), height, true);
		}
		return bitmap;
	}

	private static void writeLocal(Bitmap bitmap, String url, int quality, File file) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory())
			dir.mkdirs();
		Bitmap.CompressFormat format = url.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		// Written beside it and then renamed, so a reader never finds a half-written copy.
		File part = new File(file.getPath() + ".part" + Thread.currentThread().getId());
		OutputStream os = new FileOutputStream(part);
		try {
			bitmap.compress(format, quality, os);
		} finally {
			os.close();
		}
		if (!part.renameTo(file))
			part.delete();
	}
}
