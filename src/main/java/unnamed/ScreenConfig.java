/*
 * Lazily created singleton that keeps the first context passed to getInstance and ignores later
 * ones. isDeviceSupported always returns false, and the default screen size is fixed at 480 by
 * 800.
 */
package unnamed;

import android.content.Context;

public class ScreenConfig {
    private Context context;
    
    private ScreenConfig(Context context){
        this.context = context;
    }
    
    private static ScreenConfig instance;    
    
    public static ScreenConfig getInstance(Context context){
        if(instance == null){
            instance = new ScreenConfig(context);
        }
        
        return instance;
    }
    
    public boolean isDeviceSupported(){
        return false;
    }

	public static int getDefaultWidth() {
		return 480;
	}

	public static int getDefaultHeight() {
		return 800;
	}
}
