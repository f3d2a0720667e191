/*
 * Animates an ImageItem by swapping drawables: loadFromXml turns frame elements into image
 * KeyFrames, and update advances the inherited clock and shows the frame's drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ImageAnimator extends FrameAnimator {
	private Drawable currentDrawable;

	public String resPath;
	public long frameTime;

	private ImageItem imageTarget;

	/**
	 * The target must be an ImageItem, or the cast throws.
	 */
	public ImageAnimator(LockItem imageTarget) {
		super(imageTarget);
		this.imageTarget = (ImageItem) imageTarget;
	}

	@Override
	public void loadFromXml(LockLayerRegistry registry, Element e) {
		if(StringUtils2.isNotEmpty(e.getAttribute("name"))){
			this.name = e.getAttribute("name");
		}
		if(StringUtils2.isNotEmpty(e.getAttribute("animstate"))){
			// animstate must be an integer state code; other text throws NumberFormatException.
			this.state = Integer.parseInt(e.getAttribute("animstate"));
		}
		frames = new ArrayList<KeyFrame>();
		NodeList frameNodes = e.getElementsByTagName("frame");
		int frameCount = frameNodes.getLength();
		for (int i = 0; i < frameCount; i++) {
			Element frameNode = (Element) frameNodes.item(i);
			// resPath, frameTime and currentDrawable are fields, so a frame lacking time or res
			// reuses the previous frame's values.
			resPath = frameNode.getAttribute("res");
			if(StringUtils2.isNotEmpty(frameNode.getAttribute("time"))){
				frameTime = Long.parseLong(frameNode.getAttribute("time"));
			}
			if(StringUtils2.isNotEmpty(resPath)){
				currentDrawable = ThemeImageLoader.getDrawable(resPath);
			}
			KeyFrame frame = new KeyFrame(KeyFrame.IMAGE, currentDrawable, frameTime);
			frames.add(frame);
		}
		if(frameCount > 0){
			getDuration();
		}
	}

	public Drawable getDrawable(long frameTime) {
		int frameIndex = findFrameIndex(frameTime);
		// Takes the frame before the matched one; with times 0, 100, 200 and drawables A, B, C,
		// elapsed 50 gives A and 150 gives B.
		Drawable resDrawable = frameIndex == 0 ? frames.get(frameIndex).drawable
				: frames.get(frameIndex - 1).drawable;
		return resDrawable;
	}

	public void update() {
		if (advance(25)) {
			imageTarget.setNormalDrawable(getDrawable(elapsed));
		}
	}
}
