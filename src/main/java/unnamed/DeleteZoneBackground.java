/*
 * Loads the delete zone's layered background and keeps handles to its transition layer and its two
 * icon layers, so callers can run the transition and switch which icon shows. getBackground must
 * run before the other methods, because it is what fills the fields they use.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;

import com.melmeren.launcher.R;

public class DeleteZoneBackground
{
    private Context context;

    private LayerDrawable layers;
    private TransitionDrawable transition;
    private BitmapDrawable normalIcon;
    private BitmapDrawable hoverIcon;

    public DeleteZoneBackground(Context c)
    {
        context = c;
    }

    /**
     * Each call fetches the drawable again and overwrites all four fields, so the handles always
     * belong to the drawable returned last.
     */
    public Drawable getBackground()
    {
        //Layer drawable with transition as drawable idx 0
        //normal and hover icons idx 1 and 2 respectively
        layers = (LayerDrawable) context.getResources().getDrawable(R.drawable.delete_zone_bg);
        transition = (TransitionDrawable)layers.getDrawable(0);
        normalIcon = (BitmapDrawable)layers.getDrawable(1);
        hoverIcon = (BitmapDrawable)layers.getDrawable(2);

        return layers;
    }

    public void startTransition(int i)
    {
        transition.startTransition(i);
    }

    public void resetTransition()
    {
        transition.resetTransition();
    }

    public void setIconState(int state)
    {
        // State 0 shows the normal icon at alpha 255 and hides the hover icon; any other value,
        // such as 1 or -1, does the reverse.
        normalIcon.setAlpha((state == 0) ? 255 : 0);
        hoverIcon.setAlpha((state == 0) ? 0 : 255);
    }
}
