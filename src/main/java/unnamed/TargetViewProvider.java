package unnamed;

import android.view.View;

/**
 * A view that names the view a drag started on it should use as its source.
 */
public interface TargetViewProvider {

    View getTargetView();
}
