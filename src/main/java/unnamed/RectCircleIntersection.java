/*
 * Finds the two points where a circle's outline crosses an axis-aligned rectangle, once, in the
 * constructor. The rectangle comes from the second argument's values as centre x, centre y, width
 * and height, the circle from the first as centre x, centre y and radius. It counts which corners
 * pass isWithinDistance against the circle, and from that count and those corners picks a case
 * number in caseIndex and fills points with two x, y pairs. When no branch matches, caseIndex
 * stays 0 and points stays null.
 */
package unnamed;

public class RectCircleIntersection extends Restraint2 {
	int caseIndex = 0;
	int hitCount = 0;
	/**
	 * Two crossing points stored as x1, y1, x2, y2.
	 */
	float[] points;

	/**
	 * compute and store the intersect points
	 */
	private void computeIntersection(Restraint2 circle, Restraint2 rect) {

		// Edges from centre and size: centre (100, 50) with width 40 and height 20 gives left 80,
		// right 120, upper 40 and bottom 60; upper is the smaller y.
		float rL = rect.values[0] - rect.values[2] / 2f;
		float rR = rect.values[0] + rect.values[2] / 2f;
		float rU = rect.values[1] - rect.values[3] / 2f;
		float rB = rect.values[1] + rect.values[3] / 2f;
		float rX = rect.values[0];
		float rY = rect.values[1];
		float cX = circle.values[0];
		float cY = circle.values[1];
		float cR = circle.values[2];

		// corners: upper-left, upper-right, bottom-left, bottom-right
		int[] hits = new int[4];

		// Each corner in range sets its flag and raises hitCount, which starts at 0 because this
		// runs once per instance.
		if (isWithinDistance(rL, rU, cX, cY, cR)) {
			hits[0] = 1;
			hitCount++;
		}
		if (isWithinDistance(rR, rU, cX, cY, cR)) {
			hits[1] = 1;
			hitCount++;
		}
		if (isWithinDistance(rL, rB, cX, cY, cR)) {
			hits[2] = 1;
			hitCount++;
		}
		if (isWithinDistance(rR, rB, cX, cY, cR)) {
			hits[3] = 1;
			hitCount++;
		}

		switch (hitCount) {
		// With one corner in range, the case follows which edge midpoint is in range, and a later
		// test overwrites an earlier one. Crossings on a vertical edge solve the circle equation
		// for y: centre (0, 0), radius 5 and edge x 3 give y of -4 and 4.
		case 1: {
			if (isWithinDistance(rL, rY, cX, cY, cR)) {
				caseIndex = 1;//left edge hit
				points = new float[] { rL, cY - (float) Math.sqrt(cR * cR - (rL - cX) * (rL - cX)), rL, (float) Math.sqrt(cR * cR - (rL - cX) * (rL - cX)) + cY };
			}
			if (isWithinDistance(rR, rY, cX, cY, cR)) {
				caseIndex = 2;//right edge hit
				points = new float[] { rR, cY - (float) Math.sqrt(cR * cR - (rR - cX) * (rR - cX)), rR, (float) Math.sqrt(cR * cR - (rR - cX) * (rR - cX)) + cY };
			}
			if (isWithinDistance(rX, rU, cX, cY, cR)) {
				caseIndex = 3;//upper edge hit
				points = new float[] { cX - (float) Math.sqrt(cR * cR - (rU - cY) * (rU - cY)), rU, (float) Math.sqrt(cR * cR - (rU - cY) * (rU - cY)) + cX, rU };
			}
			if (isWithinDistance(rX, rB, cX, cY, cR)) {
				caseIndex = 4;//bottom edge hit
				points = new float[] { cX - (float) Math.sqrt(cR * cR - (rB - cY) * (rB - cY)), rB, (float) Math.sqrt(cR * cR - (rB - cY) * (rB - cY)) + cX, rB };
			}
		}
			break;
		case 2: {
			// With two corners in range, the last flagged corner in upper-left, upper-right,
			// bottom-left, bottom-right order decides the case, pairing a crossing on a vertical
			// edge with one on a horizontal edge.
			if (hits[0] == 1) {
				caseIndex = 1;
				points = new float[] { rL, (float) Math.sqrt(cR * cR - (rL - cX) * (rL - cX)) + cY, (float) Math.sqrt(cR * cR - (rU - cY) * (rU - cY)) + cX, rU };
			}
			if (hits[1] == 1) {
				caseIndex = 2;
				points = new float[] { cX - (float) Math.sqrt(cR * cR - (rU - cY) * (rU - cY)), rU, rR, (float) Math.sqrt(cR * cR - (rR - cX) * (rR - cX)) + cY };
			}
			if (hits[2] == 1) {
				caseIndex = 3;
				points = new float[] { rL, cY - (float) Math.sqrt(cR * cR - (rL - cX) * (rL - cX)), (float) Math.sqrt(cR * cR - (rB - cY) * (rB - cY)) + cX, rB };
			}
			if (hits[3] == 1) {
				caseIndex = 4;
				points = new float[] { cX - (float) Math.sqrt(cR * cR - (rB - cY) * (rB - cY)), rB, rR, cY - (float) Math.sqrt(cR * cR - (rR - cX) * (rR - cX)) };
			}
		}
			break;
		case 3: {
			// Pairs are tested in turn and the last match wins: corners upper-left, upper-right
			// and bottom-left match both the second and third tests, giving case 3.
			if (hits[0] == 1 && hits[3] == 1) {
				caseIndex = 1;
				points = new float[] { (float) Math.sqrt(cR * cR - (rU - cY) * (rU - cY)) + cX, rU, (float) Math.sqrt(cR * cR - (rB - cY) * (rB - cY)) + cX, rB };
			}
			if (hits[1] == 1 && hits[2] == 1) {
				caseIndex = 2;
				points = new float[] { cX - (float) Math.sqrt(cR * cR - (rU - cY) * (rU - cY)), rU, cX - (float) Math.sqrt(cR * cR - (rB - cY) * (rB - cY)), rB };
			}
			if (hits[0] == 1 && hits[1] == 1) {
				caseIndex = 3;
				points = new float[] { rL, (float) Math.sqrt(cR * cR - (rL - cX) * (rL - cX)) + cY, rR, (float) Math.sqrt(cR * cR - (rR - cX) * (rR - cX)) + cY };
			}
			if (hits[3] == 1 && hits[2] == 1) {
				caseIndex = 4;
				points = new float[] { rL, cY - (float) Math.sqrt(cR * cR - (rL - cX) * (rL - cX)), rR, cY - (float) Math.sqrt(cR * cR - (rR - cX) * (rR - cX)) };

			}
		}
			break;
		case 4: {
			if (hits[0] == 0) {
				caseIndex = 1;
				points = new float[] { rL, cY - (float) Math.sqrt(cR * cR - (rL - cX) * (rL - cX)), cX - (float) Math.sqrt(cR * cR - (rU - cY) * (rU - cY)), rU };
			}
			if (hits[1] == 0) {
				caseIndex = 2;
				points = new float[] { (float) Math.sqrt(cR * cR - (rU - cY) * (rU - cY)) + cX, rU, rR, cY - (float) Math.sqrt(cR * cR - (rR - cX) * (rR - cX)) };
			}
			if (hits[2] == 0) {
				caseIndex = 3;
				points = new float[] { (float) Math.sqrt(cR * cR - (rB - cY) * (rB - cY)) + cX, rB, rR, (float) Math.sqrt(cR * cR - (rR - cX) * (rR - cX)) + cY };
			}
			if (hits[3] == 0) {
				caseIndex = 4;
				points = new float[] { rL, (float) Math.sqrt(cR * cR - (rL - cX) * (rL - cX)) + cY, cX - (float) Math.sqrt(cR * cR - (rB - cY) * (rB - cY)), rB };
			}
		}
			break;
		default:

			break;//no hits or totally contained
		}

	}

	public RectCircleIntersection(Restraint2 circle, Restraint2 rect) {
		super();
		computeIntersection(circle, rect);
	}

}
