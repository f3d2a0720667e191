/*
 * Builds the Intent that opens the multiple-app chooser for a folder and packs the folder's
 * current contents into extras. Each item goes into one of three groups. Launchable items fill the
 * shortcut lists: id, title, bitmap or icon resource, and folder position. Widget views fill the
 * widget lists, and every other item adds its Intent. Lists within a group stay index-aligned, so
 * the receiver can pair entries by position.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.graphics.Bitmap;

import com.melmeren.launcher.apps.components.workspace.UserFolderIcon;
import com.melmeren.launcher.component.choiceapps.AppListExMultiple;

import java.util.ArrayList;
import java.util.HashMap;

public class AppChooserIntentFactory {
    
    /**
     * Refreshes the folder icon first, when there is one, and then reads the items in order. Every
     * entry of getItems() must be an AppItemInfo, or the cast throws.
     */
    public static Intent buildAppChooserIntent(Context context, FolderCallbacks<?> folderCallbacks) {
        FolderCallbacks<?> data = folderCallbacks;

        UserFolderIcon folderIcon = data.getFolderIcon();
        if (folderIcon != null) {
            folderIcon.refreshIcon();
        }

        Intent intent = new Intent(context, AppListExMultiple.class);
        intent.putExtra("intent_target", folderCallbacks.getId());
        // Target type is 0 for a home folder and 1 for any other FolderCallbacks.
        intent.putExtra("intent_target_type", (folderCallbacks instanceof HomeFolderInfo) ? 0 : 1);
        intent.putExtra("title", folderCallbacks.getTitleText());

        int items = folderCallbacks.getItems().size();
        ArrayList<Intent> appIntents = new ArrayList<Intent>(items);

        ArrayList<Long> ids = new ArrayList<Long>();
        ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        ArrayList<ShortcutIconResource> shortcutIconRes = new ArrayList<ShortcutIconResource>();
        ArrayList<Integer> shortcutIndices = new ArrayList<Integer>();
        ArrayList<Object> widgetTags = new ArrayList<Object>();
        ArrayList<Integer> widgetIndices = new ArrayList<Integer>();
        HashMap<ComponentName, String> customTitles = new HashMap<ComponentName, String>();
        
        AppCore core = AppCore.getInstance(context);

        for (int i = 0; i < items; i++) {
            AppItemInfo appItem = (AppItemInfo) folderCallbacks.getItems().get(i);
            if (appItem.isLaunchable()) {
                ids.add(Long.valueOf(appItem.getItemId()));
                labels.add(appItem.getTitle());
                
                // Each shortcut has exactly one non-null entry between the bitmap and the icon
                // resource. The null placeholder keeps both lists aligned with ids, labels and
                // positions. Example: items [resource shortcut, drawable shortcut] give bitmaps
                // [null, b] and resources [r, null].
                if (appItem.getIconResource() != null) {
                    bitmaps.add(null);
                    shortcutIconRes.add(appItem.getIconResource());
                } else {
                    bitmaps.add(BitmapUtils.getBitmapFromDrawable(appItem.getIconDrawable(core)));
                    shortcutIconRes.add(null);
                }
                // ショートカット情報にindexを追加
                shortcutIndices.add(Integer.valueOf(i));
                
            } else {
                // A non-launchable widget view stores its data and its folder index instead of an
                // Intent.
                if (appItem instanceof WidgetViewInfo) {
                    // ウィジェットタグ情報を追加
                    widgetTags.add(((WidgetViewInfo) appItem).data);
                    // ウィジェット情報にindexを追加
                    widgetIndices.add(Integer.valueOf(i));
                    
                } else {
                    appIntents.add(appItem.getIntent());
                }
            }

            // カスタムタイトルが設定されているアプリ
            if (!appItem.isLaunchable() && appItem.isHidden() && appItem.getIntent() != null && appItem.getIntent().getComponent() != null) {
                // The map is keyed by component, so two such items with the same component keep
                // only the later title.
                customTitles.put(appItem.getIntent().getComponent(), String.valueOf(appItem.getTitle()));
            }
        }

        // Positions are folder indices. With items [app intent, shortcut, widget], the shortcut
        // positions are [1] and the widget positions are [2].
        intent.putParcelableArrayListExtra("intent_existing_intent", appIntents);
        intent.putExtra("intent_existing_shortcut_id", ids);
        intent.putExtra("intent_existing_shortcut_title", labels);
        intent.putExtra("intent_existing_shortcut_icon_bitmap", bitmaps);
        intent.putExtra("intent_existing_shortcut_icon_resource", shortcutIconRes);
        intent.putExtra("intent_existing_shortcut_position", shortcutIndices);
        intent.putExtra("intent_existing_widgetview_type_id", widgetTags);
        intent.putExtra("intent_existing_widgetview_position", widgetIndices);
        intent.putExtra("intent_existing_icon_custom_title", customTitles);
        
        return intent;
    }
    
}
