package unnamed;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding, scaling and recycling. The trailing boolean of the decoders asks for a
 * low-memory decode: RGB_565 pixels, and null instead of an OutOfMemoryError. Without it the
 * bitmap keeps its alpha and an OutOfMemoryError reaches the caller. No member throws a checked
 * exception: a file or stream that cannot be read gives null.
 */
public class BitmapUtils {

    private static final String TAG = "Launcher.BitmapUtils";

    private static final int JPEG_QUALITY = 90;

    public static boolean isBitmapUsable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /** Recycles the bitmap; null and already recycled bitmaps are ignored. */
    public static void recycleBitmap(Bitmap bitmap) {
        if (isBitmapUsable(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * Options for a low-memory decode: RGB_565 pixels, no dithering. A null options object is
     * created.
     */
    public static BitmapFactory.Options setLowMemoryOptions(BitmapFactory.Options options) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;
        return options;
    }

    private static BitmapFactory.Options createOptions(int inSampleSize, boolean lowMemory) {
        BitmapFactory.Options options = lowMemory ? setLowMemoryOptions(null)
                : new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, inSampleSize);
        return options;
    }

    /**
     * A new bitmap of at least 1x1 pixels. On an OutOfMemoryError memory is released and the
     * allocation tried once more; null if that fails too.
     */
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            AppUtils.releaseMemory();
            try {
                return Bitmap.createBitmap(width, height, config);
            } catch (OutOfMemoryError e2) {
                Log.w(TAG, "Cannot create a " + width + "x" + height + " bitmap", e2);
                return null;
            }
        }
    }

    /** An immutable copy of the bitmap, or null if it is unusable or memory runs out. */
    public static Bitmap copyBitmapSafe(Bitmap bitmap) {
        if (!isBitmapUsable(bitmap)) {
            return null;
        }
        try {
            Bitmap.Config config = bitmap.getConfig();
            return bitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, false);
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "Cannot copy bitmap", e);
            return null;
        }
    }

    /**
     * A new bitmap of the source scaled by scale (never the source itself, so the source may be
     * released afterwards); null if it is unusable or memory runs out.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale, boolean filter) {
        if (!isBitmapUsable(bitmap)) {
            return null;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        try {
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.scale(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            Paint paint = new Paint();
            paint.setFilterBitmap(filter);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return result;
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "Cannot scale bitmap", e);
            return null;
        }
    }

    /**
     * Draws source into a new width x height bitmap: scaled (keeping its aspect) until it covers
     * the whole area, centred, the overflow cut off.
     */
    private static Bitmap drawCovering(Bitmap source, int width, int height, Bitmap.Config config) {
        Bitmap result = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(result);
        float scale = Math.max(width / (float) source.getWidth(),
                height / (float) source.getHeight());
        float dx = (width - source.getWidth() * scale) / 2f;
        float dy = (height - source.getHeight() * scale) / 2f;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(source, matrix, paint);
        canvas.setBitmap(null);
        return result;
    }

    /**
     * The bitmap scaled to cover width x height and cut to it around its centre. A bitmap that
     * already has that size, or an unusable one, is returned as it is; otherwise the source is
     * left to the caller. Null if memory runs out.
     */
    public static Bitmap cropCenter(Bitmap bitmap, int width, int height) {
        if (!isBitmapUsable(bitmap) || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        try {
            Bitmap.Config config = bitmap.getConfig();
            return drawCovering(bitmap, width, height,
                    config != null ? config : Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "Cannot crop bitmap", e);
            return null;
        }
    }

    /**
     * The bitmap redrawn at width x height in config (scaled to cover, centred, cut to size), or
     * null if it is unusable or memory runs out. The source is left to the caller.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        if (!isBitmapUsable(bitmap) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            return drawCovering(bitmap, width, height, config);
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "Cannot resize bitmap", e);
            return null;
        }
    }

    /**
     * Fits a wallpaper to the size the wallpaper service asks for, as the platform does: marked
     * with the display density, scaled up until it covers width x height, centred and cut. The
     * source is recycled once it has been redrawn. A bitmap already of that size, or a size not
     * given, returns the source. An OutOfMemoryError reaches the caller, with the source intact.
     */
    public static Bitmap fitCenter(Context context, Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        bitmap.setDensity(metrics.densityDpi);

        if (width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setDensity(metrics.densityDpi);
        Canvas canvas = new Canvas(result);
        Rect target = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int deltaW = width - target.right;
        int deltaH = height - target.bottom;
        if (deltaW > 0 || deltaH > 0) {
            // Scaled up so it covers the whole area.
            float scale = Math.max(width / (float) target.right,
                    height / (float) target.bottom);
            target.right = (int) (target.right * scale);
            target.bottom = (int) (target.bottom * scale);
            deltaW = width - target.right;
            deltaH = height - target.bottom;
        }
        target.offset(deltaW / 2, deltaH / 2);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawBitmap(bitmap, null, target, paint);
        canvas.setBitmap(null);
        bitmap.recycle();
        return result;
    }

    /**
     * The bitmap with its mirror image below it: the reflection is fraction of the bitmap's
     * height, fading from 50% opacity to nothing. With recycleSource the source is recycled.
     * Null if the source is unusable or memory runs out.
     */
    public static Bitmap createReflection(Bitmap bitmap, boolean recycleSource, float fraction) {
        if (!isBitmapUsable(bitmap)) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int reflectionHeight = Math.max(1, (int) (height * fraction));
        try {
            Bitmap result = Bitmap.createBitmap(width, height + reflectionHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0, 0, null);

            Matrix mirror = new Matrix();
            mirror.preScale(1f, -1f);
            mirror.postTranslate(0, 2f * height);
            canvas.drawBitmap(bitmap, mirror, null);

            Paint fade = new Paint(Paint.ANTI_ALIAS_FLAG);
            fade.setShader(new LinearGradient(0, height, 0, height + reflectionHeight,
                    0x80ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
            fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, height, width, height + reflectionHeight, fade);
            canvas.setBitmap(null);

            if (recycleSource) {
                bitmap.recycle();
            }
            return result;
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "Cannot create reflection", e);
            return null;
        }
    }

    /** The view as it is drawn now, or null if it has no size yet or memory runs out. */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = createBitmapSafe(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * The drawable's bitmap: a BitmapDrawable's own, else the drawable drawn at its intrinsic
     * size. Null for null, for a drawable without a size, or when memory runs out.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = createBitmapSafe(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Rect saved = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(saved);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Whether the view is a widget whose content comes from another package (a system app widget,
     * or a launcher widget view: a view group that follows its own visibility). Such views are
     * drawn through their drawing cache.
     */
    public static boolean isPluginView(View view) {
        return view instanceof AppWidgetHostView
                || (view instanceof ViewGroup && view instanceof OnVisibilityListener);
    }

    /**
     * Writes the bitmap to file (JPEG at quality 90, other formats at 100); failures are logged.
     */
    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (!isBitmapUsable(bitmap)) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format,
                    format == Bitmap.CompressFormat.JPEG ? JPEG_QUALITY : 100, out);
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "Cannot save bitmap to " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Bitmap decodeFile(String path, boolean lowMemory) {
        return decodeFileSampled(path, 1, lowMemory);
    }

    public static Bitmap decodeFileSampled(String path, int inSampleSize, boolean lowMemory) {
        try {
            return BitmapFactory.decodeFile(path, createOptions(inSampleSize, lowMemory));
        } catch (OutOfMemoryError e) {
            if (!lowMemory) {
                throw e;
            }
            Log.w(TAG, "Out of memory decoding " + path, e);
            return null;
        }
    }

    public static Bitmap decodeResource(Resources res, int resId, int inSampleSize,
            boolean lowMemory) {
        try {
            return BitmapFactory.decodeResource(res, resId, createOptions(inSampleSize, lowMemory));
        } catch (OutOfMemoryError e) {
            if (!lowMemory) {
                throw e;
            }
            Log.w(TAG, "Out of memory decoding resource 0x" + Integer.toHexString(resId), e);
            return null;
        }
    }

    public static Bitmap decodeStream(InputStream in, boolean lowMemory) {
        return decodeStreamWithRect(in, null, 1, lowMemory);
    }

    /** Decodes the stream; padding, when given, receives the nine-patch padding. */
    public static Bitmap decodeStreamWithRect(InputStream in, Rect padding, int inSampleSize,
            boolean lowMemory) {
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, padding, createOptions(inSampleSize, lowMemory));
        } catch (OutOfMemoryError e) {
            if (!lowMemory) {
                throw e;
            }
            Log.w(TAG, "Out of memory decoding stream", e);
            return null;
        }
    }

    /**
     * Decodes the stream and, if it is larger than width x height, scales it down (keeping its
     * aspect) to fit inside.
     */
    public static Bitmap decodeStreamScaled(InputStream in, int width, int height,
            boolean lowMemory) {
        Bitmap bitmap = decodeStream(in, lowMemory);
        return fitInside(bitmap, width, height, lowMemory);
    }

    /**
     * Decodes the file subsampled by a power of two while it stays at least width x height, then
     * scales it down (keeping its aspect) to fit inside width x height.
     */
    public static Bitmap decodeFileFit(File file, int width, int height, boolean lowMemory) {
        Bitmap bitmap = decodeFileAtLeast(file, width, height, lowMemory);
        return fitInside(bitmap, width, height, lowMemory);
    }

    /**
     * Decodes the file subsampled by a power of two while it stays at least width x height, then
     * scales it to cover width x height and cuts it to exactly that size around the centre.
     */
    public static Bitmap decodeFileFill(File file, int width, int height, boolean lowMemory) {
        Bitmap bitmap = decodeFileAtLeast(file, width, height, lowMemory);
        if (bitmap == null) {
            return null;
        }
        Bitmap result = cropCenter(bitmap, width, height);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Decodes the image file for a width of widthFraction of the display's width: subsampled by a
     * power of two while it stays at least that wide.
     */
    public static Bitmap decodeFileForWidth(Context context, String path, float widthFraction,
            boolean lowMemory) {
        int targetWidth = (int) (DisplayUtils.getDisplayWidth(context) * widthFraction);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0) {
            return null;
        }
        int sampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight, targetWidth, 0);
        return decodeFileSampled(path, sampleSize, lowMemory);
    }

    /**
     * The image from the package's assets at assetPath plus ".png", else plus ".jpg", fitted
     * inside width x height (low-memory decode). Null when neither exists or cannot be read.
     */
    public static Bitmap loadImageWithExtensions(Context context, String packageName,
            String assetPath, int width, int height) {
        Context packageContext;
        try {
            packageContext = context.createPackageContext(packageName, 0);
        } catch (Exception e) {
            Log.w(TAG, "No package " + packageName, e);
            return null;
        }
        String[] extensions = { ".png", ".jpg" };
        for (String extension : extensions) {
            InputStream in = null;
            try {
                in = packageContext.getAssets().open(assetPath + extension);
                return decodeStreamScaled(in, width, height, true);
            } catch (IOException e) {
                // Not there with this extension: the next one is tried.
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return null;
    }

    /** Decodes the file with the largest power-of-two subsampling that keeps width x height. */
    private static Bitmap decodeFileAtLeast(File file, int width, int height, boolean lowMemory) {
        if (file == null) {
            return null;
        }
        String path = file.getPath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        return decodeFileSampled(path,
                sampleSizeFor(bounds.outWidth, bounds.outHeight, width, height), lowMemory);
    }

    /**
     * The largest power of two that keeps width x height at least targetWidth x targetHeight; a
     * target of 0 or less does not limit that side, and with no limit at all 1 is returned.
     */
    private static int sampleSizeFor(int width, int height, int targetWidth, int targetHeight) {
        int sampleSize = 1;
        if (targetWidth <= 0 && targetHeight <= 0) {
            return sampleSize;
        }
        while ((targetWidth <= 0 || width / (sampleSize * 2) >= targetWidth)
                && (targetHeight <= 0 || height / (sampleSize * 2) >= targetHeight)) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * The bitmap scaled down to fit inside width x height, keeping its aspect (the source is then
     * recycled); a bitmap that already fits is returned as it is.
     */
    private static Bitmap fitInside(Bitmap bitmap, int width, int height, boolean lowMemory) {
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
            return bitmap;
        }
        float scale = Math.min(width / (float) bitmap.getWidth(),
                height / (float) bitmap.getHeight());
        int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        try {
            Bitmap result = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            if (result != bitmap) {
                bitmap.recycle();
            }
            return result;
        } catch (OutOfMemoryError e) {
            if (!lowMemory) {
                throw e;
            }
            Log.w(TAG, "Out of memory scaling bitmap", e);
            return bitmap;
        }
    }
}
