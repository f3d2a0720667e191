/*
 * Receives notice when a load begins and when it ends.
 */
package unnamed;

/**
 * 加载对象监听接口
 */
public interface LoadListener {
	public void onLoadStart();

	public void onLoadEnd();

}
