/*
 * Computes launcher icon sizes from dimension resources and stored size preferences, and
 * composites icon bitmaps from them. The size getters load the resource dimensions into static
 * fields on first use, then choose a frame size (getIconSize) and an inner icon size
 * (getMaxIconSize) by the "pref_icon_size_type" setting. createIconFull lays out a bitmap one
 * pixel larger than the frame on each side and draws an optional color or theme background, the
 * icon, an optional mask and a foreground. Rendering shares one static Canvas, several Rects and a
 * cached scratch bitmap, all guarded by the scratchCanvas lock. Text size, text color, typeface
 * and line count are cached from default preferences separately, and their reset methods make the
 * next getter re-read.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.TableMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.preference.PreferenceManager;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.model.Theme;

/**
 * Handles icon bitmap creation, sizing, and text rendering configuration.
 *
 * Manages icon size values, text size/color preferences, typeface configuration,
 * and the bitmap compositing pipeline for icon backgrounds, masks and foregrounds.
 */
public class IconRenderer {

    /**
     * Whether the cached text color equals the default; starts true and is refreshed each time the
     * color is loaded or set.
     */
    private static boolean defaultColorInUse = true;
    private static String iconSizeType;
    /**
     * -1 means not yet read from preferences; see getCustomIconSize.
     */
    private static int customIconSize = -1;
    /**
     * Dimension values in pixels; iconSize below zero marks that loadIconResources has not run,
     * and every size getter checks it before reading any of these.
     */
    private static float iconSize = -1.0f;
    private static float outerLargePadding = -1.0f;
    private static float outerSmallPadding = -1.0f;
    private static float innerPadding = -1.0f;
    private static float padding2dp = -1.0f;
    private static final Paint blurPaint = new Paint();
    private static final Paint shadowPaint = new Paint();
    private static final Paint highlightPaint = new Paint();
    private static final Paint dimPaint = new Paint();
    /**
     * Scratch rectangles and canvas shared by every icon render; they are only touched inside the
     * scratchCanvas lock, which is also the lock the size getters take.
     */
    private static final Rect savedBounds = new Rect();
    private static final Rect targetBounds = new Rect();
    private static final Rect iconBounds = new Rect();
    private static final Rect overlayBounds = new Rect();
    private static final Canvas scratchCanvas = new Canvas();
    /**
     * -1 means the text size must be re-read from preferences on the next getIconTextSize call.
     */
    private static int cachedTextSize = -1;
    /**
     * Null, not a sentinel int, marks the color as unloaded, since every int is a valid color.
     */
    private static Integer cachedTextColor = null;
    private static Typeface typeface = null;
    /**
     * -1 means the maximum text line count has not been read yet.
     */
    private static int maxTextLines = -1;
    /**
     * Spare bitmap from the previous render, handed out again by obtainScratchBitmap when the size
     * matches.
     */
    private static Bitmap cachedBitmap;
    public static String textSizePrefKey = "pref_workspace_icon_text_size";
    public static String textColorPrefKey = "pref_workspace_icon_text_color";

    static {
        // The draw filter clears the dither flag (4) and sets anti-aliasing and bitmap filtering
        // (3) for everything drawn through the scratch canvas.
        scratchCanvas.setDrawFilter(new PaintFlagsDrawFilter(4, 3));
    }

    /**
     * Check if a drawable needs resizing based on its dimensions.
     */
    public static boolean needsResize(final int width, final int height) {
        // True when either side exceeds 256 or the shape is not square: 300x300 and 100x120 need
        // resizing, 128x128 does not.
        return width > 256 || height > 256 || width != height;
    }

    /**
     * Create an icon bitmap from a drawable, using default settings.
     */
    public static Bitmap createIcon(final Drawable drawable, final Context context) {
        // Uses the current size settings, with no theme background or mask.
        return createIconBitmap(drawable, context, false);
    }

    /**
     * Get the icon size based on current size settings, rounded up to an even value.
     *
     * @return Icon size in pixels (always even)
     */
    public static int getIconSize(final Context context) {
        int result;
        // Loading while holding the render lock keeps a concurrent render from seeing half-set
        // dimensions.
        synchronized (scratchCanvas) {
            if (iconSize < 0.0f) {
                loadIconResources(context);
            }

            String type = getIconSizeType(context);
            // Type "2" is the user-set custom size; type "1" (the default) uses the padded frame
            // only when an icon background is selected; any other case uses the bare resource
            // size.
            if ("2".equals(type)) {
                result = getAdjustedIconSize(context);
            } else if ("1".equals(type) && !IconBackground.isNoneSelected(context)) {
                result = getPaddedIconSize(context);
            } else {
                result = getBaseIconSize(context);
            }
            // Odd sizes round up so the frame splits evenly; a base of 45 becomes 46.
            if (result % 2 == 1) {
                result++;
            }
        }
        return result;
    }

    /**
     * Get the base icon size without any padding.
     *
     * @return Base icon size in pixels
     */
    public static int getBaseIconSize(final Context context) {
        synchronized (scratchCanvas) {
            if (iconSize < 0.0f) {
                loadIconResources(context);
            }
        }
        return (int) iconSize;
    }

    /**
     * Get the icon size with outer padding applied.
     *
     * @return Padded icon size in pixels
     */
    public static int getPaddedIconSize(final Context context) {
        synchronized (scratchCanvas) {
            if (iconSize < 0.0f) {
                loadIconResources(context);
            }
        }
        int result;
        // With iconSize 48, outerLargePadding 6 and padding2dp 4: 48 + 12 = 60, or 52 when an icon
        // background is selected; older theme versions use the small outer padding with no
        // background correction.
        if (Theme.isNewVersion(context)) {
            result = (int) (iconSize + outerLargePadding * 2.0f);
            if (IconBackground.isIconBgSelected(context)) {
                result = (int) (result - padding2dp * 2.0f);
            }
        } else {
            result = (int) (iconSize + outerSmallPadding * 2.0f);
        }
        return result;
    }

    /**
     * Get the adjusted icon size (used in custom size mode).
     *
     * @return Adjusted icon size in pixels
     */
    public static int getAdjustedIconSize(final Context context) {
        synchronized (scratchCanvas) {
            if (iconSize < 0.0f) {
                loadIconResources(context);
            }
        }
        // The custom size is shrunk by 2 dp on each side only for new-version themes with an icon
        // background, matching the correction in getPaddedIconSize.
        int result = getCustomIconSize(context);
        return Theme.isNewVersion(context) && IconBackground.isIconBgSelected(context) ? (int) (result - 2.0f * padding2dp) : result;
    }

    /**
     * Get the size of the icon itself inside its frame, rounded down to an even value.
     *
     * @return Icon size in pixels (always even)
     */
    public static int getMaxIconSize(final Context context) {
        int result;
        synchronized (scratchCanvas) {
            if (iconSize < 0.0f) {
                loadIconResources(context);
            }

            // Same type choice as getIconSize, but each branch returns the inner icon size instead
            // of the frame size.
            String type = getIconSizeType(context);
            if ("2".equals(type)) {
                result = getScaledIconSize(context);
            } else if ("1".equals(type) && !IconBackground.isNoneSelected(context)) {
                result = getDefaultIconSize(context);
            } else {
                result = getSmallIconSize(context);
            }
            // Odd sizes round down here, so the inner icon never outgrows its even frame; 57
            // becomes 56.
            if (result % 2 == 1) {
                result--;
            }
        }
        return result;
    }

    /**
     * Get the small icon size (with inner padding removed).
     *
     * @return Small icon size in pixels
     */
    public static int getSmallIconSize(final Context context) {
        synchronized (scratchCanvas) {
            if (iconSize < 0.0f) {
                loadIconResources(context);
            }
        }
        // Inner padding is removed from both sides: 48 with 6 px padding gives 36.
        return (int) (iconSize - 2.0f * innerPadding);
    }

    /**
     * Get the default icon size. Delegates to getBaseIconSize().
     */
    public static int getDefaultIconSize(final Context context) {
        return getBaseIconSize(context);
    }

    /**
     * Get the scaled icon size based on adjusted size ratio.
     *
     * @return Scaled icon size in pixels
     */
    public static int getScaledIconSize(final Context context) {
        synchronized (scratchCanvas) {
            if (iconSize < 0.0f) {
                loadIconResources(context);
            }
        }
        int adjusted = getAdjustedIconSize(context);
        int result;
        // A custom size at or below the resource size scales the inner padding in proportion: 40
        // with iconSize 48 and padding 6 gives 40 - 40*6/48*2 = 30.
        if (adjusted <= iconSize) {
            result = (int) (adjusted - adjusted * innerPadding / iconSize * 2.0f);
        } else {
            int padded = getPaddedIconSize(context);
            // A larger custom size scales the base icon by the ratio of base to padded frame: 72 *
            // 48 / 60 = 57.6, truncated to 57.
            result = (int) (adjusted * iconSize / padded);
        }
        return result;
    }

    /**
     * Create an icon bitmap using the current icon size settings. No color override.
     */
    public static Bitmap createIconBitmap(Drawable drawable, Context ctx, boolean useIconBg) {
        // -1 selects the size preset that follows the current size type.
        return createIconWithColor(drawable, ctx, useIconBg, -1);
    }

    /**
     * Create an icon bitmap for the given size preset. No color override.
     */
    public static Bitmap createIconWithColor(Drawable drawable, Context ctx, boolean useIconBg, int iconSizePreset) {
        // 0 means no color override.
        return createIconFull(drawable, ctx, useIconBg, iconSizePreset, 0);
    }

    /**
     * Create an icon bitmap for the given size preset. When an icon background is in use and colorOverride is non-zero,
     * it is used as the background color; otherwise the background color is picked from the icon.
     */
    public static Bitmap createIconFull(Drawable drawable, Context ctx, boolean useIconBg, int iconSizePreset, int colorOverride) {
            // Theme layers: bgDrawable is drawn under the icon, overlayDrawable masks it and
            // frontDrawable is drawn over it.
            Drawable bgDrawable = null;
            Drawable overlayDrawable = null;
            Drawable frontDrawable = null;

            // Theme-provided background, mask and foreground. AppCore's lock is taken before
            // this class's, never while holding it: AppCore.getIcon renders under its own lock.
            if (useIconBg) {

                AppCore core = AppCore.getInstance(ctx);

                bgDrawable = core.getIconBackground();
                overlayDrawable = core.getIconOverlay();
                frontDrawable = core.getIconFront();

            }

        synchronized (scratchCanvas) {

            // A null drawable yields null, after the theme layers have already been fetched.
            if (drawable == null) {
                return null;
            }

            // themeUseDrawables is true when a theme background or foreground exists or a color
            // background is wanted; an overlay alone does not shrink the icon.
            boolean themeUseIconBg = useIconBg && IconBackground.isIconBgSelected(ctx);
            boolean themeUseDrawables = !(bgDrawable == null && frontDrawable == null &&
                                          (!useIconBg || !themeUseIconBg));

            // Frame size and inner icon size come from matching presets; preset -1 gives
            // getIconSize and getMaxIconSize.
            int iconFrameSize = getIconSizeFor(ctx, iconSizePreset);
            int frontIconHeight = getIconHeightFor(ctx, iconSizePreset);

            // The bitmap keeps one pixel of margin around the icon frame
            int bitmapFramWidth = iconFrameSize + 2;
            int bitmapFrameHeight = iconFrameSize + 2;

            int frontIconWidth;
            if (themeUseDrawables) {
                // With a background, the icon is drawn at the smaller inner size
                frontIconWidth = frontIconHeight;
            } else {
                // Without a background the icon fills the whole frame.
                frontIconHeight = iconFrameSize;
                frontIconWidth = iconFrameSize;
            }

            int bgColor;
            if (themeUseIconBg) {
                // A nonzero default background color means a color background will be drawn; 0
                // leaves the icon without one.
                bgColor = IconBackgroundDetector.getDefaultBackground(ctx);
            } else {
                bgColor = 0;
            }

            // Set when the icon bitmap is larger than the icon size; its background color is then picked after drawing
            boolean originalBitmapIsSmall = false;
            Bitmap originalBitmap = null;

            if (drawable instanceof PaintDrawable) {
                PaintDrawable strechDrawable = (PaintDrawable) drawable;
                // A PaintDrawable is sized to the icon area, and its paint color drives the
                // background choice.
                strechDrawable.setIntrinsicWidth(frontIconWidth);
                strechDrawable.setIntrinsicHeight(frontIconHeight);
                if (bgColor != 0) {
                    if (colorOverride != 0) {
                        bgColor = colorOverride;
                    } else {
                        bgColor = IconBackgroundDetector.pickIconBackgroundForColor(ctx, strechDrawable.getPaint().getColor());
                    }
                }
            } else if (drawable instanceof BitmapDrawable) {

                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bounds = bitmapDrawable.getBitmap();

                // Bitmaps without a density are given the display density so their intrinsic size,
                // used for scaling below, is in screen pixels.
                if (bounds.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(ctx.getResources().getDisplayMetrics());
                }

                if (bgColor != 0) {
                    // A bitmap larger than the base icon size is not sampled directly; its color
                    // is picked later from the scaled render.
                    if (bounds.getWidth() > iconSize || bounds.getHeight() > iconSize) {
                        originalBitmapIsSmall = true;
                    } else {
                        // Small bitmaps are sampled directly; originalBitmap is kept only when no
                        // override is given, because it feeds the padded-region drawing later.
                        bgColor = colorOverride != 0 ? colorOverride : IconBackgroundDetector.pickIconBackground(ctx, bounds);
                        originalBitmap = colorOverride != 0 ? null : bounds;
                    }
                }

            } else if (drawable instanceof BitmapHolderDrawable) {
                // BitmapHolderDrawable gets the same treatment as BitmapDrawable, without the
                // density step.
                Bitmap holderBitmap = ((BitmapHolderDrawable) drawable).getBitmap();

                if (bgColor != 0) {
                    if (holderBitmap.getWidth() > iconSize || holderBitmap.getHeight() > iconSize) {
                        originalBitmapIsSmall = true;
                    } else {
                        bgColor = colorOverride != 0 ? colorOverride : IconBackgroundDetector.pickIconBackground(ctx, holderBitmap);
                        originalBitmap = colorOverride != 0 ? null : holderBitmap;
                    }
                }
            }

            // Once a background color is in play, the theme foreground is dropped and the theme
            // background is replaced by a color background, unless the color is still to be
            // picked.
            if (bgColor != 0) {
                if (!originalBitmapIsSmall) {
                    bgDrawable = AppUtils.createColorBackground(ctx, bgColor);
                }
                frontDrawable = null;
            }

            int originalWidth = drawable.getIntrinsicWidth();
            int originalHeight = drawable.getIntrinsicHeight();

            // Skipped when the drawable has no intrinsic size (getIntrinsicWidth returns -1), in
            // which case it is stretched to the target area.
            if (originalWidth > 0 && originalHeight > 0) {
                // Scale the drawable dimensions to fit within the icon area, keeping the aspect ratio

                if (frontIconWidth >= originalWidth && frontIconHeight >= originalHeight) {

                    // A drawable smaller on both sides is scaled up by the tighter ratio: 20x10 in
                    // a 40x40 area gives ratio 2 and 40x20. Otherwise the target size stays as is.
                    if (originalWidth < frontIconWidth && originalHeight < frontIconHeight) {

                        float ratio = Math.min(frontIconWidth * 1.0f / originalWidth, frontIconHeight * 1.0f / originalHeight);
                        frontIconWidth = (int) (originalWidth * ratio);
                        frontIconHeight = (int) (originalHeight * ratio);
                    }

                } else {
                    // A drawable larger in some side keeps the target length of its longer side
                    // and shortens the other: 100x50 in 40x40 gives ratio 2 and 40x20. A square
                    // one keeps the target size.
                    float originalRatio = ((float) originalWidth) / originalHeight;
                    if (originalWidth > originalHeight) {
                        frontIconHeight = (int) (frontIconWidth / originalRatio);
                    } else if (originalHeight > originalWidth) {
                        frontIconWidth = (int) (frontIconHeight * originalRatio);
                    }
                }
            }

            // Even sizes let the icon center exactly within the even frame.
            if (frontIconWidth % 2 == 1) {
                frontIconWidth--;
            }
            if (frontIconHeight % 2 == 1) {
                frontIconHeight--;
            }

            // Bounds of the icon frame, centered in the bitmap
            int frontIconStartX = (bitmapFramWidth - iconFrameSize) / 2;
            // The frame sits one pixel in from each edge: (frame + 2 - frame) / 2 = 1.
            int frontIconStartY = (bitmapFrameHeight - iconFrameSize) / 2;
            int frontIconEndX = frontIconStartX + iconFrameSize;
            int frontIconEndY = iconFrameSize + frontIconStartY;

            iconBounds.set(frontIconStartX, frontIconStartY, frontIconEndX, frontIconEndY);

            // Bounds of the icon drawable, centered in the bitmap
            int centerOffsetX = (bitmapFramWidth - frontIconWidth) / 2;
            // For a 48 frame and a 40-wide icon the offset is (50 - 40) / 2 = 5, so the icon spans
            // 5 to 45.
            int centerOffsetY = (bitmapFramWidth - frontIconHeight) / 2;
            targetBounds.set(centerOffsetX, centerOffsetY, frontIconWidth + centerOffsetX, frontIconHeight + centerOffsetY);

            // Create the main bitmap on which everything is drawn
            Bitmap mainBitmap = obtainScratchBitmap(bitmapFramWidth, bitmapFrameHeight);
            // obtainScratchBitmap clears cachedBitmap, so the bitmap drawn here belongs to this
            // call until it is put back in the cache or returned.
            final Canvas tmpCanvas = scratchCanvas;
            tmpCanvas.setBitmap(mainBitmap);

            // Draw the background first
            if (overlayDrawable == null && bgDrawable != null && !originalBitmapIsSmall) {
                // With an overlay, the background is drawn later, under the already masked icon; a
                // deferred color waits until it is picked.
                bgDrawable.setBounds(iconBounds);
                bgDrawable.draw(tmpCanvas);
            }

            // When a small bitmap's color was picked and IconBackgroundDetector.hasPadding is set,
            // the region IconBackgroundDetector.padding of that bitmap is stretched over the frame
            // instead of drawing the drawable. SRC_IN keeps it only where the background has
            // already been painted.
            boolean originalPaddingHack = colorOverride == 0 && originalBitmap != null && IconBackgroundDetector.hasPadding;

            if (!originalPaddingHack) {
                // Draw the main icon
                savedBounds.set(drawable.getBounds());
                drawable.setBounds(targetBounds);
                drawable.draw(tmpCanvas);
                drawable.setBounds(savedBounds);
            } else {
                // Draw the padded part of the original bitmap onto the background
                final Paint paint = DrawResources.overlayPaint;
                paint.setColorFilter(DrawResources.brightenFilter);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                tmpCanvas.drawBitmap(originalBitmap, IconBackgroundDetector.padding, iconBounds, paint);
                // reset clears the color filter and transfer mode from the shared paint before its
                // next use.
                paint.reset();
            }

            // For large bitmaps, the background color is sampled from the icon just rendered onto
            // the scratch bitmap.
            if (originalBitmapIsSmall) {
                // Pick the background color from the already drawn icon
                bgDrawable = AppUtils.createColorBackground(ctx, colorOverride != 0 ? colorOverride : IconBackgroundDetector.pickIconBackground(ctx, mainBitmap));
                originalBitmap = colorOverride != 0 ? null : mainBitmap;
            }

            // Recomputed because originalBitmap may now be the scratch bitmap.
            boolean shrinkOriginalBitmap = colorOverride == 0 && originalBitmap != null && IconBackgroundDetector.hasPadding;

            // Redraw background and icon once the background is known
            if (overlayDrawable == null && bgDrawable != null && originalBitmapIsSmall && !shrinkOriginalBitmap) {
                // The scratch bitmap is wiped so the background can go under the icon, then the
                // icon is drawn again; savedBounds is valid because originalPaddingHack is false
                // on this path.
                mainBitmap.eraseColor(0);
                bgDrawable.setBounds(iconBounds);
                bgDrawable.draw(tmpCanvas);
                drawable.setBounds(targetBounds);
                drawable.draw(tmpCanvas);
                drawable.setBounds(savedBounds);
            }

            // Mask the icon with the overlay
            if (overlayDrawable != null) {
                // DST_IN keeps only the pixels already drawn where the overlay bitmap is opaque,
                // cutting the icon to the mask shape; the overlay must be a BitmapDrawable or the
                // cast fails.
                overlayBounds.set(frontIconStartX, frontIconStartY, frontIconEndX, frontIconEndY);
                final Paint paint = DrawResources.overlayPaint;
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                tmpCanvas.drawBitmap(((BitmapDrawable) overlayDrawable).getBitmap(), null, overlayBounds, paint);
                paint.reset();
            }

            // The composite goes onto a fresh bitmap with the background first. bgDrawable is
            // non-null here: the overlay branch requires it, and shrinkOriginalBitmap needs
            // originalBitmap, which is only set where a color background was created.
            if ((overlayDrawable != null && bgDrawable != null) || shrinkOriginalBitmap) {
                Bitmap tmp1 = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                tmpCanvas.setBitmap(tmp1);

                // Draw bg
                bgDrawable.setBounds(iconBounds);
                bgDrawable.draw(tmpCanvas);

                if (shrinkOriginalBitmap) {
                    // Draw the padded part of the original bitmap
                    final Paint paint = DrawResources.overlayPaint;
                    paint.setAntiAlias(true);
                    paint.setColorFilter(DrawResources.brightenFilter);
                    paint.setFilterBitmap(true);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    // Same padded-region drawing as above, with anti-aliasing and filtering, over
                    // the new background.
                    tmpCanvas.drawBitmap(originalBitmap, IconBackgroundDetector.padding, iconBounds, paint);
                    paint.reset();
                } else {
                    // Draw mainBitmap
                    tmpCanvas.drawBitmap(mainBitmap, 0.0f, 0.0f, null);
                }

                // Keep the scratch bitmap for reuse
                cachedBitmap = mainBitmap;
                // The old scratch bitmap goes back to the cache and the new one is returned, so
                // the caller never receives the cached bitmap.
                mainBitmap = tmp1;
            }

            // Add front at the end if it is not null
            if (frontDrawable != null) {
                // The foreground goes on last, over whichever bitmap the canvas now holds; it is
                // already null whenever a background color was used.
                frontDrawable.setBounds(iconBounds);
                frontDrawable.draw(tmpCanvas);
            }

            return mainBitmap;
        }
    }

    /**
     * Get the icon frame size for the given preset type.
     */
    static int getIconSizeFor(Context ctx, int presetType) {
        // Preset -1 and unknown values follow the size type, 0 is the bare icon size and 1 is the
        // padded frame.
        int result;
        switch (presetType) {
            case -1: {
                result = getIconSize(ctx);
                break;
            }
            case 0: {
                result = getBaseIconSize(ctx);
                break;
            }
            case 1: {
                result = getPaddedIconSize(ctx);
                break;
            }

            default:
                result = getIconSize(ctx);
                break;
        }
        return result;
    }

    /**
     * Get the icon height for the given preset type.
     */
    private static int getIconHeightFor(Context ctx, int presetType) {

        // Inner sizes paired with getIconSizeFor: -1 and unknown values give getMaxIconSize, 0
        // gives the size minus inner padding and 1 the bare icon size.
        switch (presetType) {
            case -1: {
                return getMaxIconSize(ctx);
            }
            case 0: {
                return getSmallIconSize(ctx);
            }
            case 1: {
                return getDefaultIconSize(ctx);
            }
        }
        return getMaxIconSize(ctx);
    }

    /**
     * Obtain a scratch bitmap for icon rendering. Reuses the cached bitmap if dimensions match,
     * otherwise recycles it and creates a new one.
     */
    private static Bitmap obtainScratchBitmap(int width, int height) {
        Bitmap result;

        // Must run under the scratchCanvas lock; a size mismatch recycles the cached bitmap rather
        // than keeping two.
        if (cachedBitmap != null) {
            if (cachedBitmap.getWidth() != width || cachedBitmap.getHeight() != height) {
                BitmapUtils.recycleBitmap(cachedBitmap);
                cachedBitmap = null;
                result = BitmapUtils.createBitmapSafe(width, height, Bitmap.Config.ARGB_8888);
            } else {
                result = cachedBitmap;
                // Clearing the cache hands ownership to the caller, and eraseColor(0) wipes the
                // previous render.
                cachedBitmap = null;
                result.eraseColor(0);
            }
        } else {
            result = BitmapUtils.createBitmapSafe(width, height, Bitmap.Config.ARGB_8888);
        }

        return result;
    }

    /**
     * Reads the icon dimensions in pixels and sets up the effect paints. The size getters call it
     * under the scratchCanvas lock, and setting iconSize marks the load as done.
     */
    private static void loadIconResources(final Context context) {
        final Resources res = context.getResources();
        final float density = res.getDisplayMetrics().density;
        iconSize = res.getDimension(R.dimen.app_icon_size);
        outerLargePadding = res.getDimension(R.dimen.app_icon_bg_outter_large_padding);
        outerSmallPadding = res.getDimension(R.dimen.app_icon_bg_outter_small_padding);
        innerPadding = res.getDimension(R.dimen.app_icon_bg_inner_padding);
        padding2dp = ThemeDrawables.dpToPx(context, 2.0f);
        blurPaint.setMaskFilter(new BlurMaskFilter(5.0f * density, BlurMaskFilter.Blur.NORMAL));
        shadowPaint.setColor(-15616);
        shadowPaint.setMaskFilter(TableMaskFilter.CreateClipTable(0, 30));
        highlightPaint.setColor(-29184);
        highlightPaint.setMaskFilter(TableMaskFilter.CreateClipTable(0, 30));
        final ColorMatrix desat = new ColorMatrix();
        desat.setSaturation(0.2f);
        dimPaint.setColorFilter(new ColorMatrixColorFilter(desat));
        dimPaint.setAlpha(136);
    }

    /**
     * Reads the stored size once, falling back to the bubbtextview_textsize dimension when the
     * preference is absent or negative.
     */
    public static int getIconTextSize(final Context context) {
        if (cachedTextSize < 0) {
            cachedTextSize = PrefsHelper.getDefaultInt(context, textSizePrefKey, -1);
            if (cachedTextSize < 0) {
                cachedTextSize = getDefaultTextSize(context);
            }
        }
        return cachedTextSize;
    }

    /**
     * A negative size resets to the default and removes the preference, so isTextSizeDefault turns
     * true again.
     */
    public static void setIconTextSize(final Context context, final int size) {
        if (size >= 0) {
            cachedTextSize = size;
            PrefsHelper.putDefaultInt(context, textSizePrefKey, size);
        } else {
            cachedTextSize = getDefaultTextSize(context);
            PrefsHelper.removeDefault(context, textSizePrefKey);
        }
    }

    /**
     * Forces the next getIconTextSize call to re-read preferences.
     */
    public static void resetIconTextSize() {
        cachedTextSize = -1;
    }

    public static int getDefaultTextSize(final Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.bubbtextview_textsize);
    }

    /**
     * Default means no stored text size preference exists, whatever the cached value.
     */
    public static boolean isTextSizeDefault(final Context context) {
        return !PrefsHelper.hasDefault(context, textSizePrefKey);
    }

    /**
     * Loads the color once; both branches refresh defaultColorInUse so that isDefaultTextColor
     * matches the loaded color.
     */
    public static int getTextColor(final Context context) {
        if (cachedTextColor == null) {
            if (PrefsHelper.hasDefault(context, textColorPrefKey)) {
                cachedTextColor = PrefsHelper.getDefaultInt(context, textColorPrefKey, getDefaultTextColor());
                updateDefaultColorFlag();
            } else {
                cachedTextColor = getDefaultTextColor();
                updateDefaultColorFlag();
            }
        }
        return cachedTextColor;
    }

    private static void updateDefaultColorFlag() {
        // Unboxes the cached Integer for a numeric comparison.
        defaultColorInUse = cachedTextColor == getDefaultTextColor();
    }

    /**
     * Reflects the color as of the last load or set; true before any color has been loaded.
     */
    public static boolean isDefaultTextColor() {
        return defaultColorInUse;
    }

    public static int getDefaultTextColor() {
        // -1 is the default text color value and also the reset value for setTextColor.
        return -1;
    }

    /**
     * Passing the default -1 clears the preference instead of storing it.
     */
    public static void setTextColor(final Context context, final int color) {
        if (color != -1) {
            cachedTextColor = color;
            updateDefaultColorFlag();
            PrefsHelper.putDefaultInt(context, textColorPrefKey, color);
        } else {
            cachedTextColor = getDefaultTextColor();
            updateDefaultColorFlag();
            PrefsHelper.removeDefault(context, textColorPrefKey);
        }
    }

    /**
     * Forces the next getTextColor call to re-read preferences.
     */
    public static void clearTextColorCache() {
        cachedTextColor = null;
    }

    /**
     * A failing source leaves the previous typeface in place.
     */
    public static void setTypefaceFrom(final Context context, final TypefaceSource source) {
        try {
            typeface = source.createTypeface();
        } catch (Exception ex) {}
    }

    /**
     * Loads the current typeface lazily; on failure it stays null and loading is retried on the
     * next call.
     */
    public static Typeface getTypeface(final Context context) {
        if (typeface == null) {
            try {
                typeface = TypefaceSource.loadCurrent(context).createTypeface();
            } catch (Exception ex) {}
        }
        return typeface;
    }

    /**
     * Reads the size type once, defaulting to "1"; synchronized on the class, not on the
     * scratchCanvas lock.
     */
    public static synchronized String getIconSizeType(final Context context) {
        if (iconSizeType == null) {
            iconSizeType = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_icon_size_type", "1");
        }
        return iconSizeType;
    }

    /**
     * Commits synchronously before updating the cache; switching to "2" removes any stored custom
     * size.
     */
    public static synchronized void setIconSizeType(final Context context, final String type) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_icon_size_type", type).commit();
        iconSizeType = type;
        if ("2".equals(type)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("pref_custom_icon_size").commit();
        }
    }

    public static synchronized void setCustomIconSize(final Context context, final int size) {
        // The type switch runs first because setIconSizeType("2") removes the stored custom size;
        // doing it after the put would erase the new value.
        if (!"2".equals(iconSizeType)) {
            setIconSizeType(context, "2");
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_custom_icon_size", size).commit();
        customIconSize = size;
    }

    public static synchronized int getCustomIconSize(final Context context) {
        if (customIconSize < 0) {
            // Without a stored value, the custom size falls back to the app_icon_size dimension in
            // pixels.
            customIconSize = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_custom_icon_size", context.getResources().getDimensionPixelSize(R.dimen.app_icon_size));
        }
        return customIconSize;
    }

    public static synchronized void resetIconSizeCache() {
        // Both values are re-read from preferences on their next use.
        iconSizeType = null;
        customIconSize = -1;
    }

    public static int getIconTextMaxLine(final Context context) {
        if (maxTextLines < 0) {
            // The line limit is read once with a default of 1 and then served from the cache.
            maxTextLines = PrefsHelper.getDefaultInt(context, "icon_text_max_line", 1);
        }
        return maxTextLines;
    }
}
