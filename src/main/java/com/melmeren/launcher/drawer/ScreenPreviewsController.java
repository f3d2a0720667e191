/*
 * Shows a strip of small thumbnails, one per workspace screen, and lets drawer apps and folders be
 * dropped onto them. showPreviews renders each screen into a bitmap in previews, wraps it in an
 * icon in icons and sizes states to match, all three kept in screen order; hidePreviews recycles
 * the bitmaps and drops all three. As a drag target, onDragEnd finds the thumbnail under the
 * pointer and highlights it and its neighbours, while onDragEnter adds the dragged item to that
 * screen and re-renders its thumbnail. Highlight state 2 schedules a handler message keyed by
 * thumbnail index 2000 ms later, and leaving that state cancels it. Clicking a thumbnail switches
 * to that screen.
 */
package com.melmeren.launcher.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.screenedit.ScreenEditContainer;
import com.melmeren.launcher.screens.screenedit.ScreenEditIcon;

import java.util.ArrayList;
import java.util.List;

import unnamed.CellInfo;
import unnamed.DrawerFolderInfo;
import unnamed.DrawerAppItemInfo;
import unnamed.HomeShortcutInfo;
import unnamed.HomeItem;
import unnamed.ScreenPreviewsHandler;
import unnamed.WorkspaceScreenProxy;
import unnamed.BitmapUtils;
import unnamed.ThemeDrawables;
import unnamed.DragTarget;
import unnamed.DragInfo;
import unnamed.DisplayUtils;
import unnamed.ToastUtils;
import unnamed.DeviceInfo;

public class ScreenPreviewsController extends RelativeLayout
        implements View.OnClickListener, DragTarget {

    private ScreenEditContainer container;
    private Context context;
    private Launcher launcher;

    private List<ScreenEditIcon> icons;
    private List<android.graphics.Bitmap> previews;
    private WorkspaceScreenProxy screenProvider;

    /**
     * Target thumbnail size in pixels, width then height, converted from 32 by 53 dp in the
     * constructor.
     */
    private final int[] previewSize = new int[2];

    /**
     * Starts true, so the first showPreviews call builds the thumbnails.
     */
    private boolean hidden = true;
    /**
     * Per-thumbnail state: 0 plain, 1 beside the hovered thumbnail, 2 hovered; null while the
     * strip is hidden.
     */
    private int[] states; // Highlight states

    /**
     * Scratch pair reused for the grid's on-screen location in screenIndexAt and for the vacant
     * cell found in onDragEnter.
     */
    private final int[] screenLocation = new int[2];

    public ScreenPreviewsController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        previewSize[0] = ThemeDrawables.dpToPx(context, 32.0F);
        previewSize[1] = ThemeDrawables.dpToPx(context, 53.0F);
    }

    public ScreenPreviewsController(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = (ScreenEditContainer) findViewById(R.id.container);
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
        // The proxy wraps the workspace view and supplies screen counts, screen views and item
        // insertion.
        screenProvider = new WorkspaceScreenProxy(launcher.getWorkspaceView());
    }

    public static Launcher getLauncher(ScreenPreviewsController controller) {
        return controller.launcher;
    }

    public static WorkspaceScreenProxy getScreenProvider(ScreenPreviewsController controller) {
        return controller.screenProvider;
    }

    public static int[] getScreenStates(ScreenPreviewsController controller) {
        return controller.states;
    }

    @Override
    public void onClick(View view) {
        if(icons != null) {
            // icons holds one entry per screen in order, so the clicked view's list position is
            // its screen index; any other view gives -1 and is ignored.
            int index = icons.indexOf(view);
            if(index >= 0) {
                screenProvider.setCurrentScreen(index);
                launcher.showWorkspace(true);
            }
        }
    }

    public void showPreviews(boolean animate) {
        // Does nothing while already shown, so thumbnails are built once per show.
        if(hidden) {
            setVisibility(VISIBLE);
            hidden = false;
            buildIcons();
            container.setViews(icons);

            if(animate) {
                // Slides up from one preview-height below its resting place to that place in 300
                // ms.
                TranslateAnimation anim = new TranslateAnimation(
                        0,
                        0,
                        context.getResources().getDimension(R.dimen.screen_preview_height),
                        0 );
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(300);
                startAnimation(anim);
            }
        }
    }

    public void hidePreviews(boolean animate) {
        if(!hidden) {
            // Visibility becomes GONE before the slide-down animation starts.
            setVisibility(GONE);
            hidden = true;

            if(animate) {
                TranslateAnimation anim = new TranslateAnimation(
                        0,
                        0,
                        0,
                        context.getResources().getDimension(R.dimen.screen_preview_height));
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(300);
                startAnimation(anim);
            }

            // Destroy created views and bitmaps
            container.removeAllScreens();
            icons.clear();
            icons = null;

            // Each bitmap is recycled through BitmapUtils, and the lists and states become null so
            // the next buildIcons rebuilds them from the current screen count.
            for(android.graphics.Bitmap bitmap : previews) {
                BitmapUtils.recycleBitmap(bitmap);
            }
            previews.clear();
            previews = null;

            states = null;
        }
    }

    private void buildIcons() {
        // Rebuilds all three when any one is null, sized to the current screen count; thumbnails
        // are rendered with drawChildren false, so text views are drawn as they are.
        if(previews == null || icons == null || states == null) {
            int screenCount = screenProvider.getChildCount();
            previews = new ArrayList<android.graphics.Bitmap>(screenCount);
            icons = new ArrayList<ScreenEditIcon>(screenCount);
            states = new int[screenCount];

            int index = 0;
            while(index < screenCount) {
                ScreenEditIcon icon = (ScreenEditIcon) View.inflate(context, R.layout.screen_edit_icon, null);
                icon.setColorFilterEnabled(true);
                icon.setOnClickListener(this);
                android.graphics.Bitmap preview = renderScreenPreview(context, screenProvider, index, previewSize[0], previewSize[1], false);
                icon.setIcon(new BitmapDrawable(context.getResources(), preview), true);
                icon.setIconBackground(R.drawable.screen_preview);

                previews.add(preview);
                icons.add(icon);
                ++index;
            }
        }
    }

    /**
     * Draws the screen's children, not the layout itself, into a new ARGB_4444 bitmap scaled to
     * fit destWidth by destHeight. It keeps the aspect ratio of the screen's height minus its
     * vertical padding.
     */
    private static android.graphics.Bitmap renderScreenPreview(
            Context context,
            WorkspaceScreenProxy screenProvider,
            int index,
            int destWidth,
            int destHeight,
            boolean drawChildren ) {
        CellLayout layout = (CellLayout) screenProvider.getScreenView(index);

        int width = 0;
        int height = 0;

        // A zero current size falls back to the measured size. If either is still zero, the
        // display's short and long sides are used as a portrait width and height.
        width = layout.getWidth() == 0 ? layout.getMeasuredWidth() : layout.getWidth();
        height = layout.getHeight() == 0 ? layout.getMeasuredHeight() : layout.getHeight();

        if ((width == 0) || (height == 0)) {
            width = DisplayUtils.getShortSide(context);
            height = DisplayUtils.getLongSide(context);
        }

        int viewPaddingV = layout.getTopPadding() + layout.getBottomPadding();
        // Example: width 720 and height 1100 with 100 px of vertical padding, against a 60 by 100
        // target, gives min(60/720, 100/1000) = 0.0833, so the bitmap is 60 by 83 and only the
        // width limit is reached.
        float scale = Math.min((float) destWidth / (float) width , (float) destHeight / (float)(height - viewPaddingV));

        android.graphics.Bitmap dest = BitmapUtils.createBitmapSafe(
                (int)(width * scale),
                (int)((height - viewPaddingV) * scale),
                android.graphics.Bitmap.Config.ARGB_4444 );
        Canvas canvas = new Canvas(dest);
        canvas.scale(scale, scale);
        // Shifting up by the top padding puts the first content row at the bitmap's top edge; the
        // bottom padding falls below the bitmap and is cut off.
        canvas.translate(0, -layout.getTopPadding());

        // The layout's effect is switched off while its children draw, and its earlier value is
        // restored afterwards.
        boolean save = layout.isEffectEnabled();
        layout.setEffectEnabled(false);

        int left = 0;
        while (left < layout.getChildCount()) {
            drawChild(context, canvas, layout, left, drawChildren);
            left += 1;
        }

        layout.setEffectEnabled(save);
        return dest;
    }

    private static void drawChild(Context context, Canvas canvas, CellLayout layout, int index, boolean drawChildren) {
        View child = layout.getChildAt(index);
        // On devices where DeviceInfo reports no kept drawing cache, plugin views have their cache
        // destroyed before being drawn.
        if (!DeviceInfo.keepsDrawingCache() && BitmapUtils.isPluginView(child)) {
            child.destroyDrawingCache();
        }
        // A child still at 0,0 is treated as not yet laid out: setupLp fills its layout params,
        // and it is laid out at their pixel position and size so it draws in its cell.
        if (child.getLeft() == 0 && child.getTop() == 0) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            layout.setupLp(lp);
            child.layout(lp.pixelX, lp.pixelY, lp.pixelX + lp.width, lp.pixelY + lp.height);
        }
        // With drawChildren set, text views are replaced by single-line copies that show only the
        // text and the top drawable, placed at the original's bounds.
        if (drawChildren && (child instanceof TextView)) {
            child = copyTextView(context, (TextView) child);
        }
        canvas.save();
        // Each child draws in its own coordinate space, offset by its position minus its scroll;
        // restoring the canvas afterwards stops offsets from adding up across children.
        canvas.translate(child.getLeft() - child.getScrollX(), child.getTop() - child.getScrollY());
        child.draw(canvas);
        canvas.restore();
    }

    private static TextView copyTextView(Context context, TextView model) {
        TextView text = new com.melmeren.launcher.view.TextView(context);
        text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        text.setSelected(false);
        // Gravity 1 is Gravity.CENTER_HORIZONTAL.
        text.setGravity(1);
        text.setText(model.getText());
        text.setCompoundDrawables(null, model.getCompoundDrawables()[1], null, null);
        text.layout(model.getLeft(), model.getTop(), model.getRight(), model.getBottom());
        text.setSingleLine(true);
        return text;
    }

    /*
        Drop methods
     */

    @Override
    public void onDragEnter(DragInfo info) {
        Object obj = info.dragObject;
        // The index is taken before findVacantCell, which writes into the same screenLocation
        // array.
        int regionIndex = screenIndexAt(info.x, info.y);

        if(regionIndex >= 0 && icons != null && regionIndex < icons.size()) {
            // A folder needs one vacant 1x1 cell, whose coordinates land in screenLocation. Its
            // apps become home shortcuts, and the launcher adds the folder on the screen's
            // workspace index. If the screen has no vacant cell, a toast is shown instead.
            if(obj instanceof DrawerFolderInfo) {
                CellLayout layout = (CellLayout) screenProvider.getScreenView(regionIndex);
                if(layout.findVacantCell(screenLocation, 1, 1)) {
                    DrawerFolderInfo folderInfo = (DrawerFolderInfo) obj;
                    List<HomeItem> items = new ArrayList<HomeItem>();
                    for(DrawerAppItemInfo item : folderInfo.getItems()) {
                        items.add(item.createHomeShortcut());
                    }

                    launcher.addFolder(
                            folderInfo.getTitleText(),
                            items,
                            screenProvider.toWorkspaceIndex(regionIndex),
                            screenLocation[0],
                            screenLocation[1]);

                    refreshIcon(regionIndex);
                } else {
                    ToastUtils.show(
                            getContext(),
                            R.string.homescreen_available_for_app_alert,
                            Toast.LENGTH_SHORT );
                }
            } else if(obj instanceof DrawerAppItemInfo) {
                HomeShortcutInfo shortcut = ((DrawerAppItemInfo) obj).createHomeShortcut();

                // An app becomes a 1x1 shortcut requested at cell 0,0, with regionIndex used as
                // the screen as given; if addItem returns false, the same toast is shown.
                CellInfo cellInfo = new CellInfo();
                cellInfo.screen = regionIndex;
                cellInfo.x = 0;
                cellInfo.y = 0;
                cellInfo.spanX = 1;
                cellInfo.spanY = 1;

                if(screenProvider.addItem(shortcut, cellInfo)) {
                    refreshIcon(regionIndex);
                } else {
                    ToastUtils.show(
                            getContext(),
                            R.string.homescreen_available_for_app_alert,
                            Toast.LENGTH_SHORT );
                }
            }
        }
        // Highlights are cleared whether or not anything was added.
        resetAllHighlights();
    }

    /**
     * Re-renders with drawChildren true and replaces the bitmap at the same position, keeping
     * previews and icons in the same order.
     */
    private void refreshIcon(int regionIndex) {
        android.graphics.Bitmap bitmap = renderScreenPreview(
                context,
                screenProvider,
                regionIndex,
                previewSize[0],
                previewSize[1],
                true);

        // assuming previews.size == icons.size
        previews.remove(regionIndex);
        previews.add(regionIndex, bitmap);
        icons.get(regionIndex).setIcon(new BitmapDrawable(context.getResources(), bitmap), true);
    }

    @Override
    public void onDragExit(DragInfo info) {
        // ignore
    }

    @Override
    public void onDragEnd(DragInfo info) {
        int regionIndex = screenIndexAt(info.x, info.y);

        if(regionIndex >= 0) {
            // CELL_COUNT is the index of the first thumbnail on the visible page. Example: page 1
            // with 4 per row covers 4 to 7; with the pointer over 6, thumbnail 6 gets state 2, 5
            // and 7 get state 1, and 4 is reset.
            final int CELL_COUNT = container.getGridSlideView().getCurrentScreen() * container.getGridSlideView().getCellCountX();
            for(int i = 0; i < container.getGridSlideView().getCellCountX(); i++) {
                final int REGION_INDEX = CELL_COUNT + i;
                if(REGION_INDEX == regionIndex) {
                    setIconState(REGION_INDEX, 2);
                    continue;
                }

                if(REGION_INDEX == regionIndex + 1 || REGION_INDEX == regionIndex - 1) {
                    setIconState(REGION_INDEX, 1);
                    continue;
                }

                resetIconState(REGION_INDEX);
            }
        }
    }

    @Override
    public void startDrag(DragInfo info, int pointerX, int pointerY, PointF point) {
        // ignore
    }

    @Override
    public boolean acceptDrag(DragInfo info) {
        return true;
    }

    /*
        Highlight
     */

    private int screenIndexAt(int posX, int posY) {
        // Only the x position is used. Example: a measured width of 500 minus 10 and 10 of padding
        // leaves 480, and 4 columns give 120 each. A pointer 250 px right of the grid's left edge
        // falls in column 2, and on page 1 the result is 2 + 4 = 6. Columns beyond either end are
        // clamped to the first or last, and -1 is returned only when the cell width rounds to 0.
        int index = -1;
        int screenWidth = container.getGridSlideView().getMeasuredWidth() - container.getGridSlideView().getCellPaddingLeft() - container.getGridSlideView().getCellPaddingRight();
        int cellWidth = screenWidth / container.getGridSlideView().getCellCountX();

        if(cellWidth != 0) {
            container.getGridSlideView().getLocationOnScreen(screenLocation);
            index = (posX - screenLocation[0]) / cellWidth;

            if(index < 0 ) {
                index = 0;
            } else if(index >= container.getGridSlideView().getCellCountX()) {
                index = container.getGridSlideView().getCellCountX() - 1;
            }
            index = index + container.getGridSlideView().getCurrentScreen() * container.getGridSlideView().getCellCountX();
        }
        return index;
    }

    public static void refreshHighlights(ScreenPreviewsController controller) {
        controller.resetAllHighlights();
    }

    /**
     * Does nothing while hidden, because states is null then.
     */
    private void resetAllHighlights() {
        if(states != null) {
            final int LENGTH = states.length;
            for(int i = 0; i < LENGTH; i++) {
                resetIconState(i);
            }
        }
    }

    /**
     * Needs icons to be non-null whenever states is. A region leaving state 2 has its pending
     * handler message cancelled, and clearing the animation drops the scaled fill-after size at
     * once instead of animating back down.
     */
    private void resetIconState(int region) {
        if(
            region >= 0 && region < icons.size() &&
            states[region] != 0 ) {
            final int STATE = states[region];

            if(STATE == 2) {
                highlightHandler.removeMessages(region);
            }
            states[region] = 0;
            icons.get(region).clearAnimation();
            icons.get(region).setIconBackground(R.drawable.screen_preview);
            invalidate();
        }
    }

    /**
     * The scale animation runs from the old state's size to the new one, and only state 2 gets the
     * light background. Entering state 2 schedules a message whose what is the region index, 2000
     * ms later, and leaving state 2 removes it. Because an unchanged state returns early, at most
     * one such message is pending per region.
     */
    private void setIconState(int region, int state) {
        if(
            region >= 0 && region < icons.size() &&
            states[region] != state ) {
            final int STATE = states[region];
            states[region] = state;

            Animation scaleAnim = createScaleAnimation(STATE, state);
            if(scaleAnim != null) {
                icons.get(region).startAnimation(scaleAnim);
            }

            if(STATE == 2) {
                highlightHandler.removeMessages(region);
            }

            if(state == 2) {
                icons.get(region).setIconBackground(R.drawable.screen_preview_light);
                highlightHandler.sendEmptyMessageDelayed(region, 2000);
            } else {
                icons.get(region).setIconBackground(R.drawable.screen_preview);
            }
        }
    }

    private Animation createScaleAnimation(int fromState, int toState) {
        Float fromScale = 1.0F;
        Float toScale = 1.0F;

        // Sizes are 1.0 for state 0, 1.15 for state 1 and 1.3 for state 2, so starting from state
        // 0 the icon grows from 1.0. The pivot is the bottom centre, and fill-after keeps the
        // final size once the animation ends.
        if(fromState == 0) {
            toScale = toState == 2 ? 1.3F : 1.15F;
        } else {
            fromScale = fromState == 2 ? 1.3F : 1.15F;
            toScale = toState == 2 ? 1.3F : 1.15F;
        }

        ScaleAnimation scaleAnimation = new ScaleAnimation(
            fromScale, toScale,
            fromScale, toScale,
            Animation.RELATIVE_TO_SELF, 0.5F,
            Animation.RELATIVE_TO_SELF, 1.0F);

        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);

        return scaleAnimation;
    }

    private Handler highlightHandler = new ScreenPreviewsHandler(this);

    @Override
    public void handleDrop(DragInfo info, DragTarget dragSource) {
        // Highlights are cleared only while the launcher's drag controller still reports a drag in
        // progress.
        boolean result = launcher.getDragControllerRef().isDragging();
        if(result) {
            resetAllHighlights();
        }
    }
}
