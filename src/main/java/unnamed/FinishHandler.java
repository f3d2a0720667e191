/*
 * Callback with one method, handle, that receives a LockItem and returns nothing.
 */
package unnamed;

/**
 * 结束事件处理接口
 */
public interface FinishHandler {
	void handle(LockItem item);
}
