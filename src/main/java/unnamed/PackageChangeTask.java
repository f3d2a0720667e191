/*
 * Base Runnable that reacts to a batch of package changes, where mode selects the work
 * applyPackageChanges does. It returns early when the model holds no callbacks. Otherwise modes 1
 * and 2 delete stored plugin and theme files for each package, and mode 3 clears font caches and
 * attached themes or wallpapers. Modes 1, 2, 3 and 5 then route skin and widget packages to the
 * callbacks. Skin updates and mode-3 widget updates are posted to the model's main thread queue as
 * SkinAddTask and WidgetAddTask, while widget removals call the callbacks directly on the current
 * thread.
 */
package unnamed;

import android.util.Log;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.LauncherModel;
import com.melmeren.launcher.theme.model.DefaultTheme;
import com.melmeren.launcher.theme.model.Theme;

import java.io.File;

public abstract class PackageChangeTask implements Runnable {

	final LauncherModel model;
	
	int mode;
	
	String[] packages;
	
	public PackageChangeTask(LauncherModel model,int mode,String packages[]){
		this.model=model;
		this.mode=mode;
		this.packages=packages;
	}
	
	 public void applyPackageChanges() {
	        final LauncherApplication app=model.app;
	    	// A null holder is treated the same as one that holds no callbacks.
	    	final LauncherCallbacks callbacks = model.callbacks != null ? model.callbacks.get() : null;
	        if (callbacks == null) {
	            Log.w("Launcher.Model", "Nobody to tell about the new app. Launcher is probably loading.");
	            return;
	        }
	        
	        final String[] pkgs=this.packages;
	        final int N = pkgs.length;
	        
	        if(mode == 1 || mode == 2){
	    		for(int i=0;i<N;i++){
	    	     String pkgName=pkgs[i];
	    	     PluginDescriptor pd= PluginRegistry.findByKey(app, pkgName);
	    	     // Only a package found in the plugin registry has an apk file to delete.
	    	     if(pd!=null)
	    	     FileUtils2.delete(new File(pd.getApkName()));
	    	     if(PackageUtils.isThemePackage(pkgName)){
	    	    	FileUtils2.delete(new File(Theme.DOWNLOAD_DIR,pkgName));
	    	     }
	    		}
	        }
	        
	        if (mode == 3) {
	        	boolean themeChange=false;
	        	boolean shouldMarkChange=false;
	        	for(int i=0;i<N;i++){
	        	   /* font from a removed font package */
	           	   if(pkgs[i].startsWith("com.monotype.android.font.com.melmeren.launcher.font.")){
	           		MiuiThemeExporter.clearApkCache(app, pkgs[i]);
	           	   }
	        	   
	        	   // A package recognised as a theme only sets the flag; every other package is
	        	   // checked against the attached theme and wallpaper.
	        	   if(Theme.isThemeNamed(app,pkgs[i])){
	        		   themeChange=true;
	        	   }else{
	        		   // clearIfAttached is evaluated before the OR, so it still runs for every
	        		   // package after the flag is already true.
	        		   shouldMarkChange=AttachedThemeController.clearIfAttached(app, pkgs[i])
	        		   ||shouldMarkChange;
	        		   AttachedApkWallpaper.unapplyIfAttached(app, pkgs[i]);
	        	   }
	        	}
	        	
	        	// A theme change runs DefaultTheme.checkAndInstall; the refresh with mode 3 runs
	        	// only when no theme was named and at least one attached item was cleared.
	        	if(themeChange){
	        		DefaultTheme.checkAndInstall(app);
	        	}else if(shouldMarkChange){
	            		PackageUtils.refreshWithMode(app, Integer.valueOf(3));
	        	}
	        }
	        
	        final boolean isToInternal=mode == 1 || mode == 2 
				||mode == 3 || mode == 5;
	        
	        if(isToInternal){
	        	for(int i=0;i<N;i++){
	        		String pkgName=pkgs[i];
	        		
	    			if(pkgName.startsWith("com.melmeren.launcher.taskmanager.skin.")){
		                    model.mainThreadQueue.post(new SkinAddTask(PackageChangeTask.this,callbacks, pkgName)); 
	    			}else if(pkgName.startsWith("net.melmeren.launcher.widget.")){
	    				if(mode == 3 ){
		                    model.mainThreadQueue.post(new WidgetAddTask(this,callbacks, pkgName));    				
	    				}else if(mode == 1||mode == 2
	    						|| mode == 5 ){
		                    // This removal runs synchronously on the calling thread, unlike the
		                    // posted add tasks.
		                    callbacks.removePackage(pkgName);    				
	    				}
	    			}
	    		}
	        }
	        
	 }
}
