/*
 * Saved state carrying a list preference's selected value, written as a string after the base
 * state.
 */
package com.melmeren.launcher.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

import unnamed.ListPreferenceStateCreator;

public class ListPreference$SavedState extends Preference.BaseSavedState {
  public static final Parcelable.Creator<ListPreference$SavedState> CREATOR = new ListPreferenceStateCreator();
  String value;

  public ListPreference$SavedState(Parcel source) {
    super(source);
    // Reads the value in the order writeToParcel writes it; a null value comes back as null.
    this.value = source.readString();
  }

  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.value);
  }

  public ListPreference$SavedState(Parcelable superState) {
    super(superState);
  }
}
