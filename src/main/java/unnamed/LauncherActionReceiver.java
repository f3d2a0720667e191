/*
 * Broadcast receiver that dispatches on the intent action. The actions it handles are system
 * dialog close, screen on, screen off, wallpaper change, theme effect preview, theme application
 * and a request to open the hidden-app chooser. Each branch calls into the launcher it was built
 * with, or the global instance for the chooser. Actions that match no branch are ignored. Any
 * Throwable from a branch is caught and logged together with the action, so a failure never
 * escapes onReceive.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.component.choiceapps.AppListExMultiple;
import com.melmeren.launcher.widget.WidgetView;

import java.util.ArrayList;
import java.util.List;

public class LauncherActionReceiver extends BroadcastReceiver {

  final Launcher launcher;

  private LauncherActionReceiver(Launcher owner) {
      super();
      this.launcher = owner;
    }

  public LauncherActionReceiver(Launcher owner, LauncherActionReceiver unused) {
      this(owner);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      try {
        if ("android.intent.action.CLOSE_SYSTEM_DIALOGS"
            .equals(action))
          this.launcher.closeSystemDialogs();
        else if ("android.intent.action.SCREEN_ON"
            .equals(action))
          Launcher.dispatchScreenOn(this.launcher);
        else if ("android.intent.action.SCREEN_OFF"
            .equals(action))
          Launcher.dispatchScreenOff(this.launcher);
        else if ("android.intent.action.WALLPAPER_CHANGED"
            .equals(action)) {
          // The config manager is told first. The workspace is then redrawn only when home shows
          // without a dialog, and the drawer only when it is shown. The workspace is marked ready
          // in every case.
          this.launcher.configManager.onWallpaperChanged();
          if (this.launcher.isHomeWithoutDialog())
            Launcher.getWorkspaceOf(this.launcher).invalidate();
          if (this.launcher.isDrawerShown())
            Launcher.getDrawer(this.launcher).invalidate();
          Launcher.setWorkspaceReady(this.launcher, true);
        } else if ("theme_effect_preview_apply_inform"
            .equals(action)) {
          // Only the two transformation types matched below reset a preference; any other or
          // missing type does nothing.
          String type =
              intent.getStringExtra("theme_effect_type");
          if ("pref_home_screen_transformation_type".equals(type))
            LauncherPreferences.resetHomeTransformation();
          else if ("pref_drawer_screen_transformation_type"
              .equals(type))
            LauncherPreferences
                .resetDrawerTransformation();
        } else if ("action_theme_apply".equals(action)) {
          // A theme was applied: each widget takes its skin from it, or its plain look back.
          for (WidgetView view : Launcher.getWidgetViews(this.launcher))
            WidgetThemeHelper.applyThemeToWidget(context, view);
        } else if ("com.android.launcher.theme.action.openhideapp"
            .equals(action)) {
          // This branch uses the global Launcher.getInstance instead of the receiver's own
          // launcher, and does nothing when that returns null.
          Launcher launcher = Launcher.getInstance();
          if (launcher != null) {
            List<ItemValues> hides = launcher.getModel().hiddenApps;
            // The intent of each hidden app is collected and passed as the intent_existing_intent
            // list, so the chooser starts from the apps hidden now.
            List intents = new ArrayList(hides.size());

            for (ItemValues e : hides) {
              intents.add(e.intent);
            }

            Intent selectIntent = new Intent(launcher, AppListExMultiple.class);
            selectIntent.putExtra(
                "intent_target_type", 6);
            selectIntent.putParcelableArrayListExtra(
                "intent_existing_intent", (ArrayList)intents);
            // The chooser's result comes back to the launcher under request code 20.
            launcher.startActivityForResult(selectIntent, 20);
            return;
          }
        }
      } catch (Throwable e) {
        String msg =
            new StringBuilder()
                .append("Failed to handle the action: ")
                .append(action).toString();
        Log.e("Launcher.Launcher", msg,
            e);
      }
    }
  }
