package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.melmeren.launcher.R;

import java.util.HashMap;

/**
 * Memory cache of app icons and labels by component, plus the current theme's icon parts
 * (background, overlay, front) and the default, unavailable and folder icons.
 */
public class AppCore {

    private static AppCore instance;

    private final Context context;
    private final PackageManager packageManager;
    private final HashMap<ComponentName, BitmapHolderDrawable> icons = new HashMap<ComponentName, BitmapHolderDrawable>();
    private final HashMap<ComponentName, String> labels = new HashMap<ComponentName, String>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Bitmap defaultIcon;
    private Bitmap unavailableIcon;
    private Bitmap folderIcon;
    // Theme parts are kept only while a load runs (beginLoad..endLoad); outside a load they are
    // read from the theme on each call, so a theme change is seen at once.
    private boolean loading;
    private Drawable[] themeParts;

    private AppCore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.packageManager = this.context.getPackageManager();
    }

    public static synchronized AppCore getInstance(Context context) {
        if (instance == null) {
            instance = new AppCore(context);
        }
        return instance;
    }

    public synchronized BitmapHolderDrawable getCachedIcon(ComponentName component) {
        return icons.get(component);
    }

    public synchronized void cacheIcon(ComponentName component, BitmapHolderDrawable icon) {
        if (component != null && icon != null) {
            icons.put(component, icon);
        }
    }

    public synchronized void removeIcon(ComponentName component) {
        icons.remove(component);
        labels.remove(component);
    }

    /**
     * The cached icon, else the activity's icon rendered with the theme parts and cached; the
     * default icon when it cannot be loaded.
     */
    public synchronized BitmapHolderDrawable getIcon(ComponentName component, ResolveInfo info) {
        BitmapHolderDrawable icon = icons.get(component);
        if (icon == null) {
            Bitmap bitmap = null;
            if (info != null) {
                try {
                    bitmap = IconRenderer.createIconBitmap(info.loadIcon(packageManager), context, true);
                } catch (Exception e) {
                    bitmap = null;
                }
            }
            if (bitmap == null) {
                return new BitmapHolderDrawable(getDefaultIcon());
            }
            icon = new BitmapHolderDrawable(bitmap);
            icons.put(component, icon);
        }
        return icon;
    }

    /**
     * The icon for the intent's target activity; the default icon when nothing resolves.
     */
    public BitmapHolderDrawable getIconForIntent(Intent intent) {
        ComponentName component = intent != null ? intent.getComponent() : null;
        BitmapHolderDrawable icon = component != null ? getCachedIcon(component) : null;
        if (icon != null) {
            return icon;
        }
        ResolveInfo info = intent != null ? packageManager.resolveActivity(intent, 0) : null;
        if (info == null || info.activityInfo == null) {
            return new BitmapHolderDrawable(getDefaultIcon());
        }
        if (component == null) {
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return getIcon(component, info);
    }

    public synchronized String getLabel(ComponentName component, ResolveInfo info) {
        String label = labels.get(component);
        if (label == null && info != null) {
            CharSequence text = info.loadLabel(packageManager);
            label = text != null ? text.toString() : component.getClassName();
            labels.put(component, label);
        }
        return label;
    }

    /**
     * The label of the intent's target activity, or null when nothing resolves.
     */
    public String getLabel(Intent intent) {
        if (intent == null) {
            return null;
        }
        ResolveInfo info = packageManager.resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        return getLabel(component, info);
    }

    /**
     * Sets the item's title and icon from the activity; call removeIcon first to force a reload.
     */
    public void updateIcon(DrawerAppItemInfo item, ResolveInfo info) {
        item.title = getLabel(item.component, info);
        item.icon = getIcon(item.component, info);
    }

    public synchronized Bitmap getDefaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = IconRenderer.createIconBitmap(
                    Resources.getSystem().getDrawable(android.R.drawable.sym_def_app_icon), context, true);
        }
        return defaultIcon;
    }

    public boolean isDefaultIcon(Bitmap bitmap) {
        Bitmap defaultBitmap = getDefaultIcon();
        return bitmap != null && (bitmap == defaultBitmap || bitmap.sameAs(defaultBitmap));
    }

    /**
     * A grey, faded copy of the default icon, for apps whose package is not available.
     */
    public synchronized Bitmap getUnavailableBitmap() {
        if (unavailableIcon == null) {
            Bitmap source = getDefaultIcon();
            unavailableIcon = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0f);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            paint.setAlpha(128);
            new Canvas(unavailableIcon).drawBitmap(source, 0, 0, paint);
        }
        return unavailableIcon;
    }

    public synchronized Bitmap getFolderIconBitmap() {
        if (folderIcon == null) {
            folderIcon = IconRenderer.createIconBitmap(
                    ThemeDrawables.loadIconDrawable(R.drawable.folder_icon_bg, context, false), context, false);
        }
        return folderIcon;
    }

    public Paint getBitmapPaint() {
        return bitmapPaint;
    }

    public Drawable getIconBackground() {
        return getThemePart(0, "icon_bg");
    }

    public Drawable getIconOverlay() {
        return getThemePart(1, "icon_mask");
    }

    public Drawable getIconFront() {
        return getThemePart(2, "icon_fg");
    }

    private synchronized Drawable getThemePart(int index, String key) {
        if (!loading) {
            return ThemeDrawables.loadThemeDrawable(context, key, false);
        }
        if (themeParts == null) {
            themeParts = new Drawable[] {
                    ThemeDrawables.loadThemeDrawable(context, "icon_bg", false),
                    ThemeDrawables.loadThemeDrawable(context, "icon_mask", false),
                    ThemeDrawables.loadThemeDrawable(context, "icon_fg", false) };
        }
        return themeParts[index];
    }

    /**
     * Starts a load: the theme parts are read once and kept until endLoad.
     */
    public synchronized void beginLoad() {
        loading = true;
        themeParts = null;
        folderIcon = null;
    }

    public synchronized void endLoad() {
        loading = false;
        themeParts = null;
    }
}
