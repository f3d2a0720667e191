/*
 * Turns one behavior XML element into event wiring. load maps the verb name to a code, reads the
 * object name and an optional trigger expression, and builds a BehaviorElement per
 * behavior_element while collecting their from and to items. bind then attaches a verb-specific
 * listener to the named item or layer. Listeners such as DownListener and MoveInListener call back
 * into fireBehaviors or a from/to target search, which dispatch rule actions to the Handler. With
 * a trigger, the expression calls onValueChanged instead. load must precede bind, since bind hands
 * out the collected lists.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LockBehavior implements ValueListener2 {

	public static final int BEHAVE_ON_DOWN = 0;
	public static final int BEHAVE_ON_MOVE = 1;
	public static final int BEHAVE_ON_UP = 2;
	public static final int BEHAVE_ON_CLICK = 3;
	public static final int BEHAVE_ON_LONG_CLICK = 4;
	public static final int BEHAVE_ON_DOUBLE_CLICK = 5;
	public static final int BEHAVE_DRAG_TO = 6;
	public static final int BEHAVE_DRAG_IN = 7;
	public static final int BEHAVE_DRAG_OUT = 8;
	public static final int BEHAVE_SLIDE = 9;
	public static final int BEHAVE_SLIDE_LEFT = 10;
	public static final int BEHAVE_SLIDE_RIGHT = 11;
	public static final int BEHAVE_SLIDE_UP = 12;
	public static final int BEHAVE_SLIDE_DOWN = 13;
	public static final int BEHAVE_MOVE_IN = 14;
	public static final int BEHAVE_MOVE_OUT = 15;
	public static final int BEHAVE_MOVE_TO = 16;
	public static final int BEHAVE_SCROLL_X = 17;
    public static final int BEHAVE_SCROLL_Y = 18;
    public static final int BEHAVE_SLIDE_OVER = 19;
    public static final int BEHAVE_ON_INIT = 20;
    public static final int BEHAVE_ON_REFRESH = 21;

    /**
     * Maps the verb attribute to a BEHAVE_ code; a verb not in the map leaves verb at -1.
     */
    private static HashMap<String, Integer> verbCodes;

    static {
        verbCodes = new HashMap<String, Integer>();
        verbCodes.put("down", BEHAVE_ON_DOWN);
        verbCodes.put("move", BEHAVE_ON_MOVE);
        verbCodes.put("up", BEHAVE_ON_UP);
        verbCodes.put("onclick", BEHAVE_ON_CLICK);
        verbCodes.put("longclick", BEHAVE_ON_LONG_CLICK);
        verbCodes.put("doubleclick", BEHAVE_ON_DOUBLE_CLICK);
        verbCodes.put("dragto", BEHAVE_DRAG_TO);
        verbCodes.put("dragin", BEHAVE_DRAG_IN);
        verbCodes.put("dragout", BEHAVE_DRAG_OUT);
        verbCodes.put("slide", BEHAVE_SLIDE);
        verbCodes.put("slide_left", BEHAVE_SLIDE_LEFT);
        verbCodes.put("slide_right", BEHAVE_SLIDE_RIGHT);
        verbCodes.put("slide_up", BEHAVE_SLIDE_UP);
        verbCodes.put("slide_down", BEHAVE_SLIDE_DOWN);
        verbCodes.put("movein", BEHAVE_MOVE_IN);
        verbCodes.put("moveout", BEHAVE_MOVE_OUT);
        verbCodes.put("moveto", BEHAVE_MOVE_TO);
        verbCodes.put("scroll_x", BEHAVE_SCROLL_X);
        verbCodes.put("scroll_y", BEHAVE_SCROLL_Y);
        verbCodes.put("slide_over", BEHAVE_SLIDE_OVER);
        verbCodes.put("on_init", BEHAVE_ON_INIT);
        verbCodes.put("on_refresh", BEHAVE_ON_REFRESH);
    }

    private int verb;
    private String name;
    private String objectName;

    /**
     * Rules in XML document order; fireBehaviors, fireTouch and the target searches take the first
     * match, so order sets priority.
     */
    ArrayList<BehaviorElement> elements;

    /**
     * Set only by bind, and trigger callbacks dispatch with it, so bind must run before a trigger
     * fires.
     */
    private Handler handler;

    /**
     * Non-null from and to items of all rules, gathered in load and given to the bound item for
     * the drag and move verbs.
     */
    private ArrayList<LockItem> fromTargets;
    private ArrayList<LockItem> toTargets;

    /**
     * Last trigger value seen, used so onValueChanged fires only on a change to a new nonzero
     * value.
     */
    private double lastValue = 0;

    public LockBehavior() {
        this.verb = -1;
        this.elements = new ArrayList<BehaviorElement>();
        this.fromTargets = new ArrayList<LockItem>();
        this.toTargets = new ArrayList<LockItem>();
    }

    public void load(LockLayerRegistry registry, Element e) throws EvaluationException {
        if (e == null) {
            throw new EvaluationException("behavior element is null!");
        }
        this.name = e.getAttribute("name");
        this.objectName = e.getAttribute("object");
        String verb = e.getAttribute("verb");
        if (StringUtils2.isNotEmpty(verb)) {
            Integer v = verbCodes.get(verb);
            if (v != null) {
                this.verb = v.intValue();
            }
        }

        // A trigger makes the behavior value-driven: objectName is cleared, so bind attaches no
        // listener, and this object becomes the expression's listener.
        String triggerExp = e.getAttribute("trigger");
        Log.v("time_trigger", "trigger expression is " + triggerExp);
        if (StringUtils2.isNotEmpty(triggerExp)) {
            this.objectName = null;
            Expression trigger = new Expression(triggerExp, 0.0);
            trigger.setListener(this);
            trigger.registerObservers();
        }
        // getElementsByTagName matches all descendants, not only direct children.
        NodeList defNodes = e.getElementsByTagName("behavior_element");
        if (defNodes != null) {
            int l = defNodes.getLength();
            for (int i = 0; i < l; i++) {
                Element defElement = (Element) defNodes.item(i);
                BehaviorElement behav = new BehaviorElement();
                behav.loadFromXml(registry, defElement);
                this.elements.add(behav);
                behav.collectToLayer(this.toTargets);
                behav.collectFromLayer(this.fromTargets);
            }
        }
    }

    public void bind(LockLayerRegistry registry, Handler handler) {
        this.handler = handler;
        // The name is tried as an item first, then as a layer, so an item with that name wins.
        if (StringUtils2.isNotEmpty(objectName)) {
            LockItem expression = ParameterContainer.getExpression(registry.toString(), objectName);
            if (expression != null) {
                bindElement(registry, handler, expression);
            } else {
                LockLayer layer = registry.findLayer(objectName);
                if (layer != null) {
                    bindLayer(layer, handler);
                } else if (objectName.equals("avatar")) {
                    ArrayList<LockLayer> list = registry.getLayers();
                    if (list != null && list.size() == 0) {
                    }
                }
            }
        }
    }

    private void bindElement(LockLayerRegistry registry, Handler handler,
                             LockItem ringItem) {
        if (ringItem != null) {
            // Set only for slide_over, which drops normal touch registration in favour of a hit
            // listener.
            boolean isAvatar = false;
            // Every bound item becomes clickable, and any verb but slide_over registers touch,
            // including verbs with no case below such as -1.
            ringItem.setClickable(true);
            switch (verb) {
                case BEHAVE_ON_DOWN:
                    ringItem.setClickListener(new DownListener(this, ringItem, handler));
                    break;
                case BEHAVE_ON_MOVE:
                    ringItem.setLongClickListener(new StateForwarder(this, ringItem, handler));
                    break;
                case BEHAVE_ON_UP:
                    ringItem.setClickUpListener(new ValueForwarder(this, ringItem, handler));
                    break;
                case BEHAVE_ON_CLICK:
                    ringItem.setDragListener(new EventForwarder(this, ringItem, handler));
                    break;
                case BEHAVE_ON_LONG_CLICK:
                    ringItem.setLongClickable(true);
                    ringItem.setTouchListener(new ChangeForwarder(this, ringItem, handler));
                    break;
                case BEHAVE_ON_DOUBLE_CLICK:
                    ringItem.setDragEndListener(new ClickForwarder(this, ringItem, handler));
                    break;
                case BEHAVE_DRAG_TO:
                    ringItem.setDragable(true);
                    // The drag verbs hand over the collected lists: to items for dragto and
                    // dragin, and from items for dragout.
                    ringItem.setChildItems(toTargets);
                    ringItem.setChildClickListener(new ValueListenerAdapter(this, handler, ringItem));
                    break;
                case BEHAVE_DRAG_IN:
                    ringItem.setDragable(true);
                    ringItem.setTopItems(toTargets);
                    ringItem.setChildLongClickListener(new StateListenerAdapter(this, handler, ringItem));

                    break;
                case BEHAVE_DRAG_OUT:
                    ringItem.setDragable(true);
                    ringItem.setBottomItems(fromTargets);
                    ringItem.setChildClickUpListener(new StateBinder(this, handler));
                    break;
                case BEHAVE_MOVE_IN:
                    // movein watches the to items and moveout the from items; their listeners find
                    // the rule by the item they report.
                    ringItem.setDragOutTargets(toTargets);
                    ringItem.setDragOutListener(new MoveInListener(this, handler));
                    break;
                case BEHAVE_MOVE_OUT:
                    ringItem.setDragInTargets(fromTargets);
                    ringItem.setDragInListener(new MoveOutListener(this, handler));
                    break;
                case BEHAVE_SLIDE_LEFT:
                    ringItem.setSlideable(true);
                    ringItem.setLeftSlideListener(new SlideLeftListener(this, handler));
                    break;
                case BEHAVE_SLIDE_RIGHT:
                    ringItem.setSlideable(true);
                    ringItem.setRightSlideListener(new SlideRightListener(this, handler));
                    break;
                case BEHAVE_SLIDE_UP:
                    ringItem.setSlideable(true);
                    ringItem.setUpSlideListener(new SlideUpListener(this, handler));
                    break;
                case BEHAVE_SLIDE_DOWN:
                    ringItem.setSlideable(true);
                    ringItem.setDownSlideListener(new SlideDownListener(this, handler));
                    break;
                case BEHAVE_SCROLL_X:
                    // The second argument is 0 for scroll_x and 1 for scroll_y.
                    ringItem.setScrollable(true, 0);
                    ringItem.setScrollStartListener(new ScrollXListener(this, ringItem, handler));
                    break;
                case BEHAVE_SCROLL_Y:
                    ringItem.setScrollable(true, 1);
                    ringItem.setScrollStopListener(new ScrollYListener(this, ringItem, handler));
                    break;
                case BEHAVE_SLIDE_OVER:
                    ringItem.unregisterTouch();
                    ringItem.setHitListener(new HandlerForwarder(this, handler));
                    isAvatar = true;
                    break;
            }
            if (!isAvatar) {
                ringItem.registerTouch();
            }
        }
    }

    /**
     * Only slide, on_init and on_refresh bind to a layer; any other verb leaves the layer
     * untouched.
     */
    private void bindLayer(LockLayer ringLayer, Handler handler) {
        switch (verb) {
            case BEHAVE_SLIDE:
                ringLayer.setSlideListener(new RectDispatcher(this, handler));
                break;
            case BEHAVE_ON_INIT:
                ringLayer.setOnInitListener(new InitListenerBinder(this, handler));
                break;
            case BEHAVE_ON_REFRESH:
                ringLayer.setOnRefreshListener(new RefreshListenerBinder(this, handler));
                break;
        }
    }

    /**
     * Static form of fireBehaviors with the same arguments.
     */
    static void fireBehaviorsOf(LockBehavior b, LockItem i, Handler h) { b.fireBehaviors(i, h); }

    /**
     * Tries rules in order and stops at the first whose tryDispatch fires; the choice depends only
     * on each rule's condition and action.
     */
    void fireBehaviors(LockItem ringItem, Handler handler) {
        for (BehaviorElement be : elements) {
            if (be.tryDispatch(handler)) {
                break;
            }
        }
    }

    /**
     * Stops at the first rule whose to item contains the point and whose condition holds.
     */
    final void fireTouch(LockItem ringItem, Handler handler, float x, float y) {
        for (BehaviorElement be : this.elements) {
            if (be.dispatchAt(handler, x, y)) {
                break;
            }
        }
    }

    /**
     * Stops at the first rule whose from item equals ringItem even if its condition fails, so a
     * later rule with the same from item is never tried.
     */
    final void fireFromTarget(LockItem ringItem, Handler handler) {
        for (BehaviorElement be : elements) {
            if (ringItem.equals(be.getFromLayer())) {
                be.dispatch(handler);
                break;
            }
        }
    }

    /**
     * Same first-match rule as fireFromTarget, but matched on the to item.
     */
    final void fireToTarget(LockItem ringItem, Handler handler) {
        for (BehaviorElement be : elements) {
            if (ringItem.equals(be.getToLayer())) {
                be.dispatch(handler);
                break;
            }
        }
    }

    /**
     * Same search as fireFromTarget; MoveOutListener calls this one.
     */
    final void fireFromTargetAgain(LockItem ringItem, Handler handler) {
        for (BehaviorElement be : elements) {
            if (ringItem.equals(be.getFromLayer())) {
                be.dispatch(handler);
                break;
            }
        }
    }

    @Override
    public void onValueChanged(Object sender, double newValue) {
        Log.v("time_trigger", "lock behavior notify changes!" + newValue);
        if (newValue != 0) {
            if (lastValue != newValue) {
                for (BehaviorElement be : elements) {
                    be.dispatch(handler);
                }
            }
        }
        // Recorded even for zero, so a return to the same nonzero value after 0 fires again.
        lastValue = newValue;
    }
}
