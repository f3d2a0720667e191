/*
 * Callback receiving a LockItem and a ScaledTouchEvent; StateListenerAdapter implements it.
 */
package unnamed;

/**
 * 状态触发处理接口
 */
public interface StateHandler {
	void handle(LockItem item, ScaledTouchEvent event);
}
