/*
 * Names the five action categories that UiAction parses from XML and switches on.
 */
package unnamed;

public enum ActionType {
	STANDARD, INTENT, SELF, BROADCAST, SENDMSG;
}
