package unnamed;

import com.melmeren.launcher.Launcher;

import java.util.Iterator;
import java.util.List;

public class LaunchTask implements Runnable
{
    /**
     * Raw list; every element must be a BaseItemInfo or the cast in run throws.
     */
    private final List items;
    final Launcher launcher;
    private final DrawerFolderInfo entry;

    public LaunchTask(Launcher launcher, DrawerFolderInfo entry, List items)
    {
        this.launcher = launcher;
        this.entry = entry;
        this.items = items;
    }

    @Override
    public void run()
	{
        // The entry must be saved first so its id is assigned before it is used as the map key
        // and as the container for each item below.
        LauncherDb.saveFolderInfo(launcher, entry, false, true);
        Launcher.getModel(launcher).getFolders().put(entry.id, entry);
        // Move every contained item into the saved entry
        for (Iterator iterator = items.iterator(); iterator.hasNext();){
            BaseItemInfo item = (BaseItemInfo)iterator.next();
            LauncherDb.setContainerAsync(launcher, item, entry.id, true);
        }
    }
}
