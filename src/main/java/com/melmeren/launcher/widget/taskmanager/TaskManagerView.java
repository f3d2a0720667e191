/*
 * Home-screen task manager widget that shows a memory-use percentage and starts a background
 * cleanup on click. Its content comes from a TaskManagerViewHolder inflated for the widget's
 * stored skin; if that throws, a loading-error view replaces it until a later theme apply
 * succeeds. The pause flag, the error state, two broadcast receivers and a periodic refresh task
 * are kept in step: resumeUpdates and pauseUpdates register or drop the flash receiver, while the
 * error state swaps these for an external-apps receiver and a delayed handler message. Static
 * accessors expose private fields to the handler, runnable and receiver objects built with this
 * view.
 */
package com.melmeren.launcher.widget.taskmanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.R;
import com.melmeren.launcher.support.settings.backup.BackupLogic;
import com.melmeren.launcher.widget.WidgetView;

import java.util.Calendar;

import unnamed.BackgroundAppKiller;
import unnamed.ElapsedTimeClock;
import unnamed.ExternalAppsReceiver2;
import unnamed.FadeAnimations;
import unnamed.IconRenderer;
import unnamed.ItemInfo;
import unnamed.LauncherPreferences;
import unnamed.TaskManagerHandler;
import unnamed.TaskManagerRefresher;
import unnamed.TaskManagerReceiver;
import unnamed.TaskManagerSkinStore;
import unnamed.TaskManagerViewHolder;
import unnamed.ToastUtils;
import unnamed.WidgetTheme;
import unnamed.WidgetViewInfo;

public class TaskManagerView extends WidgetView
        implements android.view.View.OnClickListener, android.view.View.OnLongClickListener
{
    private BroadcastReceiver externalReceiver;
    private IntentFilter externalFilter;

    private BroadcastReceiver flashReceiver;
    private IntentFilter flashFilter;

    private boolean flashPending;
    private boolean showingError;
    /**
     * Starts true, so the first onAdded or onResume does the registration work; resumeUpdates and
     * pauseUpdates each act only when this flag changes.
     */
    private boolean paused;
    private android.view.View errorView;
    private boolean resumed;
    private Handler refreshHandler;
    private Runnable refreshTask;
    /**
     * Set by performLongClick so the following up event skips the release animation.
     */
    private boolean longPressed;
    private boolean pressAnimating;
    private TaskManagerViewHolder controller;
    /**
     * Result of ElapsedTimeClock.getTotalMemory at construction; the denominator of every
     * percentage computed here.
     */
    private long initialMemory;
    private long currentMemory;
    /**
     * Public and static, so one count is shared by all instances; onClick caps it at 2.
     */
    public static int clickCount = 0;
    /**
     * Static; chooses between the deep and the normal completion toast.
     */
    private static boolean deepCleanup = false;
    /** Memory reading filled by the background cleanup when it ends. */
    public static ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

    public static Context getViewContext(TaskManagerView taskmanagerview)
    {
        return taskmanagerview.mContext;
    }

    public static long getInitialMemory(TaskManagerView taskmanagerview)
    {
        return taskmanagerview.initialMemory;
    }

    public static void setCurrentMemory(TaskManagerView taskmanagerview, long l)
    {
        taskmanagerview.currentMemory = l;
    }

    public static long getCurrentMemory(TaskManagerView taskmanagerview)
    {
        return taskmanagerview.currentMemory;
    }

    public TaskManagerView(Activity activity)
    {
        super(activity);
        flashPending = false;
        showingError = false;
        paused = true;
        errorView = null;
        resumed = false;
        refreshHandler = new TaskManagerHandler(this);
        refreshTask = new TaskManagerRefresher(this);
        longPressed = false;
        pressAnimating = false;
        initialMemory = ElapsedTimeClock.getTotalMemory();
        currentMemory = ElapsedTimeClock.getAvailableMemory(activity);
        controller = new TaskManagerViewHolder(activity);
    }

    public static void setFlashPending(TaskManagerView taskmanagerview, boolean flag)
    {
        taskmanagerview.flashPending = flag;
    }

    public static boolean isFlashPending(TaskManagerView taskmanagerview)
    {
        return taskmanagerview.flashPending;
    }

    public static boolean isShowingError(TaskManagerView taskmanagerview)
    {
        return taskmanagerview.showingError;
    }

    public static android.view.View getErrorView(TaskManagerView taskmanagerview)
    {
        return taskmanagerview.errorView;
    }

    /**
     * Only a skin id with the task manager skin prefix that equals this widget's stored skin
     * triggers a reapply; other refreshes are ignored.
     */
    public void onSkinRefreshed(String s)
    {
        if (s.startsWith("com.melmeren.launcher.taskmanager.skin."))
        {
            String s1 = getCurrentSkinName();
            if (s.equals(s1))
                applyTheme(s1);
        }
    }

    /**
     * Receiver and filter are built once and reused, so repeated pause and resume cycles register
     * the same objects; any exception from registration is swallowed.
     */
    private void registerFlashReceiver()
    {
        if (flashReceiver == null)
            flashReceiver = new TaskManagerReceiver(this);
        if (flashFilter == null)
        {
            flashFilter = new IntentFilter();
            flashFilter.addAction("com.melmeren.launcher.taskmanager.START_FLASH");
            flashFilter.addAction("com.melmeren.launcher.taskmanager.REFRESH");
        }
        try
        {
            getContext().registerReceiver(flashReceiver, flashFilter);
        } catch (Exception exception) { }
    }

    private void registerExternalReceiver()
    {
        if (externalReceiver == null)
            externalReceiver = new ExternalAppsReceiver2(this);
        if (externalFilter == null)
        {
            externalFilter = new IntentFilter();
            externalFilter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
        }
        try
        {
            getContext().registerReceiver(externalReceiver, externalFilter);
        } catch (Exception exception) { }
    }

    /**
     * Called from restoreFromError whether or not the receiver is registered; the catch absorbs
     * the failure of unregistering one that is not.
     */
    private void unregisterExternalReceiver()
    {
        try
        {
            getContext().unregisterReceiver(externalReceiver);
        } catch (Exception _ex) { }
    }

    /**
     * Returns early when the receiver was never built; unregistering a built but unregistered
     * receiver throws, which the catch absorbs.
     */
    private void unregisterFlashReceiver()
    {
        if (flashReceiver == null)
            return;
        try
        {
            getContext().unregisterReceiver(flashReceiver);
        } catch (Exception exception) { }
    }

    /**
     * The widget id is handed to the controller before the skin is inflated, and the skin name is
     * looked up by this widget's id.
     */
    public void init(WidgetViewInfo widgetviewinfo)
    {
        super.init(widgetviewinfo);
        controller.setWidgetViewId(widgetviewinfo.getItemId());
        applyTheme(getCurrentSkinName());
    }

    /**
     * On success the inflated view replaces all children, the error state is left and the
     * controller gets its percentage, icon size and click listener. Any exception, from inflation
     * or the steps after it, puts the widget in the error state and returns false.
     */
    public boolean applyTheme(String s)
    {
        boolean flag;
        try
        {
            android.view.View view = controller.inflateContent(s);
            removeAllViews();
            addView(view);
            restoreFromError();
            configureController(controller);
            flag = true;
        } catch (Exception _ex)
        {
            showErrorState();
            flag = false;
        }
        return flag;
    }

    private void configureController(TaskManagerViewHolder taskmanagerviewholder)
    {
        // Percentage of memory in use: with initialMemory 4000 and currentMemory 1000 this is 100
        // - 25 = 75.
        controller.setScrollOffset((int)(100D - (currentMemory * 100D) / initialMemory));
        int i = IconRenderer.getIconSize(mContext);
        controller.setIconSize(i);
        controller.setClickListener(this);
    }

    public void setActive(boolean flag)
    {
        controller.setScrolling(flag);
    }

    /**
     * Swaps in the loading-error view, which routes clicks and long clicks back here, listens for
     * external applications becoming available and queues message 1 on refreshHandler after 15
     * seconds; the periodic refresh and the flash receiver are stopped while in this state.
     */
    private void showErrorState()
    {
        showingError = true;
        removeAllViews();
        inflateErrorView();
        addView(errorView);
        errorView.setOnClickListener(this);
        errorView.setOnLongClickListener(this);
        registerExternalReceiver();
        refreshHandler.sendEmptyMessageDelayed(1, 15000L);
        cancelRefresh();
        unregisterFlashReceiver();
    }

    private void inflateErrorView()
    {
        errorView = inflate(mContext, R.layout.widgetview_error, null);
        TextView textview = (TextView)errorView.findViewById(R.id.appwidget_error_text);
        textview.setText(R.string.gadget_loading_text);
    }

    /**
     * Undoes showErrorState: detaches listeners from the old error view, cancels pending message 1
     * and the external receiver, and restarts flash and refresh work only when not paused, leaving
     * them to resumeUpdates otherwise.
     */
    private void restoreFromError()
    {
        showingError = false;
        if (errorView != null)
        {
            errorView.setOnClickListener(null);
            errorView.setOnLongClickListener(null);
        }
        errorView = null;
        if (!paused)
        {
            registerFlashReceiver();
            scheduleRefresh();
        }
        unregisterExternalReceiver();
        refreshHandler.removeMessages(1);
    }

    public String getCurrentSkinName()
    {
        return TaskManagerSkinStore.loadSkinId(mContext, widgetId);
    }

    public String getLabel()
    {
        return getContext().getString(R.string.taskmanager_name);
    }

    public int getSpanX()
    {
        return 1;
    }

    public int getSpanY()
    {
        return 1;
    }

    public void onPause()
    {
        pauseUpdates();
    }

    public void onResume()
    {
        resumeUpdates();
    }

    public static void checkThemeChanged(TaskManagerView taskmanagerview)
    {
        taskmanagerview.refreshThemeIfChanged();
    }

    /**
     * Reapplies the theme only when the stored skin id differs from the one the controller holds;
     * skipped once onDestroy has cleared the controller.
     */
    private void refreshThemeIfChanged()
    {
        String s = getCurrentSkinName();
        if (controller != null && !s.equals(controller.getSkinId()))
            applyTheme(s);
    }

    /**
     * Registers this view as its own click listener and resumes; onRemoved drops the receiver and
     * refresh but leaves the listener.
     */
    public void onAdded(boolean flag)
    {
        setOnClickListener(this);
        resumeUpdates();
    }

    /**
     * Sets paused directly, so a later onAdded or onResume passes resumeUpdates' check and
     * registers again.
     */
    public void onRemoved(boolean flag)
    {
        unregisterFlashReceiver();
        cancelRefresh();
        paused = true;
    }

    private void scheduleRefresh()
    {
        removeCallbacks(refreshTask);
        Calendar calendar = Calendar.getInstance();
        calendar.get(13);
        // Removing the task first keeps at most one refresh pending. The delay in milliseconds is
        // 10000 minus the current second (Calendar field 13, SECOND) modulo 10: at second 37 it is
        // 10000 - 7 = 9993.
        postDelayed(refreshTask, 10000 - calendar.get(13) % 10);
    }

    private void cancelRefresh()
    {
        removeCallbacks(refreshTask);
    }

    public static Runnable getRefreshTask(TaskManagerView taskmanagerview)
    {
        return taskmanagerview.refreshTask;
    }

    @Override
    protected boolean onShown()
    {
        // A refresh is scheduled each time the view is shown unless the error view is up; onHidden
        // cancels it.
        if (!showingError)
            scheduleRefresh();
        return super.onShown();
    }

    @Override
    protected boolean onHidden()
    {
        cancelRefresh();
        return super.onHidden();
    }

    public void onDestroy()
    {
        unregisterFlashReceiver();
        cancelRefresh();
        showingError = false;
        errorView = null;
        // After this, the methods that check for a null controller skip their controller work.
        controller = null;
    }

    public void onClick(android.view.View view)
    {
        // Clicks on the error view are ignored. Starting from 0, the first click leaves
        // deepCleanup false and makes clickCount 1; the second sees 1, sets deepCleanup and makes
        // it 2; later clicks see 2, clear it, and the cap holds the count at 2.
        if (errorView == null || view != errorView)
        {
            if (clickCount == 1)
                deepCleanup = true;
            else
                deepCleanup = false;
            clickCount++;
            if (clickCount > 2)
                clickCount = 2;
            currentMemory = ElapsedTimeClock.getAvailableMemory(mContext);
             BackgroundAppKiller.startLoad(mContext);
            Intent intent1 = new Intent("com.melmeren.launcher.taskmanager.START_FLASH");
            Intent intent = intent1;
             // The view's tag must be an ItemInfo; its screen travels with the START_FLASH
             // broadcast.
             intent.putExtra("click_happened_screen", ((ItemInfo)getTag()).screen);
             mContext.sendBroadcast(intent);
            flashPending = true;
        }
    }

    public boolean onLongClick(android.view.View view)
    {
        return performLongClick();
    }

    public static void showCleanupResult(TaskManagerView taskmanagerview, long l)
    {
        taskmanagerview.showCleanupToast(l);
    }

    private void showCleanupToast(long l)
    {
        // No toast while paused. A positive count picks the deep or normal completion text with
        // the count filled in; zero or less picks the taskmanager_cleanup_nonprocess text.
        if (paused)
            return;
         String s = null;
        if (l > 0L)
            if ( deepCleanup)
                s = mContext.getString(R.string.taskmanager_cleanup_complete_deep, new Object[] {
                        Long.valueOf(l)
                });
            else
                s = mContext.getString(R.string.taskmanager_cleanup_complete, new Object[] {
                        Long.valueOf(l)
                });
        else
            s = mContext.getString(R.string.taskmanager_cleanup_nonprocess);
        ToastUtils.show(mContext, s);
    }

    public static void bindController(TaskManagerView taskmanagerview)
    {
        taskmanagerview.bindController();
    }

    private void bindController()
    {
        // Any exception from the controller is caught and dropped, and a controller cleared by
        // onDestroy is skipped.
        try
        {
            if (controller != null)
                controller.setHandler(refreshHandler);
        } catch (Exception _ex) { }
    }

    public static void startController(TaskManagerView taskmanagerview)
    {
        taskmanagerview.startController();
    }

    private void startController()
    {
        try
        {
            if (controller != null)
                controller.startAnimation();
        } catch (Exception _ex) { }
    }

    public static void handleCleanupBroadcast(TaskManagerView taskmanagerview, Context context, Intent intent)
    {
        taskmanagerview.applyCleanupPercent(context, intent);
    }

    private void applyCleanupPercent(Context context, Intent intent)
    {
        // The available memory is re-read first even when the method then returns. The shown
        // percentage comes only from the task_manager_end_percent extra; when it is missing (-1)
        // or the controller is gone, nothing is updated.
        currentMemory = ElapsedTimeClock.getAvailableMemory(context);
        int i1 = intent.getIntExtra("task_manager_end_percent", -1);
        if (i1 == -1)
            return;
        if (controller == null)
            return;
        int i;
        if (i1 != -1)
            i = i1;
        else
            i = (int)(100D - (currentMemory * 100D) / initialMemory);
        controller.setCurrentIndex(i);
    }

    public static void refreshPercent(TaskManagerView taskmanagerview)
    {
        taskmanagerview.refreshPercent();
    }

    private void refreshPercent()
    {
        // Skipped in the error state. Same in-use percentage as configureController but with float
        // division: 1000 of 4000 available gives 100 - 25.0 = 75, passed as the controller's max
        // offset.
        if (showingError)
            return;
        currentMemory = ElapsedTimeClock.getAvailableMemory(mContext);
        if (controller != null)
            controller.setMaxOffset((int)(100D - ((double)((float)currentMemory / (float)initialMemory) * 100D)));
    }

    public void onScreenOn()
    {
    }

    public void onScreenOff()
    {
    }

    public void onCloseSystemDialogs()
    {
    }

    public Intent getChangeSkinIntent()
    {
        return null;
    }

    private void pauseUpdates()
    {
        // Acts only on the first pause. In the error state showErrorState has already stopped the
        // receiver and refresh, so only the flag changes.
        if (!paused)
        {
            paused = true;
            if (!showingError)
            {
                if (controller != null)
                    controller.stopAnimation();
                unregisterFlashReceiver();
                cancelRefresh();
            }
        }
    }

    private void resumeUpdates()
    {
        // Acts only when paused. Outside the error state it re-registers the flash receiver and
        // refreshes the percentage; the skin check runs either way, so a skin changed while paused
        // is applied and, on success, leaves the error state.
        if (!paused)
            return;
        paused = false;
        if (!showingError)
        {
            registerFlashReceiver();
            refreshPercent();
        }
        refreshThemeIfChanged();
        if (!resumed)
            resumed = true;
    }

    public static String getPrefPrefix()
    {
        return "taskmanager_skin_";
    }

    public static String restoreSetting(BackupLogic.PrefAdjustInfo prefadjustinfo, String s)
    {
        // Keeps s up to the last occurrence of adjustStart's text and appends adjustEnd:
        // "taskmanager_skin_5" with adjustStart 5 and adjustEnd 9 gives "taskmanager_skin_9". s
        // must contain that text, or substring throws.
        return (new StringBuilder(String.valueOf(s.substring(0, s.lastIndexOf(String.valueOf(prefadjustinfo.adjustStart)))))).append(prefadjustinfo.adjustEnd).toString();
    }

    public boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        boolean flag = super.dispatchTouchEvent(motionevent);
        // The masked codes are ACTION_DOWN (0), ACTION_UP (1) and ACTION_CANCEL (3). The
        // superclass result is returned unchanged; down and up drive the press animation when it
        // is enabled, and cancel drops any long-press state and animation.
        switch (motionevent.getAction() & 0xff)
        {
            case 0:
                if (LauncherApplication.pressAnimationEnabled)
                    animatePress(true);
                break;
            case 1:
                cancelLongPress();
                if (LauncherApplication.pressAnimationEnabled)
                    animatePress(false);
                break;
            case 3:
                cancelLongPress();
                longPressed = false;
                clearAnimation();
                break;
        }
        return flag;
    }

    private void animatePress(boolean flag)
    {
        // Down always starts the press animation. Up plays the release only if a press animation
        // is running and no long press happened; otherwise it just clears longPressed and leaves
        // the view as clearAnimation left it.
        if (flag)
            pressAnimating = true;
        else
        if (pressAnimating && !longPressed)
            pressAnimating = false;
        else
        {
            longPressed = false;
            return;
        }
        clearAnimation();
        startAnimation(FadeAnimations.forPress(flag));
    }

    public boolean performLongClick()
    {
        // When the home screen is unlocked, marks the long press and stops the press animation so
        // the next up event skips the release.
        if (!LauncherPreferences.isHomeScreenLocked(mContext))
        {
            longPressed = true;
            clearAnimation();
        }
        return super.performLongClick();
    }

    public String getWidgetViewType()
    {
        return "taskmanager";
    }

    public void applyTheme(WidgetTheme widgettheme)
    {
        if (controller != null)
            controller.setSkin(widgettheme);
    }
}
