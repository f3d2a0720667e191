/*
 * Acts as the drop zone for removing things dragged around the launcher. Each dropped object is
 * routed by its runtime type to dismissal, an uninstall request, folder removal, wallpaper
 * deletion or removal from the launcher and its database. show() slides and fades the zone in and
 * registers its screen rectangle with the drag controller, while onDragStateChanged() clears that
 * rectangle and hides the zone again. The background drawable is created lazily by
 * ensureBackground() and discarded by hide(), so each method that touches it calls
 * ensureBackground() first. setLauncher and setDragController must run before the zone is shown
 * with animation, because show then calls the controller.
 */
package com.melmeren.launcher.screens;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.features.folder.UserFolder;
import com.melmeren.launcher.theme.model.DefaultTheme;
import com.melmeren.launcher.theme.model.Theme;
import com.melmeren.launcher.ui.dragdrop.DragView;

import unnamed.AppWidgetInfo;
import unnamed.CellItem;
import unnamed.DeleteZoneAnimationListener;
import unnamed.DeleteZoneAnimationSet;
import unnamed.DeleteZoneBackground;
import unnamed.DeleteZoneConfirmListener;
import unnamed.DeleteZoneDragAnimation;
import unnamed.DeleteZoneItemConfirmListener;
import unnamed.DefaultWallpaperTheme;
import unnamed.DialogUtils;
import unnamed.DisplayUtils;
import unnamed.DismissibleItem;
import unnamed.DragController;
import unnamed.DragEventListener;
import unnamed.DragInfo;
import unnamed.DragTarget;
import unnamed.DrawerAppItemInfo;
import unnamed.DrawerFolderInfo;
import unnamed.DropHighlightTarget;
import unnamed.FadeAnimator;
import unnamed.HomeFolderInfo;
import unnamed.HomeShortcutInfo;
import unnamed.ItemInfo;
import unnamed.LauncherDb;
import unnamed.NoBoundsTranslateAnimation;
import unnamed.PackageUtils;
import unnamed.Wallpaper;
import unnamed.WallpaperDeletionListener;
import unnamed.WidgetItemBase;
import unnamed.WidgetViewInfo;

public class DeleteZone extends ImageView implements DragEventListener,
        DragTarget {

    /**
     * True from an animated show() until the next onDragStateChanged(); it stops the show
     * animation from restarting and tells the hide path whether there is anything to undo.
     */
    private boolean shown;

    private Launcher launcher;
    private DragController dragController;
    /**
     * Both animation sets are built once by prepareAnimations() on the first animated show and
     * reused afterwards.
     */
    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;

    /**
     * Scratch buffer for getLocationOnScreen, reused on every show so no array is allocated there.
     */
    private final int[] location = new int[2];
    /**
     * Screen-space rectangle of the zone that is handed to the drag controller, refilled on each
     * animated show.
     */
    private final RectF bounds = new RectF();

    /**
     * Null until ensureBackground() runs, and null again after hide().
     */
    private DeleteZoneBackground background;

    /**
     * Tints the drag view while it is over the zone; SRC_ATOP keeps the drag view's own alpha, so
     * only its opaque pixels take the delete colour.
     */
    private final Paint filterPaint = new Paint();
    /**
     * Reset and attached to the drag view at the start of a fling in startDrag, and reachable
     * through getDragPaint.
     */
    private final Paint dragPaint = new Paint();

    public DeleteZone(Context context, AttributeSet attrs) {
        super(context, attrs);

        filterPaint.setColorFilter(new PorterDuffColorFilter(
                context.getResources().getColor(R.color.delete_color_filter), PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * These static accessors let code outside the class that holds a zone reference read its
     * private launcher, controller and paint.
     */
    public static Launcher getLauncher(DeleteZone zone) {
        return zone.launcher;
    }

    public static DragController getDragController(DeleteZone zone) {
        return zone.dragController;
    }

    public static Paint getDragPaint(DeleteZone zone) {
        return zone.dragPaint;
    }

    /**
     * Builds the background on first use and installs its drawable; after hide() has dropped it,
     * the next call builds a fresh one.
     */
    private void ensureBackground() {
        if (background == null) {
            background = new DeleteZoneBackground(mContext);
            //noinspection deprecation
            setBackgroundDrawable(background.getBackground());
        }
    }

    /**
     * Every drag is accepted here; filtering by type happens later in handleDroppedItem.
     */
    @Override
    public boolean acceptDrag(DragInfo dragInfo) {
        return true;
    }

    @Override
    public void onDragEnter(DragInfo dragInfo) {
        // Entering the zone processes the dragged object at once, passing the drag's own highlight
        // target as the source.
        handleDroppedItem(dragInfo.dropTarget, dragInfo.dragObject);
    }

    /**
     * Lets other classes run the same type-based removal as a drag entering the zone.
     */
    public static void dropItem(DeleteZone zone, DropHighlightTarget dropTarget, Object item) {
        zone.handleDroppedItem(dropTarget, item);
    }

    /**
     * The order of the instanceof checks matters: DismissibleItem wins over every other type, and
     * whatever reaches the last branch, apart from widget bases and cell items, is cast to
     * ItemInfo, so it must be one.
     */
    private void handleDroppedItem(DropHighlightTarget dropTarget, Object o) {
        if (o instanceof DismissibleItem) {
            ((DismissibleItem) o).dismiss();
        } else if (o instanceof DrawerAppItemInfo) {
            // The uninstall request runs only when launcher is null or isBusy() returns true, and
            // it asks the user to confirm.
            if (launcher == null || launcher.isBusy()) {
                final DrawerAppItemInfo appInfo = (DrawerAppItemInfo) o;
                PackageUtils.uninstallWithConfirm(getContext(), appInfo, 25);
            }
        } else if (o instanceof DrawerFolderInfo) {
            if (launcher.isBusy()) {
                final DrawerFolderInfo folderInfo = (DrawerFolderInfo) o;
                // An empty drawer folder is removed straight away; a non-empty one needs
                // confirmation, and the same listener receives both OK and Cancel.
                if (folderInfo.items.isEmpty()) {
                    launcher.removeAppFolder(folderInfo);
                } else {
                    final DeleteZoneConfirmListener listener = new DeleteZoneConfirmListener(this, folderInfo);
                    DialogUtils.showConfirmDialog(getContext(),
                            getContext().getString(R.string.drawer_folder_del_confirm_title),
                            getContext().getString(R.string.drawer_folder_del_confirm_message),
                            getContext().getString(R.string.ok),
                            listener,
                            getContext().getString(R.string.cancel),
                            listener);
                }
            }
        } else if (o instanceof Theme) {
            final Theme theme = (Theme) o;
            if (!(theme instanceof DefaultTheme) && !theme.isBuiltin()) {
            }
        } else if (o instanceof Wallpaper) {
            final Wallpaper wallpaper = (Wallpaper) o;
            // Default wallpapers and those that report they cannot be deleted are ignored; the
            // rest ask for confirmation with no deletion listener.
            if (!(wallpaper instanceof DefaultWallpaperTheme) && wallpaper.isDeletable()) {
                wallpaper.confirmDelete((WallpaperDeletionListener) null);
            }
        } else if (!(o instanceof WidgetItemBase) && !(o instanceof CellItem)) {
            deleteItem(dropTarget, (ItemInfo) o);
        }
    }

    /**
     * Detaches the item from the launcher according to its type, then deletes its database row.
     * Only a non-empty home folder returns early, showing a confirmation instead and leaving the
     * row untouched here.
     */
    private void deleteItem(DropHighlightTarget dropTarget, ItemInfo o) {
        if (o instanceof HomeShortcutInfo) {
            final HomeShortcutInfo item = (HomeShortcutInfo) o;
            launcher.removeItem((HomeShortcutInfo) o);
            // When the shortcut was dragged out of a user folder, the folder also drops it,
            // redraws its icon and is hidden.
            if (dropTarget instanceof UserFolder) {
                UserFolder userFolder = (UserFolder) dropTarget;
                userFolder.removeAppItem(item);
                userFolder.getFolderIcon().invalidate();
                launcher.setFolderVisibility(false);
            }
        } else if (o instanceof WidgetViewInfo) {
            launcher.removeWidget((WidgetViewInfo) o);
            if (dropTarget instanceof UserFolder) {
                UserFolder userFolder = (UserFolder) dropTarget;
                userFolder.removeAppItem((WidgetViewInfo) o);
                userFolder.getFolderIcon().invalidate();
                launcher.setFolderVisibility(false);
            }
        } else if (o instanceof HomeFolderInfo) {
            final HomeFolderInfo item = (HomeFolderInfo) o;
            if (!item.getItems().isEmpty()) {
                final DeleteZoneItemConfirmListener listener =
                        new DeleteZoneItemConfirmListener(this, item);
                DialogUtils.showConfirmDialog(getContext(),
                        getContext().getString(R.string.drawer_folder_del_confirm_title),
                        getContext().getString(R.string.drawer_folder_del_confirm_message),
                        getContext().getString(R.string.ok),
                        listener,
                        getContext().getString(R.string.cancel),
                        listener);
                return;
            } else {
                // An empty home folder has the rows it contains deleted before the folder itself
                // is removed.
                LauncherDb.deleteItemsInContainer(launcher, item);
                launcher.deleteFolder(item, true, false);
            }
        } else if (o instanceof AppWidgetInfo) {
            final AppWidgetInfo appWidget = (AppWidgetInfo) o;
            launcher.removeAppWidget(appWidget);
        }
        // Reached by every branch except the early return above, including ItemInfo types that
        // match none of the branches.
        LauncherDb.deleteItem(launcher, o);
    }

    /**
     * Starts a 200 ms background transition, switches the icon to state 1 and tints the drag view
     * with filterPaint; handleDrop reverses all three when the drop is not accepted.
     */
    @Override
    public void onDragExit(DragInfo dragInfo) {
        ensureBackground();
        background.startTransition(200);
        background.setIconState(1);

        dragInfo.dragView.setPaint(filterPaint);
    }

    @Override
    public void onDragEnd(DragInfo dragInfo) {
    }

    @Override
    public void handleDrop(DragInfo dragInfo, DragTarget dropTarget) {
        // Puts back the untransitioned background, icon state 0 and the drag view's default paint.
        if (!dragInfo.accepted) {
            ensureBackground();
            background.resetTransition();
            background.setIconState(0);
            dragInfo.dragView.setPaint(null);
        }
    }

    @Override
    public void onDrop(DropHighlightTarget dropTarget, Object o, int i) {
        // A drop with a non-null object shows the zone animated; a null object only resets the
        // background.
        show(o != null);
    }

    /**
     * The background is always reset to state 0, but the zone appears only when animate is true
     * and the launcher is absent or not busy. A second animated show while already shown just
     * makes the view visible again, without re-running the animation or updating the rectangle.
     */
    public void show(boolean animate) {
        ensureBackground();
        background.resetTransition();
        background.setIconState(0);

        if (launcher == null || !launcher.isBusy()) {
            if (animate) {
                if (!shown) {
                    shown = true;

                    prepareAnimations();

                    // The rectangle covers the view's screen position plus its width and height:
                    // at (0, 50) with a size of 480x80 it becomes (0, 50, 480, 130).
                    getLocationOnScreen(location);
                    bounds.set(location[0], location[1],
                            location[0] + mRight - mLeft, location[1] + mBottom - mTop);

                    dragController.setDeleteZoneRect(bounds);
                    startAnimation(showAnimation);
                    if (launcher != null) {
                        launcher.setDragPadding(true);
                    }
                    // Moving the zone to the front makes it draw above its siblings while it
                    // slides in.
                    getParent().bringChildToFront(this);
                    setVisibility(VISIBLE);
                } else if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Dropping the background means the next ensureBackground() builds a new one; the drawable is
     * also cleared from the view.
     */
    public void hide() {
        setVisibility(GONE);
        background = null;
        //noinspection deprecation
        setBackgroundDrawable(null);
    }

    /**
     * Hides a shown zone: it clears the rectangle from the drag controller, then either restores
     * drag padding at once (immediate) or starts the hide animation. hide() runs in both cases, so
     * the view goes GONE right after the animation is started.
     */
    @Override
    public void onDragStateChanged(boolean immediate) {
        ensureBackground();
        background.resetTransition();
        background.setIconState(0);

        if (launcher == null || !launcher.isBusy()) {
            if (shown) {
                shown = false;
                dragController.setDeleteZoneRect((RectF) null);
                if (immediate) {
                    if (launcher != null) {
                        launcher.setDragPadding(false);
                    }
                } else {
                    startAnimation(hideAnimation);
                }
                hide();
            }
        }
    }

    /**
     * The show set fades from 0 to 1 while sliding down from one view height above its place; the
     * hide set mirrors it, fading out while sliding up by its own height. Both last 200 ms on an
     * accelerating curve, and only the hide set carries a listener.
     */
    private void prepareAnimations() {
        if (showAnimation == null) {
            showAnimation = new DeleteZoneAnimationSet();
            final AnimationSet animationSet = showAnimation;
            animationSet.setInterpolator(new AccelerateInterpolator());
            animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            animationSet.addAnimation(new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f));
            animationSet.setDuration(200);
        }
        if (hideAnimation == null) {
            hideAnimation = new DeleteZoneAnimationSet();
            final AnimationSet animationSet = hideAnimation;
            animationSet.setInterpolator(new AccelerateInterpolator());
            animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
            animationSet.addAnimation(new NoBoundsTranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f));
            animationSet.setDuration(200);
            animationSet.setAnimationListener(new DeleteZoneAnimationListener(this));
        }
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    /**
     * Flings the released drag view off the screen. The paint is reset, the target offsets are
     * worked out from the release velocity, and a FadeAnimator running at the display refresh rate
     * drives DeleteZoneDragAnimation, which also receives the drop target and the item.
     */
    @Override
    public void startDrag(DragInfo dragInfo, int scalingAnchorX, int scalingAnchorY, PointF velocity) {
        final DragView dragView = dragInfo.dragView;
        final DropHighlightTarget dragTarget = dragInfo.dropTarget;
        final Object item = dragInfo.dragObject;

        final Paint paint = dragPaint;
        paint.reset();
        dragView.setPaint(paint);

        final float fromX = dragView.getX();
        final float fromY = dragView.getY();
        // Move the view above the top of the screen, with the X offset
        // following the direction of the release velocity
        final float toYD = 0 - dragView.getHeight() * 2 / 3 - dragView.getY();
        // toYD puts the view's top two thirds of its height above the screen edge, using integer
        // division of the height: for y = 300 and height 90 it is -60 - 300 = -360. The horizontal
        // offset keeps the velocity's slope, so velocity (200, -800) gives toXD = -360 / -800 *
        // 200 = 90.
        final float toXD = toYD / velocity.y * velocity.x;

        // The cast applies to the square root before the multiply: for toYD = -360, sqrt is about
        // 18.97, truncated to 18, giving 18 * 10 + 150 = 330 ms.
        final int duration = (int) FloatMath.sqrt(Math.abs(toYD)) * 10 + 150;

        new FadeAnimator(false, duration, new DeleteZoneDragAnimation(this,
                dragView, fromX, toXD, fromY, toYD,
                dragTarget, item), DisplayUtils.getDefaultDisplay2(getContext()).getRefreshRate()).animateTo(true);
    }
}
