/*
 * Displays one layer of a lock screen theme. load builds LockItems from a layer XML element,
 * applyConfig lays them out and clips them to the scaled screen, and onDraw re-evaluates
 * registered expressions, computes matrices for visible items and then draws them. onTouchEvent
 * turns motion events into item callbacks: on down it picks the first registered touch item under
 * the finger, on move it drives dragging and scrolling, and on up it decides between click, slide,
 * drop and fling. Touch positions are published to shared ParameterContainer variables, and the
 * order of the touch and slide lists is set by sortItems.
 */
package com.melmeren.launcher.theme.engine.core.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.melmeren.launcher.R;
import unnamed.ColorElement;
import unnamed.LockLayerRegistry;
import unnamed.EvaluationException;
import unnamed.ImageItem;
import unnamed.ItemGroup;
import unnamed.LockDismissTask;
import unnamed.LockItem;
import unnamed.LockTextView;
import unnamed.LockTextWidget;
import unnamed.Logger;
import unnamed.OnInitListener;
import unnamed.OnRefreshListener;
import unnamed.RectListener;
import unnamed.ScaledTouchEvent;
import unnamed.StringUtils2;
import unnamed.ThemeImageLoader;
import unnamed.TimeTriggerManager;
import unnamed.TouchEvent;
import unnamed.Expression;
import unnamed.ParameterContainer;
import unnamed.ZOrderComparator;
import unnamed.LockScene;

public class LockLayer extends View {
  /**
   * Top-level items in XML order; this order is also the drawing order, so later items paint over
   * earlier ones.
   */
  private ArrayList<LockItem> items = new ArrayList();

  private boolean visible = true;

  private long lastClickTime = 0L;
  public boolean pressed = false;

  /**
   * Set on a down that comes within 300 ms of the previous down; it suppresses the long-press task
   * and changes the click callback.
   */
  private boolean doubleTap = false;

  /**
   * Expressions with refresh mode 1, evaluated on every frame while active.
   */
  private ArrayList<Expression> fixedItems = new ArrayList();
  /**
   * Expressions with refresh mode 2, evaluated only when active and dirty.
   */
  private ArrayList<Expression> floatItems = new ArrayList();

  /**
   * Searched in list order on a down, so the first containing item wins when items overlap.
   */
  private ArrayList<LockItem> touchItems = new ArrayList();
  private ArrayList<LockItem> slideItems = new ArrayList();
  /**
   * Item that received the current down; cleared on up and on cancel.
   */
  private LockItem touchedItem = null;
  /**
   * Position of the last down, used for the click radius and slide rectangles.
   */
  private float downX;
  private float downY;
  /**
   * Position of the previous event, used to turn each move into a delta.
   */
  private float lastX;
  private float lastY;
  private boolean lClickable;
  private boolean dragable;
  private boolean slideable;
  private boolean scrollable;
  /**
   * Posted 1000 ms after a down and removed on up, on cancel, on a double tap, or once the finger
   * leaves the click radius.
   */
  private Runnable longPressTask = null;
  private Handler handler = null;

  /**
   * Created and fed only while scrollable; recycled at the end of an up that has a touched item.
   */
  private VelocityTracker velocityTracker;
  private LockScene scene;
  /**
   * Union of this frame's dirty item rectangles and the previous frame's.
   */
  private RectF bounds = new RectF();

  /**
   * Dirty rectangle of the previous frame only, kept so the next frame can include it.
   */
  private RectF dirtyRect = new RectF();

  public boolean dirty = false;

  public OnInitListener onInitListener;
  public OnRefreshListener onRefreshListener;
  private RectListener slideListener;
  private boolean drawing = false;

  private Animation animation;
  private String name;
  private String backgroundName = null;
  private String animIn;
  private Drawable background = null;
  private int baseDensity;

  public LockLayer(Context context, Handler handler, LockScene sence) {
    super(context);

    this.scene = sence;
    // The scene and its display configuration must already be available, because density is read
    // here.
    this.baseDensity = this.scene.getEnvironment().getDisplayConfig().densityDpi;
    this.handler = handler;
    this.longPressTask = new LockDismissTask(this);
  }

  public static LockItem getFocusedItem(LockLayer layer) {
    return layer.touchedItem;
  }

  public Drawable getBackground() {
    return this.background;
  }

  public void load(LockLayerRegistry configContext, Element layer)
    throws EvaluationException
  {
    if (layer == null) {
      throw new EvaluationException("Layer element is null!");
    }

    this.name = layer.getAttribute("name");
    this.animIn = layer.getAttribute("anim_in");
    this.backgroundName = layer.getAttribute("background");
    // No background is set when the attribute is missing or empty.
    if (StringUtils2.isNotEmpty(this.backgroundName)) {
      this.background = ThemeImageLoader.getDrawable(this.backgroundName);
      setBackgroundDrawable(this.background);
    }

    NodeList list = layer.getChildNodes();
    int len = list.getLength();
    for (int i = 0; i < len; i++)
      {
        Node node = list.item(i);
        // Node type 1 is the DOM element type, so text and comment children are skipped.
        if (node.getNodeType() == 1) {
          Element element = (Element) node;
          LockItem item = null;
          String tagName = element.getNodeName();
          // Tags are matched case-insensitively; unknown tags and avatar create nothing.
          if ("image".equalsIgnoreCase(tagName)) {
            item = new ImageItem(this);
            item.load(configContext, element);
            this.items.add(item);
          } else if ("group".equalsIgnoreCase(tagName)) {
            item = new ItemGroup(this);
            item.load(configContext, element);
            this.items.add(item);
          } else if ("text".equalsIgnoreCase(tagName)) {
            item = new LockTextView(this);
            item.load(configContext, element);
            this.items.add(item);
          } else if ("region".equalsIgnoreCase(tagName)) {
            item = new ColorElement(this);
            item.load(configContext, element);
            this.items.add(item);
          } else if ("superitem".equalsIgnoreCase(tagName)) {
            // The factory may return null, in which case that element adds no item.
            LockTextWidget textWidget = LockTextWidget.fromXml(element, this);
            if (textWidget != null) {
              textWidget.load(configContext, element);
              this.items.add(textWidget);
            }
          }
          else if ("avatar".equalsIgnoreCase(tagName))
          {
          }
        }
      }

      int animRes;
    // Any anim_in value other than the four names leaves animRes at 0, so no animation is loaded.
    if ("shake".equalsIgnoreCase(this.animIn))
      animRes = R.anim.shake;
    else if ("fade_in".equalsIgnoreCase(this.animIn))
      animRes = R.anim.fade_in;
    else if ("zoomin".equalsIgnoreCase(this.animIn))
      animRes = R.anim.zoomin;
    else if ("zoomout".equalsIgnoreCase(this.animIn))
      animRes = R.anim.zoomout;
    else {
      animRes = 0;
    }

      if (animRes != 0)
      {
        try
        {
          this.animation = AnimationUtils.loadAnimation(getContext(), animRes);
          // The animation starts immediately when loading finishes, not when the layer is first
          // shown.
          startAnimation(this.animation);
        }
        catch (Resources.NotFoundException e)
        {
          // A missing animation resource is logged and the layer loads without an animation.
          e.printStackTrace();
        }

      }
    }

    public String getName()
    {
      return this.name;
    }

  public void applyConfig(LockScene sence)
  {
    // For a screen width variable of 480 and scaleX 1.5, items are clipped to a width of 720.
    float screenWidth = ParameterContainer.getSystemValue("#screen_w").floatValue() * getScaleX();
    float screenHeight = ParameterContainer.getSystemValue("#screen_h").floatValue() * getScaleY();
    Iterator localIterator = this.items.iterator();
    while (localIterator.hasNext())
    {
      LockItem item = (LockItem)localIterator.next();
      item.layout(sence);
      item.setClipRect(0.0F, 0.0F, screenWidth, screenHeight);
    }
  }

  public void onDraw(Canvas canvas) {
    this.drawing = true;
    super.onDraw(canvas);

    if (this.visible) {
      // Expressions are evaluated before matrices are computed, so items lay out with this frame's
      // values.
      updateItems();

      if (this.background != null) {
        boolean e = this.background instanceof NinePatchDrawable;
      }

        Iterator it = this.items.iterator();
      while (it.hasNext()) {
        LockItem item = (LockItem)it.next();

        // value 26 holds the item's visibility
        if (item.getRawValue(26) != 0.0F) {
          // All visible items get their matrices before any item is drawn, and before the dirty
          // rectangle is computed from their bounds.
          item.computeMatrix(canvas);
        }
      }
      updateDirtyRect();
    }

    if (canvas != null) {
      	canvas.save();
      if (this.visible) {
		  Iterator it2 = this.items.iterator();
			while (it2.hasNext()) {
			LockItem item = (LockItem)it2.next();
          if (item.getRawValue(26) != 0.0F) {
            item.drawItem(canvas);
          }
        }
      }
      canvas.restore();

      // One thread waiting on the shared TimeTriggerManager lock is woken after each drawn frame.
      synchronized (TimeTriggerManager.lock) {
        TimeTriggerManager.lock.notify();
      }
      this.drawing = false;
    }
  }

  public void setVisible(boolean b) {
    this.visible = b;
  }

  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);

    // A size change always makes the layer visible again, undoing setVisible(false).
    this.visible = true;
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    int action = event.getAction();
    float evX = event.getX();
    float evY = event.getY();

    if (this.scrollable) {
      if (this.velocityTracker == null)
      {
        this.velocityTracker = VelocityTracker.obtain();
      }
      this.velocityTracker.addMovement(event);
    }
    boolean needClick;
    switch (action)
    {
    // MotionEvent.ACTION_DOWN.
    case 0:
      Logger.logError("GNM673", "ACTION_DOWN:" + this.name);

      this.pressed = true;

      this.downX = evX;
      this.downY = evY;
      this.lastX = evX;
      this.lastY = evY;

      // variables 22 and 23 hold the current touch position in unscaled coordinates
      ParameterContainer.setVariable(22, evX / getScaleX());
      ParameterContainer.setVariable(23, evY / getScaleY());

      // Previous down at 1000 ms and this one at 1250 ms gives 250 ms, which is under 300, so this
      // down counts as a double tap.
      if (System.currentTimeMillis() - this.lastClickTime < 300.0F)
        this.doubleTap = true;
      else {
        this.doubleTap = false;
      }

      // Updated on every down; the up branch measures click duration from this time.
      this.lastClickTime = System.currentTimeMillis();

      Iterator it = this.touchItems.iterator();

      while (it.hasNext()) {
        LockItem item = (LockItem)it.next();
        // Only a visible item that contains the point can take the touch, and the loop stops at
        // the first match.
        if ((item.contains(evX, evY)) && (item.getRawValue(26) != 0.0F)) {
          Logger.logError("down", "------------------------down");
          item.onTouchDown(new TouchEvent(event));
          this.touchedItem = item;
          this.touchedItem.stopScrollAnimation();
          break;
        }

      }

      if ((this.lClickable) && (!this.doubleTap))
        this.handler.postDelayed(this.longPressTask, 1000L);
      else {
        this.handler.removeCallbacks(this.longPressTask);
      }

      break;
    // MotionEvent.ACTION_UP.
    case 1:
      Logger.logError("GNM673", "ACTION_UP:" + this.name);
      // -1000 marks that no finger is down.
      ParameterContainer.setVariable(22, -1000.0D);
      ParameterContainer.setVariable(23, -1000.0D);

      this.handler.removeCallbacks(this.longPressTask);

      this.pressed = false;

      boolean slide = true;
      needClick = false;

      // A release within the 10 px radius and within 500 ms of the down counts as a click; within
      // the radius but slower counts as neither click nor slide; outside the radius counts as a
      // slide.
      if (isNearDownPoint(evX, evY))
        if (System.currentTimeMillis() - this.lastClickTime <= 500.0F)
        {
          Logger.logError("LockLayer", "-----click");
          slide = false;
          needClick = true;
        }
        else
        {
          needClick = false;
          slide = false;
        }
      else {
        slide = true;
      }

      if ((slide) && (this.slideListener != null)) {
        Logger.logError("LockLayer", "layer-----slide");
        this.slideListener.onRect(evX, evY, this.downX, this.downY);
      }

      // Each slide item is tested with the down-to-up rectangle in sorted order, and the loop
      // stops at the first hit.
      int size = this.slideItems.size();
      if ((slide) && (size > 0)) {
        for (int j = 0; j < size; j++) {
          if (((LockItem)this.slideItems.get(j)).hitTestRect(this.downX, this.downY, evX, evY)) {
            break;
          }
        }
      }

      if (this.touchedItem != null) {
        this.touchedItem.onTouchUp(new TouchEvent(event));

        // A click on a double tap calls onDragEnd, and a single click calls onDragStart.
        if (needClick)
          if (this.doubleTap)
            this.touchedItem.onDragEnd(evX, evY);
          else {
            this.touchedItem.onDragStart(evX, evY);
          }
        if ((slide) && (this.slideable)) {
          Logger.logError("LockLayer", "item-----slide");
          this.touchedItem.onSlide(evX, evY, this.downX, this.downY);
        }

        // Ending a drag lets the child under the dragged item receive onChildTouchDown, then the
        // touch state is reset.
        if ((this.dragable) && (this.touchedItem.canDragAt(1))) {
          LockItem item = this.touchedItem.findChildAt();
          if (item != null) {
            Logger.logError("LockLayer", "---------------drag to:" + item.getName());
            this.touchedItem.onChildTouchDown(item, new TouchEvent(event));
          }
          this.touchedItem.resetTouch();
        }

        if (this.scrollable) {
          if (this.touchedItem.isScrollable()) {
            VelocityTracker velocityTracker = this.velocityTracker;

            // Units of 1000 give pixels per second, capped at ParameterContainer.maxFlingVelocity.
            velocityTracker.computeCurrentVelocity(1000, ParameterContainer.maxFlingVelocity);
            int initialVelocityX = (int)velocityTracker.getXVelocity();
            int initialVelocityY = (int)velocityTracker.getYVelocity();

            // Only horizontal speed decides: above 120 px/s a fling animation starts, otherwise
            // the item settles through onScrollChanged.
            if (Math.abs(initialVelocityX) > 120)
              this.touchedItem.startScrollAnimation(initialVelocityX, initialVelocityY);
            else {
              this.touchedItem.onScrollChanged(this.touchedItem.scrollDirection == 0);
            }
          }

          if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
          }
        }

        this.touchedItem = null;
      }
      break;
    // MotionEvent.ACTION_CANCEL clears the touch state without calling any item.
    case 3:
      this.handler.removeCallbacks(this.longPressTask);
      this.pressed = false;
      this.touchedItem = null;
      break;
    // MotionEvent.ACTION_MOVE; the touch variables are updated even when no down was recorded.
    case 2:
      ParameterContainer.setVariable(22, evX / getScaleX());
      ParameterContainer.setVariable(23, evY / getScaleY());

      if (!this.pressed)
        break;
      // Leaving the 10 px radius cancels the pending long press.
      if (!isNearDownPoint(evX, evY)) {
        this.handler.removeCallbacks(this.longPressTask);
      }
      // Deltas are measured from the previous move, not from the down point.
      float moveX = evX - this.lastX;
      float moveY = evY - this.lastY;

      if (this.touchedItem != null) {
        this.touchedItem.onTouchMove(new ScaledTouchEvent(event, moveX, moveY));
      }

      if ((this.dragable) && (this.touchedItem != null) && (this.touchedItem.canDragAt(2))) {
        // Groups are moved by the delta, while other items are placed at the absolute touch point.
        if ((this.touchedItem instanceof ItemGroup))
          this.touchedItem.dragBy(moveX, moveY, new TouchEvent(event));
        else {
          this.touchedItem.touchAt(evX, evY, new TouchEvent(event));
        }

        // While dragging, the item being left gets onChildTouchUp, and the item being entered
        // vibrates the device and gets onChildTouchMove.
        if (this.touchedItem.canDragAt(2)) {
          LockItem v = this.touchedItem.findBottomItemAt();
          if (v != null) {
            Logger.logError("LockLayer", "-------drag out:" + v.getName());
            this.touchedItem.onChildTouchUp(v, new ScaledTouchEvent(event, moveX, moveY));
          }

          v = this.touchedItem.findTopItemAt();
          if (v != null) {
            Logger.logError("LockLayer", "-------drag in:" + v.getName());

            vibrate2();

            this.touchedItem.onChildTouchMove(v, new ScaledTouchEvent(event, moveX, moveY));
          }
        }

      }

      if ((this.scrollable) && (this.touchedItem != null) && 
        (this.touchedItem.isScrollable())) {
        this.touchedItem.scrollBy(moveX, moveY);
      }
      

      // Updated only when pressed, because the branch exits earlier otherwise.
      this.lastX = evX;
      this.lastY = evY;
    }

    return true;
  }

  private void vibrate2()
  {
    if (ParameterContainer.deviceFlag)
      ((Vibrator)getContext().getSystemService("vibrator")).vibrate(50L);
  }

  private boolean isNearDownPoint(float x, float y)
  {
    float dx = x - this.downX;
    float dy = y - this.downY;
    // Compares squared distance with 100, which is a 10 px radius; down at (100,100) and up at
    // (106,108) gives 36+64=100, which still counts as near.
    return dx * dx + dy * dy <= 100.0F;
  }

  public boolean isDirty() {
    int size = this.items.size();
    for (int i = 0; i < size; i++) {
      if (((LockItem)this.items.get(i)).isDirty()) {
        return true;
      }
    }
    return false;
  }

  public void addItem(Expression element) {
    // Refresh mode 1 goes to the per-frame list and mode 2 to the dirty-only list; other modes are
    // not stored.
    int mode = element.getRefreshMode();
    if (mode == 1)
      this.fixedItems.add(element);
    else if (mode == 2)
      this.floatItems.add(element);
  }

  public void updateItems()
  {
    int i = 0;
    int size;
    Expression entry;
    // Animations start for every item, visible or not, before any expression is evaluated.
    for (size = this.items.size(); i < size; i++) {
      ((LockItem)this.items.get(i)).startAnimations();
    }

    i = 0;
    for (size = this.fixedItems.size(); i < size; i++) {
      entry = (Expression)this.fixedItems.get(i);
      if (entry.active) {
        entry.evaluate();
      }
    }

    i = 0;
    for (size = this.floatItems.size(); i < size; i++) {
      entry = (Expression)this.floatItems.get(i);
      if ((!entry.active) || (!entry.isDirty())) continue;
      entry.evaluate();
    }
  }

  public void updateDirtyRect() {
    this.bounds.setEmpty();
    // Collects the bounds of every dirty item in this frame.
    for (int i = this.items.size() - 1; i >= 0; i--) {
      LockItem item = (LockItem)this.items.get(i);
      if (!item.isDirty()) continue;
      RectF rect = item.boundsRect;
      this.bounds.union(rect);
    }

    RectF oldRect = new RectF(this.bounds);

    // If an item moved from (0,0,10,10) to (20,0,30,10), bounds ends up covering (0,0,30,10),
    // which spans both its old and new positions.
    this.bounds.union(this.dirtyRect);

    // Only this frame's rectangle is kept, so the next frame includes it but not older frames.
    this.dirtyRect = oldRect;
  }

  public void addTouchItem(LockItem item) {
    if (!this.touchItems.contains(item))
      this.touchItems.add(item);
  }

  public void sortItems()
  {
    // The sorted order sets which touch item wins on a down and the order in which slide items are
    // tested on an up.
    ZOrderComparator comp = new ZOrderComparator(this, null);
    Collections.sort(this.touchItems, comp);
    Collections.sort(this.slideItems, comp);
  }

  public void addSlideItem(LockItem item) {
    if (!this.slideItems.contains(item))
      this.slideItems.add(item);
  }

  public void setLClickable(boolean lClickable)
  {
    this.lClickable = lClickable;
  }

  public void setDragable(boolean dragable) {
    this.dragable = dragable;
  }

  public void setSlideable(boolean slideable) {
    this.slideable = slideable;
  }

  public void setSlideListener(RectListener listener) {
    this.slideListener = listener;
  }

  public void setOnInitListener(OnInitListener onInitListener) {
    this.onInitListener = onInitListener;
  }

  public void setOnRefreshListener(OnRefreshListener listener) {
    this.onRefreshListener = listener;
  }

  public void setScrollable(boolean scrollable) {
    this.scrollable = scrollable;
  }

  public void release() {
  }

  public void setFoucusItem(LockItem item) {
    // The previous focus item is reset before being replaced.
    if (this.touchedItem != null) {
      this.touchedItem.reset();
    }
    this.touchedItem = item;
  }

  public void clearListeners() {
    this.slideListener = null;
    this.onInitListener = null;
    this.onRefreshListener = null;
  }

  /**
   * Only top-level items whose names match are changed, and every match is changed; a value of 0
   * makes onDraw and touch handling skip the item.
   */
  public void setVisibility(String itemName, int value) {
    Iterator localIterator = this.items.iterator();
    while (localIterator.hasNext())
    {
      LockItem item = (LockItem)localIterator.next();
      if (itemName.equals(item.getName()))
        item.applyValue(26, (float) value);
    }
  }

  /**
   * Overrides View.getScaleX to return the theme display scale instead of the view's own scale
   * property, which is what touch conversion and clipping use.
   */
  public float getScaleX()
  {
    return this.scene.getEnvironment().getDisplayConfig().scaleX;
  }

  public float getScaleY() {
    return this.scene.getEnvironment().getDisplayConfig().scaleY;
  }

  public float getOffsetX() {
    return this.scene.getEnvironment().getDisplayConfig().offsetX;
  }

  public float getOffsetY() {
    return this.scene.getEnvironment().getDisplayConfig().offsetY;
  }
}
