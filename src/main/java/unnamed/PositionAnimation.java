/*
 * Animates an item's position through keyframes read from position elements, with x and y kept in
 * separate expression lists. loadFromXml builds these lists and one KeyFrame per element.
 * applyKeyframes evaluates the expressions into the frames' start and end values. applyFrame
 * interpolates both lists at the elapsed time and writes x to slot 2 and y to slot 3.
 */
package unnamed;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PositionAnimation extends FrameAnimator {
  public ArrayList<Expression> xPositions;
  public ArrayList<Expression> yPositions;
  /**
   * Holds the last parsed time; an element without a time attribute reuses the previous element's
   * value.
   */
  public long time;

  public PositionAnimation(LockItem target) {
    super(target);
  }

  public void applyFrame() {
    if (advance(21)) {
      float valueX;
      valueX = interpolate(elapsed, xPositions);
      target.setValue(2, valueX);

      float valueY;
      valueY = interpolate(elapsed, yPositions);
      target.setValue(3, valueY);
    }

    // When elapsed is zero after a run, the item is snapped to the final keyframe. Each position
    // list is indexed by its own last entry.
    if ((elapsed == 0) && endIndex != 0) {
      Logger.logError("PosAnimator", "This is the last posAnimation frame....dt : " + elapsed + "||"
          + " startIndex : " + startIndex + "||" + "endIndex : " + endIndex);
      if (xPositions.size() > 0) {
        target.setValue(2, (float) xPositions.get(xPositions.size() - 1).evaluate());
      }
      if (yPositions.size() > 0) {
        target.setValue(3, (float) yPositions.get(yPositions.size() - 1).evaluate());
      }
    }
    // Both drag dispatches run on every call, whether or not a frame advanced.
    target.dispatchDragOut();
    target.dispatchDragIn();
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
    xPositions = new ArrayList<>();
    yPositions = new ArrayList<>();

    NodeList xList = scriptElement.getElementsByTagName("position");
    int c = xList.getLength();
    for (int i = 0; i < c; i++) {
      Element pElement = (Element) xList.item(i);

      Expression valueX;
      Expression valueY;

      if (StringUtils2.isNotEmpty(pElement.getAttribute("x"))) {
        valueX = new Expression(pElement.getAttribute("x"), 0.0, ScaleAxis.SCALE_X);
        xPositions.add(valueX);
      }

      if (StringUtils2.isNotEmpty(pElement.getAttribute("y"))) {
        valueY = new Expression(pElement.getAttribute("y"), 0.0, ScaleAxis.SCALE_Y);
        yPositions.add(valueY);
      }

      // Example: times 0 and 500, then an element without a time, give frames at 0, 500 and 500.
      if (StringUtils2.isNotEmpty(pElement.getAttribute("time"))) {
        time = Long.parseLong(pElement.getAttribute("time"));
      }
      frames.add(new KeyFrame(0, 0.0F, 0.0F, time));
    }
    // Duration is computed only when at least one position element exists.
    if (c > 0) {
      getDuration();
    }
  }

  public void applyKeyframes() {

    int c;
    c = xPositions.size();

    if (c > 0) {
      Expression t;

      for (int i = 0; i < c; i++) {
        t = xPositions.get(i);
        t.registerObservers();
        // x values fill the frames' start values and y values fill their end values, matched by
        // list index.
        frames.get(i).setStartValue((float) t.evaluate());
      }
    }

    c = yPositions.size();
    if (c > 0) {
      Expression rExpression;

      for (int i = 0; i < c; i++) {
        rExpression = yPositions.get(i);
        rExpression.registerObservers();
        frames.get(i).setEndValue((float) rExpression.evaluate());
      }
    }
  }


}
