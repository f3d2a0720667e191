/*
 * Builder variant that produces a SelectDialog and stores its settings in SelectDialogAdapters.
 */
package unnamed;

import android.content.Context;

public class SelectDialogHost extends AlertDialogBuilder {
    public SelectDialogHost(Context context) {
        super(context);
    }

    @Override
    public BaseDialog create() {
        SelectDialog dialog = new SelectDialog(this.params.context);
        applyParams(dialog);
        return dialog;
    }

    @Override
    protected AlertParams createParams(Context context) {
        // This runs from the base constructor, before this class's constructor body.
        return new SelectDialogAdapters(this, context);
    }
}
