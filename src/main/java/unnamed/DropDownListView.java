/*
 * ListView built with the dropDownListViewStyle theme attribute and a transparent cache color
 * hint.
 */
package unnamed;

import android.content.Context;
import android.widget.ListView;

import com.melmeren.launcher.R;

public class DropDownListView extends ListView{
    public DropDownListView(Context context){
        super(context, null, R.attr.dropDownListViewStyle);
        setCacheColorHint(0);
    }
}
