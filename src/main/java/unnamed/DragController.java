/*
 * Runs one launcher drag-and-drop session at a time. startDrag snapshots the touched view into a
 * bitmap, shows it as a floating DragView and records the drag in the shared DragInfo. Later touch
 * events move that view, pick the drop target under the finger and arm edge scrolling. On release
 * the drag is either dropped on the target found or, after a fast upward fling, handed to the
 * fling target. Touch points are clamped to the display and, in the workspace's scaled edit mode,
 * mapped back to unscaled coordinates before hit testing. onInterceptTouch must see the down event
 * first, because it records the touch point and display size that startDrag and clamping read.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.melmeren.launcher.AbstractWorkspace;
import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.apps.components.workspace.UserFolderIcon;
import com.melmeren.launcher.drawer.MoveToHomeBar;
import com.melmeren.launcher.features.folder.FolderScreenPart;
import com.melmeren.launcher.screens.DeleteZone;
import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.screens.screenedit.ScreenEditView;
import com.melmeren.launcher.ui.dragdrop.DragView;
import com.melmeren.launcher.widget.PluginWidgetView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DragController {
   /**
    * Window used both to hide the soft keyboard and to show the drag view; setWindowToken must set
    * it before a drag starts.
    */
   private IBinder windowToken;
   private View dragSourceView;
   /**
    * Optional; given the dragged item with its icon or source view when a drag starts, and reset
    * on request.
    */
   private ImageLoadListener dragListener;
   private View workspaceView;
   /**
    * Receives the key-focus moves that dispatchUnhandledMove forwards.
    */
   private View unhandledMoveView;
   /**
    * One DragInfo reused for every drag; targets read its position, offsets, item, source and
    * flags.
    */
   private DragInfo dragState;
   /**
    * Screen area of the delete zone, compared with drag view coordinates; while it is null, moves
    * never check the zone.
    */
   private RectF deleteZoneRect;
   private VelocityTracker velocityTracker;
   /**
    * Scratch rect reused by each isHitTarget call.
    */
   private Rect hitRect;
   /**
    * Shared scratch array: startDrag stores the source view's screen position in it, and hit tests
    * leave the drop position relative to the hit target in it.
    */
   private int[] screenLocation;
   /**
    * Target under the finger as of the last move.
    */
   private DragTarget currentTarget;
   /**
    * Set once the previous target has been told the drag left it; a release then searches for a
    * target again instead of reusing currentTarget.
    */
   private boolean exitPending;
   /**
    * Target that receives a drag thrown upward; while it is null, flings are ignored.
    */
   private DragTarget flingTarget;
   private boolean dragging;
   /**
    * Raw screen point of the last down event, used to place the drag view relative to the finger.
    */
   private float touchX;
   private float touchY;
   /**
    * Source view's screen position, mapped back to unscaled coordinates in edit mode.
    */
   private int viewScreenX;
   private int viewScreenY;
   private final Vibrator vibrator;
   /**
    * Vertical speed, in pixels per second, that a release must fall below; it is negative because
    * screen y grows downward, so only upward flings qualify.
    */
   private int flingThreshold;
   private DisplayMetrics displayMetrics;
   private Handler handler;
   /**
    * Width of the strip at each side edge where holding a drag arms a page scroll.
    */
   private int scrollZone;
   /**
    * Posted with a 600 ms delay to scroll; setMode(0) is used for the left edge and setMode(1) for
    * the right.
    */
   private StateDispatchRunnable scrollRunnable;
   private Context context;
   private InputMethodManager inputMethodManager;
   private ArrayList<DragTarget> dropTargets;
   private ArrayList<DragEventListener> dragEventListeners;
   /**
    * Only added to and cleared in this class.
    */
   ArrayList<AnimationTarget> dragMonitors;
   /**
    * 1 while an edge scroll is armed, 0 otherwise.
    */
   int scrollPending;
   
   /**
    * The velocity tracker obtained here is recycled at the end of each drag, and
    * addVelocityMovement obtains a new one on the next event.
    */
   public DragController(Context context) {
      this.dragState = new DragInfo();
      this.hitRect = new Rect();
      this.screenLocation = new int[2];
      this.scrollPending = 0;
      this.scrollRunnable = new StateDispatchRunnable(this);
      this.dragMonitors = new ArrayList<>();
      this.dropTargets = new ArrayList<>();
      this.dragEventListeners = new ArrayList<>();
      this.displayMetrics = new DisplayMetrics();
      Resources res = context.getResources();
      this.context = context;
      this.handler = new Handler();
      this.scrollZone = res.getDimensionPixelSize(com.melmeren.launcher.R.dimen.scroll_zone);
      this.velocityTracker = VelocityTracker.obtain();
      this.vibrator = (Vibrator)this.context.getSystemService("vibrator");
      this.flingThreshold = -1500;
   }

   public void setDragListener(ImageLoadListener drag) {
      this.dragListener = drag;
   }
   
   /**
    * Gives the listener the item and icon before the drag begins; the drag itself starts without a
    * separate start notification.
    */
   public void startDragWithIcon(View v, DropHighlightTarget source, Object dragInfo, int dragAction, boolean vibrate, Drawable icon) {
      if (this.dragListener != null) {
         this.dragListener.bindDrawable(dragInfo, icon);
      }

      this.startDrag(v, source, dragInfo, 1, vibrate, false);
   }

   /**
    * Returns false when no bitmap can be made from the view, otherwise whether the drag view was
    * shown. dragAction 0 sets the source to GONE (8), 2 sets it to INVISIBLE (4) so it keeps its
    * space, and any other value leaves it showing; finishDrag makes it visible again.
    */
   public boolean startDrag(View v, DropHighlightTarget source, Object dragInfo, int dragAction, boolean vibrate, boolean notify) {
      this.dragSourceView = v;
      // Screen-edit sources are passed as isApp, so getViewBitmap2 skips its edit-mode scaling for
      // them.
      Bitmap b = this.getViewBitmap2(v, source instanceof ScreenEditView);
      if (b == null) {
         return false;
      } else {
         int[] loc = this.screenLocation;
         v.getLocationOnScreen(loc);
         this.viewScreenX = loc[0];
         this.viewScreenY = loc[1];
         if (Workspace.editMode && this.context instanceof Launcher && !(source instanceof ScreenEditView)) {
            // Map the on-screen position from the scaled edit-mode workspace back to real coordinates
            int centerX = DisplayUtils.getDisplayWidth(this.context) / 2;
            // Vertical mapping pivots on status bar plus navigation bar height, the same pivot the
            // touch handlers use when they map touches back.
            int verticalOffset = StatusBarHelper.getStatusBarHeight(this.context) + StatusBarHelper.getNavigationBarHeight(this.context);
            this.viewScreenX = (int)PackageUtils.scaleToPhysical(this.viewScreenX, centerX, Workspace.editScale);
            this.viewScreenY = (int)PackageUtils.scaleToPhysical(this.viewScreenY, verticalOffset, Workspace.editScale);
         }

         // The listener is told before startDragInternal runs and before the source view is
         // hidden.
         if (notify) {
            this.notifyDragStarted(dragInfo);
         }

         int bmpWidth = b.getWidth();
         int bmpHeight = b.getHeight();
         boolean started = this.startDragInternal(b, 0, 0, bmpWidth, bmpHeight, source, dragInfo, dragAction, vibrate);
         if (started) {
            if (dragAction == 0) {
               v.setVisibility(8);
            } else if (dragAction == 2) {
               v.setVisibility(4);
            }
         }
         return started;
      }
   }

   public void notifyDragStarted(Object info) {
      if (this.dragListener != null) {
         this.dragListener.bindView(info ,this.dragSourceView);
      }
   }
   
   public void notifyListenerReset() {
      this.dragListener.reset();
   }
   
   /**
    * Fills dragState and shows the floating view at the last down point. x, y, w and h select the
    * part of the bitmap to draw; startDrag passes the whole bitmap.
    */
   private boolean startDragInternal(Bitmap b, int x, int y, int w, int h, DropHighlightTarget source, Object info, int action, boolean vibrate) {
      if (this.inputMethodManager == null) {
         this.inputMethodManager = (InputMethodManager)this.context.getSystemService("input_method");
      }

      this.inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0);

      // Each registered listener hears of the start through onDrop, with the source, item and
      // action.
      Iterator iter = this.dragEventListeners.iterator();
      while(iter.hasNext()) {
         DragEventListener dragEventListener = (DragEventListener)iter.next();
         dragEventListener.onDrop(source, info, action);
      }

      // Registration is the finger's offset from the view's top-left corner: a touch at (300, 900)
      // on a view whose corner is at (260, 850) gives (40, 50).
      int registrationX = (int)this.touchX - this.viewScreenX;
      int registrationY = (int)this.touchY - this.viewScreenY;
      float centerX;
      float centerY;
      // Normally the drag offset is where the finger sits inside the view. A widget or cell item
      // dragged from the screen editor is instead centered on its span size in the workspace's
      // cell layout at child index 1, with 1x1 used for cell items.
      if (!(info instanceof WidgetItemBase) && !(info instanceof CellItem) ||
            !(source instanceof ScreenEditView)) {
         centerX = this.touchX - (float)this.viewScreenX;
         centerY = this.touchY - (float)this.viewScreenY;
      } else {
         int spanX = 1;
         int spanY = 1;

         if (info instanceof WidgetItemBase) {
            spanX = ((WidgetItemBase)info).getSpanX();
            spanY = ((WidgetItemBase)info).getSpanY();
         }

         CellLayout workCellLayout = (CellLayout)((ScreenEditView)source).getLauncher().getWorkspaceView().getChildAt(1);
         centerX = (float)(workCellLayout.getSpanWidth(spanX) / 2);
         centerY = (float)(workCellLayout.getSpanHeight(spanY) / 2);
      }

      // In edit mode the offsets are divided by editScale: with a scale of 0.8, an offset of 40
      // becomes 50.
      if (Workspace.editMode && this.context instanceof Launcher) {
         centerX /= Workspace.editScale;
         centerY /= Workspace.editScale;
      }

      // Resets the per-drag flags left over from the previous drag.
      this.dragState.accepted = false;
      this.dragState.xOffset = (int)centerX;
      this.dragState.yOffset = (int)centerY;
      this.dragState.dropTarget = source;
      this.dragState.dragObject = info;
      this.dragState.flagged = false;
      if (vibrate) {
         this.vibrator.vibrate(35L);
      }

      try {
         // A view still held from an earlier drag, such as one kept during a drop animation, is
         // removed at once before the new view replaces it.
         if (this.dragState.dragView != null) {
            this.dragState.dragView.removeImmediately();
         }

         this.dragState.dragView = new DragView(this.context, b, registrationX, registrationY, x, y, w, h, 1002);
         this.dragState.dragView.show(this.windowToken, (int)this.touchX, (int)this.touchY);
         this.dragging = true;
      } catch (OutOfMemoryError e) {
         this.cancelDrag(false);
         this.dragging = false;
      }

      return this.dragging;
   }

   /**
    * Runs only while no target is current. It looks up the target at the source view's stored
    * screen position, calls onDragExit on it with that position, and makes it current.
    */
   public void updateCurrentTarget() {
      if (this.currentTarget == null) {
         int[] loc = this.screenLocation;
         DragTarget target = this.findDropTarget(this.viewScreenX, this.viewScreenY, loc);
         if (target != null) {
            this.dragState.x = loc[0];
            this.dragState.y = loc[1];
            target.onDragExit(this.dragState);
            this.currentTarget = target;
         }
      }
   }

   /**
    * Removes the given view if there is one, then calls onDragStateChanged(false) on each
    * listener.
    */
   public void removeDragView(DragView dragView) {
      if (dragView != null) {
         dragView.remove();
      }

      Iterator iterator = this.dragEventListeners.iterator();
      while (iterator.hasNext()) {
         DragEventListener dragEventListener = (DragEventListener)iterator.next();
         dragEventListener.onDragStateChanged(false);
      }
   }
   
   /**
    * Snapshots the view through its drawing cache, using the inner target view or a plugin
    * widget's icon view when one exists. Cache settings are changed for the capture and restored
    * afterwards. The bitmap is passed through BitmapUtils before the cache is destroyed: it is
    * scaled by editScale in edit mode unless isApp is set. Returns null if the cache cannot be
    * built or memory runs out.
    */
   private Bitmap getViewBitmap2(View v, boolean isApp) {
      Bitmap bitmap = null;
      try {
         View view1 = v;
         if (view1 instanceof TargetViewProvider) {
            view1 = ((TargetViewProvider)view1).getTargetView();
         } else if (view1 instanceof PluginWidgetView && ((PluginWidgetView)view1).getIconView() != null) {
            view1 = ((PluginWidgetView)view1).getIconView();
         }

         // Clearing focus and pressed state keeps those highlights out of the snapshot.
         view1.clearFocus();
         view1.setPressed(false);
         boolean willNotCache = view1.willNotCacheDrawing();
         view1.setWillNotCacheDrawing(false);
         int color = view1.getDrawingCacheBackgroundColor();
         // The capture uses a transparent background; a cache built earlier with another color is
         // discarded so that it is rebuilt.
         view1.setDrawingCacheBackgroundColor(0);
         if (color != 0) {
            view1.destroyDrawingCache();
         }

         view1.buildDrawingCache();
         bitmap = view1.getDrawingCache();
         if (bitmap == null) {
            Log.e("Launcher.DragController", "failed getViewBitmap(" + view1 + ")", new RuntimeException());
            return null;
         }
         if (Workspace.editMode && this.context instanceof Launcher && !isApp) {
            bitmap = BitmapUtils.scaleBitmap(bitmap, Workspace.editScale, true);
         } else {
            bitmap = BitmapUtils.copyBitmapSafe(bitmap);
         }

         view1.destroyDrawingCache();
         view1.setWillNotCacheDrawing(willNotCache);
         view1.setDrawingCacheBackgroundColor(color);
      } catch (OutOfMemoryError out) {
         Log.e("Launcher.DragController", "e  = " + out.toString());
         return null;
      }
      return bitmap;
   }

   /**
    * Consumes every key event while a drag is running, and none otherwise.
    */
   public boolean handleKeyEvent(KeyEvent event) {
      return this.dragging;
   }

   /**
    * Tells the current target that the drag left with no successor, marks the drag accepted and
    * clears the source's highlight, then ends the drag; completing is passed through to the
    * listeners.
    */
   public void cancelDrag(boolean completing) {
      if (this.dragging) {
         if (this.currentTarget != null) {
            this.exitPending = true;
            this.currentTarget.handleDrop(this.dragState, null);
         }
         this.dragState.accepted = true;
         if (this.dragState.dropTarget != null) {
            this.dragState.dropTarget.setHighlighted(null, false);
         }
      }
      this.finishDrag(completing);
   }
   
   /**
    * Does its main work only if a drag is running. It shows the source view again, and removes the
    * drag view unless the drag is flagged (the fling target took it) or animating. Listeners are
    * notified unless the drag is flagged. The scroll runnable is ended and the velocity tracker is
    * recycled even when no drag was running.
    */
   private void finishDrag(boolean completing) {
      boolean flagged = false;
      if (this.dragging) {
         this.dragging = false;
         if (this.dragSourceView != null) {
            this.dragSourceView.setVisibility(0);
         }

         if (this.dragState.dragView != null) {
            flagged = this.dragState.flagged;
            // A view that is flying to its drop place stays until setDragView hands it back.
            if (!flagged && !this.dragState.animating) {
               this.dragState.dragView.remove();
            }
            if (!this.dragState.animating) {
               this.dragState.dragView = null;
            }
         }

         if (this.dragState.dropTarget != null) {
            this.dragState.dropTarget = null;
         }

         // A flagged drag now belongs to the fling target, so the listeners are not told here.
         if (!flagged) {
            Iterator iter = this.dragEventListeners.iterator();
            while(iter.hasNext()) {
               DragEventListener dragEventListener = (DragEventListener)iter.next();
               dragEventListener.onDragStateChanged(completing);
            }
         }
         
         this.dragSourceView = null;
      }

      this.scrollRunnable.notifyEnd();
      this.releaseVelocityTracker();
   }

   /**
    * Records every event for velocity and handles release and cancel itself. It returns true,
    * taking the gesture, only while dragging with a single pointer.
    */
   public boolean onInterceptTouch(MotionEvent ev) {
      int action = ev.getAction();
      this.addVelocityMovement(ev);
      // The display size is read only on down (action 0), so clamping for the whole gesture uses
      // the size from its start.
      if (action == 0) {
         this.updateDisplayMetrics();
      }
      
      // Clamped to [0, size - 1]: with a width of 1080, a raw x of -5 becomes 0 and 1200 becomes
      // 1079.
      int rawX = clampToRange((int)ev.getRawX(), 0, this.displayMetrics.widthPixels);
      int rawY = clampToRange((int)ev.getRawY(), 0, this.displayMetrics.heightPixels);
      int x = rawX;
      int y = rawY;
      // In edit mode the screen is drawn scaled about its horizontal center and the bars' height,
      // so the point is mapped back for hit testing; the raw values are still what the down event
      // stores.
      if (Workspace.editMode && this.context instanceof Launcher) {
         int centerX = DisplayUtils.getDisplayWidth(this.context) / 2;
         int statusBarHeight = StatusBarHelper.getStatusBarHeight(this.context);
         int verticalOffset = StatusBarHelper.getNavigationBarHeight(this.context) + statusBarHeight;
         x = (int)PackageUtils.scaleToLogical(rawX, centerX, Workspace.editScale);
         y = (int)PackageUtils.scaleToLogical(rawY, verticalOffset, Workspace.editScale);
      }
      
      switch (action) {
         // Down stores the point that startDrag reads and forgets the previous target.
         case 0:
            this.touchX = (float)rawX;
            this.touchY = (float)rawY;
            this.currentTarget = null;
            break;
         // Up (1) and cancel (3) both drop: on the fling target when the release qualifies,
         // otherwise at the finger.
         case 1:
         case 3:
            if (this.dragging) {
               PointF flingVector = this.getFlingVector(this.dragState.dropTarget);
               if (flingVector != null) {
                  this.dropOnFlingTarget((float) x, (float) y, flingVector);
               } else {
                  this.dropOnTarget((float) x, (float) y);
               }
            }
            this.finishDrag(false);
            break;
      }
      return this.dragging && ev.getPointerCount() == 1;
   }
   
   public void setUnhandledMoveView(View view) {
      this.unhandledMoveView = view;
   }

   /**
    * Forwards focus moves to the registered view; returns false when none is set.
    */
   public boolean dispatchUnhandledMove(View focused, int direction) {
      return this.unhandledMoveView != null && this.unhandledMoveView.dispatchUnhandledMove(focused, direction);
   }

   /**
    * Acts only while dragging and always returns false. Each event first goes to the visible
    * workspace, which is the alternate host's apps view when that host is active. It is then
    * tracked for velocity and mapped as in onInterceptTouch. workspaceView must be set, because
    * the edge checks read its width.
    */
   public boolean onTouchEvent(MotionEvent ev) {
      View workspaceView = this.workspaceView;
      if (this.dragging) {
         if (this.context instanceof Launcher) {
            AbstractWorkspace pageWarp = null;
            if (((Launcher)this.context).isAlternateWorkspaceActive()) {
               pageWarp = ((Launcher)this.context).getAlternateWorkspaceHost().getApps();
            } else {
               pageWarp = ((Launcher)this.context).getWorkspaceView();
            }

            if (pageWarp != null && pageWarp.isShown()) {
               pageWarp.onDragTouchEvent(ev);
            }
         }

         this.addVelocityMovement(ev);
         int action = ev.getAction();
         int rawX = clampToRange((int)ev.getRawX(), 0, this.displayMetrics.widthPixels);
         int rawY = clampToRange((int)ev.getRawY(), 0, this.displayMetrics.heightPixels);
         int x = rawX;
         int y = rawY;
         if (Workspace.editMode && this.context instanceof Launcher) {
            int centerX = DisplayUtils.getDisplayWidth(this.context) / 2;
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(this.context);
            int verticalOffset = StatusBarHelper.getNavigationBarHeight(this.context) + statusBarHeight;
            x = (int)PackageUtils.scaleToLogical(rawX, centerX, Workspace.editScale);
            y = (int)PackageUtils.scaleToLogical(rawY, verticalOffset, Workspace.editScale);
         }
         
         switch(action) {
            case 0:
               this.touchX = (float)rawX;
               this.touchY = (float)rawY;
               // On down, a finger already inside a side scroll zone arms the scroll runnable to
               // fire after 600 ms.
               if (!(x < this.scrollZone) && !(x > workspaceView.getWidth() - this.scrollZone)) {
                  this.scrollPending = 0;
               } else {
                  this.scrollPending = 1;
                  this.scrollRunnable.notifyStart();
                  this.handler.postDelayed(this.scrollRunnable, 600L);
               }
               break;
            // Up cancels any armed scroll before dropping. Over the delete zone, the drop is aimed
            // 6 px inside the zone's top-left corner, the same point the move step used to find
            // the zone.
            case 1:
               this.handler.removeCallbacks(this.scrollRunnable);
               if (this.dragging) {
                  PointF flingVector = this.getFlingVector(this.dragState.dropTarget);
                  if (flingVector != null) {
                     this.dropOnFlingTarget((float) x, (float) y, flingVector);
                  } else {
                     if (currentTarget instanceof DeleteZone) {
                        dropOnTarget((int)(6.0F + this.deleteZoneRect.left),
                              (int)(6.0F + this.deleteZoneRect.top));
                     } else {
                        dropOnTarget((int) x, (int) y);
                     }
                  }
               }
               finishDrag(false);
               break;
            // Move resets exitPending, moves the view to the raw finger position, then picks the
            // target.
            case 2:
               this.exitPending = false;
               this.dragState.dragView.move((int)ev.getRawX(), (int)ev.getRawY());
               int[] dropLoc = this.screenLocation;
               int dragViewHeight = this.dragState.dragView.getHeight();
               boolean inDeleteZone = false;
               DragTarget deleteZoneTarget = null;
               // Only grid items are tested against the delete zone, and a view dragged above the
               // top of the screen counts as inside it.
               if (this.dragState.dragObject instanceof BaseGridItem) {
                  BaseGridItem appInfo = (BaseGridItem) this.dragState.dragObject;
                  
                  if (this.deleteZoneRect != null) {
                     if (this.dragState.dragView.getY() < 0.0F) {
                        inDeleteZone = true;
                     } else {
                        Configuration cfg = this.context.getResources().getConfiguration();
                        
                        // Portion of the drag view's height used as the probe point for the delete zone
                        float percent;
                        if (appInfo.spanY > 1) {
                           percent = 0.5F;
                           if (cfg.orientation == 2) {
                              percent = 0.8F;
                           }
                        } else {
                           percent = 0.7F;
                           if (cfg.orientation == 2) {
                              percent = 0.9F;
                           }
                        }
                        
                        // For a one-row item in portrait with a 200 px tall view at y = 100, the
                        // probe is at 100 + 0.7 × 200 = 240, tested at the view's left x.
                        float y1 = this.dragState.dragView.getY() + percent * (float)dragViewHeight;
                        inDeleteZone = deleteZoneRect.contains(this.dragState.dragView.getX(), y1);
                     }

                     if (inDeleteZone) {
                        // The delete zone target is looked up at a fixed point inside the zone
                        // rather than at the finger.
                        deleteZoneTarget = this.findDropTarget((int)(6.0F + this.deleteZoneRect.left),
                              (int)(6.0F + this.deleteZoneRect.top), dropLoc);
                     }
                  }
               }

               DragTarget newTarget;
               if (!inDeleteZone) {
                  newTarget = this.findDropTarget(x, y, dropLoc);
               } else {
                  newTarget = deleteZoneTarget;
               }

               // Position relative to the target, as isHitTarget leaves it in dropLoc.
               this.dragState.x = dropLoc[0];
               this.dragState.y = dropLoc[1];
               // If the target is unchanged, onDragEnd is called on it on every move. On a change,
               // the old target gets handleDrop with the new one and exitPending is set, then the
               // new target gets onDragExit. With no target at all, the old one gets handleDrop
               // with null.
               if (newTarget != null) {
                  if (this.currentTarget == newTarget) {
                     newTarget.onDragEnd(this.dragState);
                  } else {
                     if (this.currentTarget != null) {
                        this.exitPending = true;
                        this.currentTarget.handleDrop(this.dragState, newTarget);
                     }

                     newTarget.onDragExit(this.dragState);
                  }
               } else if (this.currentTarget != null) {
                  this.exitPending = true;
                  this.currentTarget.handleDrop(this.dragState, null);
               }

               this.currentTarget = newTarget;
               int dragViewWidth = this.dragState.dragView.getWidth();
               int dragViewX = (int)this.dragState.dragView.getX();
               boolean isLeft = false;
               boolean isRight = false;
               // Scrolls right when more than a third of the view has passed the right edge or the
               // finger is in the right zone, and left when more than 33% hangs off the left edge
               // or the finger is in the left zone. Example: a 150 px wide view at x = 1000 on a
               // 1080 px screen gives 1000 + 100 = 1100 > 1080, so it scrolls right.
               if (!(this.displayMetrics.widthPixels < dragViewX + (int)((double)dragViewWidth * 0.67D)) &&
                     x <= workspaceView.getWidth() - this.scrollZone) {
                  isRight = false;
               } else {
                  isRight = true;
               }

               if (!(0 - dragViewX > (int)((double)dragViewWidth * 0.33D)) && x >= this.scrollZone) {
                  isLeft = false;
               } else {
                  isLeft = true;
               }

               // A scroll is armed once per stay at an edge, and never while over the delete zone;
               // leaving both edges disarms an armed scroll.
               if (!inDeleteZone && isLeft) {
                  if (this.scrollPending == 0) {
                     this.scrollPending = 1;
                     this.scrollRunnable.setMode(0);
                     this.scrollRunnable.notifyStart();
                     this.handler.postDelayed(this.scrollRunnable, 600L);
                  }
               } else if (!inDeleteZone && isRight) {
                  if (this.scrollPending == 0) {
                     this.scrollPending = 1;
                     this.scrollRunnable.setMode(1);
                     this.scrollRunnable.notifyStart();
                     this.handler.postDelayed(this.scrollRunnable, 600L);
                  }
               } else if (this.scrollPending == 1) {
                  this.scrollPending = 0;
                  this.scrollRunnable.setMode(1);
                  this.scrollRunnable.notifyEnd();
                  this.handler.removeCallbacks(this.scrollRunnable);
               } else if (this.scrollPending == 0) {
                  this.scrollRunnable.notifyEnd();
               }
               break;
            // Cancel ends the drag without a drop.
            case 3:
               this.cancelDrag(false);
         }
      }

      return false;
   }

   // Returns the velocity when the release was a fast upward fling within 35 degrees of vertical
   private PointF getFlingVector(DropHighlightTarget target) {
      PointF vec = null;
      // Needs a registered fling target and a source whose acceptsDrop returns true.
      if (this.flingTarget != null && target.acceptsDrop()) {
         ViewConfiguration vc = ViewConfiguration.get(this.context);
         this.velocityTracker.computeCurrentVelocity(1000, (float)vc.getScaledMaximumFlingVelocity());
         // computeCurrentVelocity(1000) gives pixels per second, capped at the system's maximum
         // fling speed; y must be below -1500, so the release must move upward faster than that.
         if (this.velocityTracker.getYVelocity() < (float)this.flingThreshold) {
            PointF fling = new PointF(this.velocityTracker.getXVelocity(), this.velocityTracker.getYVelocity());
            PointF dn = new PointF(0.0F, -1.0F);
            float dot = fling.x * dn.x + fling.y * dn.y;
            float fm = fling.length();
            float dm = dn.length();
            // The angle to straight up is the acos of dot / (length × length). A fling of (-500,
            // -2000) gives 2000 / 2062 ≈ 0.97, about 14 degrees, so it qualifies.
            float deg = (float)Math.acos((double)(dot / (dm * fm)));
            double threshold = Math.toRadians(35.0D);
            if (deg <= threshold) {
               vec = fling;
            }
         }
      }

      return vec;
   }

   /**
    * Hands the drag to the fling target, taking dragState's position from whatever screenLocation
    * last held. A different current target is first told the drag left for the fling target. The
    * fling target then gets onDragExit and handleDrop. If acceptDrag agrees, the drag is flagged
    * so that finishDrag leaves the drag view and listeners to the fling target, which starts its
    * fling with the velocity. setHighlighted tells the source whether the drop was accepted.
    */
   private void dropOnFlingTarget(float x, float y, PointF vec) {
      int[] dropCoords = this.screenLocation;
      this.dragState.x = dropCoords[0];
      this.dragState.y = dropCoords[1];
      if (this.currentTarget != null && this.flingTarget != this.currentTarget) {
         this.exitPending = true;
         this.currentTarget.handleDrop(this.dragState, this.flingTarget);
      }

      this.flingTarget.onDragExit(this.dragState);
      this.dragState.accepted = true;
      this.exitPending = false;
      this.flingTarget.handleDrop(this.dragState, this.flingTarget);
      if (this.flingTarget.acceptDrag(this.dragState)) {
         this.dragState.flagged = true;
         this.flingTarget.startDrag(this.dragState, dropCoords[0], dropCoords[1], vec);
         this.dragState.dropTarget.setHighlighted((View) this.flingTarget, true);
      } else {
         this.dragState.dropTarget.setHighlighted((View) this.flingTarget, false);
      }

   }

   /**
    * After a target change (exitPending) the target is searched again; otherwise currentTarget is
    * reused and only its relative drop position is refreshed. The target gets handleDrop with
    * itself, then onDragEnter if acceptDrag agrees, and the source learns the outcome through
    * setHighlighted. Returns whether any target was found.
    */
   private boolean dropOnTarget(float x, float y) {
      boolean handled = false;
      int[] dropCoords = this.screenLocation;
      DragTarget target = null;
      if (this.exitPending) {
         target = this.findDropTarget((int)x, (int)y, dropCoords);
      } else {
         target = this.currentTarget;
         this.isHitTarget((int)x, (int)y, dropCoords, target);
      }

      this.dragState.x = dropCoords[0];
      this.dragState.y = dropCoords[1];
      if (target != null) {
         handled = true;
         this.dragState.accepted = true;
         this.exitPending = false;
         target.handleDrop(this.dragState, target);
         if (target.acceptDrag(this.dragState)) {
            target.onDragEnter(this.dragState);
            this.dragState.dropTarget.setHighlighted((View) target, true);
         } else {
            this.dragState.dropTarget.setHighlighted((View) target, false);
         }

         return handled;
      } else {
         this.dragState.dropTarget.setHighlighted((View) target, false);
         return handled;
      }
   }
   
   // Delete zone and move-to-home bar take precedence over the other targets
   private DragTarget findDropTarget(int x, int y, int[] dropCoords) {
      ArrayList<DragTarget> dropTargets = this.dropTargets;
      int count = dropTargets.size();
      List results = new ArrayList();
      Iterator iterator = dropTargets.iterator();

      // Visible delete zones and move-to-home bars are tested first, in registration order.
      while(iterator.hasNext()) {
         DragTarget target = (DragTarget)iterator.next();
         if (this.isViewVisible((View)target) && (target instanceof DeleteZone || target instanceof MoveToHomeBar)) {
            results.add(target);
         }
      }

      iterator = results.iterator();

      DragTarget target;
      do {
         if (!iterator.hasNext()) {
            // The other targets are tried from the last registered back, so a later-added target
            // wins where targets overlap.
            for(int i = count - 1; i >= 0; --i) {
               target = (DragTarget)dropTargets.get(i);
               if (this.isHitTarget(x, y, dropCoords, target)) {
                  return target;
               }
            }

            return null;
         }

         target = (DragTarget)iterator.next();
      } while(!this.isHitTarget(x, y, dropCoords, target));

      return target;
   }

   /**
    * Tests the point against a visible target's hit rect in screen coordinates. On a hit,
    * dropCoords is rewritten to the point relative to the target; after a miss, and for folder
    * icons, it holds the target's screen position.
    */
   private boolean isHitTarget(int x, int y, int[] dropCoords, DragTarget target) {
      Rect r = this.hitRect;
      if (target != null && this.isViewVisible((View)target)) {
         target.getHitRect(r);
         target.getLocationOnScreen(dropCoords);
         // getHitRect is in parent coordinates; shifting it by screen location minus left and top
         // turns it into screen coordinates.
         r.offset(dropCoords[0] - target.getLeft(), dropCoords[1] - target.getTop());
         if (target instanceof UserFolderIcon) {
            UserFolderIcon folderIcon = (UserFolderIcon)target;
            // A folder whose tag refuses the dragged item is never hit.
            if (folderIcon.getTag() instanceof FolderCallbacks && !((FolderCallbacks)folderIcon.getTag()).canAcceptItem(this.dragState.dragObject)) {
               return false;
            }

            // A folder is hit when the drag view's center is close enough to the icon's center
            float dragX = (float)(x - this.dragState.xOffset + this.dragState.dragView.getBitmapWidth() / 2);
            float dragY = (float)(y - this.dragState.yOffset + this.dragState.dragView.getBitmapHeight() / 2);
            float itemX = (float)(r.left + r.width() / 2);
            float itemY = (float)(r.top + r.height() / 2);
            float distance = (float)Math.sqrt((double) ((dragX - itemX) * (dragX - itemX) + (dragY - itemY) * (dragY - itemY)));
            double density = 0.55D;
            // With an icon size of 100 px, the drag view's center must be closer than 55 px to the
            // folder icon's center.
            if (distance < density * IconRenderer.getIconSize(this.context)) {
               return true;
            }
            return false;
         } else if (target instanceof FolderScreenPart) {
            if (r.contains(x, y)) {
               FolderScreenPart fs = (FolderScreenPart)target;
               // A folder screen part counts as hit only when its canDrag allows it.
               if (fs.canDrag()) {

                  dropCoords[0] = x - dropCoords[0];
                  dropCoords[1] = y - dropCoords[1];
                  return true;
               }
            }
            return false;
         } else {
            if (r.contains(x, y)) {

               dropCoords[0] = x - dropCoords[0];
               dropCoords[1] = y - dropCoords[1];
               return true;

            }
            return false;
         }
      } else {
         return false;
      }
   }
   
   /**
    * A view counts as visible only when it and each View ancestor are VISIBLE; the walk stops at
    * the first parent that is not a View, such as the view root.
    */
   private boolean isViewVisible(View target) {
      Object current = target;

      do {
         if (!(current instanceof View)) {
            return true;
         }

         if (((View)current).getVisibility() != 0) {
            return false;
         }

         current = ((View)current).getParent();
      } while(true);
   }

   private void updateDisplayMetrics() {
      WindowManager wm = (WindowManager)this.context.getSystemService("window");
      wm.getDefaultDisplay().getMetrics(this.displayMetrics);
   }
   
   /**
    * Keeps value in [left, right - 1]; right is exclusive, matching a size in pixels.
    */
   private static int clampToRange(int value, int left, int right) {
      if (value < left) {
         value = left;
      } else if(value >= right) {
         value = right - 1;
      }

      return value;
   }
   
   public void clearDragMonitors() {
      this.dragMonitors.clear();
   }

   public void addDragMonitor(AnimationTarget monitor) {
    this.dragMonitors.add(monitor);
 }
   
   public void setWindowToken(IBinder token) {
      this.windowToken = token;
   }

   public void clearDragListeners() {
      this.dragEventListeners.clear();
   }

   public void addDragListener(DragEventListener dragEventListener) {
      this.dragEventListeners.add(dragEventListener);
   }
   
   public void clearDropTargets() {
      this.dropTargets.clear();
   }

   public void addDropTarget(DragTarget target) {
      this.dropTargets.add(target);
   }

   /**
    * Setting it to null turns fling drops off.
    */
   public void setFlingTarget(DragTarget target) {
      this.flingTarget = target;
   }
   
   public void removeDropTarget(DragTarget target) {
      this.dropTargets.remove(target);
   }

   /**
    * Obtains a new tracker after finishDrag has recycled the previous one.
    */
   private void addVelocityMovement(MotionEvent event) {
      if (this.velocityTracker == null) {
         this.velocityTracker = VelocityTracker.obtain();
      }

      this.velocityTracker.addMovement(event);
   }

   /**
    * Errors from recycle are ignored, and the field is cleared so that the next event obtains a
    * fresh tracker.
    */
   private void releaseVelocityTracker() {
      if (this.velocityTracker != null) {
         try {
            this.velocityTracker.recycle();
         } catch (Throwable ignored) {
         }

         this.velocityTracker = null;
      }

   }
   
   public void setWorkspaceView(View workspaceView) {
      this.workspaceView = workspaceView;
   }
   
   public void setDeleteZoneRect(RectF rectF) {
      this.deleteZoneRect = rectF;
   }

   /**
    * Ends a drop animation: the view the animation moved is taken off the screen (unless it is
    * the one given) and the given view becomes the drag view.
    */
   public void setDragView(DragView dragView) {
      // With animating cleared, a later finishDrag removes this view in the normal way.
      this.dragState.animating = false;
      // A new drag may have started meanwhile; its view is not touched.
      if (this.dragging) {
         return;
      }
      if (this.dragState.dragView != null && this.dragState.dragView != dragView) {
         this.dragState.dragView.remove();
      }
      this.dragState.dragView = dragView;
   }

   /**
    * Takes back a drag view a folder kept hidden while it closed, and shows it again so the drop
    * can finish on it.
    */
   public void restoreDragView(DragView dragView) {
      if (dragView != null) {
         dragView.setVisibility(View.VISIBLE);
         this.dragState.dragView = dragView;
      }
   }

   /**
    * True after a move or cancel has told the previous target that the drag left, until the next
    * move or successful drop clears it.
    */
   public boolean isExitPending() {
      return this.exitPending;
   }
   
   public boolean isDragging() {
      return this.dragging;
   }
   
   public View getDragSourceView() {
      return this.dragSourceView;
   }
   
   /**
    * Returns the live shared DragInfo, so changes made through it affect the running drag.
    */
   public DragInfo getDragState() {
      return this.dragState;
   }
   
   public DragTarget getCurrentTarget() {
      return this.currentTarget;
   }
}
