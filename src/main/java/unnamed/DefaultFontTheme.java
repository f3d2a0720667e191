/*
 * Describes the built-in font choice under the key "default". It counts as installed when the
 * stored typeface type is 0, and applying it saves the default typeface source to preferences. Its
 * preview is the default workspace background cropped to a fixed size, with the word "font" drawn
 * on it in white monospace.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;

import com.melmeren.launcher.R;

public class DefaultFontTheme extends FontTheme
{
    public DefaultFontTheme(Context context)
    {
        super(context, "default", context.getString(R.string.theme_name_default), null, 0);
    }

    public boolean isInstalled()
    {
        return TypefaceSource.getStoredType(this.context) == 0;
    }

    public boolean isApplied()
    {
        return true;
    }

    public boolean isDefault()
    {
        return false;
    }

    protected int applyInternal(Handler handler)
    {
        TypefaceSource.loadDefault(this.context).saveToPreferences();
        return 0;
    }

    protected Bitmap createPreview()
    {
        Resources res = this.context.getResources();
        Bitmap bitmap = BitmapUtils.decodeResource(res, R.drawable.default_workspace_bg, 4, true);
        Bitmap newBitmap = BitmapUtils.cropCenter(bitmap, ThemeDrawables.dpToPx(this.context, 233.34F), ThemeDrawables.dpToPx(this.context, 246.67F));
        // cropCenter can hand back its input unchanged. The source is recycled only when a
        // separate bitmap was produced, so the bitmap this method returns is never recycled.
        if (bitmap != newBitmap) {
            BitmapUtils.recycleBitmap(bitmap);
        }
        try
        {
            Canvas canvas = new Canvas();
            canvas.setBitmap(newBitmap);
            Paint paint = new Paint();
            // Text is 80 px when the screen size class is 4 and 40 px otherwise. It is centred
            // horizontally and drawn with its baseline 100 dp from the top.
            paint.setTextSize(DisplayUtils.getScreenSizeClass(this.context) == 4 ? 80 : 40);
            paint.setColor(-1);
            paint.setTypeface(Typeface.MONOSPACE);
            String text = "font";
            canvas.drawText(text, (newBitmap.getWidth() - paint.measureText(text)) / 2.0F, ThemeDrawables.dpToPx(this.context, 100.0F), paint);
        }
        catch (Throwable localThrowable) {}
        return newBitmap;
    }

    public long getSortKey()
    {
        return 9223372036854775807L;
    }
}
