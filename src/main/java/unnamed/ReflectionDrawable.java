package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.melmeren.launcher.screens.dockbar.DockbarHighQualitityImageView;

/**
 * A dock icon: the bitmap, and under it a faded mirror image of its lower part while the view
 * asks for reflections. The reflection's room is always part of the size, so the icon does not
 * move when the reflection is switched off (during a drag).
 */
public class ReflectionDrawable extends Drawable {

    /** Height of the reflection as a share of the bitmap's height. */
    private static final float REFLECTION_RATIO = 0.2f;

    private final DockbarHighQualitityImageView view;
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Rect drawRect = new Rect();
    private Bitmap reflection;

    public ReflectionDrawable(DockbarHighQualitityImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    /** Frees the reflection bitmap; the icon bitmap belongs to the icon cache and is kept. */
    public void release() {
        if (reflection != null) {
            reflection.recycle();
            reflection = null;
        }
    }

    private int getReflectionHeight() {
        return bitmap == null ? 0 : (int) (bitmap.getHeight() * REFLECTION_RATIO);
    }

    private Bitmap getReflection() {
        int height = getReflectionHeight();
        if (reflection == null && height > 0 && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            Matrix flip = new Matrix();
            flip.preScale(1, -1);
            reflection = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - height, width, height, flip, false);
            reflection.setHasAlpha(true);
            Canvas canvas = new Canvas(reflection);
            Paint fade = new Paint();
            fade.setShader(new LinearGradient(0, 0, 0, height, 0x66ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
            fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, 0, width, height, fade);
        }
        return reflection;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Rect bounds = getBounds();
        int total = bitmap.getHeight() + getReflectionHeight();
        float scale = total == 0 ? 1f : bounds.height() / (float) total;
        int iconHeight = (int) (bitmap.getHeight() * scale);
        drawRect.set(bounds.left, bounds.top, bounds.right, bounds.top + iconHeight);
        canvas.drawBitmap(bitmap, null, drawRect, paint);
        if (DockbarHighQualitityImageView.isDrawReflection(view)) {
            Bitmap mirror = getReflection();
            if (mirror != null) {
                drawRect.set(bounds.left, bounds.top + iconHeight, bounds.right, bounds.bottom);
                canvas.drawBitmap(mirror, null, drawRect, paint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight() + getReflectionHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
