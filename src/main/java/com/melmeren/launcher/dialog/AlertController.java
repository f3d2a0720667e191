package com.melmeren.launcher.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.ButtonClickListener;
import unnamed.LayoutIds;
import unnamed.ViewIds;

/**
 * Fills the dialog window from LayoutIds.dialog_alert_dialog: title with icon, message or list,
 * custom view and up to three buttons. Setters only record until installContent; the title,
 * icon and message setters also update the views once they exist.
 */
public class AlertController {
    private final Context context;
    private final DialogInterface dialogInterface;
    private final Window window;
    private final Handler handler;
    private final View.OnClickListener buttonHandler = new ButtonClickListener(this);

    private CharSequence title;
    private CharSequence message;
    private View customTitleView;
    private View view;
    private boolean viewSpacingSpecified = false;
    private int viewSpacingLeft;
    private int viewSpacingTop;
    private int viewSpacingRight;
    private int viewSpacingBottom;
    private ListView listView;
    private ListAdapter adapter;
    private int checkedItem = -1;
    private boolean forceInverseBackground;

    /**
     * A resource id above 0 wins over the drawable; 0 alone does not hide a drawable.
     */
    private int iconId = 0;
    private Drawable icon;

    private CharSequence buttonPositiveText;
    private Message buttonPositiveMessage;
    private CharSequence buttonNegativeText;
    private Message buttonNegativeMessage;
    private CharSequence buttonNeutralText;
    private Message buttonNeutralMessage;

    private Button buttonPositive;
    private Button buttonNegative;
    private Button buttonNeutral;
    private ScrollView scrollView;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;

    public AlertController(Context context, DialogInterface di, Window window) {
        this.context = context;
        this.dialogInterface = di;
        this.window = window;
        this.handler = new ButtonHandler(di);
    }

    /**
     * Runs the button listeners (what -1, -2, -3 with the listener as obj) and dismisses (what 1
     * with the dialog as obj).
     */
    private static final class ButtonHandler extends Handler {
        private static final int MSG_DISMISS_DIALOG = 1;
        private final DialogInterface dialog;

        ButtonHandler(DialogInterface dialog) {
            this.dialog = dialog;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(this.dialog, msg.what);
                    break;
                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * List view of the select dialogs; recycling on measure can be turned off.
     */
    public static class RecycleListView extends ListView {
        public boolean recycleOnMeasure = true;

        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        // Overrides ListView's hook asked by onMeasure.
        protected boolean recycleOnMeasure() {
            return this.recycleOnMeasure;
        }
    }

    public static void setAdapter(AlertController controller, ListAdapter adapter) {
        controller.adapter = adapter;
    }

    public static void setCheckedItem(AlertController controller, int checkedItem) {
        controller.checkedItem = checkedItem;
    }

    public static void setListView(AlertController controller, ListView listView) {
        controller.listView = listView;
    }

    public static DialogInterface getDialog(AlertController controller) {
        return controller.dialogInterface;
    }

    public static Button getPositiveButton(AlertController controller) {
        return controller.buttonPositive;
    }

    public static Button getNegativeButton(AlertController controller) {
        return controller.buttonNegative;
    }

    public static Button getNeutralButton(AlertController controller) {
        return controller.buttonNeutral;
    }

    public static Message getPositiveMessage(AlertController controller) {
        return controller.buttonPositiveMessage;
    }

    public static Message getNegativeMessage(AlertController controller) {
        return controller.buttonNegativeMessage;
    }

    public static Message getNeutralMessage(AlertController controller) {
        return controller.buttonNeutralMessage;
    }

    public static Handler getHandler(AlertController controller) {
        return controller.handler;
    }

    public void setMessageId(int messageId) {
        setMessage(this.context.getText(messageId));
    }

    public void setTitleId(int titleId) {
        setTitle(this.context.getText(titleId));
    }

    /**
     * Replaces the title line, icon included.
     */
    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        applyIcon();
    }

    public void setIconResource(int resId) {
        this.iconId = resId;
        applyIcon();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    /**
     * A null listener with a null msg gives a button that only dismisses.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        if (msg == null && listener != null) {
            msg = this.handler.obtainMessage(whichButton, listener);
        }
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                this.buttonPositiveText = text;
                this.buttonPositiveMessage = msg;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                this.buttonNegativeText = text;
                this.buttonNegativeMessage = msg;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                this.buttonNeutralText = text;
                this.buttonNeutralMessage = msg;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setInverseBackground(boolean forceInverseBackground) {
        this.forceInverseBackground = forceInverseBackground;
    }

    public void setView(View view) {
        this.view = view;
        this.viewSpacingSpecified = false;
    }

    public void setViewWithSpacing(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        this.view = view;
        this.viewSpacingSpecified = true;
        this.viewSpacingLeft = viewSpacingLeft;
        this.viewSpacingTop = viewSpacingTop;
        this.viewSpacingRight = viewSpacingRight;
        this.viewSpacingBottom = viewSpacingBottom;
    }

    public ListView getListView() {
        return this.listView;
    }

    public void installContent() {
        this.window.requestFeature(Window.FEATURE_NO_TITLE);
        this.window.setContentView(LayoutIds.dialog_alert_dialog);
        setupView();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.scrollView != null && this.scrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.scrollView != null && this.scrollView.executeKeyEvent(event);
    }

    private void setupView() {
        LinearLayout contentPanel = (LinearLayout) this.window.findViewById(ViewIds.contentPanel);
        setupContent(contentPanel);
        boolean hasButtons = setupButtons();

        LinearLayout topPanel = (LinearLayout) this.window.findViewById(ViewIds.topPanel);
        if (!setupTitle(topPanel)) {
            topPanel.setVisibility(View.GONE);
        }
        if (!hasButtons) {
            this.window.findViewById(ViewIds.buttonPanel).setVisibility(View.GONE);
        }

        FrameLayout customPanel = (FrameLayout) this.window.findViewById(ViewIds.customPanel);
        if (this.view != null) {
            FrameLayout custom = (FrameLayout) this.window.findViewById(ViewIds.custom);
            custom.addView(this.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (this.viewSpacingSpecified) {
                custom.setPadding(this.viewSpacingLeft, this.viewSpacingTop, this.viewSpacingRight, this.viewSpacingBottom);
            }
            // A list keeps the free height; the custom view takes only what it needs.
            if (this.listView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
            }
        } else {
            customPanel.setVisibility(View.GONE);
        }

        if (this.forceInverseBackground) {
            this.window.findViewById(ViewIds.parentPanel).setBackgroundColor(Color.WHITE);
            if (this.titleView != null) {
                this.titleView.setTextColor(Color.BLACK);
            }
            this.messageView.setTextColor(Color.BLACK);
        }

        if (this.listView != null && this.adapter != null) {
            this.listView.setAdapter(this.adapter);
            if (this.checkedItem > -1) {
                this.listView.setItemChecked(this.checkedItem, true);
                this.listView.setSelection(this.checkedItem);
            }
        }
    }

    private boolean setupTitle(LinearLayout topPanel) {
        View titleTemplate = this.window.findViewById(ViewIds.title_template);
        if (this.customTitleView != null) {
            topPanel.addView(this.customTitleView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleTemplate.setVisibility(View.GONE);
            return true;
        }
        if (TextUtils.isEmpty(this.title)) {
            titleTemplate.setVisibility(View.GONE);
            return false;
        }
        this.titleView = (TextView) this.window.findViewById(ViewIds.alertTitle);
        this.titleView.setText(this.title);
        this.iconView = (ImageView) this.window.findViewById(ViewIds.icon);
        applyIcon();
        return true;
    }

    private void applyIcon() {
        if (this.iconView == null) {
            return;
        }
        if (this.iconId > 0) {
            this.iconView.setImageResource(this.iconId);
            this.iconView.setVisibility(View.VISIBLE);
        } else if (this.icon != null) {
            this.iconView.setImageDrawable(this.icon);
            this.iconView.setVisibility(View.VISIBLE);
        } else {
            this.iconView.setVisibility(View.GONE);
        }
    }

    /**
     * The message shows in the scroll view; without one the list takes the content panel, and
     * with neither the panel is hidden.
     */
    private void setupContent(LinearLayout contentPanel) {
        this.scrollView = (ScrollView) this.window.findViewById(ViewIds.scrollView);
        this.scrollView.setFocusable(false);
        this.messageView = (TextView) this.window.findViewById(ViewIds.message);
        if (this.message != null) {
            this.messageView.setText(this.message);
            return;
        }
        this.messageView.setVisibility(View.GONE);
        contentPanel.removeView(this.scrollView);
        this.scrollView = null;
        if (this.listView != null) {
            contentPanel.addView(this.listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        } else {
            contentPanel.setVisibility(View.GONE);
        }
    }

    /**
     * A button shows only with text. The dividers show between two visible buttons.
     */
    private boolean setupButtons() {
        this.buttonPositive = setupButton(ViewIds.button_positive, this.buttonPositiveText);
        this.buttonNeutral = setupButton(ViewIds.button_neutral, this.buttonNeutralText);
        this.buttonNegative = setupButton(ViewIds.button_negative, this.buttonNegativeText);
        boolean positive = this.buttonPositive.getVisibility() == View.VISIBLE;
        boolean neutral = this.buttonNeutral.getVisibility() == View.VISIBLE;
        boolean negative = this.buttonNegative.getVisibility() == View.VISIBLE;
        this.window.findViewById(ViewIds.view_divider1).setVisibility(positive && (neutral || negative) ? View.VISIBLE : View.GONE);
        this.window.findViewById(ViewIds.view_divider2).setVisibility(neutral && negative ? View.VISIBLE : View.GONE);
        return positive || neutral || negative;
    }

    private Button setupButton(int id, CharSequence text) {
        Button button = (Button) this.window.findViewById(id);
        button.setOnClickListener(this.buttonHandler);
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
        }
        return button;
    }
}
