package unnamed;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Drives the scale value (slot 6) of the target from one expression per "scale" keyframe.
 */
public class ScaleAnimator extends FrameAnimator {
	public ArrayList<Expression> scales;
	public long time;
	
	public ScaleAnimator(LockItem target) {
		super(target);
	}

	public void apply() {
		if (advance(23)) {
			float scale = interpolate(elapsed, scales);
			target.setValue(6, scale);
		}
		
		// on the last frame, snap to the final scale value
		if(scales.size() > 0 && elapsed == 0 && endIndex != 0)
		{
			// Uses the last loaded scale; a missing value can leave scales shorter than frames.
			target.setValue(6, (float)scales.get(scales.size()-1).evaluate());
		}
	}

	@Override
	public void loadFromXml(LockLayerRegistry layerRegistry, Element base) {
		if (StringUtils2.isNotEmpty(base.getAttribute("name"))) {
			this.name = base.getAttribute("name");
		}
		if (StringUtils2.isNotEmpty(base.getAttribute("animstate"))) {
			this.state = Integer.parseInt(base.getAttribute("animstate"));
		}
		this.frames = new ArrayList<KeyFrame>();
		scales = new ArrayList<Expression>();

		Element elem;
		NodeList nodes = base.getElementsByTagName("scale");
		int size = nodes.getLength();
		for (int i = 0; i < size; i++) {
			elem = (Element) nodes.item(i);
			if(StringUtils2.isNotEmpty(elem.getAttribute("value"))){
				// The target and slot 6 are passed along so the expression is tied to the value it
				// animates.
				Expression expression = new Expression(elem.getAttribute("value"), 0.0, this.target, 6);
				scales.add(expression);
			}
			if(StringUtils2.isNotEmpty(elem.getAttribute("time"))){
				// A keyframe without "time" reuses the previous keyframe's time, so times carry
				// forward across elements.
				time = Long.parseLong(elem.getAttribute("time"));
			}
			KeyFrame frame = new KeyFrame(2, 0.0F, time);
			this.frames.add(frame);
		}
		
		// getDuration() runs only when at least one keyframe exists.
		if(size > 0)
			getDuration();
	}
	
	/**
	 * Re-evaluates each scale expression into its keyframe; frames and scales are matched by
	 * index.
	 */
	public void syncKeyframes() {
		int size = scales.size();
		if(size > 0)
		{
			for (int i = 0; i < size; i++) {
				Expression scaleExp = scales.get(i);
				scaleExp.registerObservers();
				KeyFrame keyFrame = frames.get(i);
				keyFrame.setValue((float) scaleExp.evaluate());
			}
		}
	}
}
