/*
 * Fluent builder that collects dialog settings into an AlertParams object and turns them into a
 * BaseDialog. Each setter writes straight into the shared params and returns the builder, so calls
 * chain and a later call for the same slot overwrites the earlier one. create() makes the dialog
 * and pushes every stored value into its AlertController, and the dialog's onCreate later builds
 * its views from them, so all setters must run before create() or show().
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

public class AlertDialogBuilder {
    /**
     * Holds every setting until create(); all setters write here.
     */
    protected final AlertParams params;
    private int messageId = 0;
    private int titleId = 0;

    public AlertDialogBuilder(Context context) {
        this.params = createParams(context);
    }

    /**
     * Overridable hook that runs inside the constructor, so an override cannot rely on the
     * subclass's own fields being set yet.
     */
    protected AlertParams createParams(Context context) {
        return new AlertParams(context);
    }

    public AlertDialogBuilder setTitle(int title) {
        // The resource id is resolved now through the params' context, so the stored title is text
        // rather than an id.
        this.params.title = this.params.context.getText(title);
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.params.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(int message) {
        this.params.message = this.params.context.getText(message);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.params.message = message;
        return this;
    }

    public AlertDialogBuilder setIcon(Drawable icon) {
        this.params.icon = icon;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.params.positiveText = this.params.context.getText(textId);
        this.params.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.params.positiveText = text;
        this.params.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.params.negativeText = this.params.context.getText(textId);
        this.params.negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.params.negativeText = text;
        this.params.negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.params.neutralText = text;
        this.params.neutralListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.params.cancelListener = cancelListener;
        return this;
    }

    public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.params.keyListener = onKeyListener;
        return this;
    }

    /**
     * The item listener slot is shared with setSingleChoiceItems, so whichever of the two runs
     * last keeps its listener.
     */
    public AlertDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener itemListener) {
        this.params.adapter = adapter;
        this.params.itemListener = itemListener;
        return this;
    }

    /**
     * checkedItems is kept by reference and written in place as the user toggles rows, so it needs
     * one entry per item.
     */
    public AlertDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        this.params.items = items;
        this.params.multiChoiceListener = listener;
        this.params.checkedItems = checkedItems;
        this.params.multiChoice = true;
        return this;
    }

    /**
     * checkedItem is the preselected position, and the singleChoice flag keeps the dialog open
     * after an item tap.
     */
    public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        this.params.items = items;
        this.params.itemListener = listener;
        this.params.checkedItem = checkedItem;
        this.params.singleChoice = true;
        return this;
    }

    /**
     * Clearing the padding flag makes apply() use setView rather than setViewWithSpacing.
     */
    public AlertDialogBuilder setView(View view) {
        this.params.customView = view;
        this.params.viewPaddingSet = false;
        return this;
    }

    public BaseDialog create() {
        BaseDialog dialog = new BaseDialog(this.params.context);
        applyParams(dialog);
        return dialog;
    }

    /**
     * Params go into the dialog's controller first, then cancelability and the cancel listener are
     * set, even when the listener is null; the key listener is set only when one was given.
     */
    protected void applyParams(BaseDialog dialog) {
        if (this.messageId != 0) {
            dialog.alert.setMessageId(this.messageId);
        }
        if (this.titleId != 0) {
            dialog.alert.setTitleId(this.titleId);
        }
        this.params.apply(dialog.alert);
        dialog.setCancelable(this.params.cancelable);
        dialog.setOnCancelListener(this.params.cancelListener);
        if (this.params.keyListener != null) {
            dialog.setOnKeyListener(this.params.keyListener);
        }
    }

    /**
     * Returns the dialog already showing, so the caller can dismiss it later.
     */
    public BaseDialog show() {
        BaseDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
