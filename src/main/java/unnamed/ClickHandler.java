/*
 * Single-method callback receiving a LockItem; ClickForwarder implements it by firing behaviors.
 */
package unnamed;

/**
 * 点击处理接口
 */
public interface ClickHandler {
	void handle(LockItem item);
}
