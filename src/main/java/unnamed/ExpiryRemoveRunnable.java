/*
 * Runnable that ExpiryTask posts for each expired component. It clears that component's icon in
 * the drawer's app view, reaching the launcher through the owning task.
 */
package unnamed;

import android.content.ComponentName;

import com.melmeren.launcher.Launcher;

 class ExpiryRemoveRunnable implements Runnable {
 
	 private final ComponentName component;
     final ExpiryTask owner;
 
     ExpiryRemoveRunnable(ExpiryTask expiryTask,
         ComponentName comp) {
       this.owner = expiryTask; this.component = comp;
     }
 
     @Override
     public void run() {
       Launcher.getDrawer(this.owner.launcher).getApps()
           .clearIconFor(this.component);
     }
   }
