/*
 * Callback with one method that takes a LockItem and returns nothing.
 */
package unnamed;

/**
 * 开始事件处理接口
 */
public interface StartHandler {
	void handle(LockItem item);
}
