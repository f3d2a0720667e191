/*
 * Callback that AlertParams runs on a dialog's list view before wiring that list.
 */
package unnamed;

import android.widget.ListView;

public interface ListViewInitializer {

    void configureListView(ListView listView);
}
