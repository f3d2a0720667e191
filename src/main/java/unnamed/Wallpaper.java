/*
 * Base type for wallpaper entries, each with a key, title, path and size label. Subclasses provide
 * existence checks, streams and the decodes. Full and thumbnail bitmaps are cached behind soft
 * references and decoded again when the cache is empty or recycled. applyTo sets the system
 * wallpaper from either a decoded bitmap or the raw stream. The current wallpaper id lives in a
 * static field mirrored in preferences, and listAll gathers, filters and sorts entries from
 * several sources.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class Wallpaper
{
    protected static final Comparator<Wallpaper> SORT_COMPARATOR = new WallpaperComparator();
    /**
     * Static cache of the preference value; null means it must be read again, which clearCurrent
     * forces.
     */
    private static String currentWallpaperId;
    protected Context context;
    protected String key;
    /**
     * Soft references let memory pressure drop the cached bitmaps, so a later getBitmap may decode
     * again.
     */
    private SoftReference<Bitmap> fullBitmapRef;
    protected String label;
    protected String path;
    private SoftReference<Bitmap> thumbBitmapRef;
    protected String title;
    public boolean checked;

    public Wallpaper(Context paramContext, String paramString1,
                     String paramString2, String paramString3, int paramInt)
    {
        context = paramContext;
        key = paramString1;
        title = paramString2;
        path = paramString3;
        // The int size is turned into the display label here; the key is the id used by isApplied
        // and by the locked-entry dedup in listAll.
        label = PackageUtils.getLabel(paramInt);
    }

    /**
     * Recycles the referenced bitmap and clears the reference, so later getBitmap or getThumbnail
     * calls decode again; a reference the GC already cleared is skipped.
     */
    private static void recycleRef(SoftReference<Bitmap> paramSoftReference)
    {
        if (paramSoftReference != null)
            if (paramSoftReference.get() != null)
            {
                Bitmap localBitmap = (Bitmap)paramSoftReference.get();
                if (!localBitmap.isRecycled())
                    localBitmap.recycle();
                paramSoftReference.enqueue();
                paramSoftReference.clear();
            }
    }

    /**
     * Writes the preference and then the static cache, so getCurrent in this process sees the new
     * id without reading preferences.
     */
    public static void setCurrent(String paramString, Context paramContext)
    {
        PrefsHelper.putDefaultString(paramContext, "CURRENT_THEME_WALLPAPER", paramString);
        currentWallpaperId = paramString;
    }

    public abstract void confirmDelete(WallpaperDeletionListener paramWallpaperDeletionListener);

    public abstract Bitmap decodeBitmap();

    protected abstract Bitmap decodeLarge();

    protected abstract Bitmap decodeSmall();

    public abstract boolean exists2();

    public boolean applyDefault()
    {
        // Applies with a null handler passed through to the wallpaper setter.
        return applyTo(null);
    }

    public boolean applyTo(Handler paramHandler)
    {
        InputStream localInputStream = null;
        boolean bool = false;
        Bitmap localBitmap1 = null;
        try
        {
            // on high-density devices the wallpaper is set from the raw stream instead of a decoded bitmap
            if ((DisplayMetrics.DENSITY_DEVICE >= 240) && (!DeviceInfo.isLowMemoryDevice()) && (!DeviceInfo.isBlacklisted()))
            {
                localBitmap1 = null;
            }
            else
            {
                // Density below 240, low-memory devices and blacklisted devices decode a bitmap
                // first.
                try
                {
                    // An OutOfMemoryError here is swallowed and leaves the bitmap null, so the
                    // stream path below is used instead.
                    localBitmap1 = decodeBitmap();
                }
                catch (OutOfMemoryError localOutOfMemoryError)
                {
                }
            }

            if (localBitmap1 != null)
            {
                // In each call exactly one of the stream and bitmap arguments is non-null.
                bool = WallpaperUtils.setWallpaperWithRetry(context, null, localBitmap1, key, paramHandler);
            }
            else
            {
                try
                {
                    localInputStream = openStream();
                    // A null stream leaves the result false.
                    if (localInputStream != null)
                    {
                        bool = WallpaperUtils.setWallpaperWithRetry(context, localInputStream, null, key, paramHandler);
                    }
                }
                finally
                {
                    IoUtils.closeQuietly(localInputStream);
                }
            }
        }
        finally
        {
            // Any decoded bitmap goes to recycleBitmap after the setting, even if the setter
            // threw.
            BitmapUtils.recycleBitmap(localBitmap1);
        }
        return bool;
    }

    public final Bitmap getBitmap()
    {
        Bitmap localBitmap1;
        if (fullBitmapRef == null)
            localBitmap1 = null;
        else
            localBitmap1 = (Bitmap)fullBitmapRef.get();

        // A bitmap recycled elsewhere, for example by recycleBitmaps, is treated as missing.
        if ((localBitmap1 == null) || (localBitmap1.isRecycled()))
        {
            localBitmap1 = decodeLarge();
            // A null decode result is cached as well, so the next call decodes again.
            fullBitmapRef = new SoftReference<Bitmap>(localBitmap1);
        }
        return localBitmap1;
    }

    public abstract long getLastModified();

    public String getKey()
    {
        return key;
    }

    public final Bitmap getThumbnail()
    {
        Bitmap localBitmap1 = getCachedThumbnail();
        Bitmap localBitmap2;
        if ((localBitmap1 == null) || (localBitmap1.isRecycled()))
        {
            localBitmap2 = decodeSmall();
            thumbBitmapRef = new SoftReference<Bitmap>(localBitmap2);
            return localBitmap2;
        }
        return localBitmap1;
    }

    /**
     * Returns whatever the soft reference still holds, possibly null or a recycled bitmap, without
     * decoding.
     */
    public final Bitmap getCachedThumbnail()
    {
        if (thumbBitmapRef == null)
            return null;
        return (Bitmap)thumbBitmapRef.get();
    }

    public String getTitle()
    {
        return title;
    }

    public abstract boolean isApplied();

    public abstract boolean isDeletable();

    /**
     * Entries of this base class are never locked; the 0x4 filter in listAll keeps only locked
     * ones.
     */
    public boolean isLocked() {
        return false;
    }

    public abstract InputStream openStream();

    /**
     * Called after deletion; if this entry was applied, CustomWallpaperTheme.applyCustom takes
     * over.
     */
    protected void removeIfUnused() {
        if (isLocked())
            setChecked(false);
        if (isApplied())
            CustomWallpaperTheme.applyCustom(context);
    }

    /**
     * Does nothing in this class.
     */
    public void setChecked(boolean paramBoolean) {
    }

    public void recycleBitmaps()
    {
        recycleRef(fullBitmapRef);
        recycleRef(thumbBitmapRef);
    }

    /**
     * Setting bit 0x2 skips gathering and leaves the list empty; otherwise each of four sources
     * adds only entries whose exists2 is true. Setting bit 0x4 keeps only locked entries, one per
     * key, with the last one seen winning; for example, flags 6 give an empty list.
     */
    public static List<Wallpaper> listAll(Context paramContext, int paramInt, boolean paramBoolean) {
        List localList1 = new ArrayList();
        if ((paramInt & 0x2) == 0) {
            Iterator localIterator3 = DownloadedWallpaper.listDownloaded(paramContext).iterator();

            while (localIterator3.hasNext()) {
                Wallpaper localWallpaper8 = (Wallpaper)localIterator3.next();
                if (localWallpaper8.exists2())
                    localList1.add(localWallpaper8);
            }

            Iterator localIterator4 = AttachedApkWallpaper.listAttached(paramContext).iterator();

            while (localIterator4.hasNext()) {
                Wallpaper localWallpaper9 = (Wallpaper)localIterator4.next();
                if (localWallpaper9.exists2())
                    localList1.add(localWallpaper9);
            }

            Iterator localIterator5 = ZipThemeEntry.listZipThemes(paramContext).iterator();

            while (localIterator5.hasNext()) {
                Wallpaper localWallpaper10 = (Wallpaper)localIterator5.next();
                if (localWallpaper10.exists2())
                    localList1.add(localWallpaper10);
            }

            Iterator localIterator6 = DefaultWallpaperTheme.listWallpapers(paramContext)
                    .iterator();

            while (localIterator6.hasNext()) {
                Wallpaper localWallpaper11 = (Wallpaper)localIterator6.next();
                if (localWallpaper11.exists2())
                    localList1.add(localWallpaper11);
            }

            Wallpaper localWallpaper7 = UserWallpaper.createDefault(paramContext);
            if (localWallpaper7.exists2()) {
                // The sort below moves this entry after any DefaultWallpaperTheme entries, because
                // the comparator ranks those first.
                localList1.add(0, localWallpaper7);
            }
        }
        if ((paramInt & 0x4) != 0) {
            HashMap localHashMap = new HashMap();
            Iterator localIterator1 = localList1.iterator();
            while (true) {
                Wallpaper localWallpaper6;
                if (!localIterator1.hasNext()) {
                    // Values come out in HashMap order, not list order; the sort that follows
                    // restores a defined order.
                    localList1 = new ArrayList(localHashMap.values());
                    break;
                }
                localWallpaper6 = (Wallpaper)localIterator1.next();
                if (localWallpaper6.isLocked()) {
                    localHashMap.put(localWallpaper6.getKey(), localWallpaper6);
                }
            }
        }
        Collections.sort(localList1, SORT_COMPARATOR);
        return localList1;
    }

    public static void clearCurrent() {
        currentWallpaperId = null;
    }

    /**
     * Reads the preference lazily, only while the cache is null; an unset preference yields an
     * empty string, not null.
     */
    public static String getCurrent(Context paramContext)
    {
        if (currentWallpaperId == null)
            currentWallpaperId = PrefsHelper.getDefaultString(paramContext, "CURRENT_THEME_WALLPAPER", "");
        return currentWallpaperId;
    }
}
