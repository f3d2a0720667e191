/*
 * Plain holder for one animation key frame; each constructor sets the type, the time and one kind
 * of payload, leaving the other fields at zero or null.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class KeyFrame {
	/**
	 * Type code that ImageAnimator gives its drawable frames.
	 */
	public static final int IMAGE = 4;

	public int type;
	public float value;
	public float startValue;
	public float endValue;
	public Drawable drawable;
	/**
	 * Frame boundary that FrameAnimator.findFrameIndex compares the elapsed time against.
	 */
	public long time;

	public KeyFrame(int type, float value,long time) {
		this.type = type;
		this.value = value;
		this.time = time;
	}
	
	public KeyFrame(int type, Drawable drawable, long time) {
		this.type = type;
		this.drawable = drawable;
		this.time = time;
	}
	
	public KeyFrame(int type, float startValue, float endValue,long time) {
		this.type = type;
		this.startValue = startValue;
		this.endValue = endValue;
		this.time = time;
	}
	
	public void setValue(float value){
		this.value = value;
	}
	
	public void setStartValue(float value){
		this.startValue = value;
	}
	
	public void setEndValue(float value){
		this.endValue = value;
	}
}
