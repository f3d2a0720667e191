/*
 * Implements a scriptable lock-screen element whose position, size, center, scale, alpha,
 * rotation, skew, visibility and touch state are kept in a 32-slot float array indexed by fixed
 * slot numbers. load turns an XML element into Expressions bound to those slots, registers them
 * with the owning LockLayer, and builds any child animation objects. layout then evaluates the
 * expressions into the array, lets the subclass lay itself out and wires up expression observers.
 * A write through setValue notifies that slot's observer only when the value changes, and
 * applyValue always marks the item dirty and asks AppContext for a redraw. Each frame,
 * startAnimations advances the animators, computeMatrix builds the transform and screen bounds,
 * and drawItem applies that transform around the subclass's onDraw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Slot numbers used by the shown code: 0/1 base x/y, 2/3 current x/y, 4/5 center x/y, 6 scale, 8
 * rotation, 9 alpha, 10/11 width/height, 12 to 15 mapped bounds, 16/17 offset inside the parent,
 * 20 touch state, 21 to 25 and 29 animation states, 26 visibility and 30/31 skew. Subclasses
 * supply drawing, layout and resize handling through the abstract methods.
 */
public abstract class LockItem
{
    /**
     * Stays 0 unless load finds the matching *_mode attribute set to exactly "1"; none of the
     * three modes is read in this class.
     */
    protected int scaleMode;
    protected int rotateMode;
    protected int alphaMode;
    /**
     * -1 means the item does not scroll; 0 scrolls along x (slot 2) and 1 along y (slot 3), as
     * chosen in load or setScrollable.
     */
    public int scrollDirection;
    protected boolean dragable;
    /**
     * Holds the previous value of slot 2, captured by applyValue just before the overwrite.
     * Comparing it with the current slot value lets the drag and find methods tell when a target
     * was just entered or just left.
     */
    protected float lastTouchX;
    /**
     * Holds the previous value of slot 3, captured in the same way as lastTouchX.
     */
    protected float lastTouchY;
    /**
     * Set from configContext.toString() in load; it is the same key that is passed to
     * ParameterContainer.putExpression.
     */
    protected String itemName;
    protected LockLayer lockLayer;
    protected StopHandler leftSlideListener;
    protected SlideRightCallback rightSlideListener;
    protected SlideUpCallback upSlideListener;
    protected StartHandler downSlideListener;
    protected ScrollXCallback scrollStartListener;
    protected ScrollYCallback scrollStopListener;
    protected ResetHandler dragOutListener;
    protected FinishHandler dragInListener;
    protected HitListener hitListener;
    /**
     * When set, computeMatrix positions this item relative to the parent and combines the parent's
     * transform, and getCombinedAlpha multiplies alpha along this chain.
     */
    protected LockItem parentItem;
    /**
     * Set by every applyValue, touch handler and setState. checkDirty clears it and sets it again
     * only while an animation runs or needsRedraw is set.
     */
    protected boolean dirty;
    public AlphaAnimation2 alphaAnimation;
    public RotateAnimation rotateAnimation;
    public PositionAnimation positionAnimation;
    public ScaleAnimator scaleAnimation;
    public ImageAnimator frameAnimation;
    public SkewAnimator skewAnimation;
    /**
     * Created lazily by the first startScrollAnimation call that lands inside the scroll range,
     * then reused; before that, startAnimations and stopScrollAnimation skip it.
     */
    protected SlideAnimator scrollAnimation;
    /**
     * Holds the screen-space bounds produced by updateBounds: first the local size rectangle, then
     * mapped through the transform. contains, hitTestRect and the parent-center snap in touchAt
     * all read it.
     */
    public RectF boundsRect;
    protected Matrix boundsMatrix;
    /**
     * Gives the scroll limits for scrollBy and startScrollAnimation. It stays empty (all zero)
     * until setClipRect is called.
     */
    protected RectF clipRect;
    /**
     * The slot array described above, sized to match valueObservers so that any slot index is
     * valid in both arrays.
     */
    protected float[] values;
    /**
     * One observable per slot. Expressions subscribe through observeValue and are notified by
     * setValue and setValueAt.
     */
    protected ValueObservable[] valueObservers;
    /**
     * Parsed from the bgcolor attribute. It stays 0 when the attribute is empty or cannot be
     * parsed.
     */
    protected int bgColor;
    protected String name;
    protected boolean keepAspectRatio;
    /**
     * Name from the restraint attribute. layout resolves it into hitTester through the scene.
     */
    protected String restraint;
    /**
     * Candidates for findChildAt, findChildAtPoint and the middle pass of the top and bottom
     * searches; list order decides ties.
     */
    protected ArrayList<LockItem> childItems;
    protected ArrayList<LockItem> topItems;
    protected ArrayList<LockItem> bottomItems;
    /**
     * Targets checked by dispatchDragOut; only the first match in list order reaches the listener.
     */
    protected ArrayList<LockItem> dragOutTargets;
    protected ArrayList<LockItem> dragInTargets;
    protected Expression scaleValue;
    protected Expression alphaValue;
    protected Expression rotateValue;
    protected Expression widthValue;
    protected Expression heightValue;
    protected Expression visibleValue;
    protected Expression baseX;
    protected Expression baseY;
    protected Expression centerX;
    protected Expression centerY;
    protected Expression skewXValue;
    protected Expression skewYValue;
    /**
     * When non-null, moveTo hands positioning to it instead of writing slots 2/3 directly, and
     * findChildAtPoint maps touch points through it before hit testing.
     */
    private Restraint hitTester;
    /**
     * Rebuilt from scratch on every computeMatrix call. It is null until the first call, so
     * drawItem draws nothing before that. Children read their parent's copy.
     */
    private Matrix transformMatrix;
    protected boolean clickable;
    protected boolean interactive;
    protected boolean longClickable;
    protected boolean scrollable;
    protected boolean slideable;
    protected ValueHandler clickListener;
    protected UpdateHandler longClickListener;
    protected ClickUpHandler clickUpListener;
    protected ChangeHandler touchListener;
    protected ClickHandler dragEndListener;
    protected ValueListener childClickListener;
    protected StateHandler childLongClickListener;
    protected StateListener childClickUpListener;
    protected EventHandler dragListener;
    protected int tag;
    /**
     * When true, checkDirty keeps the item dirty even if no animation is running.
     */
    boolean needsRedraw;
    
    /**
     * Defaults all modes to 0, marks the item non-scrolling and allocates the slot, observer and
     * rectangle storage. No expressions exist yet, so load must run before layout, startAnimations
     * or updateAnimationFlags, which dereference baseX/baseY.
     */
    public LockItem(final LockLayer lockLayer) {
        this.scaleMode = 0;
        this.rotateMode = 0;
        this.alphaMode = 0;
        this.scrollDirection = -1;
        this.keepAspectRatio = false;
        this.values = new float[32];
        this.valueObservers = new ValueObservable[32];
        this.boundsRect = new RectF();
        this.boundsMatrix = new Matrix();
        this.clipRect = new RectF();
        this.lockLayer = lockLayer;
        // ParameterTable.initParams receives the observer array, which setValue, setValueAt and
        // observeValue index without any null checks.
        ParameterTable.initParams(this.valueObservers);
    }
    
    /**
     * Parses the item element. Each expression is bound to this item and to a slot index and added
     * to the layer, and the interaction flags enable the matching layer features. Child elements
     * become animators, and the item is finally published by context and name.
     */
    public void load(final LockLayerRegistry configContext, final Element element) throws EvaluationException {
        if (element == null) {
            throw new EvaluationException("Item element is null!");
        }
        this.itemName = configContext.toString();
        this.name = element.getAttribute("name");
        // basex, basey and visible are always turned into expressions, falling back to defaults of
        // 0, 0 and 1, because layout and releaseExpressions use baseX/baseY unconditionally. The
        // other expressions exist only when their attribute is present.
        this.baseX = new Expression(element.getAttribute("basex"), 0.0, this, 0);
        this.lockLayer.addItem(this.baseX);
        this.baseY = new Expression(element.getAttribute("basey"), 0.0, this, 1);
        this.lockLayer.addItem(this.baseY);
        final String attribute = element.getAttribute("scale");
        if (StringUtils2.isNotEmpty(attribute)) {
            // The scale and alpha default to 1 and the rotation defaults to 0. These defaults
            // apply inside the Expression only; when the attribute is absent,
            // updateValuesFromExpressions writes the same neutral values itself.
            this.scaleValue = new Expression(attribute, 1.0, this, 6);
            this.lockLayer.addItem(this.scaleValue);
        }
        final String attribute2 = element.getAttribute("alpha");
        if (StringUtils2.isNotEmpty(attribute2)) {
            this.alphaValue = new Expression(attribute2, 1.0, this, 9);
            this.lockLayer.addItem(this.alphaValue);
        }
        final String attribute3 = element.getAttribute("rotate");
        if (StringUtils2.isNotEmpty(attribute3)) {
            this.rotateValue = new Expression(attribute3, 0.0, this, 8);
            this.lockLayer.addItem(this.rotateValue);
        }
        this.restraint = element.getAttribute("restraint");
        final String attribute4 = element.getAttribute("centerx");
        if (StringUtils2.isNotEmpty(attribute4)) {
            // The center expressions are built without a default. When they are absent, the center
            // follows the current position in updateValuesFromExpressions and in applyValue.
            this.centerX = new Expression(attribute4, this, 4);
            this.lockLayer.addItem(this.centerX);
        }
        final String attribute5 = element.getAttribute("centery");
        if (StringUtils2.isNotEmpty(attribute5)) {
            this.centerY = new Expression(attribute5, this, 5);
            this.lockLayer.addItem(this.centerY);
        }
        final String attribute6 = element.getAttribute("width");
        if (StringUtils2.isNotEmpty(attribute6)) {
            this.widthValue = new Expression(attribute6, this, 10);
            this.lockLayer.addItem(this.widthValue);
        }
        final String attribute7 = element.getAttribute("height");
        if (StringUtils2.isNotEmpty(attribute7)) {
            this.heightValue = new Expression(attribute7, this, 11);
            this.lockLayer.addItem(this.heightValue);
        }
        this.visibleValue = new Expression(element.getAttribute("visible"), 1.0, this, 26);
        this.lockLayer.addItem(this.visibleValue);
        // A bad color string is logged and ignored. bgColor keeps its previous value instead of
        // aborting the load.
        try {
            final String s = element.getAttribute("bgcolor");
            if (!StringUtils2.isEmpty(s)) {
                this.bgColor = Color.parseColor(s);
            }
        }
        catch (Exception ex) {
            Log.e("LockItem", "bgcolor parse error!");
        }
        // These flags turn on only for the exact string "1"; values such as "true" or "yes" leave
        // them off.
        if ("1".equals(element.getAttribute("keep_aspect_radio"))) {
            this.keepAspectRatio = true;
        }
        if ("1".equals(element.getAttribute("scale_mode"))) {
            this.scaleMode = 1;
        }
        if ("1".equals(element.getAttribute("rotate_mode"))) {
            this.rotateMode = 1;
        }
        if ("1".equals(element.getAttribute("alpha_mode"))) {
            this.alphaMode = 1;
        }
        // A clickable item enables clicks on the layer and joins the layer's touch items, so the
        // layer can route touch events to it.
        if ("1".equals(element.getAttribute("clickable"))) {
            this.clickable = true;
            this.interactive = true;
            if (this.lockLayer != null) {
                this.lockLayer.setClickable(true);
            }
            this.registerTouch();
        }
        if ("1".equals(element.getAttribute("long_clickable"))) {
            this.longClickable = true;
            this.interactive = true;
            if (this.lockLayer != null) {
                this.lockLayer.setLongClickable(true);
            }
        }
        if ("1".equals(element.getAttribute("dragable"))) {
            this.dragable = true;
            this.interactive = true;
            if (this.lockLayer != null) {
                this.lockLayer.setDragable(true);
            }
            this.registerTouch();
        }
        // The scroll axis is matched case-insensitively; any value other than x or y leaves the
        // item non-scrolling with direction -1.
        final String attribute8 = element.getAttribute("scroll");
        if ("x".equalsIgnoreCase(attribute8)) {
            this.scrollDirection = 0;
            this.scrollable = true;
            if (this.lockLayer != null) {
                this.lockLayer.setScrollable(true);
                this.lockLayer.addTouchItem(this);
            }
        }
        else if ("y".equalsIgnoreCase(attribute8)) {
            this.scrollDirection = 1;
            this.scrollable = true;
            if (this.lockLayer != null) {
                this.lockLayer.setScrollable(true);
                this.lockLayer.addTouchItem(this);
            }
        }
        final String attribute9 = element.getAttribute("skewx");
        if (StringUtils2.isNotEmpty(attribute9)) {
            this.skewXValue = new Expression(attribute9, 0.0, this, 30);
            this.lockLayer.addItem(this.skewXValue);
        }
        final String attribute10 = element.getAttribute("skewy");
        if (StringUtils2.isNotEmpty(attribute10)) {
            this.skewYValue = new Expression(attribute10, 0.0, this, 31);
            this.lockLayer.addItem(this.skewYValue);
        }
        // Node type 1 is the DOM element node, so text and comment nodes are skipped. Unknown
        // element names are ignored. A repeated animation tag replaces the animator built from an
        // earlier one.
        final NodeList childNodes = element.getChildNodes();
        for (int length = childNodes.getLength(), i = 0; i < length; ++i) {
            final Node item = childNodes.item(i);
            if (item.getNodeType() == 1) {
                final Element item2 = (Element)item;
                final String nodeName = item2.getNodeName();
                if ("alpha_animation".equalsIgnoreCase(nodeName)) {
                    this.alphaAnimation = new AlphaAnimation2(this);
                    this.alphaAnimation.loadFromXml(configContext, item2);
                }
                else if ("rotate_animation".equalsIgnoreCase(nodeName)) {
                    this.rotateAnimation = new RotateAnimation(this);
                    this.rotateAnimation.loadFromXml(configContext, item2);
                }
                else if ("position_animation".equalsIgnoreCase(nodeName)) {
                    this.positionAnimation = new PositionAnimation(this);
                    this.positionAnimation.loadFromXml(configContext, item2);
                }
                else if ("scale_animation".equalsIgnoreCase(nodeName)) {
                    this.scaleAnimation = new ScaleAnimator(this);
                    this.scaleAnimation.loadFromXml(configContext, item2);
                }
                else if ("frame_animation".equalsIgnoreCase(nodeName)) {
                    this.frameAnimation = new ImageAnimator(this);
                    this.frameAnimation.loadFromXml(configContext, item2);
                }
                else if ("skew_animation".equalsIgnoreCase(nodeName)) {
                    this.skewAnimation = new SkewAnimator(this);
                    this.skewAnimation.loadFromXml(configContext, item2);
                }
            }
        }
        // Registers the item under its context and name after everything above is built, so
        // lookups by name see a fully loaded item.
        ParameterContainer.putExpression(configContext.toString(), this.name, this);
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * Returns false whenever the item is not dragable. For n equal to 2 it also requires a
     * non-zero state in slot 20; for example, with dragable true and state 0, canDragAt(2) is
     * false while canDragAt(1) is true.
     */
    public boolean canDragAt(final int n) {
        return (this.values[20] != 0.0f || n != 2) && this.dragable;
    }
    
    public boolean isScrollable() {
        return this.scrollable;
    }
    
    /**
     * Turning clicks off also clears interactive, even if long-click or drag is still on.
     */
    public void setClickable(final boolean clickable) {
        this.clickable = clickable;
        this.interactive = clickable;
    }
    
    public void setLongClickable(final boolean interactive) {
        this.longClickable = interactive;
        this.interactive = interactive;
        if (this.lockLayer != null) {
            this.lockLayer.setLClickable(interactive);
        }
    }
    
    public void setDragable(final boolean dragable) {
        this.dragable = dragable;
        this.interactive = this.longClickable;
        if (this.lockLayer != null) {
            this.lockLayer.setDragable(dragable);
        }
    }
    
    public void setSlideable(final boolean slideable) {
        this.slideable = slideable;
        this.interactive = true;
        if (this.lockLayer != null) {
            this.lockLayer.setSlideable(slideable);
        }
    }
    
    public void setScrollable(final boolean scrollable, final int scrollDirection) {
        this.scrollable = scrollable;
        this.scrollDirection = scrollDirection;
        this.interactive = true;
        if (this.lockLayer != null) {
            this.lockLayer.setScrollable(scrollable);
        }
    }
    
    /**
     * Adds the item to the layer's touch list if there is a layer. load calls this for clickable
     * and dragable items.
     */
    public void registerTouch() {
        if (this.lockLayer != null) {
            this.lockLayer.addTouchItem(this);
        }
    }
    
    public void unregisterTouch() {
        if (this.lockLayer != null) {
            this.lockLayer.addSlideItem(this);
        }
    }
    
    public void setTag(final int tag) {
        this.tag = tag;
    }
    
    public int getTag() {
        return this.tag;
    }
    
    /**
     * A LockTextView moves only once: the first call sets its handled flag, and later calls return
     * early while the flag stays set. A restraint, when resolved, decides the final position;
     * otherwise slots 2 and 3 are set directly.
     */
    public void moveTo(final float n, final float n2) {
        if (this instanceof LockTextView) {
            if (((LockTextView)this).handled) {
                return;
            }
            ((LockTextView)this).handled = true;
        }
        if (this.hitTester != null) {
            this.hitTester.apply(this, n, n2);
        }
        else {
            this.setValue(2, n);
            this.setValue(3, n2);
        }
    }
    
    /**
     * The change test must run before applyValue, which overwrites the slot. Side effects in
     * applyValue run even for an unchanged value, but observers fire only on an actual change; for
     * example, setting slot 6 from 1.0 to 1.0 redraws but notifies nobody.
     */
    public void setValue(final int n, final float n2) {
        final boolean b = this.values[n] != n2;
        this.applyValue(n, n2);
        if (b) {
            this.valueObservers[n].setValue(0);
        }
    }
    
    /**
     * Writes a slot and applies its side effects, without notifying that slot's own observer;
     * setValue does that. The previous x/y are saved first so that lastTouchX/Y always hold the
     * position from before this write.
     */
    public void applyValue(final int n, final float n2) {
        if (n == 2) {
            this.lastTouchX = this.values[2];
        }
        else if (n == 3) {
            this.lastTouchY = this.values[3];
        }
        this.values[n] = n2;
        switch (n) {
            // Moving the base while the item is not in state 1 drags the current position along,
            // and also the center when no centerx expression pins it. For example, with state 0
            // and base x set to 50, slots 2 and 4 both become 50 and their observers fire. In
            // state 1 the current position is left alone.
            case 0: {
                if (this.values[20] != 1.0f) {
                    if (this.values[2] != n2) {
                        this.values[2] = n2;
                        this.valueObservers[2].setValue(0);
                    }
                    if (this.centerX == null && this.values[4] != n2) {
                        this.values[4] = n2;
                        this.valueObservers[4].setValue(0);
                    }
                    break;
                }
                break;
            }
            case 1: {
                if (this.values[20] != 1.0f) {
                    if (this.values[3] != n2) {
                        this.values[3] = n2;
                        this.valueObservers[3].setValue(0);
                    }
                    if (this.centerY == null && this.values[5] != n2) {
                        this.values[5] = n2;
                        this.valueObservers[5].setValue(0);
                        break;
                    }
                    break;
                }
                break;
            }
            case 8: {
                // snap rotations that are practically a full turn back to 0
                final float n3 = Math.abs(n2) % 360.0f;
                if (n3 < 0.01f || n3 > 359.9f) {
                    this.values[8] = 0.0f;
                    break;
                }
                break;
            }
            // Width or height changes make only ImageItem instances recompute their size-dependent
            // data.
            case 10: {
                if (this instanceof ImageItem) {
                    this.onSizeChanged();
                    break;
                }
                break;
            }
            case 11: {
                if (this instanceof ImageItem) {
                    this.onSizeChanged();
                    break;
                }
                break;
            }
            // Slots 21 to 25 and 29 are control slots: the written value, truncated to int,
            // becomes the state of the matching animator. A missing animator makes the write store
            // the value and nothing else.
            case 21: {
                if (this.positionAnimation != null) {
                    this.positionAnimation.setState((int)n2);
                    break;
                }
                break;
            }
            case 22: {
                if (this.rotateAnimation != null) {
                    this.rotateAnimation.setState((int)n2);
                    break;
                }
                break;
            }
            case 23: {
                if (this.scaleAnimation != null) {
                    this.scaleAnimation.setState((int)n2);
                    break;
                }
                break;
            }
            case 24: {
                if (this.alphaAnimation != null) {
                    this.alphaAnimation.setState((int)n2);
                    break;
                }
                break;
            }
            case 25: {
                if (this.frameAnimation != null) {
                    this.frameAnimation.setState((int)n2);
                    break;
                }
                break;
            }
            case 29: {
                if (this.skewAnimation != null) {
                    this.skewAnimation.setState((int)n2);
                    break;
                }
                break;
            }
        }
        // Every write, changed or not, marks the item dirty and requests a redraw.
        this.dirty = true;
        AppContext.invalidate();
    }
    
    /**
     * Notifies the listener with the first target, in list order, whose bounds the item's position
     * has just moved into: the previous point is outside and the current point is inside. At most
     * one target fires per call, and nothing happens unless both the listener and the list are
     * set.
     */
    public void dispatchDragOut() {
        if (this.dragOutListener != null && this.dragOutTargets != null) {
            for (int size = this.dragOutTargets.size(), i = 0; i < size; ++i) {
                final LockItem lockItem = this.dragOutTargets.get(i);
                if (!lockItem.contains(this.lastTouchX, this.lastTouchY) && lockItem.contains(this.values[2], this.values[3])) {
                    this.dragOutListener.handle(lockItem);
                    break;
                }
            }
        }
    }
    
    /**
     * Mirror of dispatchDragOut: fires for the first target whose bounds contain the previous
     * point but not the current one, meaning the position has just moved out of it.
     */
    public void dispatchDragIn() {
        if (this.dragInListener != null && this.dragInTargets != null) {
            for (int size = this.dragInTargets.size(), i = 0; i < size; ++i) {
                final LockItem lockItem = this.dragInTargets.get(i);
                if (lockItem.contains(this.lastTouchX, this.lastTouchY) && !lockItem.contains(this.values[2], this.values[3])) {
                    this.dragInListener.handle(lockItem);
                    break;
                }
            }
        }
    }
    
    /**
     * Converts layer-scaled coordinates back to unscaled ones by dividing x-like slots (0, 2, 4,
     * 10) by the layer's x scale and y-like slots (1, 3, 5, 11) by its y scale. For example, slot
     * 10 at 720 with a scale of 2 gives 360. Any other slot is returned raw, and a zero scale
     * yields infinity or NaN under float rules.
     */
    public float getScaledValue(final int n) {
        float n2 = this.values[n];
        final float scaleX = this.getScaleX();
        final float scaleY = this.getScaleY();
        switch (n) {
            case 0:
            case 2:
            case 4:
            case 10: {
                n2 /= scaleX;
                break;
            }
            case 1:
            case 3:
            case 5:
            case 11: {
                n2 /= scaleY;
                break;
            }
            case 20: {
                n2 = this.values[20];
                break;
            }
        }
        return n2;
    }
    
    public float getRawValue(final int n) {
        return this.values[n];
    }
    
    /**
     * Pushes n2 straight to the slot's observer without changing the stored slot value, and
     * requests a redraw.
     */
    public void setValueAt(final int n, final int n2) {
        this.dirty = true;
        AppContext.invalidate();
        this.valueObservers[n].setValue(n2);
    }
    
    public void setHitListener(final HitListener hitListener) {
        this.hitListener = hitListener;
    }
    
    public void setClickListener(final ValueHandler clickListener) {
        this.clickListener = clickListener;
    }
    
    public void setLongClickListener(final UpdateHandler longClickListener) {
        this.longClickListener = longClickListener;
    }
    
    public void setClickUpListener(final ClickUpHandler clickUpListener) {
        this.clickUpListener = clickUpListener;
    }
    
    public void setTouchListener(final ChangeHandler touchListener) {
        this.touchListener = touchListener;
    }
    
    public void setDragEndListener(final ClickHandler dragEndListener) {
        this.dragEndListener = dragEndListener;
    }
    
    public void setChildClickListener(final ValueListener childClickListener) {
        this.childClickListener = childClickListener;
    }
    
    public void setChildLongClickListener(final StateHandler childLongClickListener) {
        this.childLongClickListener = childLongClickListener;
    }
    
    public void setChildClickUpListener(final StateListener childClickUpListener) {
        this.childClickUpListener = childClickUpListener;
    }
    
    public void setDragListener(final EventHandler dragListener) {
        this.dragListener = dragListener;
    }
    
    public void setLeftSlideListener(final StopHandler leftSlideListener) {
        this.leftSlideListener = leftSlideListener;
    }
    
    public void setRightSlideListener(final SlideRightCallback rightSlideListener) {
        this.rightSlideListener = rightSlideListener;
    }
    
    public void setUpSlideListener(final SlideUpCallback upSlideListener) {
        this.upSlideListener = upSlideListener;
    }
    
    public void setDownSlideListener(final StartHandler downSlideListener) {
        this.downSlideListener = downSlideListener;
    }
    
    public void setScrollStartListener(final ScrollXCallback scrollStartListener) {
        this.scrollStartListener = scrollStartListener;
    }
    
    public void setScrollStopListener(final ScrollYCallback scrollStopListener) {
        this.scrollStopListener = scrollStopListener;
    }
    
    public void setDragOutListener(final ResetHandler dragOutListener) {
        this.dragOutListener = dragOutListener;
    }
    
    public void setDragInListener(final FinishHandler dragInListener) {
        this.dragInListener = dragInListener;
    }
    
    /**
     * Non-clickable items ignore the event. A clickable item always redraws, but the click
     * listener runs and the state moves to 1 only from state 0, so a second touch-down while
     * pressed does nothing more.
     */
    public void onTouchDown(final TouchEvent touchEvent) {
        if (!this.clickable) {
            return;
        }
        this.dirty = true;
        AppContext.invalidate();
        if (this.values[20] != 0.0f) {
            return;
        }
        if (this.clickListener != null) {
            this.clickListener.handle(this, touchEvent);
        }
        this.setState(1);
    }
    
    /**
     * Forwards moves to the long-click listener only while the state is 1 or 2; idle items ignore
     * them. This method leaves the state unchanged.
     */
    public void onTouchMove(final ScaledTouchEvent scaledTouchEvent) {
        if (this.values[20] != 1.0f && this.values[20] != 2.0f) {
            return;
        }
        if (this.longClickListener != null) {
            this.longClickListener.handle(this, scaledTouchEvent);
        }
    }
    
    /**
     * Releases only a pressed item (state 1 or 2): the click-up listener runs and the state
     * returns to 0. An item that is clickable but idle only redraws.
     */
    public void onTouchUp(final TouchEvent touchEvent) {
        if (!this.clickable) {
            return;
        }
        this.dirty = true;
        AppContext.invalidate();
        if (this.values[20] != 1.0f && this.values[20] != 2.0f) {
            return;
        }
        if (this.clickUpListener != null) {
            this.clickUpListener.handle(this, touchEvent);
        }
        this.setState(0);
    }
    
    public void onDragStart(final float n, final float n2) {
        if (this.dragListener != null) {
            this.dragListener.handle(this);
        }
    }
    
    public void onDragEnd(final float n, final float n2) {
        if (this.dragEndListener != null) {
            this.dragEndListener.handle(this);
        }
    }
    
    /**
     * Returns true exactly when a touch listener is set and has been called, so the caller can
     * tell whether this item handled the hit.
     */
    public boolean onHit() {
        boolean b;
        if (this.touchListener != null) {
            this.touchListener.handle(this);
            b = true;
        }
        else {
            b = false;
        }
        return b;
    }
    
    /**
     * Compares the first point with the second, the deltas being n minus n3 and n2 minus n4, and
     * fires only beyond 100 units. For example, n equal to 100 and n3 equal to 250 gives -150 and
     * fires the left listener. The horizontal and vertical axes are tested independently, so one
     * diagonal gesture can fire two listeners. A delta of exactly 100 fires nothing.
     */
    public void onSlide(final float n, final float n2, final float n3, final float n4) {
        final float n5 = n - n3;
        final float n6 = n2 - n4;
        if (n5 < 0.0f && 100.0f < -n5) {
            if (this.leftSlideListener != null) {
                this.leftSlideListener.handle(this);
            }
        }
        else if (n5 > 0.0f && 100.0f < n5 && this.rightSlideListener != null) {
            this.rightSlideListener.onTrigger(this);
        }
        if (n6 < 0.0f && 100.0f < -n6) {
            if (this.upSlideListener != null) {
                this.upSlideListener.onTrigger(this);
            }
        }
        else if (n6 > 0.0f && 100.0f < n6 && this.downSlideListener != null) {
            this.downSlideListener.handle(this);
        }
    }
    
    /**
     * Moves relative to the current position in slots 2/3, so restraint and LockTextView handling
     * in moveTo still apply.
     */
    public void dragBy(final float n, final float n2, final TouchEvent touchEvent) {
        this.moveTo(this.values[2] + n, this.values[3] + n2);
    }
    
    /**
     * While canDragAt(2) holds (dragable and not idle), a touch over a child snaps the item to
     * that child: to the center of the child's mapped bounds when the child has a parent, or to
     * the child's position slots otherwise. Failing that, the item moves to the raw touch point.
     */
    public void touchAt(final float n, final float n2, final TouchEvent touchEvent) {
        boolean b = false;
        if (this.canDragAt(2)) {
            final LockItem child = this.findChildAtPoint((int)n, (int)n2);
            if (child != null) {
                if (child.parentItem != null) {
                    this.moveTo(child.boundsRect.centerX(), child.boundsRect.centerY());
                }
                else {
                    this.moveTo(child.values[2], child.values[3]);
                }
                b = true;
            }
        }
        if (!b) {
            this.moveTo(n, n2);
        }
    }
    
    /**
     * Resets the child to state 0 before notifying, so the listener sees an idle child.
     */
    public void onChildTouchDown(final LockItem lockItem, final TouchEvent touchEvent) {
        lockItem.setState(0);
        if (this.childClickListener != null) {
            this.childClickListener.handle(lockItem, touchEvent);
        }
    }
    
    /**
     * Puts the child into state 2 before the long-click listener runs.
     */
    public void onChildTouchMove(final LockItem lockItem, final ScaledTouchEvent scaledTouchEvent) {
        lockItem.setState(2);
        if (this.childLongClickListener != null) {
            this.childLongClickListener.handle(lockItem, scaledTouchEvent);
        }
    }
    
    public void onChildTouchUp(final LockItem lockItem, final ScaledTouchEvent scaledTouchEvent) {
        lockItem.setState(0);
        if (this.childClickUpListener != null) {
            this.childClickUpListener.handle(lockItem, scaledTouchEvent);
        }
    }
    
    public void resetTouch() {
        this.refreshValues();
    }
    
    /**
     * Moves along the scroll axis only when the new position stays within the range allowed by the
     * clip rectangle and the item's bounds. Out-of-range moves are dropped, not clamped. For
     * example, with a clip left of 0 and width 720 and a bounds width of 1440, x must stay between
     * 0 and 720.
     */
    public void scrollBy(final float n, final float n2) {
        if (this.scrollDirection == 0) {
            final float n3 = this.values[2] + n;
            if (n3 >= this.clipRect.left + this.clipRect.width() - this.boundsRect.width() / 2.0f && n3 <= this.boundsRect.width() / 2.0f + this.clipRect.left) {
                this.setValue(2, n3);
            }
        }
        else if (this.scrollDirection == 1) {
            final float n4 = this.values[3] + n2;
            // The Y range includes clip.top, like the X range and startScrollAnimation.
            if (n4 >= this.clipRect.top + this.clipRect.height() - this.boundsRect.height() / 2.0f && n4 <= this.boundsRect.height() / 2.0f + this.clipRect.top) {
                this.setValue(3, n4);
            }
        }
    }
    
    /**
     * The fling speed is the length of the (n, n2) velocity, and the axis component gives the
     * direction. Zero speed means direction 1 but distance 0. If flingScale were 2000, an x
     * velocity of 1000 would give 1000000/4000, or 250 units, added to x and clamped to the range.
     * The animation starts only when the item is strictly inside the range, and it runs for 250.
     */
    public void startScrollAnimation(final int n, final int n2) {
        final float n3 = (float)Math.hypot(n, n2);
        if (this.scrollDirection == 0) {
            final int n4 = (int)(this.clipRect.left + this.clipRect.width() - this.boundsRect.width() / 2.0f);
            final int n5 = (int)(this.boundsRect.width() / 2.0f + this.clipRect.left);
            if (this.values[2] > n4 && this.values[2] < n5) {
                float n6;
                if (n3 == 0.0f) {
                    n6 = 1.0f;
                }
                else {
                    n6 = n / n3;
                }
                // fling distance v^2 / (2 * deceleration), clamped to the scroll range
                final int max = Math.max(Math.min((int)(this.values[2] + Math.round((int)(n3 * n3 / (2.0f * ParameterContainer.flingScale)) * n6)), n5), n4);
                if (this.scrollAnimation == null) {
                    this.scrollAnimation = new SlideAnimator(this);
                }
                this.scrollAnimation.start(250, this.values[2], max, true);
            }
        }
        else if (this.scrollDirection == 1) {
            final int n7 = (int)(this.clipRect.top + this.clipRect.height() - this.boundsRect.height() / 2.0f);
            final int n8 = (int)(this.boundsRect.height() / 2.0f + this.clipRect.top);
            if (this.values[3] > n7 && this.values[3] < n8) {
                float n9;
                if (n3 == 0.0f) {
                    n9 = 1.0f;
                }
                else {
                    n9 = n2 / n3;
                }
                final int n10 = (int)(n3 * n3 / (2.0f * ParameterContainer.flingScale));
                final float n11 = this.values[3];
                final int max2 = Math.max(Math.min((int)(n11 + Math.round(n10 * n9)), n8), n7);
                if (this.scrollAnimation == null) {
                    this.scrollAnimation = new SlideAnimator(this);
                }
                this.scrollAnimation.start(250, this.values[3], max2, false);
            }
        }
    }
    
    /**
     * Stores the touch state in slot 20 directly, without notifying observers, and requests a
     * redraw.
     */
    public void setState(final int n) {
        this.values[20] = (float)n;
        this.dirty = true;
        AppContext.invalidate();
    }
    
    /**
     * Clears the touch state first, so the position reset through applyValue is not treated as the
     * pressed case.
     */
    public void reset() {
        this.values[20] = 0.0f;
        this.refreshValues();
    }
    
    /**
     * Moves the current position back to the base position through setValue, so observers of slots
     * 2 and 3 fire when the position changes.
     */
    public void refreshValues() {
        this.setValue(2, this.values[0]);
        this.setValue(3, this.values[1]);
        this.dirty = true;
        AppContext.invalidate();
    }
    
    /**
     * Updates the expression flags first, so that expressions stay switched off for slots an
     * animation currently drives, then advances each present animator by one frame.
     */
    public void startAnimations() {
        this.updateAnimationFlags();
        if (this.alphaAnimation != null) {
            this.alphaAnimation.update();
        }
        if (this.rotateAnimation != null) {
            this.rotateAnimation.applyFrame();
        }
        if (this.positionAnimation != null) {
            this.positionAnimation.applyFrame();
        }
        if (this.scaleAnimation != null) {
            this.scaleAnimation.apply();
        }
        if (this.frameAnimation != null) {
            this.frameAnimation.update();
        }
        if (this.scrollAnimation != null) {
            this.scrollAnimation.step();
        }
        if (this.skewAnimation != null) {
            this.skewAnimation.apply();
        }
    }
    
    /**
     * The order matters: resolve the restraint, evaluate the expressions into the slots, let the
     * subclass lay out from those fresh values, register expression observers, and then sync the
     * animators' keyframes with the laid-out values. A null scene leaves hitTester as it was.
     */
    public void layout(final LockScene lockScene) {
        if (lockScene != null) {
            this.hitTester = lockScene.getRestraint(this.restraint);
        }
        this.updateValuesFromExpressions();
        this.onLayout();
        this.releaseExpressions();
        if (this.alphaAnimation != null) {
            this.alphaAnimation.applyAlpha();
        }
        if (this.rotateAnimation != null) {
            this.rotateAnimation.applyKeyframes();
        }
        if (this.positionAnimation != null) {
            this.positionAnimation.applyKeyframes();
        }
        if (this.scaleAnimation != null) {
            this.scaleAnimation.syncKeyframes();
        }
        if (this.skewAnimation != null) {
            this.skewAnimation.syncKeyframes();
        }
    }
    
    /**
     * Writes slots directly instead of going through applyValue, so no lastTouch capture, dirty
     * flag or redraw happens here; only the observers of changed slots fire. The current position
     * is reset to the base, the center follows the position unless it has its own expression, and
     * missing alpha, scale, rotation, skew and visibility take 1, 1, 0, 0 and 1.
     */
    private void updateValuesFromExpressions() {
        float evaluatedValue = 1.0f;
        float evaluatedValue2 = 0.0f;
        final float n = (float)this.baseX.evaluate();
        final float n2 = (float)this.baseY.evaluate();
        if (this.values[0] != n) {
            this.values[0] = n;
            this.valueObservers[0].setValue(0);
        }
        if (this.values[1] != n2) {
            this.values[1] = n2;
            this.valueObservers[1].setValue(0);
        }
        if (this.values[2] != n) {
            this.values[2] = n;
            this.valueObservers[2].setValue(0);
        }
        if (this.values[3] != n2) {
            this.values[3] = n2;
            this.valueObservers[3].setValue(0);
        }
        float n3;
        if (this.centerX != null) {
            n3 = (float)this.centerX.evaluate();
        }
        else {
            n3 = this.values[2];
        }
        if (this.values[4] != n3) {
            this.values[4] = n3;
            this.valueObservers[4].setValue(0);
        }
        float n4;
        if (this.centerY != null) {
            n4 = (float)this.centerY.evaluate();
        }
        else {
            n4 = this.values[3];
        }
        if (this.values[5] != n4) {
            this.values[5] = n4;
            this.valueObservers[5].setValue(0);
        }
        if (this.widthValue != null) {
            final float n5 = (float)this.widthValue.evaluate();
            if (this.values[10] != n5) {
                this.values[10] = n5;
                this.valueObservers[10].setValue(0);
            }
        }
        if (this.heightValue != null) {
            final float n6 = (float)this.heightValue.evaluate();
            if (this.values[11] != n6) {
                this.values[11] = n6;
                this.valueObservers[11].setValue(0);
            }
        }
        final float n7 = (this.alphaValue != null) ? ((float)this.alphaValue.evaluate()) : 1.0f;
        if (this.values[9] != n7) {
            this.values[9] = n7;
            this.valueObservers[9].setValue(0);
        }
        float n8;
        if (this.rotateValue != null) {
            n8 = (float)this.rotateValue.evaluate();
            // snap rotations that are practically a full turn back to 0
            final float n9 = Math.abs(n8) % 360.0f;
            if (n9 < 0.01f || n9 > 359.9f) {
                n8 = 0.0f;
            }
        }
        else {
            n8 = 0.0f;
        }
        if (this.values[8] != n8) {
            this.values[8] = n8;
            this.valueObservers[8].setValue(0);
        }
        float n11;
        if (this.scaleValue != null) {
            n11 = (float)this.scaleValue.evaluate();
        }
        else {
            n11 = 1.0f;
        }
        if (this.values[6] != n11) {
            this.values[6] = n11;
            this.valueObservers[6].setValue(0);
        }
        float n12;
        if (this.skewXValue != null) {
            n12 = (float)this.skewXValue.evaluate();
        }
        else {
            n12 = 0.0f;
        }
        if (this.values[30] != n12) {
            this.values[30] = n12;
            this.valueObservers[30].setValue(0);
        }
        if (this.skewYValue != null) {
            evaluatedValue2 = (float)this.skewYValue.evaluate();
        }
        if (this.values[31] != evaluatedValue2) {
            this.values[31] = evaluatedValue2;
            this.valueObservers[31].setValue(0);
        }
        if (this.visibleValue != null) {
            evaluatedValue = (float)this.visibleValue.evaluate();
        }
        if (evaluatedValue != this.values[26]) {
            this.values[26] = evaluatedValue;
            this.valueObservers[26].setValue(0);
        }
    }
    
    /**
     * Has each expression register its observers once the first evaluation is done, so that later
     * slot changes can reach the expressions.
     */
    private void releaseExpressions() {
        this.baseX.registerObservers();
        this.baseY.registerObservers();
        if (this.alphaValue != null) {
            this.alphaValue.registerObservers();
        }
        if (this.scaleValue != null) {
            this.scaleValue.registerObservers();
        }
        if (this.rotateValue != null) {
            this.rotateValue.registerObservers();
        }
        if (this.widthValue != null) {
            this.widthValue.registerObservers();
        }
        if (this.heightValue != null) {
            this.heightValue.registerObservers();
        }
        if (this.visibleValue != null) {
            this.visibleValue.registerObservers();
        }
        if (this.centerX != null) {
            this.centerX.registerObservers();
        }
        if (this.centerY != null) {
            this.centerY.registerObservers();
        }
    }
    
    /**
     * Uses a half-open test: the left and top edges count, the right and bottom do not. An empty
     * or inverted rectangle contains nothing. For example, with bounds 0,0,100,50, the point (100,
     * 10) is outside.
     */
    public boolean contains(final float n, final float n2) {
        return this.boundsRect.left < this.boundsRect.right && this.boundsRect.top < this.boundsRect.bottom && n >= this.boundsRect.left && n < this.boundsRect.right && n2 >= this.boundsRect.top && n2 < this.boundsRect.bottom;
    }
    
    /**
     * Lays the child out first so that its size and position are current, then stores the offset
     * between the two left/top edges. For example, a child at x 200 with width 100 has its left
     * edge at 150; a parent at x 180 with width 300 has its left edge at 30, giving an offset of
     * 120 in slot 16.
     */
    public void setParentItem(final LockItem parentItem) {
        this.parentItem = parentItem;
        if (parentItem == null) {
            return;
        }
        this.onLayout();
        this.values[16] = this.getRawValue(2) - this.getRawValue(10) * 0.5f - (parentItem.getRawValue(2) - parentItem.getRawValue(10) * 0.5f);
        this.values[17] = this.getRawValue(3) - this.getRawValue(11) * 0.5f - (parentItem.getRawValue(3) - parentItem.getRawValue(11) * 0.5f);
    }
    
    public boolean isDirty() {
        return this.dirty;
    }
    
    /**
     * Recomputes dirty from scratch: it stays true only while some animator has a non-zero state
     * or needsRedraw is set, and then a redraw is requested again.
     */
    protected void checkDirty() {
        this.dirty = false;
        boolean dirty = (this.positionAnimation != null && this.positionAnimation.state != 0) || (this.rotateAnimation != null && this.rotateAnimation.state != 0) || (this.alphaAnimation != null && this.alphaAnimation.state != 0) || (this.scaleAnimation != null && this.scaleAnimation.state != 0) || (this.frameAnimation != null && this.frameAnimation.state != 0) || (this.skewAnimation != null && this.skewAnimation.state != 0);
        if (this.needsRedraw) {
            dirty = true;
        }
        if (dirty) {
            this.dirty = true;
            AppContext.invalidate();
        }
    }
    
    /**
     * An expression is switched off while its animation's state slot is non-zero, so the animation
     * owns that value. The base position is also frozen while the item is in state 1. Both skew
     * expressions depend on the single skew animation state in slot 29.
     */
    public void updateAnimationFlags() {
        if (this.values[21] != 0.0f || this.values[20] == 1.0f) {
            this.baseX.active = false;
            this.baseY.active = false;
        }
        else {
            this.baseX.active = true;
            this.baseY.active = true;
        }
        if (this.alphaValue != null) {
            if (this.values[24] != 0.0f) {
                this.alphaValue.active = false;
            }
            else {
                this.alphaValue.active = true;
            }
        }
        if (this.scaleValue != null) {
            if (this.values[23] != 0.0f) {
                this.scaleValue.active = false;
            }
            else {
                this.scaleValue.active = true;
            }
        }
        if (this.rotateValue != null) {
            if (this.values[22] != 0.0f) {
                this.rotateValue.active = false;
            }
            else {
                this.rotateValue.active = true;
            }
        }
        if (this.skewXValue != null) {
            if (this.values[29] != 0.0f) {
                this.skewXValue.active = false;
            }
            else {
                this.skewXValue.active = true;
            }
        }
        if (this.skewYValue != null) {
            if (this.values[29] != 0.0f) {
                this.skewYValue.active = false;
            }
            else {
                this.skewYValue.active = true;
            }
        }
    }
    
    public void setChildItems(final ArrayList<LockItem> childItems) {
        this.childItems = childItems;
    }
    
    public void setTopItems(final ArrayList<LockItem> topItems) {
        this.topItems = topItems;
    }
    
    public void setBottomItems(final ArrayList<LockItem> bottomItems) {
        this.bottomItems = bottomItems;
    }
    
    public void setDragOutTargets(final ArrayList<LockItem> dragOutTargets) {
        this.dragOutTargets = dragOutTargets;
    }
    
    public void setDragInTargets(final ArrayList<LockItem> dragInTargets) {
        this.dragInTargets = dragInTargets;
    }
    
    /**
     * Returns the first child, in list order, whose bounds contain the item's current position, or
     * null.
     */
    public LockItem findChildAt() {
        LockItem lockItem = null;
        if (this.childItems != null) {
            for (int size = this.childItems.size(), i = 0; i < size; ++i) {
                final LockItem lockItem2 = this.childItems.get(i);
                if (lockItem2.contains(this.values[2], this.values[3])) {
                    lockItem = lockItem2;
                    break;
                }
            }
        }
        return lockItem;
    }
    
    /**
     * Maps the point through the restraint, when one is resolved, and truncates it to int before
     * testing each child in order. Returns null when no child matches or the list is unset.
     */
    public LockItem findChildAtPoint(int n, int n2) {
        LockItem lockItem = null;
        if (this.childItems != null) {
            if (this.hitTester != null) {
                final PointF transform = this.hitTester.transform(this, n, n2);
                n = (int)transform.x;
                n2 = (int)transform.y;
            }
            for (int size = this.childItems.size(), i = 0; i < size; ++i) {
                final LockItem lockItem2 = this.childItems.get(i);
                if (lockItem2.contains(n, n2)) {
                    lockItem = lockItem2;
                    break;
                }
            }
        }
        return lockItem;
    }
    
    /**
     * Looks for an item whose bounds the position has just entered, checking topItems, then
     * childItems, then bottomItems. The first match wins.
     */
    public LockItem findTopItemAt() {
        if (this.topItems != null) {
            for (int size = this.topItems.size(), i = 0; i < size; ++i) {
                final LockItem lockItem2 = this.topItems.get(i);
                if (!lockItem2.contains(this.lastTouchX, this.lastTouchY) && lockItem2.contains(this.values[2], this.values[3])) {
                    return lockItem2;
                }
            }
        }
        if (this.childItems != null) {
            for (int size2 = this.childItems.size(), j = 0; j < size2; ++j) {
                final LockItem lockItem3 = this.childItems.get(j);
                if (!lockItem3.contains(this.lastTouchX, this.lastTouchY) && lockItem3.contains(this.values[2], this.values[3])) {
                    return lockItem3;
                }
            }
        }
        if (this.bottomItems != null) {
            for (int size3 = this.bottomItems.size(), k = 0; k < size3; ++k) {
                final LockItem lockItem4 = this.bottomItems.get(k);
                if (!lockItem4.contains(this.lastTouchX, this.lastTouchY) && lockItem4.contains(this.values[2], this.values[3])) {
                    return lockItem4;
                }
            }
        }
        return null;
    }
    
    /**
     * Looks for an item whose bounds the position has just left, in the reverse order of
     * findTopItemAt: bottom items, then children, then top items.
     */
    public LockItem findBottomItemAt() {
        if (this.bottomItems != null) {
            for (int size = this.bottomItems.size(), i = 0; i < size; ++i) {
                final LockItem lockItem2 = this.bottomItems.get(i);
                if (!lockItem2.contains(this.values[2], this.values[3]) && lockItem2.contains(this.lastTouchX, this.lastTouchY)) {
                    return lockItem2;
                }
            }
        }
        if (this.childItems != null) {
            for (int size2 = this.childItems.size(), j = 0; j < size2; ++j) {
                final LockItem lockItem3 = this.childItems.get(j);
                if (!lockItem3.contains(this.values[2], this.values[3]) && lockItem3.contains(this.lastTouchX, this.lastTouchY)) {
                    return lockItem3;
                }
            }
        }
        if (this.topItems != null) {
            for (int size3 = this.topItems.size(), k = 0; k < size3; ++k) {
                final LockItem lockItem4 = this.topItems.get(k);
                if (!lockItem4.contains(this.values[2], this.values[3]) && lockItem4.contains(this.lastTouchX, this.lastTouchY)) {
                    return lockItem4;
                }
            }
        }
        return null;
    }
    
    /**
     * Maps the local size rectangle through the matrix and mirrors the result into slots 12 to 15,
     * stored in the order left, top, right and bottom into slots 12, 14, 13 and 15. A null matrix
     * leaves both the bounds and the slots untouched.
     */
    protected void updateBounds(final Matrix matrix) {
        if (matrix != null) {
            this.resetBounds();
            matrix.mapRect(this.boundsRect);
            this.values[12] = this.boundsRect.left;
            this.values[14] = this.boundsRect.top;
            this.values[13] = this.boundsRect.right;
            this.values[15] = this.boundsRect.bottom;
        }
    }
    
    /**
     * Builds the untransformed rectangle from 0,0 to the item's size. ImageItem and DigitalClock
     * use the scale-divided size from getScaledValue, while other items use the raw slot values.
     */
    protected void resetBounds() {
        final RectF boundsRect = this.boundsRect;
        this.boundsRect.left = (boundsRect.top = 0.0f);
        if (this instanceof ImageItem || this instanceof DigitalClock) {
            this.boundsRect.right = this.getScaledValue(10);
            this.boundsRect.bottom = this.getScaledValue(11);
        }
        else {
            this.boundsRect.right = this.getRawValue(10);
            this.boundsRect.bottom = this.getRawValue(11);
        }
    }
    
    public void observeValue(final int n, final Expression expression) {
        this.valueObservers[n].addObserver(expression);
    }
    
    public void setPassive(final boolean interactive) {
        this.interactive = interactive;
    }
    
    /**
     * Sets the scroll limits used by scrollBy and startScrollAnimation.
     */
    public void setClipRect(final float left, final float top, final float right, final float bottom) {
        this.clipRect.left = left;
        this.clipRect.top = top;
        this.clipRect.right = right;
        this.clipRect.bottom = bottom;
    }
    
    /**
     * Reports a hit when the segment between the two points crosses the item's mapped bounds,
     * calling the hit listener before returning true.
     */
    public boolean hitTestRect(final float n, final float n2, final float n3, final float n4) {
        if (GeometryUtils.lineCrossesRect(n, n2, n3, n4, this.boundsRect)) {
            this.hitListener.handle(this);
            return true;
        }
        return false;
    }
    
    /**
     * A true argument notifies the scroll-start listener and a false argument notifies the
     * scroll-stop listener; a missing listener is simply skipped.
     */
    public void onScrollChanged(final boolean b) {
        if (b) {
            if (this.scrollStartListener != null) {
                this.scrollStartListener.onTrigger();
            }
        }
        else if (this.scrollStopListener != null) {
            this.scrollStopListener.onTrigger();
        }
    }
    
    public void stopScrollAnimation() {
        if (this.scrollAnimation != null) {
            this.scrollAnimation.cancel();
        }
    }
    
    /**
     * Builds translate, then skew, then rotate, then scale using pre-operations, so a point is
     * scaled first and translated last, all about the pivot center minus base. For example, a base
     * of 100 and a center of 150 put the pivot at 50 in local space. A rotation of 0 and a scale
     * within 0.001 of 1 are skipped.
     */
    public void computeMatrix(final Canvas canvas) {
        final float rawValue = this.getRawValue(6);
        final float n = this.getRawValue(2);
        final float n2 = this.getRawValue(3);
        this.transformMatrix = new Matrix();
        float n3;
        float n4;
        if (this.parentItem != null) {
            // A child is translated by its own movement from its base plus its stored offset
            // inside the parent. Its full mapping then comes from concatenating the parent's
            // matrix, so the parent must have run computeMatrix before its children.
            n3 = this.values[2] - this.values[0] + this.values[16];
            n4 = this.values[3] - this.values[1] + this.values[17];
        }
        else {
            n3 = n;
            n4 = n2;
        }
        this.transformMatrix.preTranslate(n3, n4);
        final float n5 = this.getRawValue(4) - this.getRawValue(0);
        final float n6 = this.getRawValue(5) - this.getRawValue(1);
        this.transformMatrix.preSkew(this.getRawValue(30), this.getRawValue(31), n5, n6);
        final float rawValue2 = this.getRawValue(8);
        if (rawValue2 != 0.0f) {
            this.transformMatrix.preRotate(rawValue2, n5, n6);
        }
        if (rawValue < 0.999f || rawValue > 1.001f) {
            this.transformMatrix.preScale(rawValue, rawValue, n5, n6);
        }
        if (this.parentItem != null) {
            final Matrix transformMatrix = new Matrix(this.transformMatrix);
            transformMatrix.postConcat(((LockItem)this.parentItem).transformMatrix);
            this.updateBounds(transformMatrix);
        }
        else {
            this.updateBounds(this.transformMatrix);
        }
    }
    
    /**
     * Draws nothing until computeMatrix has produced a matrix. The canvas matrix is saved and
     * restored around onDraw, so the subclass draws in local coordinates.
     */
    public void drawItem(final Canvas canvas) {
        if (this.transformMatrix != null) {
            canvas.save(1);
            canvas.concat(this.transformMatrix);
            this.onDraw(canvas);
            canvas.restore();
        }
    }
    
    public abstract void onDraw(final Canvas p0);
    
    public abstract void onLayout();
    
    public abstract void onSizeChanged();
    
    /**
     * Multiplies this item's alpha by every ancestor's; for example, 0.5 under a parent at 0.8
     * gives 0.4.
     */
    protected float getCombinedAlpha() {
        float rawValue = this.getRawValue(9);
        LockItem lockItem = this.parentItem;
        while (lockItem != null) {
            rawValue *= lockItem.getRawValue(9);
            lockItem = lockItem.parentItem;
        }
        return rawValue;
    }
    
    public String getItemName() {
        return this.itemName;
    }
    
    /**
     * The scale comes from the layer and is shared by all of its items; getScaledValue divides
     * coordinate slots by it.
     */
    public float getScaleX() {
        return this.lockLayer.getScaleX();
    }
    
    public float getScaleY() {
        return this.lockLayer.getScaleY();
    }
    
    public float getWidth() {
        return this.lockLayer.getOffsetX();
    }
    
    public float getHeight() {
        return this.lockLayer.getOffsetY();
    }
}
