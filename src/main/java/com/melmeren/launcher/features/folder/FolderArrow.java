/*
 * Draws a triangle filled with a snapshot of the workspace content beneath it, so the shape looks
 * cut out of what lies behind. The snapshot is rendered once in the constructor into a bitmap
 * placed at the preview X and preview size of the given screen part. For folders outside the
 * workspace, the drawer scrim is laid over it. The view fades through its paint alpha, and
 * animateArrow slides and fades it in or out.
 */
package com.melmeren.launcher.features.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import unnamed.BitmapUtils;
import unnamed.FolderOpenCloseController;

public class FolderArrow extends View {
    private Bitmap arrowBitmap;

    private final Paint paint = new Paint();
    private final int left;
    private final int top;
    private final boolean pointsDown;

    private UserFolder folder = null;

    public FolderArrow(Context context, Bitmap src, Bitmap content,
                       FolderScreenPart base, boolean pointDown, UserFolder folder) {
        super(context);

        this.pointsDown = pointDown;
        this.left = base.getPreviewX();
        this.top = base.getPreviewSize();
        // folder must be set before renderArrow runs, as rendering reads its workspace and drawer.
        this.folder = folder;

        // src only supplies the arrow's size; without it no bitmap is made and onDraw draws
        // nothing.
        if (src != null) {
            renderArrow(content, new Rect(left, top, left + src.getWidth(), top + src.getHeight()),
                    new Rect(0, 0, src.getWidth(), src.getHeight()), pointDown);
        }
    }

    private void renderArrow(Bitmap content, Rect bounds, Rect renderBounds, boolean pointDown) {
        Bitmap arrowBitmap = Bitmap.createBitmap(renderBounds.width(), renderBounds.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(arrowBitmap);

        Path triangle = new Path();
        // With pointDown the base runs along the bottom edge and the apex sits at the top centre;
        // otherwise the reverse.
        if (pointDown) {
            triangle.moveTo(renderBounds.left, renderBounds.bottom);
            triangle.lineTo(renderBounds.right, renderBounds.bottom);
            triangle.lineTo(renderBounds.exactCenterX(), renderBounds.top);
            triangle.lineTo(renderBounds.left, renderBounds.bottom);
        } else {
            triangle.moveTo(renderBounds.left, renderBounds.top);
            triangle.lineTo(renderBounds.right, renderBounds.top);
            triangle.lineTo(renderBounds.exactCenterX(), renderBounds.bottom);
            triangle.lineTo(renderBounds.left, renderBounds.top);
        }

        canvas.clipPath(triangle);
        // Moves workspace content at (scrollX + left, top) to the bitmap origin: with scrollX 720
        // and left 100 the horizontal shift is -820.
        canvas.translate(-folder.getWorkspace().getScrollX() - bounds.left, -bounds.top);
        folder.getWorkspace().drawContent(canvas, 0, null);
        if (!folder.isWorkspaceFolder() &&
                folder.getDrawer().getScrimPaint().getAlpha() > 0) {
            canvas.drawPaint(folder.getDrawer().getScrimPaint());
        }

        this.arrowBitmap = arrowBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (BitmapUtils.isBitmapUsable(arrowBitmap)) {
            canvas.drawBitmap(arrowBitmap, left, top, paint);
        }
    }

    /**
     * Returning true tells View that this view applies the alpha itself, here through the paint
     * used in onDraw.
     */
    @Override
	protected boolean onSetAlpha(int value) {
        paint.setAlpha(value);
        return true;
    }

    public void recycle() {
        BitmapUtils.recycleBitmap(arrowBitmap);
    }

    public boolean isPointingDown() {
        return pointsDown;
    }

    public void animateArrow(int offset, int offsetEnd, int duration, boolean reverse) {
        AnimationSet animationSet = new AnimationSet(true);
        if (reverse) {
            animationSet.setInterpolator(FolderOpenCloseController.accelerateInterpolator);
        } else {
            animationSet.setInterpolator(FolderOpenCloseController.decelerateInterpolator);
        }
        animationSet.setFillAfter(true);

        Animation animation = new AlphaAnimation(reverse ? 1.0f
                : 0.0f, reverse ? 0.0f : 1.0f);
        // With duration 300, a fade-in waits 150 ms and then lasts 150 ms, while a fade-out runs
        // in the first 150 ms; the slide always takes all 300 ms.
        animation.setDuration(duration / 2);
        animation.setStartOffset(reverse ? 0 : duration / 2);
        animationSet.addAnimation(animation);

        animation = new TranslateAnimation(0, 0, offset, offsetEnd);
        animation.setDuration(duration);
        animationSet.addAnimation(animation);

        startAnimation(animationSet);
    }
}
