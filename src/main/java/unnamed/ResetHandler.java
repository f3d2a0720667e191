/*
 * Single-method callback that receives a LockItem and returns nothing.
 */
package unnamed;

/**
 * 屏幕内容重绘处理接口
 */
public interface ResetHandler {
	void handle(LockItem item);
}
