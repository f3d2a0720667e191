/*
 * Dialog list row that implements Checkable by delegating the checked state to its child
 * CheckedTextView. This lets a list view drive the row's check mark.
 */
package com.melmeren.launcher.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;

import unnamed.ViewIds;

public class DialogCheckableItemLayout extends DialogItemLayout implements Checkable {
  private CheckedTextView checkedText;

  public DialogCheckableItemLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public DialogCheckableItemLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DialogCheckableItemLayout(Context context) {
    super(context);
  }

  protected void onFinishInflate() {
    super.onFinishInflate();
    // Found only after inflation, so setChecked, isChecked and toggle throw NullPointerException
    // before this runs.
    this.checkedText = (CheckedTextView) this.findViewById(ViewIds.text1);
  }

  public void setChecked(boolean checked) {
    this.checkedText.setChecked(checked);
  }

  public boolean isChecked() {
    return this.checkedText.isChecked();
  }

  public void toggle() {
    this.checkedText.toggle();
  }
}
