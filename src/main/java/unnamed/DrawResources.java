/*
 * Holds static paints and filters that are created once when the class loads and are then shared
 * by every caller, so a change to one of them is seen by every later draw that uses it.
 */
package unnamed;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class DrawResources {
    // Добавляет сглаживание и фильтрацию битмапов
    public static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    // Повышает качество изображения
    public static final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * Plain paint with default settings; no flags are set on it here.
     */
    public static final Paint fillPaint = new Paint();

    /**
     * Plain paint with default settings; no flags or filter are set on it here.
     */
    public static final Paint overlayPaint = new Paint();

    // Цветовой фильтр, слегка осветляющий RGB-каналы (x1.05).
    public static final ColorMatrixColorFilter brightenFilter = new ColorMatrixColorFilter(new float[]{
            1.05f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.05f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.05f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f });
}
