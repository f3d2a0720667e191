/*
 * Animates an item's rotation through keyframes read from rotate elements. loadFromXml builds one
 * value expression and one KeyFrame per element, and applyKeyframes evaluates the expressions into
 * the frames. applyFrame interpolates at the elapsed time and writes the result to slot 8.
 */
package unnamed;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RotateAnimation extends FrameAnimator {
  public ArrayList<Expression> rotations;
  /**
   * Holds the last parsed time; an element without a time attribute reuses the previous value.
   */
  public long time;

  public RotateAnimation(LockItem target) {
    super(target);
  }

  public void applyFrame() {
    if (advance(22)) {
      float valueX = interpolate(elapsed, rotations);
      target.setValue(8, valueX);
    }
    // This snaps to the last rotation after a run. The index comes from the rotation count.
    if ((this.rotations.size() > 0) && (elapsed == 0) && (endIndex != 0)) {
      target.setValue(8, (float) rotations.get(rotations.size() - 1).evaluate());
    }
  }

  @Override
  public void loadFromXml(LockLayerRegistry layerRegistry, Element scriptElement) {
    if (StringUtils2.isNotEmpty(scriptElement.getAttribute("name"))) {
      name = scriptElement.getAttribute("name");
    }
    if (StringUtils2.isNotEmpty(scriptElement.getAttribute("animstate"))) {
      state = Integer.parseInt(scriptElement.getAttribute("animstate"));
    }

    // The lists are rebuilt, so reloading discards earlier keyframes.
    frames = new ArrayList<>();
    rotations = new ArrayList<>();


    NodeList xList = scriptElement.getElementsByTagName("rotate");
    for (int i = 0, c = xList.getLength(); i < c; i++) {
      Element rElement = (Element) xList.item(i);

      Expression rotateZ;

      if (StringUtils2.isNotEmpty(rElement.getAttribute("value"))) {
        rotateZ = new Expression(rElement.getAttribute("value"), 0.0, target, 8);
        rotations.add(rotateZ);
      }

      if (StringUtils2.isNotEmpty(rElement.getAttribute("time"))) {
        time = Long.parseLong(rElement.getAttribute("time"));
      }
      frames.add(new KeyFrame(3, 0.0F, time));
    }
    // Duration is computed only when at least one rotate element exists.
    if (xList.getLength() > 0) {
      getDuration();
    }
  }

  public void applyKeyframes() {
    int c;
    c = rotations.size();
    if (c > 0) {
      Expression t;
      for (int i = 0; i < c; i++) {
        t = rotations.get(i);
        t.registerObservers();
        // The i-th rotation expression fills the i-th frame.
        frames.get(i).setValue((float) t.evaluate());
      }
    }
  }
}
