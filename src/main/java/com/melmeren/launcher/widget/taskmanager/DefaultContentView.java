/*
 * Icon view that draws a level-circle drawable and tracks a current size, a target size and a
 * maximum for it. The size fields and the two flags are plain fields that static accessors expose
 * to other classes. beginTransition saves the target, sets the transition flag and posts message
 * 100 to scrollHandler; endTransition clears the flags, redraws and posts 200 to the handler given
 * at the start. While the transition flag is set, setIconSize, resetIconSize and a second
 * beginTransition do nothing, and setMaxIconSize only overwrites the current size.
 */
package com.melmeren.launcher.widget.taskmanager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.melmeren.launcher.R;
import com.melmeren.launcher.apps.components.IconView;

import unnamed.BaseContentDrawable;
import unnamed.CachedLevelCircleDrawable;
import unnamed.ContentScrollHandler;
import unnamed.DeviceInfo;
import unnamed.LevelCircleDrawable;
import unnamed.WidgetTheme;

public class DefaultContentView extends IconView
{

    private BaseContentDrawable content;

    /**
     * Starts at -1 until a size is set; getLevel and getScrollPosition both return it.
     */
    private int targetSize;

    private int iconSize;
    private int maxIconSize;
    private int savedSize;
    private boolean pending;
    private boolean inTransition;
    private Handler resultHandler;
    public Handler scrollHandler;

    private final Context context;

    /**
     * Static, so it is shared by every instance: once any view receives a maximum, computeIconSize
     * clamps to the maximum in all of them.
     */
    private static boolean sizeInitialized = false;

    public static Context getOwner(DefaultContentView contentview)
    {
        return contentview.context;
    }

    public static Handler getCallbackHandler(DefaultContentView contentview)
    {
        return contentview.resultHandler;
    }

    public static int getMaxPosition(DefaultContentView contentview)
    {
        return contentview.iconSize;
    }

    public DefaultContentView(Context context1, AttributeSet attributeset)
    {
        super(context1, attributeset);
        targetSize = -1;
        pending = false;
        inTransition = false;
        scrollHandler = new ContentScrollHandler(this);
        setTouchEnabled(false);
        context = context1;
        // -1 is MATCH_PARENT for both width and height.
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1));
        updateLabel(false);
        setDrawingCacheEnabled(true);
    }

    public static void setScrollPosition(DefaultContentView contentview, int i)
    {
        contentview.targetSize = i;
    }

    public static int getScrollPosition(DefaultContentView contentview)
    {
        return contentview.targetSize;
    }

    public static int getTargetPosition(DefaultContentView contentview)
    {
        return contentview.savedSize;
    }

    public static void setReturning(DefaultContentView contentview, boolean flag)
    {
        contentview.pending = flag;
    }

    public static boolean isReturning(DefaultContentView contentview)
    {
        return contentview.pending;
    }

    public static void setRunning(DefaultContentView contentview, boolean flag)
    {
        contentview.inTransition = flag;
    }

    public static boolean isRunning(DefaultContentView contentview)
    {
        return contentview.inTransition;
    }

    public static BaseContentDrawable getProgressDrawable(DefaultContentView contentview)
    {
        return contentview.content;
    }

    /**
     * A non-null theme selects the cached drawable, otherwise the plain one; a dirty drawable
     * makes the icon cache refresh before the drawable is set.
     */
    public void applySkin(String s, WidgetTheme widgettheme)
    {
        if (widgettheme != null)
        {
            content = new CachedLevelCircleDrawable(context, this, widgettheme);
        } else
        {
            content = new LevelCircleDrawable(context, this);
        }
        if (content.isDirty())
        {
            refreshIconCache();
        }
        setIcon(content);
    }

    /**
     * true clears the label; false shows the label of the ring's figure, the memory in use.
     */
    public void updateLabel(boolean flag)
    {
        if (flag)
        {
            setText("");
            return;
        } else
        {
            setText(R.string.taskmanager_free_memory);
            return;
        }
    }

    public void updateSize(int i)
    {
        targetSize = i;
        refreshIcon();
    }

    /**
     * Outside a transition, makes i both the current and the target size and clears both flags
     * before redrawing.
     */
    public void setIconSize(int i)
    {
        if (inTransition)
            return;
        iconSize = i;
        inTransition = false;
        pending = false;
        targetSize = i;
        refreshIcon();
    }

    public static void updateProgress(DefaultContentView contentview)
    {
        contentview.refreshIcon();
    }

    /**
     * On devices where DeviceInfo.needsCacheRebuild() is true, the drawing cache enabled in the
     * constructor is also destroyed, so the next draw rebuilds it.
     */
    private void refreshIcon()
    {
        invalidate();
        if (DeviceInfo.needsCacheRebuild())
            destroyDrawingCache();
    }

    /**
     * During a transition only the current size is overwritten, leaving flags and target alone;
     * otherwise the value goes through setIconSize. The first call on any instance sets the shared
     * sizeInitialized flag.
     */
    public void setMaxIconSize(int i)
    {
        maxIconSize = i;
        if (inTransition)
            iconSize = i;
        else
            setIconSize(i);
        if (!sizeInitialized)
            sizeInitialized = true;
    }

    /**
     * Like setIconSize, but the size comes from computeIconSize and also becomes the new target.
     */
    public void resetIconSize()
    {
        if (inTransition)
            return;
        iconSize = computeIconSize();
        inTransition = false;
        pending = false;
        targetSize = iconSize;
        refreshIcon();
    }

    /**
     * The target is copied into savedSize before anything changes, and the current size is
     * recomputed only after message 100 is posted.
     */
    public void beginTransition(Handler handler)
    {
        if (inTransition)
            return;
        savedSize = targetSize;
        resultHandler = handler;
        inTransition = true;
        pending = false;
        scrollHandler.sendEmptyMessage(100);
        iconSize = computeIconSize();
    }

    /**
     * Before initialisation a target of 50 gives (int)40.0 = 40, and the initial -1 gives
     * (int)-0.8 = 0.
     */
    private int computeIconSize()
    {
        // Before the first maximum is known, fall back to 80% of the target size
        if (!sizeInitialized)
            return (int)((double)targetSize * 0.80000000000000004D);
        // After initialisation the result is the smaller of target and maximum: target 90 with
        // maximum 70 gives 70, target 60 gives 60.
        if (targetSize > maxIconSize)
            return maxIconSize;
        else
            return targetSize;
    }

    /**
     * Works whether or not a transition is running; message 200 goes to the handler most recently
     * passed to beginTransition, if any.
     */
    public void endTransition()
    {
        inTransition = false;
        pending = false;
        refreshIcon();
        if (resultHandler != null)
            resultHandler.sendEmptyMessage(200);
    }

    public void setTaskManagerIconSizeWithPadding(int i, int j)
    {
    }

    public int getLevel()
    {
        return targetSize;
    }

    public boolean isInTransition()
    {
        return inTransition;
    }
}
