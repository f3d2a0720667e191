/*
 * Fires a named pulse either at a wall-clock time or after a countdown, configured from XML
 * attributes. load turns the attributes into expressions and cached integers, settles the repeat
 * kind and registers with the shared manager, whose ticker then calls checkTime with the current
 * time. A match sets the inherited setting to 1 and back to 0 and sends the listener, if set, the
 * same values. onValueChanged re-evaluates every expression so the cached fields follow their
 * inputs.
 */
package unnamed;

import android.util.Log;

import org.w3c.dom.Element;

public class TimeTrigger extends NamedTrigger implements ValueListener2{
	private TriggerType triggerType;
	private RepeatType repeatType;
	private Expression hourValue, minuteValue, dayValue, monthValue, yearValue, intervalValue, countDownValue;
	private ValueListener2 listener;
	/**
	 * Cached integer results of the expressions; interval is in minutes, countDownSeconds in
	 * seconds.
	 */
	private int hour=0, minute=0, day=0, month=0, year=0, interval=0, countDownSeconds;
	private DateTime countDownStart=null;
	private int[] weekDays;
	/**
	 * Set on every firing, but only consulted to stop a one-date trigger without an interval.
	 */
	private boolean fired=false;
	/**
	 * Minute of the last evaluated tick, so clock matching runs once per minute although ticks
	 * come about ten times a second.
	 */
	private int lastMinute=0;
	private boolean persistent=false;
    public TimeTrigger(){
    	
    }
    
    @Override
   	public void load(LockLayerRegistry context, Element triggerElement) throws EvaluationException{
   		// The base load creates the output setting only for a non-empty name, and nothing else is
   		// parsed or registered without one.
   		super.load(context, triggerElement);
   		if(StringUtils2.isEmpty(this.name)){
   			Log.v("time_trigger", "trigger 没有设置name");
   		}
   		else{
   			triggerType=TriggerType.TIMING;
   			
   			String s;
   			//count_down形式
   			s=triggerElement.getAttribute("count_down"); //单位为秒
   			// count_down takes precedence, so hour, minute and every calendar attribute are then
   			// ignored; this trigger becomes the expression's listener.
   			if(StringUtils2.isNotEmpty(s)){
   				countDownValue = new Expression(s, -1.0);
   				countDownSeconds=(int) countDownValue.evaluate();
   				triggerType = TriggerType.COUNT_DOWN;
   				countDownValue.setListener(this);
   			}
   			else{
   				s=triggerElement.getAttribute("hour"); //0-23
   				if(StringUtils2.isNotEmpty(s)){
   					hourValue = new Expression(s, 0.0);
   					hour=(int) hourValue.evaluate();
   				}
   				else{
   					// Missing hour or minute returns before registration, so the trigger never
   					// ticks.
   					Log.v("time_trigger", name+":hour tag is null or empty!");
   					return;  				
   				}
   				
   				s=triggerElement.getAttribute("minute");     //0-59
   				if(StringUtils2.isNotEmpty(s)){
   					minuteValue = new Expression(s, 1.0);
   					minute=(int) minuteValue.evaluate();
   				}
   				else{
   					Log.v("time_trigger", "minute tag is null or empty!");
   					return;  					
   				}
   				
   				// Later attributes override earlier ones: day gives MONTH, a valid month YEAR,
   				// year NONE, and a week list or repeat="week" gives WEEK.
   				repeatType = RepeatType.DAY;
   				
   				String repeatAttr=triggerElement.getAttribute("repeat");
   				
   				s=triggerElement.getAttribute("day");        //1-31
   				if(StringUtils2.isNotEmpty(s)){
   					try{
   						dayValue = new Expression(s, 1.0);
   						day=(int) dayValue.evaluate();
   						if(day<=0 || day>31){
   							Log.v("time_trigger", "day attribute format error： " + s);
   	   						return;
   						}
   						repeatType = RepeatType.MONTH;
   					}
   					catch(Exception e){
   						Log.v("time_trigger", "day attribute format error： " + s);
   						return;
   					}
   				}
   				
   				s=triggerElement.getAttribute("month");      //1-12
   				if(StringUtils2.isNotEmpty(s)){
   					try {
   						monthValue = new Expression(s, 1.0);
   						month=(int) monthValue.evaluate();
   						// year is parsed later, so it is still 0 here and February accepts days 1
   						// to 29; an invalid month only logs, keeps its value and leaves the repeat
   						// kind unchanged.
   						if (isValidDate()) {
   							repeatType = RepeatType.YEAR;
   						}
   						else{
   							Log.v("time_trigger", "month day is not validate: "+s+", " + day);
   						}
   						
   					}
   					catch(Exception e){
   						Log.v("time_trigger", "month attribute format error： " + s);
   					}
   				}
   				
   				
   				s=triggerElement.getAttribute("year");
   				if(StringUtils2.isNotEmpty(s)){
   					try{
   						yearValue = new Expression(s, 0.0);
   						year=(int) yearValue.evaluate();
   						repeatType = RepeatType.NONE;
   					}
   					catch(Exception e){
   						Log.v("time_trigger", "year attribute format error： " + s);
   					}
   				}
   				
   				s=triggerElement.getAttribute("week");     //逗号分隔的星期几列表
   				if(StringUtils2.isNotEmpty(s)){
   					repeatType = RepeatType.WEEK;
   					// Each comma-separated entry must parse as a plain integer, so "1, 3" fails on
   					// the space and aborts loading before registration.
   					String[] ss=s.split(",");
   					
   					try {
   						weekDays=new int[ss.length];
   						for (int i = 0; i < ss.length; i++) {
							weekDays[i]=Integer.valueOf(ss[i]);
						}
   					}
   					catch(Exception e){
   						Log.v("time_trigger", "week attribute format error： " + s);
   						return;
   					}
   				}
   				else if(StringUtils2.isNotEmpty(repeatAttr) && repeatAttr.equals("week")){
   					// This branch leaves weekDays null, so the WEEK case in checkTime never
   					// matches.
   					repeatType=RepeatType.WEEK;
   				}
   				
   				s=triggerElement.getAttribute("interval");  //单位：分钟  两次重复指令的时间间隔
   				if(StringUtils2.isNotEmpty(s)){
   					try{
   						intervalValue = new Expression(s, 0.0);
   						interval=(int) intervalValue.evaluate();
   					}
   					catch(Exception e){
   						Log.v("time_trigger", "interval attribute format error： " + s);
   					}
   				}
   				
   				s=triggerElement.getAttribute("persistent");
   				if(StringUtils2.isNotEmpty(s)){
   					try{
   						persistent=Boolean.valueOf(s);
   					}
   					catch(Exception e){
   				
   					}
   				}
   			}
   			
   			logState();
   			TimeTriggerManager.getInstance().addTrigger(this);
   		}
   	}
    
	public boolean isPersistent(){
		return persistent;
	}
	
	public void startCountDown(){
		Log.v("time_trigger", " count down start:" + name);
		countDownStart=new DateTime();
	}
	
	public void stopCountDown(){
		Log.v("time_trigger", " count down stop:" + name);
		countDownStart=null;
	}
	
	/**
	 * Runs on every tick: countdown mode compares elapsed seconds, clock mode matches the time
	 * once per new minute, and a match emits the pulse.
	 */
	public void checkTime(DateTime dt) {
		boolean result=false;
		if(triggerType==TriggerType.COUNT_DOWN){
			if (countDownStart != null) {
				// Elapsed time uses only hour, minute and second; a negative count means the
				// countdown crossed midnight, so one day is added.
				int sec=dt.getSecond()-countDownStart.getSecond();
				sec+=(dt.getMinute()-countDownStart.getMinute())*60;
				sec+=(dt.getHour()-countDownStart.getHour())*3600;
				if(sec<0){
					sec+=24*3600;
				}
				// Example: started 23:59:50 with 30 seconds, tick at 00:00:20 gives -30 - 3540 -
				// 82800 = -86370, plus 86400 = 30, so it fires; clearing the start makes each
				// start fire once.
				if(sec>=countDownSeconds){
					Log.v("time_trigger","Count time trigger "+this.name + " happend!");
					result=true;
					countDownStart=null;
				}
			}
		}
		else{
			// A trigger for one date fires once per process unless a positive interval repeats it;
			// a daily, weekly, monthly or yearly one fires on each matching day.
			if(fired && interval<=0 && repeatType==RepeatType.NONE){
				return;
			}
			int h = dt.getHour();
			int m = dt.getMinute();
			// Updating lastMinute first means a later tick in the same minute cannot fire again.
			if (m != lastMinute) {

				lastMinute=m;
				int d = dt.getDayOfMonth();
				int w = dt.getDayOfWeek();
				int mon =dt.getMonth();
				int year =dt.getYear();
				
				
				Log.v("time_trigger",this.name + " time trigger:" + dt);

				boolean timeEquals=false;
				if(hour==h && minute==m){
					timeEquals=true;
				}
				else if(interval>0){
					// Minutes since midnight; after hour:minute the trigger also matches every
					// interval minutes until midnight. Example: 08:00 with interval 90 gives
					// t=480; at 11:00 n=660 and 180%90==0, so it matches; at 07:30 n<t, so it does
					// not.
					int t=hour*60+minute;
					int n=h*60+m;
					if(n>t && (n-t)%interval==0){
						timeEquals=true;
					}
				}
				
				// DAY needs only the time; the other kinds also need the weekday, day, month or
				// year to agree.
				switch (repeatType) {
				case DAY:
					if(timeEquals){
						Log.v("time_trigger",this.name + " DAY: happend, "+h+":"+m);
						result=true;
					}
					break;
				case WEEK:
					if(timeEquals){
						if(weekDays!=null){
							for(int i=0;i<weekDays.length;i++){
								if(w==weekDays[i]){
									Log.v("time_trigger",this.name + " WEEK: happend, "+h+":"+m +", 星期"+w);
									result=true;
									break;
								}
								
							}
						}
					}
					break;
				case MONTH:
					if(timeEquals){
						if(d==day){
							Log.v("time_trigger",this.name + " MONTH: happend, "+h+":"+m +", "+mon+"月"+d+"日");
							result=true;
						}
					}
					break;
				case YEAR:
					if(timeEquals){
						if(month==mon && day==d){
							Log.v("time_trigger",this.name + " YEAR: happend, "+h+":"+m +", "+year+"年"+mon+"月"+d+"日");
							result=true;
						}
					}
					break;
				case NONE:
					if(timeEquals){
						if(month==mon && day==d && year==this.year){
							Log.v("time_trigger",this.name + " NONE: happend, "+h+":"+m +", "+year+"年"+mon+"月"+d+"日");
							result=true;
						}
					}
					break;
				}
			}
		}
		if(result){
			fired=true;
			if (action != null) {
				// The setting holds 1 only during this call, so its observers see a rising then
				// falling edge.
				action.setValue(1);
			}
			if(this.listener!=null){
				this.listener.onValueChanged(this, 1.0);
			}
			
			//触发后立即恢复为稳定状态
			if (action != null) {
				action.setValue(0);
			}
			if(this.listener!=null){
				this.listener.onValueChanged(this, 0.0);
			}
		}
	}
	
	public String getName(){
		return this.name;
	}
	
	/**
	 * A later onValueChanged overwrites this duration whenever countDownValue exists.
	 */
	public void setCountDown(int sec){
		this.countDownSeconds=sec;
		this.triggerType=TriggerType.COUNT_DOWN;
	}
	
	private void logState(){
		Log.v("time_trigger","====trigger " + this.name + "===================");
		Log.v("time_trigger","  type:" + this.triggerType);
		Log.v("time_trigger","  repeat type:" + this.repeatType);
		Log.v("time_trigger","  "+hour+":"+minute);
		Log.v("time_trigger","  day="+day);
		Log.v("time_trigger","  month="+month);
		Log.v("time_trigger","  year="+year);
		Log.v("time_trigger","  internal="+interval);
		Log.v("time_trigger","  count down time="+countDownSeconds);
		String w="  ";
		if(weekDays!=null && weekDays.length>0){
			for(int i=0;i<weekDays.length;i++){
				w+=weekDays[i];
			}
			Log.v("time_trigger","  repeat week="+w);
		}

	}
	
	/**
	 * February passes only while year is not positive; a month outside 1 to 12 always fails.
	 */
	private boolean isValidDate() {

	    switch(month) {
	        case 4: case 6: case 9: case 11:
	            return(day >0 && day <= 30);
	        case 2:
	            return(year <= 0 && day>0 && day <= 29);
	        case 1: case 3: case 5: case 7: case 8: case 10: case 12:
	            return(day >0 && day <= 31);
	        default:
	            return false;
	    }
	}

	@Override
	public void onValueChanged(Object sender, double newValue) {
		if(this.countDownValue!=null){
			this.countDownSeconds=(int) countDownValue.evaluate();
		}
		if(this.hourValue!=null){
			this.hour=(int) hourValue.evaluate();
		}
		if(this.minuteValue!=null){
			this.minute=(int) minuteValue.evaluate();
		}
		if(this.dayValue!=null){
			this.day=(int)dayValue.evaluate();
		}
		if(this.monthValue!=null){
			this.month=(int)monthValue.evaluate();
		}
		if(this.yearValue!=null){
			this.year=(int) yearValue.evaluate();
		}
		if(this.intervalValue!=null){
			this.interval=(int) intervalValue.evaluate();
		}
	}
}
