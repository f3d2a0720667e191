/*
 * On any click, hides the launcher's ad container and records the current wall-clock time as the
 * last start time.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.Launcher;

public class LauncherClickListener implements View.OnClickListener {
final Launcher launcher;
public LauncherClickListener(Launcher launcher){
        this.launcher = launcher;
        }
public void onClick(View v){
    Launcher.getAdContainer(launcher).setVisibility(4);
    Launcher.setLastStartTime(System.currentTimeMillis());
}
}
