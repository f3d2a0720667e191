/*
 * Callback receiving a LockItem and a ScaledTouchEvent; StateBinder implements it.
 */
package unnamed;

/**
 * 状态触发监听接口
 */
public interface StateListener {
	void handle(LockItem item, ScaledTouchEvent event);
}
