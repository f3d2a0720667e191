/*
 * Observable whose publish sets the changed flag first, because notifyObservers skips observers
 * otherwise, then sends the DateTime.
 */
package unnamed;

import java.util.Observable;

public class ThemeEventSource extends Observable{
	public void publish(DateTime dataTime){
		setChanged();
		notifyObservers(dataTime);
	}
}
