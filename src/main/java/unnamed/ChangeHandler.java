/*
 * Single-method callback receiving a LockItem; ChangeForwarder implements it to fire behaviors.
 */
package unnamed;

/**
 * 转移属性改变处理接口
 */
public interface ChangeHandler {
	void handle(LockItem item);
}
