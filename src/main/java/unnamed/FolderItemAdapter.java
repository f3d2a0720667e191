/*
 * Adapter that renders a folder's items as FolderAppIcon views. It binds the icon, title and tag,
 * and sets the folder as click and long-click listener. It holds an edit mode, first copied from
 * the folder, and pushes it to every bound icon. setEditMode rebinds all views only when the mode
 * actually changes. The item currently being dragged is hidden with GONE.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melmeren.launcher.R;
import com.melmeren.launcher.apps.components.workspace.FolderAppIcon;
import com.melmeren.launcher.features.folder.UserFolder;

import java.util.List;

public class FolderItemAdapter extends ArrayAdapter<AppItemInfo> {
    
    private final LayoutInflater inflater;
    private final AppCore iconLoader;
    private final UserFolder folder;
    /**
     * Starts as the folder's mode at construction and changes only through setEditMode.
     */
    private int editMode;

    public FolderItemAdapter(Context c, UserFolder folderIn, List<AppItemInfo> items) {
        super(c, 0, items);
        inflater = LayoutInflater.from(c);
        iconLoader = AppCore.getInstance(c);
        folder = folderIn;
        editMode = folder.getMode();
    }

    public void setEditMode(int mode) {
        if (mode != editMode) {
            editMode = mode;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The layout root must be a FolderAppIcon, because the view is cast to one below.
            view = inflater.inflate(R.layout.user_folder_boxed, parent, false);
            view.setHapticFeedbackEnabled(false);
        }

        AppItemInfo appInfo = getItem(position);
        
        FolderAppIcon folderAppIcon = (FolderAppIcon) view;
        folderAppIcon.setIcon(appInfo.getIconDrawable(iconLoader));
        folderAppIcon.setText(appInfo.getTitle());
        folderAppIcon.setTag(appInfo);
        folderAppIcon.setEditMode(editMode);
        folderAppIcon.setOnClickListener(folder);
        folderAppIcon.setOnLongClickListener(folder);
        // Visibility and animation are reset on every bind. A view reused from a dragged or
        // animating slot is therefore not left hidden or mid-animation.
        view.setVisibility(!isItemVisible(appInfo) ? View.GONE : View.VISIBLE);
        view.clearAnimation();

        // Only drawer items that carry a sortValue get a background value. Every other item has it
        // cleared, so a recycled view does not keep a stale one.
        if ((appInfo instanceof DrawerAppItemInfo)) {
            DrawerAppItemInfo info = (DrawerAppItemInfo)appInfo;
            if (info.sortValue != null) {
                folderAppIcon.setBackgroundValue(info.sortValue, true);
            } else folderAppIcon.clearBackgroundValue(true);

        } else {
            folderAppIcon.clearBackgroundValue(true);
        }

        return view;
    }

    private boolean isItemVisible(AppItemInfo info) {
        // Compares by reference, so only the exact dragged instance is hidden.
        return info != this.folder.getDraggedItem();
    }
}
