/*
 * Plain Observable subclass that adds no members and offers only the inherited observer methods.
 */
package unnamed;

import java.util.Observable;

public class ObservableState extends Observable {

}
