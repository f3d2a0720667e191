/*
 * Reads the alpha children of an animation element into a list of value expressions and a list of
 * key frames, then drives slot 9 of the target item from them. loadFromXml must run first;
 * applyAlpha evaluates each expression into the frame at the same index, and update advances by 24
 * per call and writes the interpolated alpha.
 */
package unnamed;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AlphaAnimation2 extends FrameAnimator {
	public long duration2;
	public ArrayList<Expression> alphaValues;
	public AlphaAnimation2(LockItem item) {
		super(item);
	}

	@Override
	public void loadFromXml(LockLayerRegistry registry, Element element){
		if (StringUtils2.isNotEmpty(element.getAttribute("name"))) {
			name = element.getAttribute("name");
		}
		if (StringUtils2.isNotEmpty(element.getAttribute("animstate"))) {
			String animstate = element.getAttribute("animstate");
			state = Integer.parseInt(animstate);
		}
		// Both lists are rebuilt on every load, so reloading replaces earlier frames instead of
		// appending to them.
		frames = new ArrayList<KeyFrame>();
		alphaValues = new ArrayList<Expression>();
		NodeList nodeList = element.getElementsByTagName("alpha");				
		int len = nodeList.getLength();

		for(int i = 0; i < len; i++){
			Element alphaElement = (Element)nodeList.item(i);
			if(StringUtils2.isNotEmpty(alphaElement.getAttribute("value"))){
				Expression valueExp = new Expression(alphaElement.getAttribute("value"),
						0.0, target, 9);
				alphaValues.add(valueExp);
			}
			
			
			// duration2 carries over between elements, so an alpha without a time reuses the
			// previous element's time, or 0 before any time is seen.
			if(StringUtils2.isNotEmpty(alphaElement.getAttribute("time"))){
				duration2 = Long.parseLong(alphaElement.getAttribute("time"));
			}
			
			// Each frame starts at value 0; applyAlpha fills in the evaluated alpha later.
			KeyFrame frame = new KeyFrame(1, 0.0f, duration2);
			frames.add(frame);
		}
		if (len > 0) {
			getDuration();
		}		
	}

	/**
	 * For each expression, registers its observers and copies its current value into
	 * frames.get(i), so a frame must exist at every expression index.
	 */
	public void applyAlpha(){
		int size = alphaValues.size();
		if(size > 0){
			for(int i = 0; i < size; i++){
				Expression alphaExp = alphaValues.get(i);
				alphaExp.registerObservers();
				frames.get(i).setValue((float)alphaExp.evaluate());
			}
		}
	}

	public void update() {
		// The interpolated alpha is pushed to the target only on calls where advance reports
		// progress.
		if(advance(24)){
			float value = interpolate(elapsed, alphaValues);
			target.setValue(9, value);
		}
		
		// At elapsed 0 with an end index set, the last alpha value is shown, so the item starts
		// from its final value.
		if(alphaValues.size() > 0 && (elapsed == 0 && endIndex != 0)){
			target.setValue(9, (float)alphaValues.get(alphaValues.size() - 1).evaluate());
		}
	}
}
