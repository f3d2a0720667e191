/*
 * Constrains a dragged point to a shape chosen by the type attribute. The shape can be a shortcut
 * that locks one axis, a line segment, a rectangle, a circle's edge or interior, or a minimum y.
 * parse reads up to four parameter expressions, and computeValues evaluates them into values; for
 * lines it also caches the line equation and bounding box. applyRestraint writes the constrained
 * point to an item, and computeRestrainedPoint returns it instead. As an Observer it recomputes
 * the values on update, and computeValues must run before a LINE point is restrained.
 */
package unnamed;

import android.graphics.PointF;

import java.util.Observable;
import java.util.Observer;

import org.w3c.dom.Element;

public class Restraint2 implements Observer {
  private Expression firstValue,
      secondValue,
      thirdValue,
      fourthValue;

  private RestraintType type = RestraintType.SHORTCUT;
  private String shortcut = "keepx";
  /**
   * LINE holds x1, y1, x2, y2; RECT holds center x, center y, width, height. The circle types hold
   * center x, center y and radius, and TOP_EDGE holds the minimum y.
   */
  protected float[] values = new float[4];

  /**
   * Coefficients a, b, c of a*x + b*y + c = 0, set by computeValues for LINE only.
   */
  private float[] lineEquation;
  /**
   * Min x, min y, max x and max y of the segment's endpoints.
   */
  private float[] lineBounds;

  private float lineLength;

  public void parse(LockLayerRegistry layerRegistry, Element el) throws EvaluationException {
    if (el == null) {
      throw new EvaluationException("Restraint element is null!");
    }
    // An unrecognized type name leaves the current type, which is SHORTCUT by default.
    setTypeFromName(el.getAttribute("type"));

    switch (this.type) {
      case SHORTCUT: {
        this.shortcut = el.getAttribute("shortcut");
        break;
      }
      case LINE: {
        // Even-numbered params scale along X and odd-numbered params along Y, matching the x and y
        // roles of the values.
        this.firstValue = new Expression(el.getAttribute("param0"), ScaleAxis.SCALE_X);
        this.secondValue = new Expression(el.getAttribute("param1"), ScaleAxis.SCALE_Y);
        this.thirdValue = new Expression(el.getAttribute("param2"), ScaleAxis.SCALE_X);
        this.fourthValue = new Expression(el.getAttribute("param3"), ScaleAxis.SCALE_Y);

        break;
      }
      case RECT: {
        this.firstValue = new Expression(el.getAttribute("param0"), ScaleAxis.SCALE_X);
        this.secondValue = new Expression(el.getAttribute("param1"), ScaleAxis.SCALE_Y);
        this.thirdValue = new Expression(el.getAttribute("param2"), ScaleAxis.SCALE_X);
        this.fourthValue = new Expression(el.getAttribute("param3"), ScaleAxis.SCALE_Y);
        break;
      }
      case TOP_EDGE: {
        this.firstValue = new Expression(el.getAttribute("param0"), ScaleAxis.SCALE_Y);
        break;
      }
      case ONCIRCLE:
      case INCIRCLE: {
        this.firstValue = new Expression(el.getAttribute("param0"), ScaleAxis.SCALE_X);
        this.secondValue = new Expression(el.getAttribute("param1"), ScaleAxis.SCALE_Y);
        this.thirdValue = new Expression(el.getAttribute("param2"), ScaleAxis.SCALE_X);
        break;
      }
    }
  }

  public void computeValues() {
    // An unset expression leaves its slot at its previous value, which is 0 at first.
    if (this.firstValue != null) {
      this.firstValue.registerObservers();
      this.values[0] = (float) this.firstValue.evaluate();
    }

    if (this.secondValue != null) {
      this.secondValue.registerObservers();
      this.values[1] = (float) this.secondValue.evaluate();
    }

    if (this.thirdValue != null) {
      this.thirdValue.registerObservers();
      this.values[2] = (float) this.thirdValue.evaluate();
    }

    if (this.fourthValue != null) {
      this.fourthValue.registerObservers();
      this.values[3] = (float) this.fourthValue.evaluate();
    }

    if (this.type == RestraintType.LINE) {
      // Example: endpoints (0,0) and (2,4) give a=2, b=-1, c=0, a box from (0,0) to (2,4) and a
      // length of about 4.47.
      this.lineEquation = lineThrough(this.values[0], this.values[1], this.values[2], this.values[3]);
      this.lineLength =
          ((float) Math.sqrt(Math.pow(this.values[0] - this.values[2], 2.0D) + Math.pow(this.values[1] - this.values[3],
              2.0D)));
      if (this.lineBounds == null) {
        this.lineBounds = new float[4];
      }
      this.lineBounds[0] = (this.values[0] <= this.values[2] ? this.values[0] : this.values[2]);
      this.lineBounds[1] = (this.values[1] <= this.values[3] ? this.values[1] : this.values[3]);

      this.lineBounds[2] = (this.values[0] >= this.values[2] ? this.values[0] : this.values[2]);
      this.lineBounds[3] = (this.values[1] >= this.values[3] ? this.values[1] : this.values[3]);
    }
  }

  public RestraintType getType() {
    return this.type;
  }

  public void applyRestraint(LockItem item, float x, float y) {
    switch (this.type) {
      case SHORTCUT: {
        // keepx sets slot 2 to raw value 0 and takes y from the input. keepy sets slot 3 to raw
        // value 1 and takes x from the input. Any other shortcut changes nothing.
        if ("keepx".equals(this.shortcut)) {
          item.setValue(3, y);
          item.setValue(2, item.getRawValue(0));
        } else if ("keepy".equals(this.shortcut)) {
          item.setValue(2, x);
          item.setValue(3, item.getRawValue(1));
        }
        break;
      }
      case LINE: {
        // Writes the nearest point on the segment to the item.
        float[] passingPoint = findLineIntersection(x, y, this.values[0], this.values[1], this.values[2],
            this.values[3]);
        if (passingPoint != null) {
          item.setValue(2, passingPoint[0]);
          item.setValue(3, passingPoint[1]);
        }
        break;
      }
      case RECT: {
        clampToRect(item, x, y);
        break;
      }
      case ONCIRCLE: {
        float[] coords = projectOnCircle(x, y, this.values[0], this.values[1], this.values[2]);
        if (coords != null) {
          item.setValue(2, coords[0]);
          item.setValue(3, coords[1]);
        }
        break;
      }
      case INCIRCLE: {
        float[] coords = projectInsideCircle(x, y, this.values[0], this.values[1], this.values[2]);
        if (coords != null) {
          item.setValue(2, coords[0]);
          item.setValue(3, coords[1]);
        }
        break;
      }
      case TOP_EDGE: {
        item.setValue(2, x);
        // A y below values[0] is raised to it. Example: with a minimum of 100, y 60 becomes 100
        // and y 150 stays.
        if(y < this.values[0]){
          item.setValue(3, this.values[0]);
        }else {
          item.setValue(3, y);
        }
        break;
      }
    }
  }

  /**
   * Returns the restrained point instead of writing it, for the same shapes as applyRestraint. A
   * type with no branch, or a shortcut other than keepx or keepy, returns (0,0).
   */
  public PointF computeRestrainedPoint(LockItem item, float x, float y) {
    PointF restrainedPoint = new PointF();

    switch (this.type) {
      case SHORTCUT: {
        if ("keepx".equals(this.shortcut)) {
          restrainedPoint.set(item.getRawValue(0), y);
        } else if ("keepy".equals(this.shortcut)) {
          item.setValue(2, x);
          item.setValue(3, item.getRawValue(1));
          restrainedPoint.set(x, item.getRawValue(1));
        }
        break;
      }
      case LINE: {
        float[] passingPoint = findLineIntersection(x, y, this.values[0], this.values[1], this.values[2],
            this.values[3]);
        if (passingPoint != null) {
          restrainedPoint.x = passingPoint[0];
          restrainedPoint.y = passingPoint[1];
        }
        break;
      }
      case RECT: {
        restrainedPoint = clampToBox(item, x, y);
        break;
      }
      case ONCIRCLE: {
        float[] coords = projectOnCircle(x, y, this.values[0], this.values[1], this.values[2]);
        if (coords != null) {
          restrainedPoint.x = coords[0];
          restrainedPoint.y = coords[1];
        }
        break;
      }
      case INCIRCLE: {
        float[] coords = projectInsideCircle(x, y, this.values[0], this.values[1], this.values[2]);
        if (coords != null) {
          restrainedPoint.x = coords[0];
          restrainedPoint.y = coords[1];
        }
        break;
      }
      case TOP_EDGE: {
        restrainedPoint.x = x;
        if(y < this.values[0]){
          restrainedPoint.y = this.values[0];
        }else {
          restrainedPoint.y = y;
        }
        break;
      }
    }
    return restrainedPoint;
  }

  /**
   * Each axis is clamped to the center plus or minus half the size. Example: center x 100 and
   * width 40 turn input 130 into 120 and keep input 90.
   */
  private void clampToRect(LockItem item, float x, float y) {
    if (Math.abs(x - this.values[0]) <= this.values[2] / 2.0F) {
      item.setValue(2, x);
    } else if (x > this.values[0]) {
      item.setValue(2, this.values[0] + this.values[2] / 2.0F);
    } else {
      item.setValue(2, this.values[0] - this.values[2] / 2.0F);
    }

    if (Math.abs(y - this.values[1]) <= this.values[3] / 2.0F) {
      item.setValue(3, y);
    } else if (y > this.values[1]) {
      item.setValue(3, this.values[1] + this.values[3] / 2.0F);
    } else {
      item.setValue(3, this.values[1] - this.values[3] / 2.0F);
    }
  }

  /**
   * Same clamping as clampToRect, but the result is returned as a new point and the item is not
   * touched.
   */
  private PointF clampToBox(LockItem item, float x, float y) {
    PointF clampedPoint = new PointF();
    if (Math.abs(x - this.values[0]) <= this.values[2] / 2.0F) {
      clampedPoint.x = x;
    } else if (x > this.values[0]) {
      clampedPoint.x = (this.values[0] + this.values[2] / 2.0F);
    } else {
      clampedPoint.x = (this.values[0] - this.values[2] / 2.0F);
    }

    if (Math.abs(y - this.values[1]) <= this.values[3] / 2.0F) {
      clampedPoint.y = y;
    } else if (y > this.values[1]) {
      clampedPoint.y = (this.values[1] + this.values[3] / 2.0F);
    } else {
      clampedPoint.y = (this.values[1] - this.values[3] / 2.0F);
    }
    return clampedPoint;
  }


  /**
   * Projects (x1, y1) at right angles onto the cached line, or keeps it when it already lies
   * exactly on it. If the foot falls outside the segment's bounding box, the nearer endpoint is
   * used instead. Nearness is measured along x, or along y when b is 0, because b is 0 for a
   * vertical line whose endpoints share x. Needs lineEquation and lineBounds from computeValues.
   */
  public float[] findLineIntersection(float x1, float y1, float A, float B, float C, float D) {
    float[] passingPoint;

    if (this.lineEquation[0] * x1 + this.lineEquation[1] * y1 + this.lineEquation[2] == 0.0F) {
      passingPoint = new float[]{x1, y1};
    } else {
      passingPoint = perpendicularFoot(this.lineEquation[0], this.lineEquation[1], this.lineEquation[2], x1, y1);
    }

    if (!isInsideBounds(passingPoint[0], passingPoint[1], this.lineBounds)) {
      float d1 = Math.abs(A - passingPoint[0]),
          d2 = Math.abs(C - passingPoint[0]);

      if (this.lineEquation[1] == 0.0F) {
        d1 = Math.abs(B - passingPoint[1]);
        d2 = Math.abs(D - passingPoint[1]);
      }

      if (d1 < d2) {
        passingPoint[0] = this.values[0];
        passingPoint[1] = this.values[1];
      } else {
        passingPoint[0] = this.values[2];
        passingPoint[1] = this.values[3];
      }
    }

    return passingPoint;
  }

  /**
   * Scales the offset from the center to the radius; points within 1 unit of the circle are
   * returned unchanged. Example: center (0,0), radius 10 and point (3,4) give (6,8).
   */
  public float[] projectOnCircle(float x, float y, float centerX, float centerY, float radius) {
    float dMax = distance(x, y, centerX, centerY);

    if (Math.abs(dMax - radius) < 1.0F) {
      return new float[]{x, y};
    }

    return new float[]{(x - centerX) * radius / dMax + centerX, (y - centerY) * radius / dMax + centerY};
  }

  /**
   * Points strictly inside are kept, and others are pulled to radius minus 1. Example: center
   * (0,0), radius 10 and point (30,40) give (5.4,7.2).
   */
  private float[] projectInsideCircle(float x, float y, float centerX, float centerY, float radius) {
    float dMax = distance(x, y, centerX, centerY);
    if (dMax < radius) {
      return new float[]{x, y};
    }
    return new float[]{(x - centerX) * (radius - 1.0F) / dMax + centerX,
        (y - centerY) * (radius - 1.0F) / dMax + centerY};
  }

  private void setTypeFromName(String name) {
    if ("shortcut".equals(name)) {
      this.type = RestraintType.SHORTCUT;
    } else if ("line".equals(name)) {
      this.type = RestraintType.LINE;
    } else if ("rect".equals(name)) {
      this.type = RestraintType.RECT;
    } else if ("oncircle".equals(name)) {
      this.type = RestraintType.ONCIRCLE;
    } else if ("incircle".equals(name)) {
      this.type = RestraintType.INCIRCLE;
    } else if ("onpath".equals(name)) {
      this.type = RestraintType.ONPATH;
    } else if ("inpath".equals(name)) {
      this.type = RestraintType.INPATH;
    } else if ("topedge".equals(name)) {
      this.type = RestraintType.TOP_EDGE;
    }
  }

  /**
   * Returns a, b, c for a*x + b*y + c = 0. A vertical line gives (1, 0, -x1), a horizontal one (0,
   * 1, -y1) and any other (slope, -1, intercept). Example: (0,0) and (2,4) give (2, -1, 0).
   */
  public static float[] lineThrough(float x1, float y1, float x2, float y2) {
    float a = 1.0F,
        b = 0.0F,
        c;
    if (x1 == x2) {
      a = 1.0F;
      b = 0.0F;
      c = -x1;
    } else if (y1 == y2) {
      a = 0.0F;
      b = 1.0F;
      c = -y1;
    } else {
      a = (y1 - y2) / (x1 - x2);
      b = -1.0F;
      c = y1 - (y1 - y2) * x1 / (x1 - x2);
    }
    return new float[]{a, b, c};
  }


  /**
   * Returns the foot of the perpendicular from (x, y) to a*x + b*y + c = 0; a and b must not both
   * be 0. Example: line (2, -1, 0) and point (5,0) give (1,2).
   */
  public static float[] perpendicularFoot(float a, float b, float c, float x, float y) {
    return new float[]{(b * b * x - a * b * y - a * c) / (a * a + b * b),
        (a * a * y - a * b * x - b * c) / (a * a + b * b)};
  }

  /**
   * coords is min x, min y, max x, max y; points on the edges count as inside.
   */
  public static boolean isInsideBounds(float x, float y, float[] coords) {
    return (x >= coords[0]) && (x <= coords[2]) && (y >= coords[1]) && (y <= coords[3]);
  }

  public static float distance(float x1, float y1, float x2, float y2) {
    return (float) Math.sqrt(Math.pow(x2 - x1, 2.0D) + Math.pow(y2 - y1, 2.0D));
  }

  /**
   * Strictly less than d, so a point exactly d away does not count.
   */
  public static boolean isWithinDistance(float x1, float y1, float x2, float y2, float d) {
    return distance(x1, y1, x2, y2) < d;
  }

  /**
   * Re-evaluates every parameter when an observed value notifies.
   */
  @Override
  public void update(Observable observable, Object data) {
    computeValues();
  }

}
