package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Network images of scenes, kept in memory by URL.
 */
public class DrawableCache {
	private static DrawableCache instance;
	private final HashMap<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

	public static synchronized DrawableCache getInstance() {
		if (instance == null) {
			instance = new DrawableCache();
		}
		return instance;
	}

	/** Null when the URL has not been loaded. */
	public synchronized BitmapDrawable get(String url) {
		return drawables.get(url);
	}

	/**
	 * Downloads the image off the UI thread; when stored the scene is redrawn, a failure goes to
	 * the handler as what=-1 with the text in obj.
	 */
	public void requestImage(final String url, Object callback, final Handler handler, int width, int height) {
		BackgroundExecutor.post(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
						conn.disconnect();
					}
					if (bitmap == null) {
						throw new java.io.IOException("not an image: " + url);
					}
					synchronized (DrawableCache.this) {
						drawables.put(url, new BitmapDrawable(AppContext.context == null ? null
								: AppContext.context.getResources(), bitmap));
					}
					AppContext.invalidate();
				} catch (Exception e) {
					if (handler != null) {
						Message msg = handler.obtainMessage(-1, e.toString());
						handler.sendMessage(msg);
					}
				}
			}
		});
	}
}
