/*
 * Shows one image item that switches between three drawables by state: slot 0 is normal, 1 pressed
 * and 2 active. load reads each slot's resource name, URL and parameter template from the XML
 * element, fills the slots through loadImages, and may attach a mask child and a ripple effect. A
 * slot bound to a template gets a TextContent loader, and each change it reports calls
 * refreshSlot, which resolves the slot again to a local drawable or to a cached or downloaded
 * network image. Layout sizes the drawables from intrinsic size times scale, and onDraw renders
 * either directly or, when there is a mask, through an offscreen bitmap.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.webkit.URLUtil;

import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import java.lang.reflect.Array;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ImageItem extends LockItem {

    public static String customizeAttr = "customize";
    public static String resUrlAttr = "res_url";
    public static String resPurlAttr = "res_purl"; // for press
    public static String resAurlAttr = "res_aurl";
    public static String resParasAttr = "res_paras";
    public static String resPparasAttr = "res_pparas";
    public static String resAparasAttr = "res_aparas";
    public static String maskAttr = "mask";

    private static String scaleModeAttr = "scalemode";
    /**
     * Drawables for slots 0, 1 and 2; setSlotDrawable is the common writer, and any of them may
     * stay null.
     */
    private Drawable normalDrawable;
    private Drawable pressDrawable;
    private Drawable activeDrawable;
    private String customName;
    private boolean antiAlias = true;
    /**
     * Multiplier on intrinsic drawable size, read from getWidth() in load.
     */
    private float scale = 1;
    private int scaleMode2;
    private ImageElement mask;

    public ImageItem(LockLayer layer) {
        super(layer);
    }

    @Override
    public void load(LockLayerRegistry configContext, Element element) throws EvaluationException {
        String attribute;

        super.load(configContext, element);
        context = configContext.getContext();

        scale = this.getWidth();

        attribute = element.getAttribute(scaleModeAttr);

        scaleMode2 = 0;
        // Only the exact value "1" selects mode 1; anything else, including an empty value, leaves
        // 0.
        if (StringUtils2.isNotEmpty(attribute) && attribute.equals("1")) {
            scaleMode2 = 1;
        }

        // Three slots by two columns: column 0 holds the configured URL and column 1 the URL
        // currently shown.
        int[] dims = new int[]{3, 2};
        resUrls = (String[][]) Array.newInstance(String.class, dims);
        resNames = new String[3];
        paramsArray = new String[3];

        customName = element.getAttribute(customizeAttr);
        resNames[0] = element.getAttribute("res");
        resNames[1] = element.getAttribute("res_press");
        resNames[2] = element.getAttribute("res_active");

        resUrls[0][0] = element.getAttribute(resUrlAttr);
        resUrls[1][0] = element.getAttribute(resPurlAttr);
        resUrls[2][0] = element.getAttribute(resAurlAttr);

        paramsArray[0] = element.getAttribute(resParasAttr);
        paramsArray[1] = element.getAttribute(resPparasAttr);
        paramsArray[2] = element.getAttribute(resAparasAttr);

        // The anti_alias attribute can be read after loading because layout and setNormalDrawable
        // apply it to the drawables later.
        this.loadImages();

        attribute = element.getAttribute("anti_alias");
        if ("false".equals(attribute)) {
            antiAlias = false;
        }

        // attach the first mask child, if any
        NodeList childNodes = element.getChildNodes();
        int len = childNodes.getLength();

        for (int i = 0; i < len; i++) {
            Node node = childNodes.item(i);

            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue; // skip text and comment nodes
            }

            Element childElement = (Element) node;
            final String nodeName = childElement.getNodeName();

            if (maskAttr.equalsIgnoreCase(nodeName)) {
                mask = new ImageElement(lockLayer);
                mask.load(configContext, childElement);
                mask.setParentItem(this);
                break; // ignore other nodes
            }
        }

        String wave = element.getAttribute("wave");

        // Only a bitmap-backed normal drawable can ripple. The effect takes its bitmap, and the
        // item registers for touches so onTouchDown can drop waves.
        if ("true".equalsIgnoreCase(wave) && normalDrawable != null && normalDrawable instanceof BitmapDrawable) {
            RippleEffect effect = new RippleEffect(((BitmapDrawable) normalDrawable).getBitmap());
            this.wave = effect;
            this.registerTouch();
            // Example: a density of 2.625 gives ceil(65.625) = 66 pixels.
            this.waveOffset = (int) Math.ceil(25.0 * ParameterContainer.getSystemValue("#display_density")); // 25dp scaled by display density
        }
    }

    /**
     * Resolves each of the three slots. For slot 0 a non-empty customize value is tried first:
     * "app:" followed by a name loads that package's icon, with names that have no dot first
     * mapped through ParameterDb, and any other value loads custom_<name>.png. If that yields a
     * drawable, slot 0 skips the regular sources; otherwise it falls through to them.
     */
    private void loadImages() {
        if (resNames == null) {
            return;
        }

        String res;
        for (int i = 0; i < resNames.length; i++) {
            if (i == 0 && StringUtils2.isNotEmpty(customName)) {
                final int len = customName.length();
                // len > 4 rejects a bare "app:" with nothing after it.
                if (customName.startsWith("app:") && len > 4) {
                    final String pkg = customName.substring(4, len);
                    String pkgName = pkg;

                    if (!pkg.contains(".")) {
                        pkgName = ParameterDb.getValue(pkgName);
                    }

                    PackageManager pm = AppContext.context.getPackageManager();

                    try {
                        PackageInfo info = pm.getPackageInfo(pkgName, 0);

                        if (info != null) {
                            Drawable d = info.applicationInfo.loadIcon(pm);
                            normalDrawable = d;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // An unknown package is logged and leaves normalDrawable as it was, so the
                        // regular sources below still get a try.
                        e.printStackTrace();
                    }
                } else {
                    res = "custom_" + customName + ".png";
                    Drawable drawable = ThemeImageLoader.getCustomDrawable(res);
                    normalDrawable = drawable;
                }

                if (normalDrawable != null) {
                    continue;
                }
            }
            // Without a URL, the static res name is loaded now; a parameter template also starts a
            // loader whose later renders replace it.
            if (StringUtils2.isEmpty(resUrls[i][0])) {
                // load from local image
                // read value from params
                if (StringUtils2.isNotEmpty(paramsArray[i])) {
                    this.startLoader(i, resNames[i], paramsArray[i]);
                }
                this.loadSlot(i);
            } else {
                String url = resUrls[i][0];
                String params = paramsArray[i];
                // A plain network URL with no template is shown from the drawable cache when
                // present. On a miss the static image fills in while a download is requested under
                // this item's name.
                if (URLUtil.isNetworkUrl(url) && StringUtils2.isEmpty(params)) {
                    resUrls[i][1] = url; // set current

                    if (!this.loadCached(i, url, false)) {
                        this.loadSlot(i);
                        DeviceController.getInstance(AppContext.context).loadImage(url, name, 1, 0);
                    }
                } else if (StringUtils2.isNotEmpty(paramsArray[i])) {
                    this.startLoader(i, resUrls[i][0], paramsArray[i]);
                } else {
                    this.loadSlot(i);
                }
            }
        }
    }

    /**
     * Looks up the static resource named for the slot and installs whatever the loader returns
     * without resizing; an empty name leaves the slot unchanged.
     */
    private void loadSlot(int index) {
        String name = resNames[index];

        if (StringUtils2.isEmpty(name)) {
            return;
        }

        Drawable drawable = ThemeImageLoader.getDrawable(name);
        this.setSlotDrawable(index, drawable, false);
    }

    /**
     * Installs a new normal drawable. When it is non-null, this also resizes it, recomputes its
     * offset from the parent, applies anti-aliasing again and requests a redraw; a null drawable
     * is stored without any of that.
     */
    public void setNormalDrawable(Drawable d) {
        this.normalDrawable = d;

        if (this.normalDrawable != null) {
            onSizeChanged();

            if (parentItem != null) {
                float px = this.parentItem.getRawValue(2);
                float py = this.parentItem.getRawValue(3);

                float pw = this.parentItem.getRawValue(10);
                float ph = this.parentItem.getRawValue(11);

                float cx = this.getRawValue(2);
                float cy = this.getRawValue(3);

                float cw = this.getRawValue(10);
                float ch = this.getRawValue(11);

                // Values 2 and 3 are moved back by half of sizes 10 and 11 for both child and
                // parent, and the difference goes into slots 16 and 17. Example: a parent at
                // 100,100 sized 40x40 gives 80,80, a child at 110,90 sized 20x10 gives 100,85, and
                // the offset is 20,5.
                cx = cx - (0.5f * cw);
                cy = cy - (0.5f * ch);

                px = px - (0.5f * pw);
                py = py - (0.5f * ph);

                this.values[16] = cx - px;
                this.values[17] = cy - py;
            }

            this.applyAntiAlias(this.normalDrawable);
            dirty = true;
            AppContext.invalidate();
        }
    }

    /**
     * Only bitmap and nine-patch drawables expose a Paint here; a drawable of any other type is
     * left as it is.
     */
    private void applyAntiAlias(Drawable d) {
        if (d instanceof BitmapDrawable) {
            Paint paint = ((BitmapDrawable) d).getPaint();
            paint.setAntiAlias(antiAlias);
        } else if (d instanceof NinePatchDrawable) {
            Paint paint = ((NinePatchDrawable) d).getPaint();
            paint.setAntiAlias(antiAlias);
        }
    }

    @Override
    public void layout(LockScene scene) {
        // Loaders render first so the sizes below apply to the latest drawables; the false flag
        // keeps refreshSlot from resizing or invalidating on its own.
        this.refreshSlot(0, false);
        this.refreshSlot(1, false);
        this.refreshSlot(2, false);

        if (normalDrawable != null) {
            this.applyAntiAlias(normalDrawable);
            // Adding 0.5 before truncating rounds to the nearest pixel, so 31 x 1.5 = 46.5 becomes
            // 47.
            normalDrawable.setBounds(0, 0, (int) (normalDrawable.getIntrinsicWidth() * scale + 0.5f), (int) (normalDrawable
                    .getIntrinsicHeight() * scale + 0.5f));
        }

        if (pressDrawable != null) {
            this.applyAntiAlias(pressDrawable);
            pressDrawable.setBounds(0, 0, (int) (pressDrawable.getIntrinsicWidth() * scale + 0.5f), (int) (pressDrawable
                    .getIntrinsicHeight() * scale + 0.5f));
        }

        if (activeDrawable != null) {
            this.applyAntiAlias(activeDrawable);
            activeDrawable.setBounds(0, 0, (int) (activeDrawable.getIntrinsicWidth() * scale + 0.5f), (int) (activeDrawable
                    .getIntrinsicHeight() * scale + 0.5f));
        }

        super.layout(scene);

        if (mask != null) {
            mask.layout(scene);
        }
    }

    @Override
    public void onLayout() {
        // Without a normal drawable nothing is resized, not even the press drawable.
        if (normalDrawable != null) {
            this.updateIntrinsicSize(normalDrawable);
            applyBounds(normalDrawable);
            applyBounds(pressDrawable);
            this.releaseExpressions();
        }
    }

    @Override
    public void onSizeChanged() {
        applyBounds(normalDrawable);
        applyBounds(pressDrawable);
        this.releaseExpressions();
    }

    /**
     * Fills slots 10 and 11 from intrinsic size times scale and the axis scale factors. This
     * happens only when no explicit width is set and the drawable is not a nine-patch; a
     * nine-patch keeps the size already stored. Example: 40 wide at scale 1 and scaleX 2 gives 80.
     */
    private void updateIntrinsicSize(Drawable d) {
        if (widthValue == null && !(d instanceof NinePatchDrawable)) {
            float scaleX, scaleY;
            scaleX = this.getScaleX();
            scaleY = this.getScaleY();

            values[10] = d.getIntrinsicWidth() * scale * scaleX;
            values[11] = d.getIntrinsicHeight() * scale * scaleY;
        }
    }

    /**
     * Stretches the drawable to the current slots 10 and 11, dropping fractions; null is ignored.
     */
    private void applyBounds(Drawable d) {
        if (d != null) {
            d.setBounds(0, 0, (int) values[10], (int) values[11]);
        }
    }

    /**
     * Treats slots 2 and 3 as the top-left corner, so x 10 with width 50 gives left 10 and right
     * 60. The result is copied into boundsRect.
     */
    private void releaseExpressions() {
        float cx = values[2];
        float cy = values[3];

        float cw = values[10];
        float ch = values[11];

        values[12] = cx;
        values[14] = cy;
        values[13] = cx + cw;
        values[15] = cy + ch;

        boundsRect.left = values[12];
        boundsRect.top = values[14];
        boundsRect.right = values[13];
        boundsRect.bottom = values[15];
    }

    @Override
    public void onTouchDown(TouchEvent event) {
        super.onTouchDown(event);

        if (wave != null) {
            final int offset = this.waveOffset;
            // The drop point is measured from the item's left and top edges, with y moved down by
            // waveOffset; 10 and 80 are passed through as given.
            wave.drop((int) (event.getX() - values[12]), (int) (event.getY() - values[14] + offset), 10, 80);
        }
    }

    private Bitmap cachedBitmap;

    @Override
    public void onDraw(Canvas canvas) {
        if (values[26] == 0 && !interactive) {
            return;
        }

        // Slot 9 at or below 1/256 skips the frame.
        if (values[9] <= 0.00390625F) {
            return;
        }

        Drawable d = normalDrawable;
        boolean useShadeColor = false;

        // Slot 20 equal to 1 selects the press drawable when one exists; it is drawn centered in
        // the item instead of stretched.
        if (values[20] == 1.0F && pressDrawable != null) {
            d = pressDrawable;
            useShadeColor = true;
        }

        if (d != null) {
            // support mask
            if (mask != null) {
                this.drawWithBuffer(canvas, d, useShadeColor);
                return;
            }

            if (values[26] == 0) {
                return;
            }

            int alpha = Math.round(this.getCombinedAlpha() * 255);
            d.setAlpha(alpha);

            if (useShadeColor) {
                canvas.save();
                // Centers the press image using half the gap between the item's scaled width and
                // the press image's scaled width, e.g. (100 - 80) / 2 = 10.
                float x = (this.getScaledValue(10) - (this.pressDrawable.getIntrinsicWidth() * scale));
                float y = (this.getScaledValue(11) - (this.pressDrawable.getIntrinsicHeight() * scale));
                x = x * 0.5f;
                y = y * 0.5f;
                canvas.translate(x, y);
            }

            // The ripple effect replaces only the normal drawable's draw; the press drawable is
            // never rippled.
            if (d == normalDrawable && this.wave != null) {
                wave.draw(canvas);
            } else {
                d.draw(canvas);
            }

            if (useShadeColor) {
                canvas.restore();
            }

            // Slot 20 equal to 2 draws the active drawable over the base image, centered the same
            // way.
            if (values[20] == 2.0F && activeDrawable != null) {
                Drawable item = activeDrawable;
                alpha = Math.round(this.getCombinedAlpha() * 255);
                item.setAlpha(alpha);

                canvas.save();
                float x = (this.getScaledValue(10) - (this.activeDrawable.getIntrinsicWidth() * scale));
                float y = (this.getScaledValue(11) - (this.activeDrawable.getIntrinsicHeight() * scale));
                x = x * 0.5f;
                y = y * 0.5f;
                canvas.translate(x, y);
                item.draw(canvas);
                canvas.restore();
            }

            this.checkDirty();
        }
    }

    /**
     * Renders through an offscreen bitmap so the mask can be drawn over the content before the
     * result reaches the real canvas. Each frame the buffer is cleared to transparent, the content
     * is drawn, centered when pressed, the mask is drawn over it, and the buffer is copied at 0,0.
     * The active overlay goes straight to the real canvas.
     */
    public void drawWithBuffer(Canvas canvas, Drawable d, boolean useShadeColor) {
        if (values[26] == 0) {
            return;
        }

        if (cachedBitmap == null) {
            // The buffer is the larger of the source and mask sizes on each axis and is allocated
            // only once.
            final Bitmap sourceBitmap = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
            final Bitmap maskBitmap = mask.getBitmap();

            // Without a mask bitmap no buffer is made and nothing is drawn this frame; the next
            // frame tries again.
            if (maskBitmap == null) {
                return;
            }

            final int sourceWidth = sourceBitmap != null ? sourceBitmap.getWidth() : d.getIntrinsicWidth();
            final int sourceHeight = sourceBitmap != null ? sourceBitmap.getHeight() : d.getIntrinsicHeight();
            final int width = sourceWidth >= maskBitmap.getWidth() ? sourceWidth : maskBitmap.getWidth();
            final int height = sourceHeight >= maskBitmap.getHeight() ? sourceHeight : maskBitmap.getHeight();
            // Example: a 120x80 source and a 100x100 mask give a 120x100 buffer.
            cachedBitmap = ThemeImageLoader.getScaledBitmap(this.getName(), width, height, Bitmap.Config.ARGB_8888, true);
        }

        Bitmap bitmap = cachedBitmap;
        Canvas canvas2 = new Canvas(bitmap);
        bitmap.eraseColor(0);

        if (d instanceof NinePatchDrawable) {
            Rect bounds = d.getBounds();

            if (this.values[10] != 0) {
                // Converts the scaled size back to unscaled units, so width 300 at scaleX 1.5
                // gives 200; a zero size keeps the existing bound.
                bounds.right = (int) (this.values[10] / this.getScaleX());
            }
            if (this.values[11] != 0) {
                bounds.bottom = (int) (this.values[11] / this.getScaleY());
            }

            d.setBounds(bounds);
        }

        final int alpha = Math.round(this.getCombinedAlpha() * 255);
        d.setAlpha(alpha);

        if (useShadeColor) {
            canvas2.save();
            float x = (this.getScaledValue(10) - (this.pressDrawable.getIntrinsicWidth() * scale));
            float y = (this.getScaledValue(11) - (this.pressDrawable.getIntrinsicHeight() * scale));
            x = x * 0.5f;
            y = y * 0.5f;
            canvas2.translate(x, y);
        }

        d.draw(canvas2);

        if (useShadeColor) {
            canvas2.restore();
        }

        if (mask != null) {
            mask.onDraw(canvas2);
        }

        canvas.drawBitmap(bitmap, 0, 0, null);

        if (values[20] == 2.0F && activeDrawable != null) {
            Drawable item = activeDrawable;

            item.setAlpha(Math.round(this.getCombinedAlpha() * 255));
            canvas.save();

            float x = (this.getScaledValue(10) - (this.activeDrawable.getIntrinsicWidth() * scale));
            float y = (this.getScaledValue(11) - (this.activeDrawable.getIntrinsicHeight() * scale));
            x = x * 0.5f;
            y = y * 0.5f;

            canvas.translate(x, y);
            item.draw(canvas);
            canvas.restore();
        }

        this.checkDirty();
    }

    /**
     * Returns true after installing the cached drawable for url. On a miss it installs the slot's
     * static resource and returns false.
     */
    private boolean loadCached(int index, String url, boolean update) {
        DrawableCache cache = DrawableCache.getInstance();
        BitmapDrawable drawable = cache.get(url);

        if (drawable == null) {
            this.loadSlot(index);
            return false;
        } else {
            this.setSlotDrawable(index, drawable, update);
            return true;
        }
    }

    /**
     * Creates the three-entry loader array on first use, parses the template under this item's
     * name, and subscribes an observer that refreshes slot i with resizing on each change.
     */
    private void startLoader(int i, String key, String value) {
        if (loaders == null) {
            loaders = new TextContent[3];
        }

        loaders[i] = new TextContent(key, value);
        loaders[i].parse(this.itemName);
        loaders[i].addObserver(new ImageSlotObserver(this, i, this));
    }

    /**
     * Resolves one slot again from its loader's current render; missing loaders, out-of-range
     * indexes and empty renders change nothing. A network URL becomes the slot's current URL and
     * is taken from the cache or downloaded. Any other value is treated as a local image name, and
     * a lookup that finds nothing leaves the slot unchanged.
     */
    void refreshSlot(int index, boolean update) {
        if (loaders == null) {
            return;
        }

        if (index < 0 || index >= loaders.length) {
            return;
        }

        TextContent loader = loaders[index];

        if (loader == null) {
            return;
        }

        String value = loader.render();
        if (StringUtils2.isEmpty(value)) {
            return;
        }

        if (URLUtil.isNetworkUrl(value)) {
            if (resUrls == null) {
                return;
            }
            if (index < 0 || index >= resUrls.length) {
                return;
            }
            if (resUrls[index] == null) {
                return;
            }
            if (resUrls[index].length < 2) {
                return;
            }

            resUrls[index][1] = value; // set current

            if (!this.loadCached(index, value, update)) {
                DeviceController.getInstance(AppContext.context).loadImage(value, name, 1, 0);
            }
        } else {
            Drawable drawable = ThemeImageLoader.getDrawable(value);

            if (drawable == null) {
                return;
            }

            this.setSlotDrawable(index, drawable, update);
        }
    }

    /**
     * Stores the drawable in its slot. With update true it also resizes the drawable and requests
     * a redraw: slot 0 through setNormalDrawable, slots 1 and 2 to intrinsic size times scale. A
     * slot outside 0 to 2 stores nothing.
     */
    private void setSlotDrawable(int slot, Drawable drawable, boolean update) {
        switch (slot) {
            case 0:
                normalDrawable = drawable;
                break;
            case 1:
                pressDrawable = drawable;
                break;
            case 2:
                activeDrawable = drawable;
        }

        if (update) { // optional, update size
            if (slot == 0) {
                this.setNormalDrawable(drawable);
            } else {
                if (slot == 1) {
                    pressDrawable = drawable;
                    pressDrawable.setBounds(0, 0, (int) (pressDrawable.getIntrinsicWidth() * scale + 0.5f),
                            (int) (pressDrawable.getIntrinsicHeight() * scale + 0.5f));
                } else if (slot == 2) {
                    activeDrawable.setBounds(0, 0, (int) (activeDrawable.getIntrinsicWidth() * scale + 0.5f),
                            (int) (activeDrawable.getIntrinsicHeight() * scale + 0.5f));
                }

                dirty = true;
                AppContext.invalidate();
            }
        }
    }

    String[][] resUrls;
    String[] resNames;
    String[] paramsArray;
    Context context;
    TextContent[] loaders = null;
    /**
     * Non-null only when load enabled the ripple; onDraw and onTouchDown then route through it.
     */
    RippleEffect wave;
    int waveOffset;
}
