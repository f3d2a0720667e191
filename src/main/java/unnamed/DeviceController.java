package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Shared helper for device actions such as media keys, app launches, audio and location.
 */
public class DeviceController {
	public DeviceController(){
		
	}
	private Activity activity;
	
	/**
	 * Set while release() runs; getInstance waits on lock until release notifies.
	 */
	static boolean busy = false;
	static Object lock = new Object();
	private static DeviceController instance = null;
    
	private static final String[] CONTACT_PROJECTION = new String[] {
		"_id", // 0
		"display_name", // 1
		"data1",
		"photo_id"
	};
	
	private static final String[] PHOTO_PROJECTION = new String[] {
		"data15",
	};
	
    public static DeviceController getInstance(Context context) {
   	 // An existing instance keeps its context unless that context was cleared.
   	 synchronized (lock) {
   		 try {
   			if (busy) {
   				lock.wait();   				
   			}
   		 } catch (InterruptedException e) { 
   			 e.printStackTrace();
   		 }
   		 if (instance == null) {
   			instance = new DeviceController();
   			instance.context = context;
   		 } else {
   			if(instance.context == null) {
   			 instance.context = context;
   			}
   		 }
   	 }
	 return instance;
    }

	public void release() {
		// Set before taking the lock so callers arriving during release wait for it.
		busy = true;
		synchronized (lock) {
			context = null;
	        
			flushing = false;
			loading = false;
	        autoplay = false;
	        
			if (cache != null) {
				for (Map.Entry<String, Vector<String>> entry : cache.entrySet()) {
					entry.getValue().clear();
				}
				cache.clear();
				cache = null;
			}
	
			if (pending != null) {
				pending.clear();
				pending = null;
			}
			
		    instance = null;
			this.context = null;
		    busy = false;
		    // Wakes a caller blocked in getInstance after the instance was dropped.
		    lock.notify();
		}
	}
    
	private void postError(String errorMsg)
    {
    	if(handler!=null)
    	{
	    	Message msg = handler.obtainMessage();
	
	        msg.what = -1;
	        msg.obj = errorMsg;
	        handler.sendMessage(msg);
    	}
    }

    public void loadImage (String path, String source, int width, int height)
    {
    	// Nothing is requested without a handler, since the result would be delivered to it.
    	if( handler!=null && !StringUtils2.isEmpty(path))
    	{
    		// Records which source asked for this path, so one image can serve several requesters.
    		cacheRequest(path, source);
    		DrawableCache.getInstance().requestImage(path, null, handler, width, height);
    	}
    }

	private HashMap<String, Vector<String>> cache;
	private Vector<String> pending;
	private boolean flushing;
    private int phase = 0;
    
    private int retryLimit = 3;
    
    private String [] tokens = new String[]{""};
    private String baseUrl = "http://themes.example";
    
    private void cacheRequest(String url, String source)
    {
    	if (cache == null)
    	{
    		cache = new HashMap<String, Vector<String>>();
    	}
    	
    	if (cache.containsKey(url))
    	{
    		Vector<String> list = cache.get(url);
    		// A source is listed only once per url.
    		if (!list.contains(source))
    		{
    			list.addElement(source);
    		}
    	}
    	else
    	{
    		Vector<String> list = new Vector<String>();
    		list.addElement(source);
    		cache.put(url, list);
    	}
    }

	public void flushPending() {
		// Each pending entry is posted to the handler as an error message (what -1) and removed,
		// oldest first.
		flushing = true;

		if (pending != null)
		{
			while (pending.size() > 0)
			{
				postError(pending.elementAt(0));
				pending.removeElementAt(0);
			}
		}
	}

    public void onVolumeChanged(int newValue) {
    }
  
    private Handler handler = null;

	private Context context = null;
    public void playPause() {
        // A media key is sent as a press followed by a release, both as ordered broadcasts;
        // context must be set.
        Intent mediaButtonEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        KeyEvent keyEvent = new KeyEvent(1L, 1L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
        mediaButtonEvent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        context.sendOrderedBroadcast(mediaButtonEvent, null);

        mediaButtonEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        keyEvent = new KeyEvent(1L, 1L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
        mediaButtonEvent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        context.sendOrderedBroadcast(mediaButtonEvent, null);
    }

    public void nextTrack() {
        Intent keyIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        KeyEvent keyEvent = new KeyEvent(1L, 1L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
        keyIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        context.sendOrderedBroadcast(keyIntent, null);

        keyIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        keyEvent = new KeyEvent(1L, 1L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
        keyIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        context.sendOrderedBroadcast(keyIntent, null);
    }

    public void previousTrack() {
        Intent mediaButtonEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        KeyEvent keyEvent = new KeyEvent(1L, 1L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
        mediaButtonEvent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        context.sendOrderedBroadcast(mediaButtonEvent, null);

        mediaButtonEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        keyEvent = new KeyEvent(1L, 1L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
        mediaButtonEvent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        context.sendOrderedBroadcast(mediaButtonEvent, null);
    }

    public void stopMedia() {
        Intent mediaButtonEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        KeyEvent keyEvent = new KeyEvent(1L, 1L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP, 0);
        mediaButtonEvent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        context.sendOrderedBroadcast(mediaButtonEvent, null);

        mediaButtonEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        keyEvent = new KeyEvent(1L, 1L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP, 0);
        mediaButtonEvent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        context.sendOrderedBroadcast(mediaButtonEvent, null);
    }

    public boolean autoplay =false;
    public void openCamera() {
    	// Failures to start the activity are ignored, but afterLaunch still runs.
    	try{
    		String action = "android.media.action.STILL_IMAGE_CAMERA";
            Intent intent = new Intent(action);
            context.startActivity(intent);
    	}catch(Exception exception)
    	{
    		
    	}
     
        afterLaunch();
    }

    public void setRingerMode(int type) {
		AudioManager am = (AudioManager) AppContext.context.getSystemService(Context.AUDIO_SERVICE);
		// Only ringer modes 0 to 2 reach the AudioManager, yet the stored mode is updated for any
		// value.
		if (am!=null && type>=0 && type<=2)
		{
			am.setRingerMode(type);
		}
		
		ParameterContainer.setRingerMode(type);
    }

    public void openBrowser() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("about:blank");
        intent.setData(uri);
        try{
        context.startActivity(intent);
        }catch(Exception exception)
        {
        	
        }
        afterLaunch();
    }
    
    public void openMessages() {   	
        Intent tentSms = new Intent();
        tentSms.setAction(Intent.ACTION_MAIN);
        tentSms.addCategory(Intent.CATEGORY_DEFAULT);
        tentSms.setType("vnd.android-dir/mms-sms");
        tentSms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try{
        	context.startActivity(tentSms);
        }catch(Exception exception)
    	{
    		
    	}
        afterLaunch();
    }
    
    public void openCallLog() {
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_VIEW);
    	intent.setType("vnd.android.cursor.dir/calls");
    	try{
    		context.startActivity(intent);
    	}catch(Exception exception)
    	{
    		
    	}
    	afterLaunch();
    }

    public void playAudio(String audioSource)
    {
        // A missing file is silently skipped; playback starts asynchronously once prepared.
        File file=new File(audioSource);
        if(file.exists())
        {
        	try {
	        	MediaPlayer mp = new MediaPlayer();
	        	FileInputStream fis = new FileInputStream(new File(audioSource));
				mp.setDataSource(fis.getFD());
				
				mp.setOnPreparedListener(new PlayerPreparedListener(this));
				mp.setOnCompletionListener(new PlayerCompletionListener(this));
				mp.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }

    public void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
        // afterLaunch runs only below SDK 15 here.
        if(Build.VERSION.SDK_INT < 15)
        	afterLaunch();
    }
    
    public void fetchPhoto(String id, String image)
    {
    	Logger.logDebug("publish", "start get photo image");
    }
    
    public void locateOnce()
    {
    	LocationFinder locator = new LocationFinder("auto");
    	locator.start(new LocationTrigger(this, locator));    	
    }
    
    /**
     * Returns false when either name is null or the start throws; afterLaunch runs only on success
     * with needFeedback.
     */
    public boolean launchApp(String packageName, String className, boolean needFeedback) {
    	boolean flag = true;
    	if (packageName==null||className==null) {
    		Logger.logError("launch app", "can't launch app:" + packageName + " class:" + className);
    		flag = false;
    	} else {
    		Intent intent = new Intent();
    		intent.setClassName(packageName, className);
    		try {
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			// Uses activity rather than context, so activity must be set for launches to
    			// succeed.
    			activity.startActivity(intent);
    		} catch(Exception e) {
    			Logger.logError("launch app", "can't launch app:" + packageName + " class:" + className);
    			flag = false;
    		}
    		
    		if (flag && needFeedback) {
    			afterLaunch();
    		}
    	}
    	
    	return flag;
	}

	public void afterLaunch() {
    }
	
	private boolean loading = false;
}
