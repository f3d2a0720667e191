/*
 * Dialog that hosts an AlertController and forwards content setup, titles and key events to it. It
 * is built with an alert theme read by reflection from the internal style class, or with a fixed
 * fallback id when that read fails. Before showing, it may change window dimming, and one shared
 * static interceptor may take over back presses.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ListView;

import com.android.internal.R;
import com.melmeren.launcher.dialog.AlertController;

import java.lang.reflect.Field;

public class BaseDialog extends Dialog implements DialogInterface {
    /**
     * Shared by every instance; while it is null, each back press goes to the default Dialog
     * handling.
     */
    private static BackPressInterceptor backPressInterceptor;
    protected final AlertController alert;

    /**
     * Reads a declared field by reflection, making it accessible for the read and then restoring
     * the old flag. obj is null for static fields. Any Exception is logged and yields null, and
     * any other throwable is rethrown after accessibility is restored.
     */
    private static Object getPrivateField(Object obj, Class<?> cls, String field) {
        Object retVal = null;
        Field genF = null;
        Boolean rOld = null;
        try {
            genF = cls.getDeclaredField(field);
            rOld = genF.isAccessible();
            genF.setAccessible(true);
            retVal = genF.get(obj);
            if (!(genF == null || rOld == null)) {
                genF.setAccessible(rOld.booleanValue());
            }
        } catch (Exception ex) {
            Log.e("Launcher.AlertDialog", "Failed to get the field: " + field, ex);
            if (!(genF == null || rOld == null)) {
                genF.setAccessible(rOld.booleanValue());
            }
        } catch (Throwable th) {
            if (!(genF == null || rOld == null)) {
                genF.setAccessible(rOld.booleanValue());
            }
            throw th;
        }
        return retVal;
    }

    // Reads the internal alert theme, falling back to a fixed theme id when it can't be read
    private static int getDefaultThemeId() {
        Integer theme = (Integer) getPrivateField(null, R.style.class, "Theme_Dialog_Alert");
        return theme == null ? 16974569 : theme.intValue();
    }

    protected BaseDialog(Context context) {
        this(context, getDefaultThemeId());
    }

    protected BaseDialog(Context context, int i) {
        super(context, i);
        // The controller is created after super() so that getWindow() already has a window to hand
        // it.
        this.alert = createAlertController(context);
    }

    /**
     * Overridable so a subclass can supply a different controller; it runs inside the constructor.
     */
    protected AlertController createAlertController(Context context) {
        return new AlertController(context, this, getWindow());
    }

    public void onBackPressed() {
        if (backPressInterceptor == null || !backPressInterceptor.interceptBackPress(getContext())) {
            super.onBackPressed();
        }
    }

    public void show() {
        // Window attributes change before super.show() so that the first frame already uses them.
        applyDimBehind();
        super.show();
    }

    private void applyDimBehind() {
        // Runs only on devices that DeviceInfo flags; a dim amount of 0.5 is half strength.
        if (DeviceInfo.needsDimBehind()) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.dimAmount = 0.5f;
            getWindow().setAttributes(p);
            getWindow().addFlags(4);
        }
    }

    public ListView getListView() {
        return this.alert.getListView();
    }

    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.alert.setTitle(title);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the views from the values that applyParams pushed into the controller before
        // show().
        this.alert.installContent();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the first chance at each key, and the default Dialog handling runs
        // only if it declines.
        if (this.alert.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.alert.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
