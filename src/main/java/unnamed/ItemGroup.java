/*
 * Groups child items built from the element's child tags (image, text, superitem, group and
 * region, with avatar skipped) and draws an optional background image behind them. Layout,
 * animation start, dirty checks, drawing and matrix computation all pass down to each child in
 * load order. Touch handling switches the group's own state and forwards the event only to those
 * children named in the comma-separated hotspot attribute that contain the touch point.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ItemGroup extends LockItem {
    private Drawable normalImage;
    private Drawable pressImage;
    /**
     * All children in load order, which is also draw order, so later children paint on top.
     */
    private ArrayList<LockItem> children = new ArrayList<LockItem>();
    /**
     * Children whose names appear in the hotspot list; only these receive forwarded touches.
     */
    private ArrayList<LockItem> hotspotChildren = new ArrayList<LockItem>();

    private float scale = 1;

    public ItemGroup(LockLayer layer) {
        super(layer);
    }

    @Override
    public void load(LockLayerRegistry cfg, Element element) throws EvaluationException {
        String attr;
        super.load(cfg, element);

        String res;

        scale = this.getWidth();

        attr = element.getAttribute("res");
        if (StringUtils2.isNotEmpty(attr)) {
            res = attr;
            normalImage = ThemeImageLoader.getDrawable(res);
        }

        attr = element.getAttribute("res_press");
        if (StringUtils2.isNotEmpty(attr)) {
            res = attr;
            pressImage = ThemeImageLoader.getDrawable(res);
        }

        final String hotspot = element.getAttribute("hotspot");
        final ArrayList<String> hotspotItems = new ArrayList<String>();
        if (StringUtils2.isNotEmpty(hotspot)) {
            // Entries are split on commas without trimming, so a space after a comma becomes part
            // of the name being matched.
            final String[] arr = hotspot.split(",");

            for (int i = 0; i < arr.length; i++) {
                hotspotItems.add(arr[i]);
            }
        }

        NodeList childNodes = element.getChildNodes();
        int len = childNodes.getLength();

        for (int i = 0; i < len; i++) {
            Node node = childNodes.item(i);

            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue; // skip text and comment nodes
            }

            Element childElement = (Element) node;
            String nodeName = childElement.getNodeName();

            if ("image".equalsIgnoreCase(nodeName)) {
                LockItem item = new ImageItem(lockLayer);
                item.load(cfg, childElement);
                addChild(hotspotItems, item);
            } else if ("text".equalsIgnoreCase(nodeName)) {
                LockItem item = new LockTextView(lockLayer);
                item.load(cfg, childElement);
                addChild(hotspotItems, item);
            } else if ("superitem".equalsIgnoreCase(nodeName)) {
                // The factory may return null for a superitem, in which case nothing is added.
                LockTextWidget item = LockTextWidget.fromXml(childElement, lockLayer);

                if (item != null) {
                    item.load(cfg, childElement);
                    addChild(hotspotItems, item);
                }
            } else if ("group".equalsIgnoreCase(nodeName)) {
                LockItem item = new ItemGroup(lockLayer);
                item.load(cfg, childElement);
                addChild(hotspotItems, item);
            } else if ("avatar".equalsIgnoreCase(nodeName)) {
                // ignored
            } else if ("region".equalsIgnoreCase(nodeName)) {
                ColorElement item = new ColorElement(lockLayer);
                item.load(cfg, childElement);
                addChild(hotspotItems, item);
            }
        }
    }

    /**
     * Every child joins children, and a name match also adds it to hotspotChildren, so a child can
     * be in both lists but is drawn once.
     */
    private void addChild(ArrayList<String> hotspot, LockItem item) {
        children.add(item);

        if (hotspot.contains(item.getName())) {
            hotspotChildren.add(item);
        }
    }

    @Override
    public void onTouchDown(TouchEvent event) {
        if (!clickable) {
            return;
        }

        dirty = true;
        AppContext.invalidate();

        // Only an idle group (slot 20 equal to 0) reacts: the listener fires, the state becomes 1,
        // and hotspot children under the point get the touch. A second touch-down while pressed is
        // ignored.
        if (values[20] == 0.0F) {
            if (this.clickListener != null) {
                this.clickListener.handle(this, event);
            }

            this.setState(1);

            ArrayList<LockItem> items = this.hotspotChildren;
            for (LockItem item : items) {
                if (item.contains((int) event.getX(), (int) event.getY())) {
                    item.onTouchDown(event);
                }
            }
        }
    }

    @Override
    public void onTouchUp(TouchEvent event) {
        if (!this.clickable) {
            return;
        }

        dirty = true;
        AppContext.invalidate();

        // Releases from state 1 or 2: the group returns to 0, children under the point get the
        // touch-up, and the rest are reset to 0, which clears a press that slid off.
        if (values[20] == 1.0F || values[20] == 2.0F) {
            if (this.clickUpListener != null) {
                this.clickUpListener.handle(this, event);
            }

            this.setState(0);

            ArrayList<LockItem> items = this.hotspotChildren;
            for (LockItem item : items) {
                if (item.contains((int) event.getX(), (int) event.getY())) {
                    item.onTouchUp(event);
                } else {
                    item.setState(0);
                }
            }
        }
    }

    @Override
    public void onDragStart(float x, float y) {
        super.onDragStart(x, y);

        ArrayList<LockItem> items = this.hotspotChildren;
        for (LockItem item : items) {
            // The forwarding here checks neither clickable nor state, so each hotspot child that
            // contains the point gets the drag start.
            if (item.contains(x, y)) {
                item.onDragStart(x, y);
            }
        }
    }

    @Override
    public void layout(LockScene scene) {
        super.layout(scene);

        ArrayList<LockItem> items = this.children;

        for (LockItem item : items) {
            item.layout(scene);
            // Each child's parent link is set only after its own layout has run.
            item.setParentItem(this);
        }
    }

    @Override
    public void onLayout() {
        // The background image sizes the group only when width or height is not fixed. Height uses
        // scaleX for a square image and scaleY otherwise: a 64x64 image at scale 1 with scaleX 1.5
        // and scaleY 2 gives 96x96, while 64x32 gives 96x64.
        if (widthValue == null || heightValue == null) {
            float scalex, scaley;
            scalex = this.getScaleX();
            scaley = this.getScaleY();

            if (normalImage != null) {
                float temp = 1;

                if (normalImage.getIntrinsicWidth() == normalImage.getIntrinsicHeight()) {
                    temp = scalex;
                } else {
                    temp = scaley;
                }

                values[10] = scalex * (normalImage.getIntrinsicWidth() * scale);
                values[11] = temp * (normalImage.getIntrinsicHeight() * scale);
            }
        }

        float cx = values[2];
        float cy = values[3];

        float iw = values[10];
        float ih = values[11];

        // Bounds are centered on slots 2 and 3, with the half size multiplied by slot 6; center
        // 100, width 40 and slot 6 at 1 give 80 to 120.
        values[12] = cx - 0.5f * iw * values[6];
        values[14] = cy - 0.5f * ih * values[6];
        values[13] = cx + 0.5f * iw * values[6];
        values[15] = cy + 0.5f * ih * values[6];

        updateImageBounds();

        boundsRect.left = values[12];
        boundsRect.top = values[14];
        boundsRect.right = values[13];
        boundsRect.bottom = values[15];
    }

    private void updateImageBounds() {
        if (normalImage != null) {
            // Both images stretch to the same size, so pressing does not move or resize the
            // background.
            normalImage.setBounds(0, 0, (int) values[10], (int) values[11]);
        }

        if (pressImage != null) {
            pressImage.setBounds(0, 0, (int) values[10], (int) values[11]);
        }
    }

    @Override
    public void startAnimations() {
        super.startAnimations();

        ArrayList<LockItem> items = this.children;

        for (LockItem item : items) {
            item.startAnimations();
        }
    }

    @Override
    public boolean isDirty() {
        // The group is dirty if it or any direct child is; a child group in turn checks its own
        // children.
        boolean state = super.isDirty();

        if (!state) {
            ArrayList<LockItem> items = this.children;

            for (LockItem item : items) {
                if (item.isDirty()) {
                    return true;
                }
            }
        }
        return state;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (values[26] == 0) {
            return;
        }

        float alpha = this.getCombinedAlpha();

        // A combined alpha at or below 1/256 hides both the background and every child.
        if (alpha <= 0.00390625F) {
            return;
        }

        Drawable image = normalImage;
        if (values[20] == 1.0F && pressImage != null) {
            image = pressImage;
        }
        if (image != null) {
            int a = Math.round(255 * alpha);
            image.setAlpha(a);
            image.draw(canvas);
        }

        ArrayList<LockItem> items = this.children;
        for (LockItem item : items) {
            // Children with slot 26 at zero are skipped before drawItem is called.
            if (item.getRawValue(26) != 0) {
                item.drawItem(canvas);
            }
        }

        this.checkDirty();
    }

    @Override
    public void onSizeChanged() {
    }

    @Override
    public void computeMatrix(Canvas canvas) {
        super.computeMatrix(canvas);

        ArrayList<LockItem> items = this.children;
        for (LockItem item : items) {
            // Children compute their matrices after the group's own.
            item.computeMatrix(canvas);
        }
    }
}
