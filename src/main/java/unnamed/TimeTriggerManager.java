/*
 * Keeps time triggers by name in a lazily created shared instance and drives them from a ticker
 * thread. Triggers register during loading; startManager starts the ticker only once some trigger
 * exists; controlTrigger starts or stops a countdown by name; stopManager drops the triggers and
 * the instance, which ends the ticker's loop.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;

public class TimeTriggerManager {

	static TimeTriggerManager instance;
	private HashMap<String, TimeTrigger> triggers;
	public static Object lock=new Object();
	private boolean hasPersistent=false;
	private TickerThread ticker=null;
	
	private TimeTriggerManager() {
		lock=new Object();
	}
	
	public static TimeTriggerManager getInstance(){
		if(instance==null)
			instance=new TimeTriggerManager();
		return instance;
	}
	
	public void addTrigger(TimeTrigger trigger){
		if(trigger!=null){
			if(triggers==null){
				triggers=new HashMap<String, TimeTrigger>();
			}
			Log.v("time_trigger", "add time trigger:"+trigger.getName());
			// A later trigger with the same name replaces the earlier one.
			triggers.put(trigger.getName(), trigger);
			if(trigger.isPersistent()){
				hasPersistent=true;
			}
		}
	}
	
	public void dispatchTime(DateTime time){
		if(triggers!=null){
			for(String key : triggers.keySet()){
	        	triggers.get(key).checkTime(time);
			}
		}
	}
	
	public static void controlTrigger(String name, String cmd){
		if(instance !=null && instance.triggers!=null){
			TimeTrigger trig=instance.triggers.get(name);
			if(trig!=null){
				// Commands other than "start" and "stop" are ignored.
				if(cmd.equals("start")){
					trig.startCountDown();
				}
				else if(cmd.equals("stop")){
					trig.stopCountDown();
				}
			}
		}
	}
	
	public static void startManager(){
		if(instance!=null && instance.triggers!=null){
			instance.ticker=new TickerThread(instance);
			instance.ticker.start();
		}
	}
	
	public static void stopManager(){
		if(instance!=null){
			if(instance.triggers!=null){
				instance.triggers.clear();
				instance.triggers=null;
			}
			if(instance.ticker!=null){
				// The interrupt only cuts a sleep short; the thread ends when it next sees the
				// instance cleared.
				instance.ticker.interrupt();
			}
		}
		instance=null;
	}
}
