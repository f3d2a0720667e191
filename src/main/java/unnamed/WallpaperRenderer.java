/*
 * Draws the cached wallpaper from the launcher's WallpaperHolder behind the workspace and the app
 * drawer, shifting it horizontally with scrolling. A scrollable wallpaper maps the scroll range
 * onto the bitmap's spare width (bitmap width minus screen width), and a fixed one is centred. The
 * paint, the rects and lastOffset are static and shared by every call instead of being allocated
 * per draw. lastOffset holds the last settled bitmap position so animated frames can blend from
 * it, and circular workspace scrolling cross-fades two positions at the wrap point.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.FloatMath;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.drawer.apps.Drawer;
import com.melmeren.launcher.screens.Workspace;

public class WallpaperRenderer {

    private static Paint fadePaint = new Paint();

    private static Rect srcRect = new Rect();
    private static Rect dstRect = new Rect();

    /**
     * Integer.MIN_VALUE means no settled position is known; interpolateOffset then returns the
     * target unchanged.
     */
    private static int lastOffset = Integer.MIN_VALUE;

    private static int clampScaledOffset(final int scrollX, final int scrollWidth, final int bitmapWidth) {
        // Scales the scroll fraction onto bitmapWidth and clamps it to [0, bitmapWidth]; e.g.
        // scrollX 1200, scrollWidth 2400 and bitmapWidth 400 give 200, and any negative result
        // becomes 0.
        final int offset = (int) FloatMath.floor(scrollX * 1.0f / scrollWidth * bitmapWidth);
        return offset < 0 ? 0 : offset > bitmapWidth ? bitmapWidth : offset;
    }

    private static int interpolateOffset(int offset, final float progression) {
        if (lastOffset != Integer.MIN_VALUE) {
            // Linear blend from lastOffset toward offset: lastOffset 100, offset 300 and
            // progression 0.25 give (200 * 0.25) + 100 = 150.
            offset = (int) ((offset - lastOffset) * progression) + lastOffset;

        }
        return offset;
    }

    public static void drawWorkspace(final Workspace workspace, final boolean animating, final Canvas canvas, final float progression) {

        // Outside full screen the wallpaper is drawn shifted up by the status bar height (a
        // negative offsetY); in full screen offsetY is 0.
        final int offsetY = DisplayUtils.isFullScreen(workspace.getLauncher()) ? 0 : -StatusBarHelper.getStatusBarHeight(workspace.getContext());
        drawWorkspaceOffset(workspace, animating, canvas, offsetY, progression);
    }

    public static void drawWorkspaceOffset(final Workspace workspace, final boolean animating, final Canvas canvas, final int offsetY, final float progression) {
        // Nothing is drawn without a cached bitmap; fetchBitmap below may reload a recycled one.
        if (workspace.getLauncher().wallpaperHolder.isEmpty()) return;

        final Bitmap wallpaper = workspace.getLauncher().wallpaperHolder.fetchBitmap();

        // If the bitmap is still recycled after fetchBitmap, an animated frame paints opaque black
        // and asks for a redraw in 200 ms. A non-animated call only forgets lastOffset.
        if (wallpaper.isRecycled()) {
            if (animating) {
                canvas.drawARGB(255, 0, 0, 0);
                workspace.postInvalidateDelayed(200);
                return;
            }

            lastOffset = Integer.MIN_VALUE;

            return;
        }

        final int width = DisplayUtils.getScreenWidth(workspace.getContext());
        final int height = DisplayUtils.getScreenHeight(workspace.getContext());

        // A fixed wallpaper is centred: a 1440-wide bitmap on a 1080-wide screen gives leftOffset
        // 180, and a bitmap narrower than the screen uses 0.
        if (!workspace.isWallpaperScrollable()) {

            if (animating) {
                int leftOffset = (wallpaper.getWidth() - width) / 2;
                if (leftOffset < 0) {
                    leftOffset = 0;
                }
                drawScaledBitmap(canvas, wallpaper, workspace.getScrollX() - leftOffset,
                        offsetY, width, height, null);
                return;
            }

            // Without animation nothing is drawn here, and lastOffset is reset so a later
            // animation does not blend from a stale position.
            lastOffset = Integer.MIN_VALUE;

        } else {

            // scrollWidth is the workspace's scroll range, e.g. 5 pages on a 1080-wide screen give
            // 4320; bitmapWidth is how far the bitmap can slide.
            final int scrollWidth = width * (workspace.getChildCount() - 1);
            final int bitmapWidth = wallpaper.getWidth() - width;

            // Uses the screen centre over the full content width so pages spread evenly. With 5
            // pages of 1080 and 720 spare pixels, page 0 gives 540 / 5400 * 720 = 72 and page 4
            // gives 4860 / 5400 * 720 = 648.
            int bitmapPos = clampScaledOffset(workspace.getScrollX() + width / 2, scrollWidth + width, bitmapWidth);

            // Animated frames blend from the settled position by progression; a non-animated call
            // records this position as the new settled one.
            if (animating) {
                bitmapPos = interpolateOffset(bitmapPos, progression);
            } else {
                lastOffset = bitmapPos;
            }

            // The bitmap's left edge goes bitmapPos pixels left of the current scroll, so column
            // bitmapPos lines up with the view's visible left edge in scrolled view coordinates.
            final int leftX = workspace.getScrollX() - bitmapPos;

            // In every branch below, drawing happens only when animating; a non-animated call only
            // updates lastOffset.
            if (!workspace.isCircularScroll()) {
                if (animating) {
                    drawScaledBitmap(canvas, wallpaper, leftX, offsetY, width, height, null);
                }
            } else if (workspace.getScrollDirection() == 1) {
                Float alpha = null;
                int oldLeftX = leftX;
                int newLeftX = 0;

                if (workspace.getScrollX() > scrollWidth) {
                    // e.g. scrollWidth 4320, width 1080 and scrollX 4590 give alpha 270 / 1080 =
                    // 0.25.
                    alpha = (workspace.getScrollX() - scrollWidth) * 1.0f / width;

                    // The overshoot maps back onto page 0: 4590 - 4320 - 1080 + 540 = -270, which
                    // clamps to bitmap position 0.
                    final int bitmapBackPos = clampScaledOffset(workspace.getScrollX() - scrollWidth - width + width / 2, scrollWidth + width, bitmapWidth);
                    oldLeftX = workspace.getScrollX() - bitmapBackPos;

                    newLeftX = leftX;

                } else if (workspace.getScrollX() < 0) {
                    // Before the first page, alpha falls from 1 at scrollX 0 to 0 at scrollX
                    // -width; e.g. -270 gives 0.75.
                    alpha = (workspace.getScrollX() + width) * 1.0f / width;

                    // The mirror case adds scrollWidth + width to map onto the last page: -270 +
                    // 5400 + 540 = 5670, which scales to 756 and clamps to 720.
                    final int bitmapBackPos = clampScaledOffset(workspace.getScrollX() + scrollWidth + width + width / 2, scrollWidth + width, bitmapWidth);
                    newLeftX = workspace.getScrollX() - bitmapBackPos;

                    oldLeftX = leftX;
                }

                if (alpha != null) {
                    if (animating) {
                        drawScaledBitmap(canvas, wallpaper, newLeftX, offsetY, width, height, null);

                        // The overlay's opacity follows alpha scaled to 0..255, so as scrolling
                        // moves further past an end, the wrapped position takes over.
                        fadePaint.setAlpha((int) (alpha * 255));

                        drawScaledBitmap(canvas, wallpaper, oldLeftX, offsetY, width, height, fadePaint);
                    }
                } else {
                    if (animating) {
                        drawScaledBitmap(canvas, wallpaper, leftX,
                                offsetY, width, height, null);
                    }
                }
            } else if (workspace.getScrollDirection() == -1) {
                Float alpha = null;
                int oldLeftX = leftX;
                int newLeftX = 0;

                if (workspace.getScrollX() > scrollWidth) {
                    // Same alpha and wrap positions as direction 1, but the old and new roles are
                    // swapped.
                    alpha = (workspace.getScrollX() - scrollWidth) * 1.0f / width;

                    final int bitmapBackPos = clampScaledOffset(workspace.getScrollX() - scrollWidth - width + width / 2, scrollWidth + width, bitmapWidth);
                    newLeftX = workspace.getScrollX() - bitmapBackPos;

                    oldLeftX = leftX;

                } else if (workspace.getScrollX() < 0) {
                    alpha = (workspace.getScrollX() + width) * 1.0f / width;

                    final int bitmapBackPos = clampScaledOffset(workspace.getScrollX() + scrollWidth + width + width / 2, scrollWidth + width, bitmapWidth);
                    oldLeftX = workspace.getScrollX() - bitmapBackPos;

                    newLeftX = leftX;
                }

                if (alpha != null) {
                    if (animating) {
                        drawScaledBitmap(canvas, wallpaper, newLeftX, offsetY, width, height, null);

                        // 1 - alpha compensates for the swapped roles, so this direction also ends
                        // fully on the wrapped position.
                        fadePaint.setAlpha((int) ((1.0f - alpha) * 255));

                        drawScaledBitmap(canvas, wallpaper, oldLeftX, offsetY, width, height, fadePaint);
                    }
                } else {
                    if (animating) {
                        drawScaledBitmap(canvas, wallpaper, leftX, offsetY, width, height, null);
                    }
                }
            } else {
                if (animating) {
                    drawScaledBitmap(canvas, wallpaper, leftX,
                            offsetY, width, height, null);
                }
            }
        }
    }

    /**
     * Uses the same guards as the workspace path, but a recycled bitmap always paints black and
     * retries in 200 ms, and the drawing is not tied to animation.
     */
    public static void drawDrawer(final Drawer drawer, final Canvas canvas, final Paint paint) {
        if (drawer.getLauncher().wallpaperHolder.isEmpty()) return;

        final Bitmap wallpaper = drawer.getLauncher().wallpaperHolder.fetchBitmap();

        if (wallpaper.isRecycled()) {
            canvas.drawARGB(255, 0, 0, 0);
            drawer.postInvalidateDelayed(200);
            return;
        }

        final Launcher launcher = drawer.getLauncher();

        final int width = DisplayUtils.getScreenWidth(launcher);
        final int height = DisplayUtils.getScreenHeight(launcher);

        final int offsetY = DisplayUtils.isFullScreen(launcher) ? 0 : -StatusBarHelper.getStatusBarHeight(launcher);

        drawScrolledBitmap(wallpaper, canvas, drawer.getLauncher(), width, height, drawer
                .getScrollX(), offsetY, paint);
    }

    /**
     * The bitmap position comes from the workspace's scroll and page count, but it is placed
     * against the scrollX argument, so another scrolled view shows the same wallpaper slice as the
     * workspace. No lastOffset blending takes place here.
     */
    public static void drawScrolledBitmap(Bitmap b, Canvas canvas, Launcher launcher,
                                          int width, int height, int scrollX, int offsetY, Paint paint) {

        final Workspace workspace = launcher.getWorkspaceView();

        if (!workspace.isWallpaperScrollable()) {
            int leftOffset = (b.getWidth() - width) / 2;
            if (leftOffset < 0) {
                leftOffset = 0;
            }

            drawScaledBitmap(canvas, b, scrollX - leftOffset, offsetY, width,
                    height, null);
        } else {
            final int scrollWidth = width * (workspace.getChildCount() - 1);
            final int bitmapWidth = b.getWidth() - width;

            // Same formula and clamping as clampScaledOffset, inlined.
            int bitmapPos = (int) FloatMath.floor(
                    (workspace.getScrollX() + width / 2) * 1.0f / (scrollWidth + width) * bitmapWidth);
            if (bitmapPos < 0) {
                bitmapPos = 0;
            } else if (bitmapPos > bitmapWidth) {
                bitmapPos = bitmapWidth;
            }

            final int leftX = scrollX - bitmapPos;
            drawScaledBitmap(canvas, b, leftX, offsetY, width, height, null);
        }
    }

    private static void drawScaledBitmap(Canvas canvas, Bitmap bitmap,
                                         int x, int y, int width, int height, Paint paint) {
        // A bitmap whose height differs from the target is stretched vertically to exactly height
        // while keeping its own width; e.g. a 2160x2000 bitmap with height 1920 is drawn
        // 2160x1920. Matching heights are drawn unscaled.
        if (bitmap.getHeight() != height) {
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(x, y, x + bitmap.getWidth(), y + height);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        } else {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }
}
