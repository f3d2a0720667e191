/*
 * Mutable float that animation callbacks overwrite with each frame's vertical offset.
 */
package unnamed;

class AnimatedValue {
	public float value;
}
