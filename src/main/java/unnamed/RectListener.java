/*
 * Callback receiving two coordinate pairs; RectDispatcher forwards them to behavior elements.
 */
package unnamed;

/**
 * 矩形触发接口
 */
public interface RectListener {
	void onRect(float x1, float y1, float x2, float y2);
}
