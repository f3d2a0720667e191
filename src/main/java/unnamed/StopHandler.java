/*
 * One-method callback that receives a LockItem and returns nothing.
 */
package unnamed;

/**
 * 结束处理接口
 */
public interface StopHandler {
	void handle(LockItem item);
}
