/*
 * Callback taking a LockItem and a TouchEvent; ValueListenerAdapter implements it.
 */
package unnamed;

/**
 * 数值触发监听接口
 */
public interface ValueListener {
	void handle(LockItem item, TouchEvent event);
}
