/*
 * AsyncTask that fills a new LoadResult through Launcher.loadConfig on a background thread. Then,
 * on the main thread, it stores the result with Launcher.setLocaleConfig and refreshes the
 * launcher's locale with false. Each stage is a separate method that the AsyncTask callbacks only
 * forward to.
 */
package unnamed;

import android.os.AsyncTask;

import com.melmeren.launcher.Launcher;

public class LauncherLoadTask extends AsyncTask<Void, Void, LoadResult> {

  final Launcher launcher;

  public LauncherLoadTask(Launcher owner) {
      super();
      this.launcher = owner;
    }

    @Override
    protected LoadResult doInBackground(Void[] params) {
      return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(LoadResult result) {
      bindResult(result);
    }

    protected LoadResult loadInBackground(Void... params) {
      LoadResult result = new LoadResult();
      Launcher.loadConfig(this.launcher, result);
      return result;
    }

    protected void bindResult(LoadResult result) {
      Launcher.setLocaleConfig(result);
      Launcher.refreshLocale(this.launcher, false);
    }
  }
