package unnamed;

import android.content.Context;

import com.melmeren.launcher.dialog.AlertController;

/**
 * Dialog whose alert controller is always a CompatAlertController, built through newController so
 * subclasses can swap it.
 */
class SelectDialog extends BaseDialog
{
    public SelectDialog(Context context)
    {
        super(context);
    }

    /**
     * Subclasses override this to supply a different controller; the dialog's own window is passed
     * in.
     */
    protected CompatAlertController newController(Context context)
    {
        return new CompatAlertController(context, this, getWindow());
    }

    @Override
    protected AlertController createAlertController(Context context)
    {
        return newController(context);
    }

}
