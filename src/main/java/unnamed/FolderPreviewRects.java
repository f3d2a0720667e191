/*
 * Lays out four preview rectangles in a 2x2 grid centred in a width by height box, for callers to
 * copy out by index. setSize stores the box, derives each cell as half the box minus
 * snapshotOffset and rebuilds the rectangles. rects stays null until setSize first runs, so
 * getRect needs a prior setSize.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.melmeren.launcher.R;

import java.util.ArrayList;

public class FolderPreviewRects {
    /**
     * snapshotOffset comes from a dimension resource and gap is 2 dp in pixels; both are fixed
     * after construction.
     */
    public final int snapshotOffset, gap;

    private ArrayList<Rect> rects;

    public int width, height;
    public int cellWidth, cellHeight;

    FolderPreviewRects(final Context context) {
        final Resources res = context.getResources();
        snapshotOffset = res.getDimensionPixelSize(R.dimen.folder_snapshot_offset);
        gap = ThemeDrawables.dpToPx(context, 2.0f);
    }

    void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;

        // Shift halves the size; e.g. width 100 with offset 10 gives cellWidth 40.
        cellWidth = (width >> 1) - snapshotOffset;
        cellHeight = (height >> 1) - snapshotOffset;

        layoutRects();
    }

    /**
     * Rects are created on the first call and reused after that; each is reset to the origin at
     * cell size, then offset into its quadrant.
     */
    private void layoutRects() {
        if (rects == null) {
            rects = new ArrayList<>(4);
            for (int i = 0; i < 4; ++i) {
                rects.add(new Rect(0, 0, cellWidth, cellHeight));
            }
        } else {
            for (int i = 0; i < 4; i++) {
                rects.get(i).set(0, 0, cellWidth, cellHeight);
            }
        }

        final int midWidth = width >> 1;
        final int midHeight = height >> 1;

        // Cells sit gap pixels off the centre lines; e.g. width 100, cell 40, gap 4 give columns
        // 6..46 and 54..94.
        final int left = midWidth - cellWidth - gap;
        final int top = midHeight - cellHeight - gap;
        final int right = midWidth + gap;
        final int bottom = midHeight + gap;

        // Index order is 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
        rects.get(0).offset(left, top);
        rects.get(1).offset(right, top);
        rects.get(2).offset(left, bottom);
        rects.get(3).offset(right, bottom);
    }

    public void getRect(int index, Rect outRect) {
        // A null outRect or an index outside 0..3 leaves outRect untouched.
        if (outRect == null || index < 0 || index >= 4) return;

        outRect.set(rects.get(index));
    }

    public void getBounds(Rect outRect) {
        if (outRect == null) return;
        outRect.set(0, 0, width, height);
    }
}
