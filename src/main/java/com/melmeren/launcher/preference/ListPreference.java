/*
 * Single-choice list preference built on the custom dialog preference. Entries and entry values
 * come from XML. When the dialog opens, the row whose value matches the current value is
 * preselected, and the chosen row index is kept in clickedIndex. On a positive close, the value at
 * that index is offered to the change listener and, if accepted, stored and persisted.
 */
package com.melmeren.launcher.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;

import unnamed.AlertDialogBuilder;
import unnamed.ListPreferenceClickListener;
import unnamed.SelectDialogHost;

public class ListPreference extends DialogPreference {
  private CharSequence[] entries;
  private CharSequence[] entryValues;
  private String value;
  private int clickedIndex;
  // The platform ListPreference attributes, in ascending id order.
  private static final int[] LIST_PREFERENCE_ATTRS = {android.R.attr.entries, android.R.attr.entryValues};

  /**
   * Static access to the chosen row index that onDialogClosed reads; a negative index means no row
   * is chosen.
   */
  public static void setClickedIndex(ListPreference lp, int value) {
    lp.clickedIndex = value;
  }

  public ListPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, LIST_PREFERENCE_ATTRS, 0, 0);
    this.entries = a.getTextArray(0);
    this.entryValues = a.getTextArray(1);
    a.recycle();
  }

  public CharSequence[] getEntries() {
    return this.entries;
  }

  public CharSequence[] getEntryValues() {
    return this.entryValues;
  }

  public void setValue(String value) {
    this.value = value;
    // Persists on every call, including restore from saved state and initial value setup.
    this.persistString(value);
  }

  public String getValue() {
    return this.value;
  }

  public int findIndexOfValue(String value) {
    if (value != null && this.entryValues != null) {
      // Searches from the end, so with duplicate values the last match wins. Example: values
      // {"a","b","a"} and "a" give 2. A null value, null entry values or no match give -1.
      for (int i = this.entryValues.length - 1; i >= 0; --i) {
        if (this.entryValues[i].equals(value)) {
          return i;
        }
      }
    }

    return -1;
  }

  private int getValueIndex() {
    return this.findIndexOfValue(this.value);
  }

  protected void prepareDialogBuilder(AlertDialogBuilder builder) {
    super.prepareDialogBuilder(builder);
    if (this.entries != null && this.entryValues != null) {
      // Preselects the current value's row, or no row when the value matches nothing (-1).
      this.clickedIndex = this.getValueIndex();
      builder.setSingleChoiceItems(this.entries, this.clickedIndex, new ListPreferenceClickListener(this));
      // Clears the positive button that showDialog set, so the dialog shows only the list and the
      // negative button.
      builder.setPositiveButton((CharSequence) null, (DialogInterface.OnClickListener) null);
    } else {
      // Thrown when the dialog opens, not at construction, if either array is missing from XML.
      throw new IllegalStateException("ListPreference requires an entries array and an entryValues array.");
    }
  }

  protected AlertDialogBuilder createDialogBuilder(Context context) {
    // Uses the select dialog builder instead of the base builder.
    return new SelectDialogHost(context);
  }

  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    // Needs a positive close and a chosen row; the index is used directly into entryValues.
    if (positiveResult && this.clickedIndex >= 0 && this.entryValues != null) {
      String value = this.entryValues[this.clickedIndex].toString();
      if (this.callChangeListener(value)) {
        this.setValue(value);
      }
    }

  }

  protected Object onGetDefaultValue(TypedArray a, int index) {
    return a.getString(index);
  }

  protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    // When restoring, reads the persisted string with the current value as the fallback; otherwise
    // takes the XML default.
    this.setValue(restoreValue ? this.getPersistedString(this.value) : (String) defaultValue);
  }

  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    // A persistent value is reloaded from storage, so only non-persistent values are saved here.
    if (this.isPersistent()) {
      return superState;
    } else {
      ListPreference$SavedState myState = new ListPreference$SavedState(superState);
      myState.value = this.getValue();
      return myState;
    }
  }

  protected void onRestoreInstanceState(Parcelable state) {
    if (state != null && state.getClass().equals(ListPreference$SavedState.class)) {
      ListPreference$SavedState myState = (ListPreference$SavedState) state;
      super.onRestoreInstanceState(myState.getSuperState());
      this.setValue(myState.value);
    } else {
      super.onRestoreInstanceState(state);
    }
  }
}
