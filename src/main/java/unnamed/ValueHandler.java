/*
 * Callback receiving a LockItem and a TouchEvent, returning nothing.
 */
package unnamed;

/**
 * 数值触发处理接口
 */
public interface ValueHandler {
	void handle(LockItem item, TouchEvent event);
}
