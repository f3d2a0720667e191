/*
 * Lazily created singleton holding folder cell size, corner radius and preview rectangles, all
 * derived from the icon size. getInstance recomputes them only while validState is -1, which is
 * the start state and what invalidate sets, so new icon sizes show up only after invalidate.
 */
package unnamed;

import android.content.Context;

public class FolderSizing {
    private static FolderSizing instance;

    public int cellWidth;
    public int cellHeight;
    public int cornerRadius;
    public FolderPreviewRects snapshotRects;

    private int validState = -1;

    public static FolderSizing getInstance(final Context context) {
        if (instance == null) {
            instance = new FolderSizing();
        }
        instance.updateSize(context);
        return instance;
    }

    private void updateSize(final Context context) {
        if (validState != -1) {
            return;
        }

        // Cell is the icon size plus 2; e.g. an icon of 48 gives cells of 50 and a cornerRadius of
        // 20.
        final int s = IconRenderer.getIconSizeFor(context, -1) + 2;
        cellWidth = s;
        cellHeight = s;
        cornerRadius = (int) (s * 0.4f);

        // Preview rects are created once and only resized on later recomputes.
        if (snapshotRects == null) {
            snapshotRects = new FolderPreviewRects(context);
        }

        snapshotRects.setSize(cellWidth, cellHeight);

        validState = 0;
    }

    public static void invalidate() {
        if (instance != null) {
            instance.validState = -1;
        }
    }
}
