/*
 * Handles installed packages off the UI thread, then reports how much memory that freed.
 * doInBackground passes the first Context to scanRunningApps. That method records available memory
 * in the shared BackgroundAppKiller.sdkLevel as a baseline and hands each installed package to
 * BackgroundAppKiller.killPackage. broadcastMemory then reads memory again and broadcasts a task
 * manager refresh with the freed amount and a usage percentage.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.melmeren.launcher.widget.taskmanager.TaskManagerView;

import java.util.List;

class BackgroundKillTask extends AsyncTask {

    /**
     * Total memory, read once per process on the first broadcast; -1 means it has not been read
     * yet.
     */
    private static long totalMemory = -1;

    private static String currentPackage;

    public BackgroundKillTask() {
    }

    protected Context scanRunningApps(Context... contexts) {
        // This baseline is taken before any package is handled, and broadcastMemory subtracts it
        // from its later reading.
        BackgroundAppKiller.sdkLevel = ElapsedTimeClock.getAvailableMemory(contexts[0]);
        PackageInfo localPackageInfo;
        try {
            PackageManager localPackageManager = contexts[0].getPackageManager();
            ActivityManager localActivityManager = (ActivityManager)contexts[0].getSystemService(Context.ACTIVITY_SERVICE);
            List<PackageInfo> localList = localPackageManager.getInstalledPackages(0);
            int count = localList.size();
            List<String> localCollection = null;
            // The package-name list is built only when this app is the default launcher; otherwise
            // killPackage receives null for it.
            if (BackgroundAppKiller.isDefaultLauncher(contexts[0]))
                localCollection = PackageUtils.getPackageNames(contexts[0]);
            for (int i = 0; i < count; i++) {
                try {
                    localPackageInfo = localList.get(i);

                    currentPackage = localPackageInfo.packageName;
                    BackgroundAppKiller.killPackage(contexts[0], localActivityManager, localPackageInfo, localCollection, currentPackage, true);

                } catch (Exception e) {
                    // A failure on one package is logged and the loop goes on with the next.
                    PackageUtils.logException(e);
                }
            }
        } catch (Throwable e) {
            // Even when the package query itself fails, the Context is still returned, so the
            // broadcast still runs.
            PackageUtils.logException(e);
        }

        return(contexts[0]);
    }

    @Override
    protected void onPostExecute(Object context){
        broadcastMemory((Context) context);
    }

    protected void broadcastMemory(Context context){

        if (context != null) {
            ElapsedTimeClock.readMemoryInfo(TaskManagerView.memoryInfo);

            if (totalMemory == -1) {
                totalMemory = ElapsedTimeClock.getTotalMemory();
            }
            Intent taskManagerintent = new Intent("com.melmeren.launcher.taskmanager.REFRESH");

            long memory = ElapsedTimeClock.getAvailableMemory(context);
            // Freed memory is the new available memory minus the baseline: 900 available now after
            // 700 before formats 200.
            taskManagerintent.putExtra("taskmanager_free_memory",
                    FileUtils2.formatSize(memory - BackgroundAppKiller.sdkLevel));
            BackgroundAppKiller.sdkLevel = memory;
            // Percent in use, from the reading just stored: with total 2000 and available 500, 100
            // - 500 * 100 / 2000 = 75.
            taskManagerintent.putExtra("task_manager_end_percent", (int) (100.0 - BackgroundAppKiller.sdkLevel * 100.0 / totalMemory));
            context.sendBroadcast(taskManagerintent);

            super.onPostExecute(context);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only params[0] is read, and it must be a Context or the cast throws.
        return this.scanRunningApps((Context) params[0]);
    }
}
