/*
 * Keeps a ListPopupWindow in step with its adapter's data: a change calls show again only if the
 * popup is already showing, and invalidation dismisses it.
 */
package unnamed;

import android.database.DataSetObserver;

import com.melmeren.launcher.ui.components.actionbar.ListPopupWindow;

public class PopupDataObserver extends DataSetObserver{
    final ListPopupWindow popupWindow;
    private PopupDataObserver(ListPopupWindow window){
        popupWindow = window;
    }
    public PopupDataObserver(ListPopupWindow window, PopupDataObserver marker){
        this(window);
    }
    public void onChanged(){
        if(popupWindow.isShowing()){
            popupWindow.show();
        }
    }
    public void onInvalidated(){
        popupWindow.dismiss();
    }
}
