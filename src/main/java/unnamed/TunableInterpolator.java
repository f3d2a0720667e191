/*
 * Base for interpolators that can be retuned through mode, factor and reset hooks.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class TunableInterpolator implements Interpolator {
   /**
    * The constructor is package-private, so only classes in this package can extend it.
    */
   TunableInterpolator() {}

   public abstract void setMode(int mode);
   public abstract void setFactor(int tension);
   public abstract void reset();
}
