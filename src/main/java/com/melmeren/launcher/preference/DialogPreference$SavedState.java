/*
 * Saved state for the custom dialog preference. It holds whether the dialog was showing and the
 * dialog's own bundle, both written after the base state.
 */
package com.melmeren.launcher.preference;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

import unnamed.DialogPreferenceStateCreator;

public class DialogPreference$SavedState extends Preference.BaseSavedState {
  public static final Parcelable.Creator<DialogPreference$SavedState> CREATOR = new DialogPreferenceStateCreator();
  boolean showDialogState;
  Bundle dialogState;

  public DialogPreference$SavedState(Parcel source) {
    super(source);
    // Reads the fields in the order writeToParcel writes them; the boolean travels as the int 1 or
    // 0.
    this.showDialogState = source.readInt() == 1;
    this.dialogState = source.readBundle();
  }

  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.showDialogState ? 1 : 0);
    dest.writeBundle(this.dialogState);
  }

  /**
   * Used when saving; the caller fills in both fields afterwards.
   */
  public DialogPreference$SavedState(Parcelable superState) {
    super(superState);
  }
}
