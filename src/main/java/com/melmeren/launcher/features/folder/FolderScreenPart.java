/*
 * An abstract view showing one horizontal strip, from y = top for height pixels, of the scene
 * behind an open folder. Each draw re-renders the workspace content into the strip unless a live
 * wallpaper is running, then draws the same rows of the icon bitmap. When a preview is linked, it
 * adds the folder's arrow bitmap and a snapshot of the anchor view. Subclasses decide whether
 * there is a preview and supply its geometry. A drag entering while the folder is not dragging
 * dismisses the folder, and a click closes it once the strip's animation has ended.
 */
package com.melmeren.launcher.features.folder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import com.melmeren.launcher.Launcher;

import unnamed.AnimationEndCallback;
import unnamed.AppCore;
import unnamed.BitmapUtils;
import unnamed.DisplayUtils;
import unnamed.DragInfo;
import unnamed.DragTarget;
import unnamed.FolderCallbacks;
import unnamed.StatusBarHelper;
import unnamed.WallpaperUtils;

public abstract class FolderScreenPart extends View implements View.OnClickListener,
		DragTarget {
	int top;
	int width;
	int height;
	Bitmap icon;
	protected boolean linked;
	protected UserFolder folder;
	public boolean selected = false;

	protected View originView;
	Bitmap originBitmap;
	protected final Paint paint = new Paint();
	private boolean reducedDraw = false;
	protected final Rect srcRect;
	protected final Rect dstRect;
	private boolean animationFinished = false;

    private AnimationEndCallback listener;
    protected FolderCallbacks<?> contentView;
    int originX, originY;
    int offsetTop;

	public FolderScreenPart(Launcher launcher, UserFolder folder, Bitmap icon, int top,
			int width, int height) {
		super(launcher);
		this.folder = folder;
		this.top = top;
		this.width = width;
		this.height = height;
		this.icon = icon;
		this.contentView = folder.getFolderInfo();
		setOnClickListener(this);
		srcRect = new Rect();
		dstRect = new Rect();

		// hasPreview runs from this constructor, before any subclass constructor body, so
		// implementations must not rely on subclass fields.
		linked = hasPreview();
		if (linked) {
			originView = folder.getAnchorView();
			originView.clearAnimation();
			originBitmap = BitmapUtils.captureView(originView);
			int[] origin = folder.getDragOrigin();
			originX = origin[0];
			// Converted to strip coordinates: a drag origin y of 400 with top 300 is drawn at y
			// 100.
			originY = origin[1] - top;
		}
		offsetTop = DisplayUtils.isFullScreen(launcher) ? 0
                : -StatusBarHelper.getStatusBarHeight(launcher);
		reducedDraw = WallpaperUtils.isLiveWallpaper(getContext());
	}

	@Override
	protected boolean onSetAlpha(int value) {
		paint.setAlpha(value);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size is fixed from the constructor, whatever the parent asks.
		setMeasuredDimension(width, height);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int offset;
		super.onDraw(canvas);
		// With top 300 and height 200, icon rows 300 to 500 are drawn into the view's rows 0 to
		// 200.
		srcRect.set(0, top, width, top + height);
		dstRect.set(0, 0, width, height);
		if (!reducedDraw) {
			canvas.save();
			canvas.clipRect(dstRect);
			offset = folder.isWorkspaceFolder() ? -folder.getWorkspace().getScrollX() : 0;
			// Shifting up by top lines up the workspace row at top with this view's row 0;
			// workspace folders also follow the horizontal scroll.
			canvas.translate(offset, -top);
			folder.getWorkspace().drawContentAt(canvas, 1f,
					offsetTop, null);
			if (!folder.isWorkspaceFolder() &&
					folder.getDrawer().getScrimPaint().getAlpha() > 0) {
				canvas.drawPaint(folder.getDrawer().getScrimPaint());
			}
			// Restoring drops the clip and translation before the icon is drawn in view
			// coordinates.
			canvas.restore();
		}
		if (BitmapUtils.isBitmapUsable(icon)) {
			canvas.drawBitmap(icon, srcRect, dstRect, paint);
		}
		// drawHeader and drawOrigin reuse srcRect and dstRect, so they run after the icon; onDraw
		// resets both at its start.
		if (linked && isContentVisible()) {
			drawHeader(canvas);
			drawOrigin(canvas);
		}
	}

	protected void drawHeader(Canvas canvas) {
        final Bitmap arrow = folder.getArrowBitmap();
		if (BitmapUtils.isBitmapUsable(arrow)) {
			srcRect.set(0, 0, arrow.getWidth(), arrow.getHeight());
			dstRect.set(getPreviewX(), getPreviewY(), getPreviewX()
					+ arrow.getWidth(), getPreviewY() + arrow.getHeight());
			canvas.drawBitmap(arrow, srcRect, dstRect, AppCore.getInstance(mContext).getBitmapPaint());
		}
	}

	protected void drawOrigin(Canvas canvas) {
		if (BitmapUtils.isBitmapUsable(originBitmap)) {
			srcRect.set(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
			dstRect.set(originX, originY, originX + originBitmap.getWidth(),
					originY + originBitmap.getHeight());
			canvas.drawBitmap(originBitmap, srcRect, dstRect, AppCore.getInstance(mContext).getBitmapPaint());
		}
	}

	protected abstract boolean hasPreview();

	protected abstract int getPreviewX();

	protected abstract int getPreviewY();

	protected abstract int getPreviewSize();

	protected boolean isContentVisible() {
		// With a live wallpaper, the header and origin show only while the part is selected.
		return selected || !reducedDraw;
	}

	public void recycleOrigin() {
		BitmapUtils.recycleBitmap(originBitmap);
	}

	@Override
	public void onClick(View v) {
		// Clicks during an open or close animation are ignored.
		if (animationFinished) {
			folder.closeFolder();
		}
	}

	@Override
	public void onDragEnter(DragInfo info) {
		if (!folder.isDragging()) {
			folder.cancelDragOver(info);
			folder.dismissForDrag(info);
		}

	}

	@Override
	public void onDragExit(DragInfo info) {

	};

	@Override
	public void onDragEnd(DragInfo info) {
	}

	@Override
	public void handleDrop(DragInfo info, DragTarget target) {
	}

	@Override
	public boolean acceptDrag(DragInfo info) {
		return canDrag();
	}

	public boolean canDrag() {
		return !folder.isDragging();
	}

	@Override
	public void startDrag(DragInfo info, int x, int y, PointF offset) {
	}

    public void setListener(AnimationEndCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        animationFinished = true;
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animationFinished = false;
    }
}
