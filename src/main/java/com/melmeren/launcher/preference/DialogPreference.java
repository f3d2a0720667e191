/*
 * Reimplements the platform dialog preference's dialog on top of a custom alert dialog builder.
 * Attributes read from XML supply the title, message, icon, button texts and optional layout.
 * showDialog builds the dialog from them, lets subclasses adjust the builder, registers through
 * reflection for activity-destroy callbacks and shows it. Button clicks only record which button
 * was pressed; dismissal unregisters the callback, clears the dialog and reports whether the
 * positive button closed it. Saved state keeps a showing dialog's bundle, so the dialog is
 * reopened after recreation.
 */
package com.melmeren.launcher.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;

import unnamed.AlertDialogBuilder;
import unnamed.ReflectUtils;

public abstract class DialogPreference extends android.preference.DialogPreference {
  private CharSequence dialogTitle;
  private CharSequence dialogMessage;
  private CharSequence positiveButtonText;
  private CharSequence negativeButtonText;
  private Drawable dialogIcon;
  private int dialogLayoutResource;
  /**
   * The last button clicked. It is reset to -2 (DialogInterface.BUTTON_NEGATIVE) whenever a dialog
   * opens, so closing without a click reports a negative result.
   */
  private int which;
  /**
   * Non-null only while a dialog built here is open; onDismiss clears it.
   */
  private Dialog dialog;
  /**
   * Replaced with a new builder each time a dialog opens.
   */
  private AlertDialogBuilder dialogBuilder;
  // The platform DialogPreference attributes, in ascending id order as obtainStyledAttributes
  // needs them.
  private static final int[] DIALOG_PREFERENCE_ATTRS = {android.R.attr.dialogTitle, android.R.attr.dialogMessage,
      android.R.attr.dialogIcon, android.R.attr.positiveButtonText, android.R.attr.negativeButtonText,
      android.R.attr.dialogLayout};

  public DialogPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // The indexes follow the platform DialogPreference styleable: 0 title, 1 message, 2 icon,
    // 3 and 4 button texts, 5 layout.
    TypedArray a = context.obtainStyledAttributes(attrs, DIALOG_PREFERENCE_ATTRS, defStyle, 0);
    this.dialogTitle = a.getString(0);
    // Falls back to the preference's own title when no dialogTitle attribute is given.
    if (this.dialogTitle == null) {
      this.dialogTitle = this.getTitle();
    }

    this.dialogMessage = a.getString(1);
    this.dialogIcon = a.getDrawable(2);
    this.positiveButtonText = a.getString(3);
    this.negativeButtonText = a.getString(4);
    // Keeps the current value, 0 at this point, when no layout is given. With 0,
    // onCreateDialogView returns null and the plain message is shown instead.
    this.dialogLayoutResource = a.getResourceId(5, this.dialogLayoutResource);
    a.recycle();
  }

  public DialogPreference(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.dialogPreferenceStyle);
  }

  public void setDialogTitle(CharSequence dialogTitle) {
    this.dialogTitle = dialogTitle;
  }

  public void setDialogTitle(int dialogTitleResId) {
    this.setDialogTitle(this.getContext().getString(dialogTitleResId));
  }

  public CharSequence getDialogTitle() {
    return this.dialogTitle;
  }

  public void setDialogMessage(CharSequence dialogMessage) {
    this.dialogMessage = dialogMessage;
  }

  public void setDialogMessage(int dialogMessageResId) {
    this.setDialogMessage(this.getContext().getString(dialogMessageResId));
  }

  public CharSequence getDialogMessage() {
    return this.dialogMessage;
  }

  public void setDialogIcon(Drawable dialogIcon) {
    this.dialogIcon = dialogIcon;
  }

  public void setDialogIcon(int dialogIconRes) {
    this.dialogIcon = this.getContext().getResources().getDrawable(dialogIconRes);
  }

  public Drawable getDialogIcon() {
    return this.dialogIcon;
  }

  public void setPositiveButtonText(CharSequence positiveButtonText) {
    this.positiveButtonText = positiveButtonText;
  }

  public void setPositiveButtonText(int positiveButtonTextResId) {
    this.setPositiveButtonText(this.getContext().getString(positiveButtonTextResId));
  }

  public CharSequence getPositiveButtonText() {
    return this.positiveButtonText;
  }

  public void setNegativeButtonText(CharSequence negativeButtonText) {
    this.negativeButtonText = negativeButtonText;
  }

  public void setNegativeButtonText(int negativeButtonTextResId) {
    this.setNegativeButtonText(this.getContext().getString(negativeButtonTextResId));
  }

  public CharSequence getNegativeButtonText() {
    return this.negativeButtonText;
  }

  public void setDialogLayoutResource(int dialogLayoutResId) {
    this.dialogLayoutResource = dialogLayoutResId;
  }

  public int getDialogLayoutResource() {
    return this.dialogLayoutResource;
  }

  /**
   * Hook for subclasses. It runs after the title, icon, buttons and content are set, so anything
   * set here overrides them.
   */
  protected void prepareDialogBuilder(AlertDialogBuilder builder) {
  }

  protected void showDialog(Bundle state) {
    Context context = this.getContext();
    this.which = -2;
    this.dialogBuilder = this.createDialogBuilder(context);
    // Passes this as the listener for both buttons, so onClick records the choice.
    this.dialogBuilder.setTitle(this.dialogTitle).setIcon(this.dialogIcon).setPositiveButton(this.positiveButtonText, this).setNegativeButton(this.negativeButtonText, this);
    // A custom content view takes the place of the builder's message; onBindDialogView then fills
    // the message view inside it, if the layout has one.
    View contentView = this.onCreateDialogView();
    if (contentView != null) {
      this.onBindDialogView(contentView);
      this.dialogBuilder.setView(contentView);
    } else {
      this.dialogBuilder.setMessage(this.dialogMessage);
    }

    this.prepareDialogBuilder(this.dialogBuilder);

    // The listener registration of PreferenceManager is hidden, so it is invoked by reflection.
    try {
      // Registered so that onActivityDestroy can dismiss an open dialog. A failure is only logged,
      // and the dialog is still shown.
      ReflectUtils.invokeMethod(PreferenceManager.class, this.getPreferenceManager(), "registerOnActivityDestroyListener", new Class[]{PreferenceManager.OnActivityDestroyListener.class}, new Object[]{this});
    } catch (InvocationTargetException e) {
      Log.e("Launcher.Preference", "Failed to invoke the method.", e);
    }

    this.dialog = this.dialogBuilder.create();
    Dialog dialog = this.dialog;
    if (state != null) {
      // Restores the dialog's own saved state when reopening after recreation.
      dialog.onRestoreInstanceState(state);
    }

    // needsInputMethod is false here, so only subclasses that override it get the soft input mode.
    if (this.needsInputMethod()) {
      this.adjustSoftInput(dialog);
    }

    // Routes dismissal to onDismiss, which does the cleanup and reports the result.
    dialog.setOnDismissListener(this);
    dialog.show();
  }

  protected AlertDialogBuilder createDialogBuilder(Context context) {
    return new AlertDialogBuilder(context);
  }

  protected boolean needsInputMethod() {
    return false;
  }

  private void adjustSoftInput(Dialog dialog) {
    Window window = dialog.getWindow();
    // Keeps the soft keyboard visible and resizes the window for it.
    window.setSoftInputMode(21);
  }

  protected View onCreateDialogView() {
    // Layout id 0 means no custom content view.
    if (this.dialogLayoutResource == 0) {
      return null;
    } else {
      LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService("layout_inflater");
      // Inflated without a parent; the builder receives it through setView.
      return inflater.inflate(this.dialogLayoutResource, (ViewGroup) null);
    }
  }

  protected void onBindDialogView(View view) {
    View dialogMessageView = view.findViewById(android.R.id.message);
    if (dialogMessageView != null) {
      CharSequence cs = this.getDialogMessage();
      // 8 is View.GONE and 0 is View.VISIBLE. The message view is hidden for a null or empty
      // message and shown otherwise; text is set only if it is a TextView.
      int newVisibility = 8;
      if (!TextUtils.isEmpty(cs)) {
        if (dialogMessageView instanceof TextView) {
          ((TextView) dialogMessageView).setText(cs);
        }

        newVisibility = 0;
      }

      // Changes visibility only when it differs from the current value.
      if (dialogMessageView.getVisibility() != newVisibility) {
        dialogMessageView.setVisibility(newVisibility);
      }
    }

  }

  public void onClick(DialogInterface dialog, int which) {
    // Only records the button; the result is reported when the dialog is dismissed.
    this.which = which;
  }

  public void onDismiss(DialogInterface dialog) {
    try {
      ReflectUtils.invokeMethod(PreferenceManager.class, this.getPreferenceManager(), "unregisterOnActivityDestroyListener", new Class[]{PreferenceManager.OnActivityDestroyListener.class}, new Object[]{this});
    } catch (InvocationTargetException e) {
      Log.e("Launcher.Preference", "Failed to invoke the method.", e);
    }

    this.dialog = null;
    // -1 is DialogInterface.BUTTON_POSITIVE. The dialog is cleared first, so getDialog returns
    // null inside onDialogClosed.
    this.onDialogClosed(this.which == -1);
  }

  protected void onDialogClosed(boolean positiveResult) {
  }

  public Dialog getDialog() {
    return this.dialog;
  }

  public void onActivityDestroy() {
    // Dismissing triggers onDismiss, which unregisters this listener and reports the result.
    if (this.dialog != null && this.dialog.isShowing()) {
      this.dialog.dismiss();
    }
  }

  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    // Adds state only while the dialog is showing; otherwise the base state is returned unchanged.
    if (this.dialog != null && this.dialog.isShowing()) {
      DialogPreference$SavedState myState = new DialogPreference$SavedState(superState);
      myState.showDialogState = true;
      myState.dialogState = this.dialog.onSaveInstanceState();
      return myState;
    } else {
      return superState;
    }
  }

  protected void onRestoreInstanceState(Parcelable state) {
    // Exact class match, so any other state type, including a subclass's state, goes whole to the
    // base handling.
    if (state != null && state.getClass().equals(DialogPreference$SavedState.class)) {
      DialogPreference$SavedState myState = (DialogPreference$SavedState) state;
      super.onRestoreInstanceState(myState.getSuperState());
      if (myState.showDialogState) {
        // Reopens the dialog with its saved bundle.
        this.showDialog(myState.dialogState);
      }

    } else {
      super.onRestoreInstanceState(state);
    }
  }
}
