/*
 * One-method callback taking a LockItem and returning nothing; EventForwarder implements it.
 */
package unnamed;

/**
 * 事件处理接口
 */
public interface EventHandler {
	void handle(LockItem item);
}
