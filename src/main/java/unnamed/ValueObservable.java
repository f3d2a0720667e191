/*
 * Observable whose setValue marks it changed before notifying; without setChanged, notifyObservers
 * would do nothing. Observers receive the int boxed.
 */
package unnamed;

import java.util.Observable;

public class ValueObservable extends Observable {

	public void setValue(int value) {
		setChanged();
		notifyObservers(value);
	}
	
}
