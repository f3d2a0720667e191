/*
 * Builds the screen-edit wallpaper menu and applies the user's choice. createItems returns an icon
 * list made of the system picker icon, one blank icon per wallpaper and a more button. It then
 * starts WallpaperListLoader, which crops each thumbnail off the main thread and posts it through
 * WallpaperHandler to the icon at that position. The list, the flags and the loading steps are
 * guarded by the object's lock and by volatile fields, because the loader runs alongside menu
 * rebuilds. Handler message 1, which onActivityResult always sends, calls resetIcons; that drops
 * the list so the next createItems builds it afresh.
 */
package unnamed;

import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.screenedit.ScreenEditIcon;
import com.melmeren.launcher.screens.screenedit.ScreenEditView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperScreenEdit extends ScreenEditMenu {
    Context context;
    /**
     * Icon views in menu order; null until built, and again after a deselect or a reset.
     */
    List<View> items;
    /**
     * Thumbnail crop size in pixels, worked out from 56 by 67 dp.
     */
    private final int[] iconSize = new int[2];
    /**
     * Set on the first wallpaper tap, so later taps start no second applier while it stays true.
     */
    volatile boolean wallpaperSelected = false;
    /**
     * Cleared before the picker starts. If it is true when the result arrives, the custom theme is
     * applied instead of checking for a new live wallpaper.
     */
    boolean pickerLaunched;
    /**
     * Set by message 1 and cleared by resetIcons; createItems starts a loader only while it is
     * false.
     */
    volatile boolean loadFinished = false;
    /**
     * True once every thumbnail has been sent; while it is false, createItems discards a cached
     * list and rebuilds it.
     */
    private volatile boolean iconsValid = false;
    /**
     * Set by resetIcons so that a loader still working on the dropped list stops; createItems
     * clears it again.
     */
    private boolean invalidated = false;
    private WallpaperReceiver receiver;
    /**
     * Package of the live wallpaper before the picker opened, or null if the wallpaper was static.
     */
    private String lastWallpaperPackage;
    ProgressDialog progressDialog = null;
    /**
     * A Handler built without a looper argument runs on the creating thread's looper, so
     * thumbnails are applied on that thread.
     */
    Handler handler = new WallpaperHandler(this);

    public WallpaperScreenEdit(Context context, ScreenEditView editView, int index) {
        super(context, editView, index);
        this.context = context;
        this.iconSize[0] = ThemeDrawables.dpToPx(this.context, 56.0F);
        this.iconSize[1] = ThemeDrawables.dpToPx(this.context, 67.0F);
    }

    @Override
    protected int getTitleRes() {
        return R.string.screenedit_menu_wallpaper;
    }

    @Override
    protected synchronized List<View> createItems() {
        List result;
        // A cached list is reused only once its thumbnails are complete.
        if ((!this.iconsValid) && (this.items != null)) {
            this.items.clear();
            this.items = null;
        }
        if (this.items != null) {
            result = this.items;
            return result;
        }
        this.invalidated = false;
        List newItems = new ArrayList<View>();
        // The new list is published before building, so addIcon appends straight into it.
        this.items = newItems;
        // Each of these checks returns null as soon as the menu is deselected; a refused addIcon
        // also makes this method return null.
        if (abortIfDetached()) {
            result = null;
            return (List<View>) result;

        }
        ScreenEditIcon systemIcon = createIconView();
        systemIcon.setIconResource(R.drawable.screen_edit_system_wallpaper);
        systemIcon.setText(R.string.screenedit_menu_wallpaper_system);
        systemIcon.setTag(WallpaperIconTag.ofSystem());
        if (!addIcon(systemIcon)) {
            result = null;
            return (List<View>) result;
        }
        if (abortIfDetached()) {
            result = null;
            return (List<View>) result;
        }
        // Icons are created without images here and receive thumbnails later from the loader. With
        // 3 wallpapers the list ends up as the system icon at 0, wallpapers at 1 to 3 and the more
        // button at 4.
        List<Wallpaper> wallpapers = Wallpaper.listAll(this.context, 0, true);
        for (Wallpaper wallpaper : wallpapers) {
            if (abortIfDetached()) {
                result = null;
                return (List<View>) result;
            }
            ScreenEditIcon wallpaperIcon = createWallpaperIcon(wallpaper);
            if (!addIcon(wallpaperIcon)) {
                result = null;
                return (List<View>) result;

            }
        }
        if (abortIfDetached()) {
            result = null;
            return (List<View>) result;
        }
        ScreenEditIcon moreIcon = createIconView();
        moreIcon.setIconResourceAndLabel(R.drawable.screen_edit_more_wallpaper_selector, true);
        moreIcon.setTag(WallpaperIconTag.ofButton());
        if (!addIcon(moreIcon)) {
            result = null;
            return (List<View>) result;

        }
        if (abortIfDetached()) {
            result = null;
            return (List<View>) result;
        }
        // The loader gets the same wallpaper list, so its size matches the icons just added.
        if (!this.loadFinished) {
            new WallpaperListLoader(this, wallpapers).start();
        }
        result = this.items;
        return (List<View>) result;

    }

    // The icon list holds the system icon, one icon per wallpaper and the "more" button.
    synchronized void addWallpaperIcons(List<Wallpaper> wallpapers) {
        // Runs on the loader thread and holds the lock, so createItems and resetIcons wait until
        // it returns. The size check ties the wallpapers to this list: 3 wallpapers need 5 items.
        // A reset, a deselect or a size mismatch exits without touching iconsValid.
        if ((this.invalidated) || (this.items == null) || (wallpapers.size() != -2 + this.items.size()) || !this.selected) {
            return;
        }
        // Position 1 is the first wallpaper icon, right after the system icon at 0.
        int i = 1;
        Iterator iterator = wallpapers.iterator();
        for (; ; ) {
            if (!iterator.hasNext()) {
                // Only a run that sent every thumbnail marks the icons valid.
                this.iconsValid = true;
                return;
            }
            Wallpaper wallpaper = (Wallpaper) iterator.next();
            if ((abortIfDetached()) || (!sendThumbnail(wallpaper, i))) {
                return;
            }
            i++;
        }
    }

    /**
     * Drops pending thumbnail messages and marks the icons invalid, so the next createItems
     * rebuilds the list.
     */
    private synchronized boolean abortIfDetached() {
        if (!this.selected) {
            this.handler.removeMessages(0);
            this.iconsValid = false;
            return true;
        }
        return false;
    }

    /**
     * Refuses to add while isEditing reports true, which makes createItems return null.
     */
    private synchronized boolean addIcon(View view) {
        if (isEditing()) {
            return false;
        }
        this.items.add(view);
        return true;
    }

    /**
     * A null crop skips the message but still returns true, so the remaining thumbnails go on;
     * only isEditing stops the loop.
     */
    private synchronized boolean sendThumbnail(Wallpaper wallpaper, int position) {
        if (!isEditing()) {
            Bitmap bitmap = BitmapUtils.cropCenter(wallpaper.getThumbnail(), this.iconSize[0], this.iconSize[1]);
            if (bitmap != null) {
                // Message 0 carries the icon position in arg1 and is handled by WallpaperHandler.
                Message.obtain(this.handler, 0, position, 0, new BitmapDrawable(this.context.getResources(), bitmap)).sendToTarget();
            }
            return true;
        }
        return false;
    }

    ScreenEditIcon createWallpaperIcon(Wallpaper wallpaper) {
        ScreenEditIcon icon = createIconView();
        icon.setTag(WallpaperIconTag.ofWallpaper(wallpaper));
        return icon;
    }

    @Override
    protected void onItemClick(View view) {
        // Views without a WallpaperIconTag are ignored.
        if ((view.getTag() == null) || (!(view.getTag() instanceof WallpaperIconTag))) {
            return;
        }
        switch (((WallpaperIconTag) view.getTag()).type) {
            default:
                return;
            case SYSTEM:
                openWallpaperPicker();
                return;
            case WALLPAPER:
                if (!this.wallpaperSelected) {
                    this.wallpaperSelected = true;

                    applyWallpaper(((WallpaperIconTag) view.getTag()).wallpaper, (ScreenEditIcon) view);
                }
                return;
            case BUTTON:
                // The store listing is opened through the market scheme first. If starting it
                // throws, the web address is tried instead, and a failure there is ignored.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.example.backdrops"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LauncherApplication.getInstance().startActivity(intent);
                }catch (Exception e) {
                    try {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.example.backdrops"));
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LauncherApplication.getInstance().startActivity(intent2);
                    }catch(Exception e1) {

                    }
                }
        }

    }

    void applyWallpaper(Wallpaper wallpaper, ScreenEditIcon icon) {
        new WallpaperApplier(this, wallpaper).start();
    }

    private void openWallpaperPicker() {
        // The current package is recorded before launch so that isWallpaperChanged can compare it
        // after the result; getWallpaperInfo returns null for a static wallpaper.
        Intent intent = new Intent("android.intent.action.SET_WALLPAPER");
        WallpaperInfo wallpaperInfo = WallpaperUtils.getWallpaperManager(this.context).getWallpaperInfo();
        this.lastWallpaperPackage = wallpaperInfo != null ? wallpaperInfo.getPackageName() : null;
        this.pickerLaunched = false;
        this.editView.getLauncher().startActivityFor(intent, 11);
    }

    /**
     * A single receiver object is kept and registered under both filters.
     */
    private void registerReceivers() {
        if (this.receiver == null) {
            this.receiver = new WallpaperReceiver(this);
        }
        this.context.registerReceiver(this.receiver, this.receiver.wallpaperFilter);
        this.context.registerReceiver(this.receiver, this.receiver.packageFilter);
    }

    private void unregisterReceivers() {
        if (this.receiver != null) {
            // One unregisterReceiver call removes the receiver from both filters.
            this.context.unregisterReceiver(this.receiver);
        }
    }

    /**
     * Marks the list invalidated so a loader still working on the old list stops. While the menu
     * is selected, it re-attaches the menu through editView. It also clears loadFinished so the
     * next createItems starts a fresh loader.
     */
    final synchronized void resetIcons() {
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        this.invalidated = true;
        if (this.selected) {
            this.editView.attachHandler(this);
        }
        this.loadFinished = false;
    }

    @Override
    protected void onFirstSelect() {
        registerReceivers();
    }

    @Override
    public void onDeselect() {
        super.onDeselect();
        unregisterReceivers();
        // Done under the lock so a running loader or rebuild never sees the list change in the
        // middle of its work.
        synchronized (this) {
            this.items = null;
            return;
        }
    }

    @Override
    protected int getSelectedIconRes() {
        return R.drawable.screen_edit_icon_wallpaper_selected;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.screen_edit_icon_wallpaper;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker flag takes priority; otherwise a changed live wallpaper triggers applyLive.
        // Message 1 is sent in every case so the icons are rebuilt.
        if (this.pickerLaunched) {
            CustomWallpaperTheme.applyCustom(this.context);
        } else if (isWallpaperChanged()) {
            LiveWallpaper.applyLive(this.context);
        }
        this.handler.sendEmptyMessage(1);
    }

    /**
     * True only when a live wallpaper is set now and either no package or a different one was
     * recorded. A static wallpaper followed by a live one gives true; a live one followed by a
     * static one gives false.
     */
    private boolean isWallpaperChanged() {
        WallpaperInfo wallpaperInfo = WallpaperUtils.getWallpaperManager(this.context).getWallpaperInfo();
        if (wallpaperInfo != null) {
            if ((this.lastWallpaperPackage == null) || (!this.lastWallpaperPackage.equals(wallpaperInfo.getPackageName()))) {
                return true;
            }
        }
        return false;
    }
}
