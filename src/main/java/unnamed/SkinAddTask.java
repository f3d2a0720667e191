/*
 * Runnable posted by PackageChangeTask that reports a changed skin package through
 * onPackageChanged, if its captured callbacks are still the model's current ones.
 */
package unnamed;

	class SkinAddTask implements Runnable{
		
		final PackageChangeTask task;
		
		SkinAddTask(PackageChangeTask t,LauncherCallbacks cb,String p){
			this.task=t;
			this.callbacks=cb;
			this.pkg=p;
		}
		
		private final LauncherCallbacks callbacks;
		
		private final String pkg;
		
		@Override
		public void run() {
            if (callbacks == task.model.callbacks.get()) {
                callbacks.onPackageChanged(pkg);
            }
		}
	}
