package unnamed;

import android.view.animation.TranslateAnimation;

/**
 * Translation that moves the drag view through its matrix only, so the animation triggers no
 * relayout.
 */
public class NoBoundsTranslateAnimation extends TranslateAnimation
{
    public NoBoundsTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType,
                                      float fromYValue, int toYType, float toYValue)
    {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
    }

    @Override
    public boolean willChangeTransformationMatrix()
    {
        //Always needs to update the transformation matrix to position the dragview
        return true;
    }

    @Override
    public boolean willChangeBounds()
    {
        //Avoid change of bounds as this causes its own layout
        return false;
    }
}
