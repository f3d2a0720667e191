/*
 * Runnable posted by PackageChangeTask in mode 3 that passes a widget package to bindPackage, only
 * while its captured callbacks remain the model's current ones.
 */
package unnamed;

class WidgetAddTask implements Runnable{
	
	final PackageChangeTask task;
	
	WidgetAddTask(PackageChangeTask t,LauncherCallbacks cb,String p){
		this.task=t;
		this.callbacks=cb;
		this.pkg=p;
	}
	
	private final LauncherCallbacks callbacks;
	
	private final String pkg;
	
	@Override
	public void run() {
        if (callbacks == task.model.callbacks.get()) {
            callbacks.bindPackage(pkg);
        }
	}
}
