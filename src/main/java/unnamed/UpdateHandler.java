/*
 * Callback taking a LockItem and a ScaledTouchEvent; StateForwarder implements it.
 */
package unnamed;

/**
 * 更新触发接口
 */
public interface UpdateHandler {
	void handle(LockItem item, ScaledTouchEvent event);
}
