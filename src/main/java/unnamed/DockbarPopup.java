/*
 * A list popup bound to a DrawerDockbarMenu; when dismissed it clears the owner's popup field, so
 * the menu no longer reports it as showing.
 */
package unnamed;

import android.content.Context;
import android.view.View;

class DockbarPopup extends ListPopup {
    final DrawerDockbarMenu owner;

    public DockbarPopup(DrawerDockbarMenu owner, Context context, MenuBuilder menu, View anchor, boolean overflowOnly) {
        super(context, menu, anchor, overflowOnly);
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        this.owner.popup = null;
    }
}
