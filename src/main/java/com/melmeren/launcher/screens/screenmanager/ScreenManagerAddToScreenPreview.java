/*
 * Shows an enlarged copy of one screen thumbnail while an item is dragged over the screen manager,
 * and places the dropped item on a cell of that screen. ScreenManagerLayout forwards drag movement
 * to handleDrag. Inside the current enlarged preview, handleDrag moves a cell highlight; over
 * another thumbnail, it lays out, captures and animates a new preview. layoutPreview and
 * computeCellSize set the preview rectangle and cell size that toCell, showHighlight and
 * isOccupied read, so they must run before those give real cells. On a drop the layout calls
 * getScreenAt and then placeNearest, which hands the item to the screen provider, or to the
 * launcher's folder creation for a folder.
 */
package com.melmeren.launcher.screens.screenmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melmeren.launcher.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CellInfo;
import unnamed.DrawerAppItemInfo;
import unnamed.DrawerFolderInfo;
import unnamed.HomeItem;
import unnamed.HomeShortcutInfo;
import unnamed.ItemInfo;
import unnamed.LauncherPreferences;
import unnamed.PackageUtils;
import unnamed.PreviewHandler2;
import unnamed.PreviewItemView;
import unnamed.ScreenPreviewPresenter;
import unnamed.BitmapUtils;

public class ScreenManagerAddToScreenPreview extends RelativeLayout {
    private RelativeLayout screensBigger;
    private ImageView screenThumbnail;
    private ImageView backgroundPreview;
    /**
     * Owning manager, set through setLayout; handleDrag and addItemToScreen dereference it, so it
     * must be set before any drag reaches this view.
     */
    public ScreenManagerLayout layout;

    /**
     * Screen shown in the enlarged preview, written by layoutPreview and returned by getScreenAt.
     */
    private int screenIndex;
    /**
     * The four preview fields hold the pixel rectangle of the enlarged preview; isInsidePreview
     * tests against it and toCell measures cells from its top-left corner.
     */
    private int previewLeft;
    private int previewTop;
    private int previewWidth;
    private int previewHeight;
    /**
     * Applied to the thumbnail size: with 1.5, a 200x300 thumbnail gives a 300x450 preview.
     */
    private float previewScale = 1.5F;
    private int cellWidth;
    private int cellHeight;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * System touch slop, used by scheduleScreenChange as the minimum Manhattan distance before it
     * reschedules its delayed message.
     */
    private int touchSlop;
    /**
     * Position at the last reschedule; resetTouch sets it back to (0,0).
     */
    private int[] lastTouchPos = new int[2];
    /**
     * Both highlight bitmaps are built once by prepareHighlights and then reused, so their size
     * stays the one computed from the cell size at the first call.
     */
    private Bitmap freeBitmap;
    private Bitmap occupiedBitmap;
    /**
     * Items of the previewed screen, read by isOccupied; while null, every cell counts as free.
     */
    private List<ItemInfo> cellChecks;
    private float highlightScale = 1.5F;
    /**
     * Receives message 1, carrying a "screen" extra, after the pointer pauses inside the preview.
     */
    private Handler handler = new PreviewHandler2(this);

    public ScreenManagerAddToScreenPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        screensBigger = (RelativeLayout)findViewById(R.id.screens_bigger);
        screenThumbnail = (ImageView)findViewById(R.id.screen_thumbnail);
        backgroundPreview = (ImageView)findViewById(R.id.background_preview);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Inside the current preview, the highlight follows the pointer and a delayed screen change is
     * scheduled. Outside it, the pointer is matched against the thumbnail grid: over no thumbnail
     * the preview closes, and over a thumbnail the preview is rebuilt for that screen.
     */
    public void handleDrag(int x, int y) {
        try {
            if (isInsidePreview(x, y)) {
                showHighlight(1, 1, x, y);
                scheduleScreenChange(x, y, screenIndex);

            } else {
                Integer screen = layout.findScreenAt(x, y);
                // A null index and a missing thumbnail view are handled alike: the pending message
                // is cancelled, the thumbnails are laid out again and the preview is hidden.
                if (screen == null || layout.getScreenView(screen.intValue()) == null) {
                    resetTouch();
                    layout.relayoutScreens();
                    setVisibility(View.GONE);

                } else {
                    if (screen != null && screen.intValue() >= 0) {
                        PreviewItemView preview = layout.getScreenView(screen.intValue());
                        if (preview != null) {
                            setVisibility(View.VISIBLE);
                            // Must come first, because the margins, the capture size and the
                            // highlight position below all read the geometry it sets.
                            layoutPreview(screen.intValue(), preview);
                            cellChecks = layout.screenProvider.getScreenItems(screen.intValue());
                            // -2 is WRAP_CONTENT; the explicit width and height set next replace
                            // it.
                            RelativeLayout.LayoutParams screensBiggerParam = new RelativeLayout.LayoutParams(-2, -2);
                            screensBiggerParam.width = previewWidth;
                            screensBiggerParam.height = previewHeight;
                            screensBiggerParam.setMargins(previewLeft, previewTop, 0, 0);
                            screensBigger.setLayoutParams(screensBiggerParam);
                            setVisibility(View.VISIBLE);
                            // Renders the hovered screen at the preview's own pixel size, so the
                            // image fills the enlarged frame.
                            Bitmap bitmap = ScreenPreviewPresenter.captureBitmap(screen.intValue(), layout.currentScreen, previewWidth, previewHeight, layout);
                            screenThumbnail.setImageBitmap(bitmap);
                            showHighlight(1, 1, x, y);
                            Animation screenAnimation = createPreviewAnimation(screen.intValue());
                            screensBigger.startAnimation(screenAnimation);
                            layout.selectScreen(screen.intValue());
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e) { }
    }

    /**
     * A move counts only when its Manhattan distance from the last recorded point exceeds
     * touchSlop. Each such move cancels any pending message 1 and posts a new one 1000 ms later,
     * so the message fires only after the pointer stays within the slop for a second. Example:
     * with slop 16 and last point (100,100), a move to (110,108) has distance 18 and reschedules;
     * a move to (105,105) has distance 10 and does not.
     */
    private void scheduleScreenChange(int x, int y, int screen) {
        int distance = Math.abs(x - this.lastTouchPos[0]) + Math.abs(y - this.lastTouchPos[1]);
        if (distance > this.touchSlop) {
            this.handler.removeMessages(1);
            Bundle data = new Bundle();
            data.putInt("screen", screen);
            Message msg = PackageUtils.obtainMessage(this.handler, 1, data, null);
            this.handler.sendMessageDelayed(msg, 1000L);
            this.lastTouchPos[0] = x;
            this.lastTouchPos[1] = y;
        }
    }

    /**
     * With the last point at (0,0), the next move is measured from the corner, so it usually
     * exceeds the slop and schedules a fresh message.
     */
    void resetTouch() {
        this.lastTouchPos[0] = 0;
        this.lastTouchPos[1] = 0;
        this.handler.removeMessages(1);
    }

    /**
     * The pivot follows the slot's column and row in the 3x3 grid: the left or top edge for 0, the
     * right or bottom edge for 2, and the centre otherwise. The preview therefore grows away from
     * the screen edge. The start scale is the getCellSpacing size over the preview size, for
     * example 200/300 ≈ 0.67, growing to 1. Pivot type 1 is RELATIVE_TO_SELF.
     */
    private Animation createPreviewAnimation(int screen) {
        int[] gap = layout.getCellSpacing();
        float xPivot = (float)(screen % 3 == 0 ? 0.0F : (screen % 3 == 2 ? 1.0F : 0.5F));
        float yPivot = (float)(screen / 3 == 0 ? 0.0F : (screen / 3 == 2 ? 1.0F : 0.5F));
        ScaleAnimation anim = new ScaleAnimation((float)gap[0] * 1.0F / (float)this.previewWidth, 1.0F,
                (float)gap[1] * 1.0F / (float)this.previewHeight, 1.0F, 1, xPivot, 1, yPivot);
        anim.setDuration(300L);
        return anim;
    }

    /**
     * Sizes the preview at previewScale times the thumbnail, then places it by column. The first
     * column starts right of the offset plus one getPreviewSize width. The last column ends one
     * spacing past the thumbnail's left edge. The middle column is centred on its slot. Rows
     * follow the same three rules vertically.
     */
    private void layoutPreview(int n, PreviewItemView workspaceView) {
        screenIndex = n;
        int[] offset = layout.getPreviewOffset();
        int[] gap = layout.getCellSpacing();
        int[] workspaceSize = workspaceView.getSize();
        int[] previewSize = layout.getPreviewSize();

        previewHeight = (int)((float)workspaceSize[1] * previewScale);
        previewWidth = (int)((float)workspaceSize[0] * previewScale);
        computeCellSize();

        if (n % 3 == 0) {
            previewLeft = offset[0] + previewSize[0];
        } else if (n % 3 == 2) {
            previewLeft = workspaceView.getLeft() + offset[0] - previewWidth + gap[0];
        } else {
            // Here n % 3 is 1. Example: offset 10, getPreviewSize width 20, spacing width 200,
            // previewWidth 300 gives 10 + 20 + 220 − 50 = 200.
            previewLeft = offset[0] + previewSize[0] + n % 3 * (gap[0] + previewSize[0]) - (previewWidth - gap[0]) / 2;
        }

        if (n / 3 == 0) {
            previewTop = offset[1] + previewSize[1];
        } else if (n / 3 == 2) {
            int workspaceTop = workspaceView.getTop();
            previewTop = offset[1] + workspaceTop - previewHeight + gap[1];
        } else {
            previewTop = offset[1] + previewSize[1] + n / 3 * (previewSize[1] + gap[1]) - (previewHeight - gap[1]) / 2;
        }

    }

    /**
     * Divides the preview size by the home grid from LauncherPreferences.getHomeLayout: index 0
     * divides the height and index 1 the width. Example: a 300x450 preview with a layout of {5,4}
     * gives cellHeight 90 and cellWidth 75.
     */
    private void computeCellSize() {
        int m = previewHeight;
        int n = previewWidth;
        int m1 = LauncherPreferences.getHomeLayout(this.mContext)[1];
        int n1 = LauncherPreferences.getHomeLayout(this.mContext)[0];
        this.cellHeight = m / n1;
        this.cellWidth = n / m1;
    }

    /**
     * Each bitmap is built only while its field is null. Its size is the cell size times the span
     * plus (highlightScale − 1) of a cell: cellWidth 75 and span 1 give 75 + 37 = 112. It is drawn
     * 2 px smaller as a rounded rectangle, using the dimension resource as its radius.
     */
    private void prepareHighlights(int spanX, int spanY) {
        Paint paint;
        Rect rect;

        if (this.freeBitmap == null) {
            paint = new Paint();
            this.bitmapWidth = this.cellWidth * spanX + (int)((float)this.cellWidth * (this.highlightScale - 1.0F));
            this.bitmapHeight = this.cellHeight * spanX + (int)((float)this.cellHeight * (this.highlightScale - 1.0F));
            paint.setColor(3781634);
            // setAlpha after setColor replaces the color's alpha, so the highlight is drawn at
            // alpha 100 of 255 whatever the color value holds.
            paint.setAlpha(100);

            Bitmap result = BitmapUtils.createBitmapSafe(this.bitmapWidth - 2, this.bitmapHeight - 2, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(result);
            rect = new Rect(0, 0, this.bitmapWidth - 2, this.bitmapHeight - 2);
            RectF rectF = new RectF(rect);

            canvas.drawRoundRect(
                    rectF,
                    this.mContext.getResources()
                            .getDimension(R.dimen.screenmanager_preview_background_radius),
                    this.mContext.getResources()
                            .getDimension(R.dimen.screenmanager_preview_background_radius),
                    paint);
            this.freeBitmap = result;
        }

        // Built the same way with another paint color; showHighlight uses this one over occupied
        // cells.
        if (this.occupiedBitmap == null) {
            paint = new Paint();
            this.bitmapWidth = this.cellWidth * spanX + (int)((float)this.cellWidth * (this.highlightScale - 1.0F));
            this.bitmapHeight = this.cellHeight * spanX + (int)((float)this.cellHeight * (this.highlightScale - 1.0F));
            paint.setColor(-65536);
            paint.setAlpha(100);
            Bitmap result = BitmapUtils.createBitmapSafe(this.bitmapWidth - 2, this.bitmapHeight - 2, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(result);
            rect = new Rect(0, 0, this.bitmapWidth - 2, this.bitmapHeight - 2);
            RectF r1 = new RectF(rect);

            canvas.drawRoundRect(
                    r1,
                    this.mContext.getResources()
                            .getDimension(R.dimen.screenmanager_preview_background_radius),
                    this.mContext.getResources()
                            .getDimension(R.dimen.screenmanager_preview_background_radius),
                    paint);
            this.occupiedBitmap = result;
        }
    }

    public void setLayout(ScreenManagerLayout l) {
        this.layout = l;
    }

    /**
     * Bounds are inclusive on all four sides, and a hidden preview matches no point.
     */
    public boolean isInsidePreview(int x, int y) {
        return isPreviewVisible()
                && x >= previewLeft && x <= previewLeft + previewWidth
                && y >= previewTop && y <= previewTop + previewHeight;
    }

    /**
     * Centres the highlight on the cell under the pointer: margin = preview origin + cell index ×
     * cell size + half a cell − half the bitmap. Example: previewLeft 200, cellWidth 75, cellX 2
     * and bitmapWidth 112 give 200 + 150 + 37 − 56 = 331. Returns the grid position it computed.
     */
    public int[] showHighlight(int spanX, int spanY, int x, int y) {
        int[] gridPos = toCell(x, y);
        int cellX = gridPos[0];
        int cellY = gridPos[1];
        // Must run before the margins, which read bitmapWidth and bitmapHeight; those stay zero
        // until the first bitmaps are built.
        this.prepareHighlights(spanX, spanY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(
                previewLeft + cellWidth * cellX + cellWidth / 2 - bitmapWidth / 2,
                previewTop + cellHeight * cellY + cellHeight / 2 - bitmapHeight / 2, 0, 0);
        backgroundPreview.setLayoutParams(layoutParams);

        if (isOccupied(cellX, cellY)) {
            backgroundPreview.setImageBitmap(this.occupiedBitmap);
        } else {
            backgroundPreview.setImageBitmap(this.freeBitmap);
        }

        return gridPos;
    }

    /**
     * Scans the previewed screen's items in order and stops at the first one whose occupiesCell
     * matches; a null or empty list yields false.
     */
    boolean isOccupied(int x, int y) {
        if (cellChecks != null) {
            Iterator<ItemInfo> iterator = cellChecks.iterator();
            do {
                if (!iterator.hasNext())
                    return false;
                ItemInfo item = iterator.next();
                if (item.occupiesCell(x, y))
                    return true;
            } while (true);
        }
        return false;
    }

    /**
     * Integer division of the offset from the preview origin. A zero cell size yields 0. Division
     * truncates toward zero, so with cellWidth 75 the offsets −74 to −1 still give 0. Results are
     * not clamped to the grid.
     */
    public int[] toCell(int x, int y) {
        int[] gridPos = new int[2];
        if (this.cellWidth > 0) {
            gridPos[0] = (x - previewLeft) / cellWidth;
        } else {
            gridPos[0] = 0;
        }
        if (this.cellHeight > 0) {
            gridPos[1] = (y - previewTop) / cellHeight;
        } else {
            gridPos[1] = 0;
        }
        return gridPos;
    }

    public boolean isPreviewVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Returns null unless the point is inside the visible preview; ScreenManagerLayout.onDragEnter
     * treats null as "no target screen".
     */
    public Integer getScreenAt(int x, int y) {
        return isPreviewVisible() && isInsidePreview(x, y) ? Integer.valueOf(screenIndex) : null;
    }

    /**
     * If the pointer's cell is free, the item goes there. Otherwise every column and row of the
     * home grid is scanned for the free cell with the smallest squared distance. The scan runs
     * columns outer and rows inner, and ties keep the first cell found. Example: from (1,1), free
     * cells (3,1) at distance 4 and (0,0) at distance 2 lead to (0,0).
     */
    public boolean placeNearest(Object dragObject, int screen, int x, int y, int spanX, int spanY) {
        int[] gridPos = toCell(x, y);

        if (isOccupied(gridPos[0], gridPos[1])) {
            int numCols = LauncherPreferences.getHomeLayout(this.mContext)[1];
            int numRows = LauncherPreferences.getHomeLayout(this.mContext)[0];

            // Look for the free cell closest to the drop position
            int nearestX = 0, nearestY = 0;
            // Starting value and cutoff in one: free cells at a squared distance of 100 or more
            // are never chosen, and an unchanged 100 means no cell qualified, so nothing is added.
            int maxDist = 100;
            for (int xPos = 0; xPos < numCols; xPos++) {
                for (int yPos = 0; yPos < numRows; yPos++) {
                    if (!isOccupied(xPos, yPos)) {
                        int dist = (xPos - gridPos[0]) * (xPos - gridPos[0])
                                + (yPos - gridPos[1]) * (yPos - gridPos[1]);
                        if (maxDist > dist) {
                            maxDist = dist;
                            nearestX = xPos;
                            nearestY = yPos;
                        }
                    }
                }
            }

            if (maxDist == 100) {
                return false;
            } else {
                addItemToScreen(dragObject, screen, nearestX, nearestY, spanX, spanY);
                return true;
            }

        } else {
            addItemToScreen(dragObject, screen, gridPos[0], gridPos[1], spanX, spanY);
            return true;
        }
    }

    /**
     * For a folder, each app inside becomes a home shortcut. These go to launcher.addFolder
     * together with the folder title, the index mapped by toWorkspaceIndex and the cell. For a
     * single app, a shortcut is created. Any other object is cast to HomeShortcutInfo, and a
     * different type throws ClassCastException. The shortcut is then added through a CellInfo
     * holding the given screen, cell and spans.
     */
    private void addItemToScreen(Object dragObject, int screen, int x, int y, int spanX, int spanY) {
        if (dragObject instanceof DrawerFolderInfo) {
            DrawerFolderInfo folder = (DrawerFolderInfo)dragObject;
            List<HomeItem> content = new ArrayList<HomeItem>();
            Iterator<DrawerAppItemInfo> iterator = folder.getItems().iterator();
            while (iterator.hasNext()) {
                DrawerAppItemInfo iabItem = (DrawerAppItemInfo)iterator.next();
                content.add(iabItem.createHomeShortcut());
            }
            layout.launcher.addFolder(
                    folder.getTitleText(),
                    content,
                    layout.screenProvider.toWorkspaceIndex(screen),
                    x,
                    y);
            return;
        }

        HomeShortcutInfo shortcutInfo;
        if (dragObject instanceof DrawerAppItemInfo) {
            shortcutInfo = ((DrawerAppItemInfo)dragObject).createHomeShortcut();
        } else {
            shortcutInfo = (HomeShortcutInfo)dragObject;
        }

        CellInfo cellInfo = new CellInfo();
        cellInfo.screen = screen;
        cellInfo.x = x;
        cellInfo.y = y;
        cellInfo.spanX = spanX;
        cellInfo.spanY = spanY;
        layout.screenProvider.addItem(shortcutInfo, cellInfo);
    }
}
