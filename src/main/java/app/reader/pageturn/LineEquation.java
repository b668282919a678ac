package app.reader.pageturn;

/**
 * A simple line equation
 */
class LineEquation {
	public float slope;
	private float intercept;

	/**
	 * Line through two points
	 */
	public LineEquation(float p1x, float p1y, float p2x, float p2y) {
		if (p2y == p1y) {
			// A zero slope would make solveX and perpendicular divide by zero, so a small slope is
			// used instead.
			slope = 0.01f; // We approximate horizontal line with 0.01f slope
		} else if (p2x == p1x) {
			// A vertical line has no finite slope, so a large one stands in; solveY is then very
			// steep.
			slope = 9999;
		} else {
			slope = (p2y - p1y) / (p2x - p1x);
		}
		// For example, points (0,2) and (2,6) give slope 2 and intercept 2.
		intercept = p1y - slope * p1x;
	}

	/**
	 * Line with the given slope through a point
	 */
	public LineEquation(float slope, float px, float py) {
		if (slope == 0) {
			this.slope = 0.01f; // if slope is zero, approx with 0.01f
		} else {
			this.slope = slope;
		}
		// The intercept uses the given slope, not the adjusted one, so a zero slope gives
		// intercept py.
		this.intercept = py - px * slope;
	}

	/**
	 * Line with the given slope and intercept
	 */
	public LineEquation(float slope, float intercept) {
		if (slope == 0) {
			this.slope = 0.01f; // if slope is zero approx. with 0.01f
		} else {
			this.slope = slope;
		}
		this.intercept = intercept;

	}

	/**
	 * get perpendicularline
	 */
	public LineEquation perpendicular(float px, float py) {
		float perpSlope = -1 / slope;
		float perpIntercept = px / slope + py;
		return new LineEquation(perpSlope, perpIntercept);
	}

	/**
	 * get the line that has same slope and is offset
	 */
	public LineEquation offsetLine(double d, boolean up) {
		// The vertical shift is d divided by cos(atan(slope)); for slope 1 and d 1 that is about
		// 1.414.
		double d2 = d / Math.cos(Math.atan(slope));
		if (up) {
			return new LineEquation(slope, (float) d2 + intercept);
		} else {
			return new LineEquation(slope, intercept - (float) d2);
		}
	}

	/**
	 * get distance between two points
	 */
	public static double distance(float x1, float y1, float x2, float y2) {
		return Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
	}

	/**
	 * get x value according to y value
	 */
	public float solveX(float y) {
		return (y - intercept) / slope;
	}

	/**
	 * get y value according to x value
	 */
	public float solveY(float x) {
		return slope * x + intercept;
	}

	/**
	 * get intersect Point between two lines
	 */
	public static float[] intersect(LineEquation l1, LineEquation l2) {
		float[] intersect = new float[2];
		// Parallel lines give equal slopes and a zero divisor, so the result is infinite or NaN.
		intersect[0] = (l1.intercept - l2.intercept) / (l2.slope - l1.slope);
		intersect[1] = l1.slope * intersect[0] + l1.intercept;
		return intersect;
	}
}
