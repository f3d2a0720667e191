/*
 * A compound password field: it inflates a layout holding an EditText and a delete ImageButton and
 * adds that layout as its child. The clear, text-watch and focus listeners are built from this
 * wrapper rather than from the inner views, and they reach those views through the two static
 * accessors. Input passes first through a 20-character length filter and then through a second
 * filter that also takes this view. The hint and text size come from styled attributes at indices
 * 0 and 1. Each may be a resource reference or an inline string.
 */
package com.melmeren.launcher.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.IBinder;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmeren.launcher.R;

import unnamed.AsciiOnlyInputFilter;
import unnamed.PasswordClearListener;
import unnamed.PasswordFocusListener;
import unnamed.PasswordTextWatcher;
import unnamed.StyleableAttrs;

/**
 * 密码输入框
 */

public class QPasswordEditText extends LinearLayout {

    private final String TAG = QPasswordEditText.class.getSimpleName();

    private EditText inputView;
    private ImageButton deleteButton;

    public QPasswordEditText(Context context) {
        this(context, null);
    }

    public QPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // Inflating with a null root means the XML root's own layout_* attributes are not applied
        // to the inflated layout.
        RelativeLayout rlPassword = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.qpet_view, null);
        deleteButton = (ImageButton) rlPassword.findViewById(R.id.qpet_delete);
        deleteButton.setOnClickListener(new PasswordClearListener(this));

        inputView = (EditText) rlPassword.findViewById(R.id.qpet_input);
        // Filters run in array order, so text is cut to 20 characters before the second filter
        // sees it.
        InputFilter[] qpetFilter = new InputFilter[]{new InputFilter.LengthFilter(20), new AsciiOnlyInputFilter(this)};
        inputView.setFilters(qpetFilter);

        // Index 0 of this attribute set is read as the hint and index 1 as the text size.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.QPasswordEditText);

        //设置Hint属性
        int hintId = a.getResourceId(0, 0);
        // A positive resource id means the attribute points at a string resource, which is
        // resolved. Otherwise the literal value is used, which may be null when the attribute is
        // absent.
        CharSequence hint = (hintId > 0) ? a.getResources().getText(hintId) : a.getString(0);
        inputView.setHint(hint);
        inputView.setHintTextColor(getResources().getColor(R.color.qet_hint_color));
        inputView.setTypeface(Typeface.DEFAULT);

        //设置Text大小属性
        int textSizeId = a.getResourceId(1, 0);
        String sTextSize = (textSizeId > 0) ? a.getResources().getText(textSizeId).toString() : a.getString(1);
        // The size string is parsed as a float in sp units, so "18" gives 18sp. A missing
        // attribute falls back to 16sp, and a non-numeric string makes Float.valueOf throw.
        inputView.setTextSize((sTextSize != null) ? Float.valueOf(sTextSize) : 16.0f);

        inputView.addTextChangedListener(new PasswordTextWatcher(this));
        inputView.setOnFocusChangeListener(new PasswordFocusListener(this));

        this.addView(rlPassword);
        // The typed array is recycled only after both attributes have been read.
        a.recycle();
    }

    @Override
    public IBinder getWindowToken() {
        return inputView.getWindowToken();
    }

    /**
     * 设置输入框文字
     *
     * @param text 往输入框添加的文字
     */
    public void setText(String text) {
        inputView.setText(text);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        inputView.setOnEditorActionListener(listener);
    }

    /**
     * Static accessors let the separate listener classes, which receive only the wrapper, reach
     * the inner views.
     */
    public static EditText getInputView(QPasswordEditText qpet) {
        return qpet.inputView;
    }

    public static ImageButton getDeleteButton(QPasswordEditText qpet) {
        return qpet.deleteButton;
    }
}
