/*
 * Mutable holder with two public fields, a BitmapHolderDrawable node and a String name.
 */
package unnamed;

class Binding {

	// 动画事件对应动画节点对象
	public BitmapHolderDrawable node;
	
	// 动画事件对应动画名称
	public String name;
}
