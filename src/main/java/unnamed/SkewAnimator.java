package unnamed;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Animates skew, writing x to slot 30 and y to slot 31 of the target.
 */
public class SkewAnimator extends FrameAnimator {
	public ArrayList<Expression> xSkews;
	public ArrayList<Expression> ySkews;

	public SkewAnimator(LockItem target) {
		super(target);
	}
	
	public long time;

	@Override
	public void loadFromXml(LockLayerRegistry layerRegistry, Element base) {
		if (StringUtils2.isNotEmpty(base.getAttribute("name"))) {
			this.name = base.getAttribute("name");
		}
		if (StringUtils2.isNotEmpty(base.getAttribute("animstate"))) {
			this.state = Integer.parseInt(base.getAttribute("animstate"));
		}
		this.frames = new ArrayList<KeyFrame>();
		xSkews = new ArrayList<Expression>();
		ySkews = new ArrayList<Expression>();

		Element keyFrame;
		NodeList nodes = base.getElementsByTagName("skew");
		int size = nodes.getLength();
		for (int i = 0; i < size; i++) {
			keyFrame = (Element) nodes.item(i);
			if(StringUtils2.isNotEmpty(keyFrame.getAttribute("x"))){
				Expression expression = new Expression(keyFrame.getAttribute("x"), 0.0);
				xSkews.add(expression);
			}
			if(StringUtils2.isNotEmpty(keyFrame.getAttribute("y"))){
				Expression expression = new Expression(keyFrame.getAttribute("y"), 0.0);
				ySkews.add(expression);
			}
			if(StringUtils2.isNotEmpty(keyFrame.getAttribute("time"))){
				// As with scale, a missing "time" inherits the last parsed time.
				time = Long.parseLong(keyFrame.getAttribute("time"));
			}
			// Start and end values begin at zero and are filled by syncKeyframes.
			KeyFrame frame = new KeyFrame(5, 0.0F, 0.0F, time);
			frames.add(frame);
		}
		
		if(size > 0)
			getDuration();
	}

	/**
	 * The x skew is stored as each frame's start value and the y skew as its end value, matched by
	 * index.
	 */
	public void syncKeyframes() {
		if(xSkews.size() > 0){
			for (int i = 0; i < xSkews.size(); i++) {
				Expression xExp = xSkews.get(i);
				xExp.registerObservers();
				KeyFrame keyFrame = frames.get(i);
				keyFrame.setStartValue((float) xExp.evaluate());
			}
		}

		if(ySkews.size() > 0)
		{
			for (int j = 0; j < ySkews.size(); j++) {
				Expression yExp = ySkews.get(j);
				yExp.registerObservers();
				KeyFrame keyFrame = frames.get(j);
				keyFrame.setEndValue((float) yExp.evaluate());
			}
		}
	}
	

	public void apply() {
		// Both axes are interpolated from the same elapsed value, so they stay in step.
		if (advance(29)) {
			float toX = interpolate(elapsed, xSkews);
			target.setValue(30, toX);
			float toY = interpolate(elapsed, ySkews);
			target.setValue(31, toY);
		}
		
		// on the last frame, snap to the final skew values
		if(elapsed == 0 && endIndex != 0)
		{
			Logger.logError("SkewAnimator", "This is the last skewAnimation frame....dt : " + elapsed + "||"
					+ " startIndex : " +startIndex + "||endIndex : " +endIndex);
			// Each axis is snapped only when it has expressions; the last index is taken from
			// each axis list itself.
			if(xSkews.size()>0)
			{
				target.setValue(30, (float)xSkews.get(xSkews.size()-1).evaluate());
			}
			if(ySkews.size()>0)
			{
				target.setValue(31, (float)ySkews.get(ySkews.size()-1).evaluate());
			}
		}
	}
}
