/*
 * Embeds a widget whose layout and code come from another installed package. A context is created
 * for that package, and its layout named baseName plus "_widget" is inflated. Launcher callbacks
 * such as onPause, onAdded and applyTheme are forwarded by reflection to same-named public methods
 * of the inflated view. A plugin view that is a TextView is not shown itself; its text and top
 * drawable are copied into an IconView. If loading fails, an error layout is shown, a delayed
 * message is sent, and inErrorState blocks all reflective forwarding.
 */
package com.melmeren.launcher.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.apps.components.IconView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppCore;
import unnamed.BitmapHolderDrawable;
import unnamed.IconRenderer;
import unnamed.OnVisibilityListener;
import unnamed.PluginErrorHandler;
import unnamed.WidgetTheme;
import unnamed.WidgetViewInfo;

/**
 * A launcher widget whose view is inflated from another package's resources and driven through reflection.
 */
public class PluginWidgetView extends WidgetView implements View.OnClickListener, OnVisibilityListener {
    /**
     * Keyed only by method name, so once a name is cached it is reused whatever class or parameter
     * types are passed later. Failed lookups are not stored and are retried on each call.
     */
    private final Map<String, Method> methodCache = new HashMap<String, Method>();

    /**
     * Prefix for every plugin resource looked up; for example, baseName "clock" reads layout
     * clock_widget, string clock_label and integers clock_span_x and clock_span_y.
     */
    protected String baseName;

    /** The currently applied theme, or null. */
    private WidgetTheme theme;

    /**
     * Package whose resources and classes are loaded; when it equals the host's own package, the
     * host context is used directly.
     */
    public String packageName;

    // The view inflated from the plugin package
    private View pluginView;

    /**
     * Null after a failed lookup in the error path. getWidgetViewType checks for this, and the
     * span getters catch the resulting failure.
     */
    private Context pluginContext;

    /**
     * True while the error layout is shown; in that state pluginView stays null, so every
     * reflective call checks this flag first.
     */
    private boolean inErrorState = false;

    private Handler handler = null;

    private IconView iconView = null;

    /**
     * Caches whether this widget handles screen-in event.
     */
    private Boolean handleScreenInEvent = null;

    /**
     * Caches whether this widget handles screen-out event.
     */
    private Boolean handleScreenOutEvent = null;

    /**
     * The constructor already sends its error message, through a PluginErrorHandler it creates
     * itself, so a handler set here only receives messages sent afterwards.
     */
    public static void setHandler(PluginWidgetView pluginWidgetView, Handler handler) {
        pluginWidgetView.handler = handler;
    }

    /**
     * Passes showError true, so nothing is inflated and the view starts in the error state;
     * pluginContext is still resolved if the package exists.
     */
    public static PluginWidgetView create(Activity activity, String packageName, String baseName) {
        PluginWidgetView widgetView = new PluginWidgetView(activity, packageName, baseName, true, false);

        return widgetView;
    }

    /**
     * Loads the plugin's view; if loading fails, the error view is shown instead.
     */
    public PluginWidgetView(Activity activity, String packageName, String baseName, boolean isDraggedFromWidgetPanel) {
        this(activity, packageName, baseName, false, isDraggedFromWidgetPanel);
    }

    protected PluginWidgetView(Activity activity, String packageName, String baseName, boolean showError,
            boolean isDraggedFromWidgetPanel) {
        super(activity, null, isDraggedFromWidgetPanel);

        this.packageName = packageName;
        this.baseName = baseName;

        // With showError true the plugin is skipped entirely; otherwise loadRemoteView can still
        // fall back to showErrorView.
        if (!showError) {
            loadRemoteView();
        } else {
            showErrorView();
        }
    }

    private void showErrorView() {
        try {
            pluginContext = getPluginContext(); // Still needed for resource lookups such as getWidgetViewType()
        } catch (Exception e) {
            // Ignore
        }

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View errorView = inflater.inflate(R.layout.widgetview_error, null);
        addView(errorView);

        if (handler == null)
            handler = new PluginErrorHandler(this);

        // The delay is in milliseconds, so message 0 arrives after 15 seconds.
        handler.sendEmptyMessageDelayed(0, 15 * 1000);

        inErrorState = true;
    }

    private void loadRemoteView() {
        // Catches Throwable, so any failure in creating the package context or inflating,
        // including class-loading errors, ends in the error layout instead of escaping the
        // constructor.
        try {
            pluginContext = getPluginContext();
        } catch (Throwable t) {
            showErrorView();
            return;
        }

        try {
            pluginView = inflateRemoteView();
        } catch (Throwable e) {
            Log.e("Launcher.PluginWidgetView", "PluginWidgetView initRemoteView error for layout " + baseName
                    + "_widget", e);
            showErrorView();
            return;
        }

        // Only the TextView test can be true here, because inErrorState is still false.
        if (isIconView()) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with this view as parent only to get layout params, then attached below.
            // The plugin TextView is never added and only serves as the source that syncIconView
            // copies from.
            iconView = (IconView) inflater.inflate(R.layout.iconview, this, false);
            iconView.setOnClickListener(this);
            iconView.prepareForWidget();
            iconView.setEnableIconPressAnimation(true);
            syncIconView();

            setGravity(Gravity.CENTER_HORIZONTAL);
            addView(iconView);
        } else {
            setGravity(Gravity.CENTER);
            addView(pluginView);
        }

        inErrorState = false;
    }

    public void setTextNameIconWidget(CharSequence name){
        if(isTextViewReady()){
            iconView.setText(name);
        }
    }
    
    public CharSequence getText() {
        return isTextViewReady() ? iconView.getText() : "";
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Also installed on the plugin view, so long presses on its own content reach the same
        // listener.
        super.setOnLongClickListener(l);
        if (pluginView != null) {
            pluginView.setOnLongClickListener(l);
        }
    }

    public boolean isIconView() {
        // An error widget whose info, or else whose span resources, give 1 and 1 counts as an
        // icon. acceptByFolder and acceptByDockbar then return true for it.
        return (pluginView instanceof TextView) || (inErrorState && (getSpanX() == 1) && (getSpanY() == 1));
    }

    public boolean isTextViewReady() {
        // Unlike isIconView, this is false in the error state, so clicks and text are only
        // forwarded to a real plugin TextView.
        return (pluginView instanceof TextView) && !inErrorState;
    }

    public View getIconView() {
        return iconView;
    }

    /** @see WidgetView#getLabel() */
    @Override
    public String getLabel() {
        // Null when the plugin has no baseName_label string.
        return inErrorState ? "" : getStringRes(baseName + "_label");
    }

    /** @see WidgetView#getSpanX() */
    @Override
    public int getSpanX() {
        // In the error state with info present, the stored span wins. Otherwise getIntegerRes
        // throws for a missing resource or a null pluginContext, and the catch keeps 1.
        if (inErrorState && getInfo() != null) {
            return getInfo().spanX;
        }

        int result = 1;
        try {
            result = getIntegerRes(baseName + "_span_x");
        } catch (Exception err) {
            // Missing span resource: keep the default of 1
        }
        return result;
    }

    /** @see WidgetView#getSpanY() */
    @Override
    public int getSpanY() {
        if (inErrorState && getInfo() != null) {
            return getInfo().spanY;
        }

        int result = 1;
        try {
            result = getIntegerRes(baseName + "_span_y");
        } catch (Exception err) {
            // Missing span resource: keep the default of 1
        }
        return result;
    }

    @Override
    public void onPause() {
        // findMethod yields null when the plugin has no public onPause, and invokeMethod then does
        // nothing. The same holds for every forwarded callback, so a plugin needs only the ones it
        // uses.
        if (!inErrorState)
            invokeMethod(findMethod(pluginView.getClass(), "onPause"), pluginView);
    }

    @Override
    public void onResume() {
        if (!inErrorState)
            invokeMethod(findMethod(pluginView.getClass(), "onResume"), pluginView);
    }

    @Override
    public void onAdded(boolean isDragAndDrop) {
        if (!inErrorState)
            invokeMethod(findMethod(pluginView.getClass(), "onAdded", boolean.class), pluginView, isDragAndDrop);
    }

    @Override
    public void onRemoved(boolean isMoveToScreen) {
        if (!inErrorState)
            invokeMethod(findMethod(pluginView.getClass(), "onRemoved", boolean.class), pluginView, isMoveToScreen);
    }

    @Override
    public void onDestroy() {
        if (!inErrorState)
            invokeMethod(findMethod(pluginView.getClass(), "onDestroy"), pluginView);
    }

    @Override
    public void onScreenOn() {
        if (!inErrorState)
            invokeMethod(findMethod(pluginView.getClass(), "onScreenOn"), pluginView);
    }

    @Override
    public void onScreenOff() {
        if (!inErrorState)
            invokeMethod(findMethod(pluginView.getClass(), "onScreenOff"), pluginView);
    }

    @Override
    public void onCloseSystemDialogs() {
    }

    @Override
    protected boolean handlesScreenOutEvent() {
        boolean handles = false;
        if (!inErrorState) {
            if (handleScreenOutEvent == null) {
                // Read once and cached; a missing bool resource caches false. In the error state
                // nothing is read or cached.
                handleScreenOutEvent = getBoolRes(baseName + "_handle_screen_out_event", false);
            }
            handles = handleScreenOutEvent;
        }
        return handles;
    }

    @Override
    protected boolean handlesScreenInEvent() {
        boolean handles = false;
        if (!inErrorState) {
            if (handleScreenInEvent == null) {
                handleScreenInEvent = getBoolRes(baseName + "_handle_screen_in_event", false);
            }
            handles = handleScreenInEvent;
        }
        return handles;
    }

    @Override
    protected void onScreenOut() {
        if (!inErrorState)
            invokeMethod(findMethod(pluginView.getClass(), "onScreenOut"), pluginView);
    }

    @Override
    protected void onScreenIn() {
        if (!inErrorState)
            invokeMethod(findMethod(pluginView.getClass(), "onScreenIn"), pluginView);
    }

    @Override
    public void setListViewOnScrollListener(AbsListView.OnScrollListener listener) {
        if (!inErrorState)
            invokeMethod(findMethod(pluginView.getClass(), "setListViewOnScrollListener",
                    AbsListView.OnScrollListener.class), pluginView, listener);
    }

    // ################################################################
    // ################ Remote access functions #####################
    // ################################################################

    private View inflateRemoteView() {
        Resources resources = pluginContext.getResources();
        // getIdentifier returns 0 for a missing layout; inflate then throws, and loadRemoteView
        // turns that into the error layout.
        int viewId = resources.getIdentifier(baseName + "_widget", "layout", packageName);

        LayoutInflater inflater = (LayoutInflater) pluginContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pluginView = inflater.inflate(viewId, null);

        return pluginView;
    }

    private String getStringRes(String id) {
        Resources resources = pluginContext.getResources();
        int resId = resources.getIdentifier(id, "string", packageName);

        // Only positive identifiers are resolved, so a missing string yields null rather than an
        // exception.
        return resId > 0 ? pluginContext.getString(resId) : null;
    }

    private int getIntegerRes(String id) {
        Resources resources = pluginContext.getResources();
        int resId = resources.getIdentifier(id, "integer", packageName);

        // resId is not checked, so a missing integer makes getInteger throw
        // Resources.NotFoundException, which the span getters catch.
        return pluginContext.getResources().getInteger(resId);
    }

    private boolean getBoolRes(String id, boolean defaultValue) {
        Resources resources = pluginContext.getResources();
        int resId = resources.getIdentifier(id, "bool", packageName);

        if (resId != 0) {
            return resources.getBoolean(resId);
        }

        return defaultValue;
    }

    private Context getPluginContext() throws PackageManager.NameNotFoundException {
        // The host's own package reuses mContext. Any other package gets a context built with
        // CONTEXT_INCLUDE_CODE, so its classes can be loaded for inflation and reflection.
        // NameNotFoundException propagates when that package is not installed.
        return mContext.getPackageName().equals(packageName) ? mContext : mContext.createPackageContext(packageName,
                Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
    }

    private void callInit(Context hostViewContext, Long itemID) {
        // The plugin must declare a public init(Long, Context); the item id is passed first.
        invokeMethod(findMethod(pluginView.getClass(), "init", Long.class, Context.class), pluginView, itemID,
                hostViewContext);
    }

    /** Helper function to invoke a method */
    private Object invokeMethod(Method method, Object object, Object... args) {
        // A null method means nothing is called. Any exception from the call is swallowed and null
        // returned, so a failing plugin callback never reaches the launcher.
        Object result = null;
        if (method != null) {
            try {
                boolean accessible = method.isAccessible();
                method.setAccessible(true);
                Object invoked = method.invoke(object, args);
                method.setAccessible(accessible);
                result = invoked;
            } catch (Exception exception) {
            }
        }
        return result;
    }

    private Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        Method method = null;

        try {
            // The cache check ignores clazz and parameterTypes. getMethod finds only public
            // methods, inherited ones included, and NoSuchMethodException leaves method null.
            if (methodCache.containsKey(methodName)) {
                method = methodCache.get(methodName);
            } else {
                method = clazz.getMethod(methodName, parameterTypes);

                if (method != null) {
                    methodCache.put(methodName, method);
                }
            }
        } catch (Exception e) {
        }

        return method;
    }

    // ################################################################
    // ################ Implements of WdigetView ###################
    // ################################################################

    @Override
    public void init(WidgetViewInfo widgetInfo) {
        super.init(widgetInfo);

        if (!inErrorState)
            callInit(getContext(), widgetInfo.getItemId());
    }

    @Override
    public void onClick(View v) {
        // The detached plugin TextView is clicked and then re-read, so any change its click makes
        // to text or icon shows in the IconView.
        if (isTextViewReady()) {
            pluginView.performClick();
            syncIconView();
        }
    }

    @Override
    public boolean acceptByFolder() {
        return isIconView();
    }

    @Override
    public boolean acceptByDockbar() {
        return isIconView();
    }

    @Override
    public Drawable getIconDrawable() {
        if (iconView != null) {
            // Index 1 is the top drawable, in left, top, right, bottom order.
            return iconView.getCompoundDrawables()[1];
        }

        return inErrorState ? new BitmapHolderDrawable(AppCore.getInstance(mContext).getDefaultIcon()) : null;
    }

    @Override
    public void handleClickMainVew(View view) {
        if (isTextViewReady()) {
            pluginView.performClick();
            syncIconView();
        }
    }

    @Override
    public void setIconOnly(boolean showIconOnly) {
        if (iconView != null) {
            // setShowImageOnly is only switched on here, never back off; applyIconOnly gets the
            // flag either way.
            if (showIconOnly) {
                iconView.setShowImageOnly(true);
            }

            iconView.applyIconOnly(showIconOnly);
            invalidate();
        }
    }

    @Override
    public boolean isIconChanged() {
        return isTextViewReady();
    }

    private void syncIconView() {
        // Requires pluginView to be a TextView whose top compound drawable is a BitmapDrawable;
        // otherwise the casts throw ClassCastException. Callers reach this only after that
        // TextView check has passed.
        TextView textView = (TextView) pluginView;
        CharSequence text = textView.getText();

        Bitmap icon = IconRenderer.createIconBitmap((BitmapDrawable) textView.getCompoundDrawables()[1], mContext, false);

        iconView.setIcon(new BitmapHolderDrawable(icon));
        iconView.setText(text);
    }

    @Override
    public String getWidgetViewType() {
        // Null when no plugin context exists or the plugin has no baseName_widget_type string.
        return pluginContext != null ? getStringRes(baseName + "_widget_type") : null;
    }

    @Override
    public void applyTheme(WidgetTheme theme) {
        // Only outside the error state is the theme stored and sent as its binder, or as null to
        // clear it. The plugin needs a public applyTheme(IBinder).
        if (!inErrorState) {
            this.theme = theme;
            invokeMethod(findMethod(pluginView.getClass(), "applyTheme", IBinder.class), pluginView, theme != null ? theme
                    .getBinder() : null);
        }
    }

}
