package com.melmeren.launcher.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen shown as a small dialog: one message line over a row of buttons. Subclasses set the
 * message, add buttons by code and hear which code was pressed.
 */
public abstract class DialogActivity extends Activity {
    private TextView messageView;
    private LinearLayout buttonBar;
    private final SparseArray<Button> buttons = new SparseArray<Button>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        messageView = new TextView(this);
        content.addView(messageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        buttonBar = new LinearLayout(this);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(buttonBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(content);
    }

    protected void showMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Adds a button to the row; a button already there under the same code is replaced. A click
     * calls onButtonClick(code).
     */
    protected Button createButton(final int code, CharSequence label) {
        Button old = buttons.get(code);
        if (old != null) {
            buttonBar.removeView(old);
        }
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(code);
            }
        });
        buttonBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.put(code, button);
        return button;
    }

    protected void onButtonClick(int code) {
    }
}
