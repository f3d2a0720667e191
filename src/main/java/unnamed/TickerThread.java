/*
 * Polls the manager about every 100 ms with the current time, and exits once the manager's shared
 * instance has been cleared.
 */
package unnamed;

class TickerThread extends Thread{
	final TimeTriggerManager manager;
	TickerThread(TimeTriggerManager t){
		super();
		manager=t;
	}
	public void run(){
		for(;;){
			DateTime dt=new DateTime();
			manager.dispatchTime(dt);
			try {
				if(TimeTriggerManager.instance==null){
					break;
				}
				synchronized (TimeTriggerManager.lock) {
					
				}
				Thread.sleep(100);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
