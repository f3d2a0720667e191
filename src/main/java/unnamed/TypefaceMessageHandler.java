/*
 * Drives the typeface activity from message codes. Codes 1 and 3 come after a font lookup or
 * apply, and 2 and 4 close the activity. The font library download sends 301 for success, 302 for
 * failure and 303 on start, and 303 has no case here.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.model.TinyTypefaceActivity;

public class TypefaceMessageHandler extends Handler {

    final TinyTypefaceActivity activity;

    public TypefaceMessageHandler(TinyTypefaceActivity paramActivity) {
        activity = paramActivity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        Context localContext = activity;

        switch (paramMessage.what) {
            case 301:
                // The libraries are unpacked, so the result is reported.
                TinyTypefaceActivity.reportResult(activity);
                break;
            case 302:
                // Replaces the Download button (code 0), which downloads again; Cancel (1) stays.
                TinyTypefaceActivity.addButton(activity, 0, "Retry");
                break;
            case 2:
                activity.finish();
                break;
            case 4:
                activity.finish();
                break;
            case 3:
                // With apply_imm set, the converter applies using apply_type and the shared
                // handler; a result of 2 keeps the activity open, and any other result posts
                // FinishAndRefreshTask.
                if (TinyTypefaceActivity.isApplyImmediately(activity)) {
                    int i = TinyTypefaceActivity
                            .getConverter(activity)
                            .applyByMode(
                                    TinyTypefaceActivity.getApplyType(activity),
                                    TinyTypefaceActivity.getHandler(activity));
                    if (i != 2) {
                        TinyTypefaceActivity.getHandler(activity).post(new FinishAndRefreshTask(this, localContext));
                    }
                } else {
                    activity.finish();
                }
                break;
            case 1:
                // If either native library is missing, slots 0 and 1 show Download and Cancel
                // instead of the result being reported.
                if (FontLibraries.librariesExist())
                    TinyTypefaceActivity.reportResult(activity);
                else {
                    TinyTypefaceActivity.addButton(activity, 0, localContext.getString(R.string.global_download));
                    TinyTypefaceActivity.addButton(activity, 1, localContext.getString(R.string.cancel));
                }
                break;
        }
    }
}
